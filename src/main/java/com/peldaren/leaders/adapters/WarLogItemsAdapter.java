/*
 * Binds war log entries to rows of the war_log_item_content layout: each row shows the entry's
 * image resource, title, message and its time as formatted by DateUtils.getMessageDate. Rows
 * handed back by the list are reused instead of inflated again, and the adapter keeps the list
 * passed in rather than a copy of it.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldaren.leaders.R;
import com.peldaren.leaders.utils.DateUtils;
import com.peldaren.leaders.vo.client.LogItem;

import java.util.List;

/**
 * War log rows: image, title, message and date of each entry.
 */
public class WarLogItemsAdapter extends BaseAdapter implements ListAdapter {

    Context context;
    List<LogItem> items;

    public WarLogItemsAdapter(Context context, List<LogItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        // Only a null convertView needs inflating; a recycled row already holds all four views,
        // and each is overwritten below.
        if (root == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            root = inflater.inflate(R.layout.war_log_item_content, parent, false);
        }
        LogItem item = items.get(position);
        ((ImageView) root.findViewById(R.id.logImage)).setImageResource(item.getImage());
        ((TextView) root.findViewById(R.id.logTitle)).setText(item.getTitle());
        ((TextView) root.findViewById(R.id.logMessage)).setText(item.getMessage());
        ((TextView) root.findViewById(R.id.logDate)).setText(DateUtils.getMessageDate(item.getTime()));
        return root;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so it shifts when entries are inserted before it.
        return position;
    }
}
