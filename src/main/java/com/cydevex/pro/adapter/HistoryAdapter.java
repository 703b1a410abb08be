/*
 * Binds rows of a history cursor to the item_history layout: newView only inflates, and bindView
 * reads the latitude, longitude, address, time and favorite columns by name and fills the row. The
 * favorite button does not act on its own; it forwards a click to the parent ListView, so the
 * list's item click listener handles it with the button as the clicked view.
 */
package com.cydevex.pro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.cydevex.pro.R;
import com.cydevex.pro.model.MyDataBase;
import com.cydevex.pro.utils.Utilitys;

public class HistoryAdapter extends CursorAdapter {
    private final String TAG = "HistoryAdapter";
    private LayoutInflater mInflater;
    private Cursor c;
    private Context context;

    public HistoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        this.c = c;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(final View view, Context context, final Cursor cursor) {
        final ViewHolder holder = new ViewHolder();
        holder.rootView = view.findViewById(R.id.root_view);
        holder.latLongTv = view.findViewById(R.id.lat_long_tv);
        holder.addressTv = view.findViewById(R.id.address_tv);
        holder.timeTv = view.findViewById(R.id.time_tv);
        holder.favoriteBtn = view.findViewById(R.id.favorite_btn);
        // The cursor position is stored on the button because the cursor moves on between binds;
        // the click handler reads it back as the row position.
        holder.favoriteBtn.setTag(cursor.getPosition());
        holder.favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                int position = (int) view1.getTag();
                // Casting the row's parent requires the adapter to be attached directly to a
                // ListView; the item id passed is always 0.
                ListView listView = (ListView) view.getParent();
                listView.performItemClick(view1, position, 0);
            }
        });

        // Coordinates are stored as text and parsed with Double.valueOf below, so a non-numeric
        // value throws NumberFormatException during binding.
        String latitude = cursor.getString(cursor.getColumnIndex(MyDataBase.latitude));
        String longitude = cursor.getString(cursor.getColumnIndex(MyDataBase.longitude));
        String address = cursor.getString(cursor.getColumnIndex(MyDataBase.address_name));
        String timeStope = cursor.getString(cursor.getColumnIndex(MyDataBase.time_record));
        int isFavorite = cursor.getInt(cursor.getColumnIndex(MyDataBase.favorite));
        int stt = cursor.getInt(cursor.getColumnIndex(MyDataBase.stt));

        // Only a favorite value of exactly 1 shows the red icon; any other value shows grey.
        if (isFavorite == 1) {
            holder.favoriteBtn.setImageResource(R.drawable.ic_favorite_red);
        } else {
            holder.favoriteBtn.setImageResource(R.drawable.ic_favorite_grey);
        }

        holder.latLongTv.setText(Utilitys.getFormattedLocationInDegree(context, Double.valueOf(latitude), Double.valueOf(longitude), false));
        holder.addressTv.setText(address);
        holder.timeTv.setText(timeStope);
        // Alternates row backgrounds by cursor position: position 0 gets save_bg_1, position 1
        // save_bg_2, and position 2 save_bg_1 again.
        holder.rootView.setBackground(ContextCompat.getDrawable(context, cursor.getPosition() % 2 == 0 ? R.drawable.save_bg_1 : R.drawable.save_bg_2));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_history, parent, false);
    }

    private static class ViewHolder {
        View rootView;
        TextView latLongTv;
        TextView addressTv;
        TextView timeTv;
        ImageButton favoriteBtn;
    }
}
