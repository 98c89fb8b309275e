/*
 * Feeds a list view with one row per AttackDescriptor, filling the image, title, description and
 * gold and black coin costs from the list given at construction. Rows are inflated once and then
 * reused through convertView. Each cost container is hidden when its cost is zero. All rows share
 * one view type and report item id 0.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldaren.leaders.R;
import com.peldaren.leaders.vo.client.AttackDescriptor;

import java.util.List;

public class AttackCenterItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	Context context;
	List<AttackDescriptor> attacks;
	/**
	 * Holds the row last built by getView. It is overwritten on every call, so it only means the
	 * view being returned right now.
	 */
	private View root = null;
	ImageView imageView = null;
    
    public AttackCenterItemsAdapter(Context context, List<AttackDescriptor> attacks) {
        this.context = context;
        this.attacks = attacks;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with the parent but attachToRoot false gives the row the parent's
				// layout params while leaving the attaching to the list.
				root = inflater.inflate(R.layout.attack_center_item_content,
						parent, false);
			} else {
				root = convertView;
			}

			imageView = (ImageView) root.findViewById(R.id.imageView);
			imageView.setImageResource(attacks.get(position).getImage());
			TextView title = (TextView) root.findViewById(R.id.title);
			title.setText(attacks.get(position).getTitle());

			TextView descriptionValue = (TextView) root.findViewById(R.id.descriptionValue);
			descriptionValue.setText(attacks.get(position).getDescription());
			
			TextView costValue = (TextView) root.findViewById(R.id.costValue);
			costValue.setText(String.valueOf(attacks.get(position).getResourcesCost()));
			
			LinearLayout goldCoinsContainer = (LinearLayout) root.findViewById(R.id.goldCoinsContainer);
			// Both branches set visibility because a recycled row may still be GONE from an
			// earlier item whose gold cost was zero.
			if(attacks.get(position).getResourcesCost() == 0)
				goldCoinsContainer.setVisibility(View.GONE);
			else
				goldCoinsContainer.setVisibility(View.VISIBLE);
			
			long blackCoinsCost = attacks.get(position).getBlackCoinsCost();
			TextView blackCoinsCostValue = (TextView) root.findViewById(R.id.blackCoinsCostValue);
			blackCoinsCostValue.setText(String.valueOf(blackCoinsCost));
			LinearLayout blackCoinsContainer = (LinearLayout) root.findViewById(R.id.blackCoinsContainer);
			// Same rule for black coins: a cost of 0 hides the container, and any other value
			// shows it again on a reused row.
			if(blackCoinsCost == 0)
				blackCoinsContainer.setVisibility(View.GONE);
			else
				blackCoinsContainer.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// keep the row as far as it was filled instead of crashing the list
		}
        return root;
    }

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public boolean isEmpty() {
		// Emptiness and count both read the live list size, so additions or removals show up the
		// next time the list view queries the adapter.
		return this.attacks.size() == 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getCount() {
		return this.attacks.size();
	}
	
	@Override
	public AttackDescriptor getItem(int position) {
		return this.attacks.get(position);
	}
}
