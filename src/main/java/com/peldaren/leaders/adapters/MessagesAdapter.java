/*
 * Binds a list of Message objects to reused row views, one message per row, with the time turned
 * into text by DateUtils.getMessageDate.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldaren.leaders.R;
import com.peldaren.leaders.utils.DateUtils;
import com.peldaren.leaders.vo.server.Message;

import java.util.List;

/**
 * List rows for messages showing sender, recipient, body and time.
 */
public class MessagesAdapter extends BaseAdapter implements ListAdapter {

	Context context;
	List<Message> items;
	/**
	 * Holds the last row built or reused; getView overwrites it on each call and returns it.
	 */
	private View root = null;

	public MessagesAdapter(Context context, List<Message> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has none to recycle; otherwise the recycled
		// view is refilled.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			root = inflater.inflate(R.layout.message_item_content, parent, false);
		} else {
			root = convertView;
		}
		// position must be below items.size(), the count getCount reports.
		Message message = items.get(position);

		((TextView) root.findViewById(R.id.fromValue)).setText(message.getFrom());
		((TextView) root.findViewById(R.id.toValue)).setText(message.getTo());
		((TextView) root.findViewById(R.id.messageValue)).setText(message.getMessage());
		((TextView) root.findViewById(R.id.dateValue)).setText(DateUtils.getMessageDate(message.getTime()));
		return root;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the message at that position; getItemId always gives 0.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
