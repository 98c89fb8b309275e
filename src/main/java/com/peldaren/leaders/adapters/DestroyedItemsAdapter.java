/*
 * Turns a name-to-count map of destroyed units into list rows, finding each row's entry by its
 * position in the map's key order.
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
import com.peldaren.leaders.utils.ImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * List rows for the units an attack destroyed: image, name and count.
 */
public class DestroyedItemsAdapter extends BaseAdapter implements ListAdapter {

    Context context;
    /**
     * A LinkedHashMap keeps insertion order, so position n is the n-th key in that order.
     */
    LinkedHashMap<String, Long> items;

    public DestroyedItemsAdapter(Context context, LinkedHashMap<String, Long> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null and getItemId gives 0, so a click gets no item or id from this
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            root = inflater.inflate(R.layout.destroyed_item_content, parent, false);
        }
        // The keys are copied to a list on each row drawn; e.g. with keys A, B, C, position 1
        // gives B and its count.
        String name = new ArrayList<>(items.keySet()).get(position);
        ((TextView) root.findViewById(R.id.name)).setText(name);
        ((TextView) root.findViewById(R.id.count)).setText(String.valueOf(items.get(name)));
        ((ImageView) root.findViewById(R.id.imageView)).setImageResource(ImageUtils.getImageByName(name));
        return root;
    }
}
