/*
 * Shows a list of frequently asked questions from two parallel string arrays, pairing the question
 * and answer at the same index in each row. The row count follows the question array only, so the
 * answer array must be at least as long. Only the row at index 6 also shows the mTianmao image.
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

import net.tsz.afinal.FinalBitmap;

public class CommonProblemAdater extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext = null;
    private String[] mProblemList;
    private String[] mAnswerList;
    private FinalBitmap mFinalBitmap;

    public CommonProblemAdater(Context context, String[] problemList, String[] answerList) {
        mContext = context;
        mProblemList = problemList;
        mAnswerList = answerList;
        mInflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        private TextView mTitleInfo;
        private TextView mAnswer;
        private ImageView mTianmao;
    }

    @Override
    public int getCount() {
        // A null question array gives an empty list.
        return mProblemList != null ? mProblemList.length : 0;
    }

    @Override
    public Object getItem(int position) {

        return mProblemList[position];
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new holder is created on every call, but for a recycled view it is replaced by the one
        // stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = mInflater.inflate(R.layout.common_problem_listview_item, null);
            viewHolder.mTitleInfo = (TextView) view.findViewById(R.id.problem_tv);
            viewHolder.mAnswer = (TextView) view.findViewById(R.id.answer_tv);
            viewHolder.mTianmao = (ImageView) view.findViewById(R.id.tianmao_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTitleInfo.setText(mProblemList[position]);
        viewHolder.mAnswer.setText(mAnswerList[position]);
        // Visibility is set in both branches because a recycled row keeps its previous state; GONE
        // also removes the image's space.
        if (position == 6) {
            viewHolder.mTianmao.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTianmao.setVisibility(View.GONE);
        }
        return view;
    }
}
