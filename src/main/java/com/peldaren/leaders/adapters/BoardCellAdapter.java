/*
 * Feeds a grid view with square image cells, one per entry in a fixed array of drawable ids that
 * mixes water and rock images. After the first four entries, the array repeats a run of four water
 * and two rock cells. Cells are plain ImageViews created in code, reused when the grid passes one
 * back, and carry no item object or id.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldaren.leaders.R;

public class BoardCellAdapter extends BaseAdapter {
    /**
     * Used only to construct new ImageViews in getView.
     */
    private Context mContext;

    public BoardCellAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        // mThumbIds is declared further down, but as an instance field it is initialized before
        // the constructor body runs, so the count always sees the full array.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        // Returns null for every position; a cell's content exists only as the drawable set in
        // getView.
        return null;
    }

    public long getItemId(int position) {
        // Every cell reports id 0, so ids can't tell cells apart.
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only views created by this adapter come back as convertView, which keeps the cast to
        // ImageView valid.
        ImageView imageView;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // AbsListView.LayoutParams takes raw pixels, so 150 by 150 gives a fixed pixel size
            // whose physical size varies with screen density.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
					150, 150));
        } else {
            imageView = (ImageView) convertView;
        }

        // Position indexes mThumbIds directly; getCount reports the array length, so the grid
        // never asks past its end.
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

    // references to our images
    private Integer[] mThumbIds = {
    	R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water,R.drawable.water, R.drawable.water,R.drawable.rocks, R.drawable.rocks,
		R.drawable.water, R.drawable.water
    };
 }
