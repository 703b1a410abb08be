/*
 * Holds one integer id, which the compass theme adapter passes to setImageResource as a drawable
 * resource.
 */
package com.cydevex.pro.adapter;

public class CompassItem {
    private int compassId;

    public int getCompassId() {
        return compassId;
    }

    public void setCompassId(int compassId) {
        this.compassId = compassId;
    }

    public CompassItem(int imgId) {
        compassId = imgId;
    }

}
