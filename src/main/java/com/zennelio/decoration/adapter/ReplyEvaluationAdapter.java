/*
 * Renders reply threads. Each outer row is one group from a ReplaysListModel, showing the
 * replier's name, the content and the time, plus an inner ListView of that group's child replies.
 * Each bind builds a ThirdAdapter that holds the whole group list and the row's position, and it
 * reads only that group's children. A divider line appears only when the group has children. A
 * null model counts as no outer rows.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.model.ReplaysListModel;
import com.zennelio.decoration.view.CircleImageView;

import java.util.List;

public class ReplyEvaluationAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater;
	private ReplaysListModel model;

	public ReplyEvaluationAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public ReplaysListModel getModel() {
		return model;
	}

	public void setModel(ReplaysListModel model) {
		this.model = model;
	}

	@Override
	public int getCount() {
		return model != null ? model.getGroupModelList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return model.getGroupModelList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplaysListModel.ReplaysListGroupModel detailModel = model.getGroupModelList().get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reply_listview_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mReplyName = (TextView) convertView.findViewById(R.id.replay_listview_item_replayer);
			viewHolder.mReplyText = (TextView) convertView.findViewById(R.id.replay_listview_item_description);
			viewHolder.mReplyTime = (TextView) convertView.findViewById(R.id.replay_listview_item_replaytime);
			viewHolder.mListView=(ListView)convertView.findViewById(R.id.reply_child_listview);
			viewHolder.mLineView=convertView.findViewById(R.id.line_view);
			viewHolder.mHeadImageView = (CircleImageView) convertView
					.findViewById(R.id.reply_item_image);
            viewHolder.mHeadImageView
                    .setBorderColor(Color.rgb(240, 241, 243));
			// A selector of color 0, which is fully transparent, keeps tapped child rows from
			// being highlighted.
			viewHolder.mListView.setSelector(new ColorDrawable(0));
			convertView.setTag(viewHolder);

		}

		// Taken from the tag on both paths, so fresh and recycled rows bind the same way.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.mReplyName.setText(detailModel.getReplyerName());
		viewHolder.mReplyText.setText(detailModel.getContent());
		viewHolder.mReplyTime.setText(detailModel.getReplyTime());

		// A new inner adapter is built on every bind, so a recycled row's ListView is rebound to
		// the current group rather than keeping the previous one.
		ThirdAdapter mAdapter = new ThirdAdapter(mContext, position,model.getGroupModelList());
		// Zero child replies hide the divider, and any child shows it again, which also resets a
		// recycled row.
		if (mAdapter.getCount() <= 0) {
			viewHolder.mLineView.setVisibility(View.GONE);
		} else {
			viewHolder.mLineView.setVisibility(View.VISIBLE);
		}
		viewHolder.mListView.setAdapter(mAdapter);
		return convertView;
	}

	private static class ViewHolder {
		private TextView mReplyName;
		private TextView mReplyText;
		private TextView mReplyTime;
		private ListView mListView;
		private View mLineView;
		private CircleImageView mHeadImageView;
	}

	/**
	 * Inner adapter for one group's child replies. itemPosition picks the group from the shared
	 * list, and that list is read on every call, so a change to it shows on the next bind.
	 */
	class ThirdAdapter extends BaseAdapter {
		private Context context;
		private List<ReplaysListModel.ReplaysListGroupModel> mList;
		private int itemPosition;

		ThirdAdapter(Context c,int position, List<ReplaysListModel.ReplaysListGroupModel> list) {
			this.context = c;
			this.mList=list;
			this.itemPosition=position;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows; otherwise the count is the size of the selected group's
			// child list.
			return mList != null ? mList.get(itemPosition).getChildModelList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(itemPosition).getChildModelList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so child rows are
			// never recycled.
			View view=LayoutInflater.from(context).inflate(R.layout.reply_third_item, null);
			CircleImageView mHeadImageView = (CircleImageView) view
					.findViewById(R.id.reply_item_image);
            mHeadImageView
                    .setBorderColor(Color.rgb(240, 241, 243));
            TextView replayer=(TextView)view.findViewById(R.id.replay_third_item_replayer);
            TextView description=(TextView)view.findViewById(R.id.replay_third_item_description);
			// The replier's name is followed by " : " so the reply text in the next view reads
			// after it.
			replayer.setText(mList.get(itemPosition).getChildModelList().get(position).getThirdName()+" : ");
			description.setText(mList.get(itemPosition).getChildModelList().get(position).getThirdReply());
			return view;
		}

	}
}
