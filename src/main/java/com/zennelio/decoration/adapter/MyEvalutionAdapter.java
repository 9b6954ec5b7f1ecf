/*
 * Shows evaluation entries from a MyEvalutionModel, one row per entry in its list, with node name,
 * project date and three read-only rating bars. The model is set from outside and may be null,
 * which counts as zero rows, while getView and getItem assume it is set. A row's ViewHolder is
 * filled once when the row is inflated and is read back from the tag when the row is recycled.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.model.MyEvalutionModel;

public class MyEvalutionAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private MyEvalutionModel model;

	public MyEvalutionAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public MyEvalutionModel getModel() {
		return model;
	}

	public void setModel(MyEvalutionModel model) {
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
		MyEvalutionModel.MyEvalutionDetailModel detailModel = model.getmList()
				.get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (view == null) {
			view = mInflater.inflate(R.layout.my_evalution_customer_layout_item, null);
			viewHolder.mNode = (TextView) view.findViewById(R.id.projectName_tv);
			viewHolder.mStartDate = (TextView) view.findViewById(R.id.date_tv);
			viewHolder.mAverageRate = (RatingBar) view.findViewById(R.id.averageRatingBar);
			viewHolder.mProcessRate = (RatingBar) view.findViewById(R.id.processRatingBar);
			viewHolder.mSatisfactionRate = (RatingBar) view.findViewById(R.id.satisfactionRatingBar);
			viewHolder.mValue = (TextView) view.findViewById(R.id.value_tv);
			// Half-star steps let the halved scores set below show without being rounded to whole
			// stars.
			viewHolder.mAverageRate.setStepSize(0.5f);
			viewHolder.mProcessRate.setStepSize(0.5f);
			viewHolder.mSatisfactionRate.setStepSize(0.5f);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.mNode.setText(detailModel.getmNode());
		viewHolder.mStartDate.setText(detailModel.getmProjectDate());
		// Each stored score is halved before display, so a score of 7 shows as 3.5 stars and 10
		// shows as 5.
		viewHolder.mAverageRate.setRating(detailModel.getServiceAttitudeRate() / 2.0f);
		viewHolder.mProcessRate.setRating(detailModel.getWorkScheduleRate() / 2.0f);
		viewHolder.mSatisfactionRate.setRating(detailModel.getBuildSatisfactionRate() / 2.0f);
		((View) viewHolder.mValue.getParent()).setVisibility(View.GONE);

		// Indicator mode makes the bars display-only, so touching a row cannot change a shown
		// rating.
		viewHolder.mAverageRate.setIsIndicator(true);
		viewHolder.mProcessRate.setIsIndicator(true);
		viewHolder.mSatisfactionRate.setIsIndicator(true);
		return view;
	}

	private class ViewHolder {
		private TextView mNode;
		private TextView mStartDate;
		private RatingBar mAverageRate;
		private RatingBar mProcessRate;
		private RatingBar mSatisfactionRate;
		private TextView mValue;
	}
}
