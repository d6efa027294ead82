/*
 * Shows a list of strings as rows with a checkbox and keeps at most one row checked. The selected
 * index lives in wiPosition: it starts as given to the constructor, where -1 means none, and
 * changes on a row tap. A tap also reports the index to the optional listener and redraws the
 * list, so every row re-derives its checkbox from that one index.
 */
package com.bravafen.yatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravafen.yatapp.R;

import java.util.ArrayList;
import java.util.List;

public class PopWindowAdapter extends BaseAdapter {
	private List<String> arrStr = new ArrayList<String>();
	private Context mContext = null;
	private int wiPosition = -1;
	private onPopItemClick onClick;

	public interface onPopItemClick {
		void onItemClick(int position);
	}

	public PopWindowAdapter(Context context, List<String> arr) {
		arrStr = arr;
		mContext = context;
	}

	public PopWindowAdapter(Context context, List<String> arr, int poition,
			onPopItemClick onPopItemClick) {
		arrStr = arr;
		mContext = context;
		wiPosition = poition;
		onClick = onPopItemClick;
	}

	@Override
	public int getCount() {
		return arrStr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dlg_selprint, null);
		}

		final CheckBox ckValue = (CheckBox) convertView
				.findViewById(R.id.ckValue);
		TextView tv = (TextView) convertView.findViewById(R.id.tvName);
		tv.setText(arrStr.get(position));

		// A row is checked only when its position equals wiPosition; with -1 no row matches, so
		// every box is cleared, including boxes left over in recycled views.
		if (wiPosition != -1) {
			if (wiPosition == position) {
				ckValue.setChecked(true);
			} else {
				ckValue.setChecked(false);
			}
		} else {
			ckValue.setChecked(false);
		}

		// The checkbox ignores touches so taps reach the row listener below, which is the only
		// place the selection changes.
		ckValue.setClickable(false);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wiPosition = position;
				if (onClick != null) {
					onClick.onItemClick(position);
				}
				ckValue.setChecked(true);
				// Redrawing all rows clears the checkbox of the row selected before.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
