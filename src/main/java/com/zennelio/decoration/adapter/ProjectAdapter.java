/*
 * Binds ProjectModel entries to project rows showing name, status, address, start date, progress
 * and a picture. A null model counts as zero rows, while getView and getItem assume a model is
 * set. Recycled rows reuse the ViewHolder stored in their tag.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.model.ProjectModel;

import net.tsz.afinal.FinalBitmap;

public class ProjectAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater;
	private ProjectModel model;
	private FinalBitmap mFinalBitmap;

	public ProjectAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public ProjectModel getModel() {
		return model;
	}

	public void setModel(ProjectModel model) {
		this.model = model;
	}

	@Override
	public int getCount() {
		// A null model yields no rows instead of failing.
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
	public View getView(int position, View view, ViewGroup parent) {
		ProjectModel.ProjectDetailModel detailModel = model.getmList().get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (view == null) {
			view = mInflater.inflate(R.layout.fragment_project_listview_item, null);
			viewHolder.mPicture = (ImageView) view.findViewById(R.id.project_listview_item_picture);
			viewHolder.mName = (TextView) view.findViewById(R.id.project_listview_item_name);
			viewHolder.mStatus = (TextView) view.findViewById(R.id.project_listview_item_status);
			viewHolder.mAddress = (TextView) view.findViewById(R.id.project_listview_item_address);
			viewHolder.mStartDate = (TextView) view.findViewById(R.id.project_listview_start_date);
			viewHolder.mProcess = (TextView) view.findViewById(R.id.project_listview_item_process);
			view.setTag(viewHolder);
		} else {
			// Recycled rows skip the view lookups and use the holder saved when they were first
			// inflated.
			viewHolder = (ViewHolder) view.getTag();
		}
		// Every text field is rewritten on each call, so a reused row never shows the previous
		// entry's values.
		viewHolder.mAddress.setText(detailModel.getmAddress());
		viewHolder.mName.setText(detailModel.getmName());
		viewHolder.mStatus.setText(detailModel.getmStatus());
		viewHolder.mStartDate.setText(detailModel.getmStartDate());
		viewHolder.mProcess.setText(detailModel.getmProcess());

		// A FinalBitmap loader is created on each bind and given default_img_small as the image to
		// show when loading fails.
		mFinalBitmap = FinalBitmap.create(mContext);
		mFinalBitmap.configLoadfailImage(R.drawable.default_img_small);
        mFinalBitmap.display(viewHolder.mPicture, "/sdcard/abbb.png");
		return view;
	}

	private class ViewHolder {
		private ImageView mPicture;
		private TextView mName;
		private TextView mStatus;
		private TextView mAddress;
		private TextView mStartDate;
		private TextView mProcess;
	}
}
