/*
 * Adapter that shows a list of compass images, one per CompassItem, each bound by passing the
 * item's stored id to an ImageView as a drawable resource. Rows are inflated once and then
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.cydevex.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydevex.pro.R;

import java.util.ArrayList;

public class CompassThemeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<CompassItem> list;
    private Context context;

    public CompassThemeAdapter(Context context, ArrayList<CompassItem> mapItems) {
        this.context = context;
        list = mapItems;
        mInflater = LayoutInflater.from(context);
    }

    private static class ViewHolder {
        ImageView compassImg;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CompassItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row exists, so one is inflated and its ImageView
        // lookup is cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.compass_item, parent,
                    false);
            holder = new ViewHolder();
            holder.compassImg = convertView.findViewById(R.id.compass_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored id is used directly as a resource id, so each item must hold a valid drawable
        // id.
        int compassId = getItem(position).getCompassId();
        holder.compassImg.setImageResource(compassId);

        return convertView;
    }
}
