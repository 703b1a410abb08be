/*
 * Builds the fixed navigation drawer menu from three parallel tables indexed by list position: a
 * row type, a string resource and an icon resource. getView picks a layout by row type and fills
 * title and icon from the tables. It sizes the final empty row to marginBottom, and hides the
 * special row when either the remove-ad or the pro flag is set in shared preferences.
 * setMarginBottom and refreshLeftMenu both invalidate the list, so rows are rebuilt with the new
 * margin or preference state.
 */
package com.cydevex.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydevex.pro.MainActivity;
import com.cydevex.pro.R;
import com.cydevex.pro.model.MySharedPreferences;

public class DrawerListAdapter extends BaseAdapter {
    private final String TAG = "DrawerListAdapter";
    /**
     * View type codes returned by getItemViewType; they must stay within 0 to TOTAL minus one
     * because the list recycles views per type.
     */
    private static final int ID_TEXT_SEPARATOR = 0;
    private static final int ID_DIVIDER = 1;
    private static final int ID_ITEM = 2;
    private static final int ID_SMALL_ITEM = 3;
    private static final int ID_EMPTY = 4;
    private static final int ID_UNIT_CONFIG = 5;
    private static final int ID_ITEM_SPECIAL = 6;
    /**
     * Number of distinct view types reported to the list; it counts every code above, including
     * ID_UNIT_CONFIG, which no table entry uses.
     */
    private static final int TOTAL = 7;

    private final LayoutInflater mInflater;
    private final MainActivity map;
    private int marginBottom;


    /**
     * Stored height for the trailing empty row; invalidating forces getView to run again and apply
     * it.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        notifyDataSetInvalidated();
    }

    /**
     * Row type per position; its length sets getCount, so the string and icon tables must have the
     * same length and order, 16 entries each.
     */
    private static final int [] TYPE_AT_POSITION = {
            ID_TEXT_SEPARATOR,          // 0. app name
            ID_ITEM,                    // 1. map type
            ID_DIVIDER,                 // 2
            ID_ITEM,                    // 3. share my location
            ID_ITEM,                    // 4. History
            ID_ITEM,                    // 5. Measure my map
            ID_ITEM,                    // 6. Compass
            ID_DIVIDER,                 // 7
            ID_ITEM,                    // 8. Settings
            ID_TEXT_SEPARATOR,          // 9.  More Options
            ID_ITEM_SPECIAL,            // 10. Remove Ad
            ID_SMALL_ITEM,              // 11. Send feed back
            ID_SMALL_ITEM,              // 12. Check update
            ID_ITEM,                    // 13. How to use
            ID_SMALL_ITEM,              // 14. More apps
            ID_EMPTY,                   // 15.  bottom
    };

    /**
     * Title resource per position; a 0 entry sits only where the row type shows no title, which is
     * the dividers and the empty row.
     */
    private static final int [] STRING_AT_POSITION = {
            R.string.app_name,                 // 0. app name
            R.string.map_type,                 // 1. map type
            0,
            R.string.share_my_location,        // 3. share my location
            R.string.history,                  // 4. History
            R.string.measure_map,              // 5. Measure my map
            R.string.compass,                  // 6. Compass
            0,
            R.string.setting,                  // 8. Settings
            R.string.more,                    // 9. More Options
            R.string.remove_ad_title,         // 10. Remove Ad
            R.string.send_feedback,           // 11. Send feed back
            R.string.check_update,            // 12. Check update
            R.string.annotation,              // 13. How to
            R.string.moreapps,                // 14. More apps
            0,
    };

