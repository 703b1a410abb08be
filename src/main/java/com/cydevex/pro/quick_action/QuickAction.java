package com.cydevex.pro.quick_action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of actions offered together: items added at the top come before those added at the
 * bottom, and a pick reports its position and action id to the listener.
 */
public class QuickAction {
    public enum Position {TOP, BOTTOM}

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int orientation;
    private final List<ActionItem> topItems = new ArrayList<>();
    private final List<ActionItem> bottomItems = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem item, Position position) {
        (position == Position.TOP ? topItems : bottomItems).add(item);
    }

    public ActionItem getActionItem(int pos) {
        // Positions count top items first. With 2 top and 3 bottom items, pos 3 is bottom item 1.
        // A negative pos or one past the total throws IndexOutOfBoundsException.
        return pos < topItems.size() ? topItems.get(pos) : bottomItems.get(pos - topItems.size());
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }
}
