/*
 * Lists focus points from a NodesDetailFocusModel, each row pairing a focus-point title with its
 * text. Rows are inflated from one layout and recycled through a ViewHolder tag. A null model
 * counts as no rows, while getView and getItem assume a model is set and the position is within
 * its list.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.model.NodesDetailFocusModel;

public class NodesDetailFocusAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private NodesDetailFocusModel model;
	private Context mContext;
	public NodesDetailFocusAdapter(Context mContext) {
		super();
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
	}

	public NodesDetailFocusModel getModel() {
		return model;
	}

	public void setModel(NodesDetailFocusModel model) {
		this.model = model;
	}

	@Override
	public int getCount() {
		return model != null ? model.getmList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return model.getmList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		NodesDetailFocusModel.NodesDetailFocusChildModel childModel = model
				.getmList().get(postion);

		// When a recycled view arrives, this fresh holder is replaced by the one stored in the tag
		// at inflation.
		ViewHolder viewHolder = new ViewHolder();
		if (view == null) {
			view = mInflater.inflate(R.layout.fragment_customer_nodes_detail_focus_listview_item, null);
			viewHolder.mFocusPoint = (TextView) view.findViewById(R.id.nodes_detail_focus_listview_item_text);
			viewHolder.mFocusText = (TextView) view.findViewById(R.id.nodes_detail_focus_listview_item_context);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Both texts are rewritten on every call, so a reused row never keeps the previous point's
		// content.
		viewHolder.mFocusPoint.setText(childModel.getmFocusPoint());
		viewHolder.mFocusText.setText(childModel.getmFocusText());
		return view;
	}

	public class ViewHolder {
		private TextView mFocusPoint;
		private TextView mFocusText;
	}

}
