/*
 * Holds one action's id, title and icon, all fixed at construction. QuickAction keeps these in its
 * top and bottom lists, and getActionItem returns them by position.
 */
package com.cydevex.pro.quick_action;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickAction: its id, title and icon.
 */
public class ActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