    /**
     * Icon resource per position; 0 means leave the icon unchanged, and text separator rows must
     * stay 0 because their holder has no ImageView.
     */
    private static final int [] ICON_AT_POSITION = {
            0,                                 // 0. app name
            R.drawable.ic_map_setting,         // 1. map type
            0,
            R.drawable.pin_4_map,     // 3. share my location
            R.drawable.ic_history,       // 4. History
            R.drawable.ic_meaure, // 5. Measure my map
            R.drawable.ic_compass,     // 6. Compass
            0,
            R.drawable.ic_setting_2,         // 8. Settings
            0,                            // 9. More Options
            R.drawable.ic_flower,             // 10. Remove Ad
            R.drawable.ic_email_2,            // 11. Send feed back
            R.drawable.ic_like_black,        // 12. Check update
            R.drawable.ic_help,          // 13. How to use
            R.drawable.ic_store,        // 14. More apps
            0,
    };

    public DrawerListAdapter(MainActivity map) {
        this.map = map;
        mInflater = (LayoutInflater) map.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView titleText;
        public ImageView iconImg;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 10 maps to ID_ITEM_SPECIAL, value 6; a position outside 0 to 15 throws
        // ArrayIndexOutOfBoundsException.
        return TYPE_AT_POSITION[position];
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL;
    }

    @Override
    public int getCount() {
        return TYPE_AT_POSITION.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The menu is fixed, so each position is its own stable id, which backs hasStableIds
        // returning true.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Because recycling is per view type, a non-null convertView here comes from a row of the
        // same type, so the cached holder fields match its layout.
        switch (type) {
            case ID_UNIT_CONFIG:
                break;
            case ID_EMPTY:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.listitem_empty, parent, false);
                    holder.titleText = convertView.findViewById(R.id.empty);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The empty row's height is reapplied on every bind, so a later setMarginBottom
                // takes effect after invalidation.
                holder.titleText.setHeight(marginBottom);
                break;

            case ID_DIVIDER:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.listitem_divider, parent, false);
                    holder.iconImg = convertView.findViewById(R.id.divider_img);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;

            default:

                if (convertView == null) {
                    holder = new ViewHolder();
                    switch (type) {
                        // Separator rows only get a title view; iconImg stays null.
                        case ID_TEXT_SEPARATOR:
                            convertView = mInflater.inflate(R.layout.listitem_separator, parent, false);
                            holder.titleText = convertView.findViewById(R.id.separator);
                            break;

                        case ID_ITEM_SPECIAL:
                            convertView = mInflater.inflate(R.layout.listitem_item, parent, false);
                            holder.titleText = convertView.findViewById(R.id.item);
                            // The special row shares the normal item layout but colours its title
                            // once at inflation, and recycling keeps that colour since only this
                            // type reuses these views.
                            holder.titleText.setTextColor(ContextCompat.getColor(map, R.color.pro_text));
                            holder.iconImg = convertView.findViewById(R.id.icon_img);
                            break;

                        case ID_ITEM:
                            convertView = mInflater.inflate(R.layout.listitem_item, parent, false);
                            holder.titleText = convertView.findViewById(R.id.item);
                            holder.iconImg = convertView.findViewById(R.id.icon_img);
                            break;

                        case ID_SMALL_ITEM:
                            convertView = mInflater.inflate(R.layout.listitem_small_item, parent, false);
                            holder.titleText = convertView.findViewById(R.id.smallitem);
                            holder.iconImg = convertView.findViewById(R.id.icon_img);
                            break;
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Example: position 11 is ID_SMALL_ITEM, so it shows send_feedback with the
                // ic_email_2 icon in the small layout.
                holder.titleText.setText(STRING_AT_POSITION[position]);
                if (ICON_AT_POSITION[position] != 0) {
                    holder.iconImg.setImageResource(ICON_AT_POSITION[position]);
                }

                // The remove-ad row is hidden with GONE when ads are removed or the pro flag is
                // set, while keeping its slot in the list.
                if (type == ID_ITEM_SPECIAL) {
                    if (MySharedPreferences.getInstance(map).getRemoveAd() || MySharedPreferences.getInstance(map).getProVersion()) {
                        convertView.setVisibility(View.GONE);
                    }
                }

        }
        return convertView;
    }
    /**
     * Rebuilds all rows, for example after the remove-ad or pro preference changes so that the
     * special row gets hidden.
     */
    public void refreshLeftMenu() {
        notifyDataSetInvalidated();
    }
}
