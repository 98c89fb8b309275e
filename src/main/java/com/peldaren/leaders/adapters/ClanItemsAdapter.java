/*
 * Feeds a clan list with one row per ClanItem, showing rank, member count, symbol, name and worth.
 * The player's clan id from ArmyManager.army decides the styling. That row gets bold text, a
 * different background and a "(your clan)" suffix. The arrow shows for that clan, or for every
 * clan under 20 members when the player has no clan.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldaren.leaders.R;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.utils.ImageUtils;
import com.peldaren.leaders.vo.server.ClanItem;

import java.util.List;

public class ClanItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	Context context;
	List<ClanItem> clanItems;
	private View root = null;
	
	public ClanItemsAdapter(Context context, List<ClanItem> clanItems) {
        this.context = context;
        this.clanItems = clanItems;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.clan_item_content, parent, false);
			} else {
				root = convertView;
			}

			TextView clanValue = (TextView) root.findViewById(R.id.clanValue);
			// Rank 3 is shown as "#3".
			clanValue.setText("#"+ clanItems.get(position).getRank());
			
			TextView membersSizeValue = (TextView) root.findViewById(R.id.membersSizeValue);
			// Member count is shown over a fixed 10: 4 members gives "4/10".
			membersSizeValue.setText(clanItems.get(position).getMembersCount() + "/10");
			
			FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
			
			ImageView clanImage = (ImageView) root.findViewById(R.id.clanImage);
			// The symbol id is a key in ImageUtils.clanSymbols. An unknown id yields null, and
			// unboxing it for setImageResource throws, which the catch swallows, leaving the rest
			// of the row unfilled.
			clanImage.setImageResource(ImageUtils.clanSymbols.get(clanItems.get(position).getSymbolId()));
			
			TextView nameValue = (TextView) root.findViewById(R.id.nameValue);
			nameValue.setText(clanItems.get(position).getName());

			TextView worthValue = (TextView) root.findViewById(R.id.worthValue);
			worthValue.setText(String.valueOf(clanItems.get(position).getWorth()));
			
			ImageView ivArrow = (ImageView) root.findViewById(R.id.ivArrow);
			
			// Player without a clan: arrow only on clans with fewer than 20 members. Player with a
			// clan: arrow only on the row whose id equals the player's clan id. Every other row
			// hides it.
			if(ArmyManager.army.getClanId() == null && clanItems.get(position).getMembersCount() < 20)
				ivArrow.setVisibility(View.VISIBLE);
			else if (ArmyManager.army.getClanId() != null && clanItems.get(position).getId().equals(ArmyManager.army.getClanId()))
				ivArrow.setVisibility(View.VISIBLE);
			else
				ivArrow.setVisibility(View.GONE);
			
            // Repeats the own-clan check for styling. Both branches set typeface, background and
            // text because rows are recycled. The text set here replaces the name set above.
            if (ArmyManager.army.getClanId() != null && clanItems.get(position).getId().equals(ArmyManager.army.getClanId()))
            {
                nameValue.setTypeface(null, Typeface.BOLD);
                // Color.parseColor reads "#AARRGGBB", so the first two hex digits are the alpha
                // channel.
                container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
                nameValue.setText(clanItems.get(position).getName() + "(your clan)");
            }
            else
            {
                nameValue.setTypeface(null, Typeface.NORMAL);
                container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                nameValue.setText(clanItems.get(position).getName());
            }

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
		// Empty and count both read the live list size.
		return this.clanItems.size() == 0;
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
		return this.clanItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.clanItems.get(position);
	}
}
