/*
 * Feeds a view with clan symbols from a LinkedHashMap of keys to drawable ids, highlighting the
 * entry whose position equals ImageUtils.selectedSymbol. The keys are copied into an array once,
 * in the map's insertion order, so position n maps to the n-th inserted key. The count reads the
 * map's live size, so the map must not change after construction.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.peldaren.leaders.R;
import com.peldaren.leaders.utils.ImageUtils;

import java.util.LinkedHashMap;

public class ClanSymbolAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	Context context;
	LinkedHashMap<Integer, Integer> clanSymbols;
	private Integer[] clanSymbolsKeys;
	private View root = null;
	private ImageView imageView;
    
    public ClanSymbolAdapter(Context context, LinkedHashMap<Integer, Integer> clanSymbols) {
        this.context = context;
        this.clanSymbols = clanSymbols;
        // Snapshot of the keys in insertion order; it is the only bridge from list position to map
        // key.
        this.clanSymbolsKeys = clanSymbols.keySet().toArray(new Integer[clanSymbols.size()]);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.clan_symbol_item, parent, false);
			} else {
				root = convertView;
			}

			imageView = (ImageView) root.findViewById(R.id.imageView);
			// Position 2 picks the third inserted key and shows the drawable id stored under it.
			imageView.setImageResource(clanSymbols.get(clanSymbolsKeys[position]));
			
			LinearLayout container = (LinearLayout) root.findViewById(R.id.container);
            // Selection is compared by position, not by key, so ImageUtils.selectedSymbol holds a
            // position index. Both branches set a background because rows are recycled.
            if(position == ImageUtils.selectedSymbol){
            	container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
            } else {
            	container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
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
		return this.clanSymbols.size() == 0;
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
		// Reads the live map size while keys come from the constructor's snapshot.
		return this.clanSymbols.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the drawable id stored under the key, not the key itself.
		return this.clanSymbols.get(clanSymbolsKeys[position]);
	}
}
