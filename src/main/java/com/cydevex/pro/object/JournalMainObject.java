/*
 * Holds one journal article entry for display: title, description, thumbnail URL, detail and root
 * URLs, and a formatted publication date. Only the constructor reformats the date, using the
 * Utilitys conversions. Setters store values as given.
 */
package com.cydevex.pro.object;

import android.text.TextUtils;

import com.cydevex.pro.utils.Utilitys;

public class JournalMainObject {

    private String image_thumbnail_url = "";
    private String title = "";
    private String description = "";
    private String public_date = "";
    private String detail_url = "";
    private String root_url = "";


    /**
     * The arguments come in the order title, description, date, thumbnail, detail, root, which
     * differs from the field order, so callers must match this order.
     */
    public  JournalMainObject(String title, String description, String publicDate, String image_thumbnail_url, String detailUrl, String rootUrl){
        this.title = title;
        this.description = description;
        this.image_thumbnail_url = image_thumbnail_url;

        this.detail_url = detailUrl;
        this.root_url = rootUrl;
        // A null or empty publicDate leaves public_date as the empty default, since
        // TextUtils.isEmpty treats both alike.
        if(!TextUtils.isEmpty(publicDate)){
            this.public_date = Utilitys.convertDateTimeZone(publicDate);
            // When the time-zone-aware conversion gives null or an empty string, the raw
            // publicDate is passed to convertDateTime instead, and that second result is stored as
            // is.
            if (TextUtils.isEmpty(this.public_date)) {
                this.public_date = Utilitys.convertDateTime(publicDate);
            }
        }
    }

    public String getImage_thumbnail_url() {
        return image_thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPublic_date() {
        return public_date;
    }

    public void setImage_thumbnail_url(String image_thumbnail_url) {
        this.image_thumbnail_url = image_thumbnail_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the string directly, without the conversion the constructor applies.
     */
    public void setPublic_date(String public_date) {
        this.public_date = public_date;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getRoot_url() {
        return root_url;
    }

    public void setRoot_url(String root_url) {
        this.root_url = root_url;
    }
}
