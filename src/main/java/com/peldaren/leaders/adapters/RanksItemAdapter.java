/*
 * Binds a list of ranked armies to rows of the ranks_item_content layout, filling in the rank,
 * name and worth for each position and reusing a recycled row when the list hands one back. The
 * row whose id equals the id of ArmyManager.army gets a bold name and a different background, so
 * the adapter reads that shared static army each time a row is drawn.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldaren.leaders.R;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.vo.server.ArmyItem;

import java.util.List;

/**
 * List rows for armies showing rank, name and worth. The player's own army is highlighted.
 */
public class RanksItemAdapter extends BaseAdapter implements ListAdapter {

	Context context;
	List<ArmyItem> items;
	private View root = null;

	public RanksItemAdapter(Context context, List<ArmyItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may come from any position, so every view below is set again, including
		// the typeface and background in both branches of the highlight test.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			root = inflater.inflate(R.layout.ranks_item_content, parent, false);
		} else {
			root = convertView;
		}
		ArmyItem item = items.get(position);

		TextView rankValue = (TextView) root.findViewById(R.id.rankValue);
		rankValue.setText("#" + item.getRank());

		TextView nameValue = (TextView) root.findViewById(R.id.nameValue);
		nameValue.setText(item.getName());

		TextView worthValue = (TextView) root.findViewById(R.id.worthValue);
		worthValue.setText(String.valueOf(item.getWorth()));

		FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
		// With no army loaded or a null item id the row keeps the normal style; ids are compared
		// with equals, so two distinct id objects with the same value still match.
		if (ArmyManager.army != null && item.getId() != null && item.getId().equals(ArmyManager.army.getId())) {
			nameValue.setTypeface(null, Typeface.BOLD);
			container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
		} else {
			nameValue.setTypeface(null, Typeface.NORMAL);
			container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
		}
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
		// Every row reports the same id, 0.
		return 0;
	}
}
