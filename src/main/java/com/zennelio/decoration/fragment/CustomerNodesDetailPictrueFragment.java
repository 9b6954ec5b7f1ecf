/*
 * Loads the real photos for the current project and node on each resume and shows them in a
 * carousel with a dot row. Under the carousel it shows the upload time, place and description of
 * the photo on the current page. loadDataFromServer sends the request; onSuccess parses the reply
 * into the model, and onFinish picks one of four content states. On success, onFinish fills the
 * texts from the first photo and builds the pages with initPagerIndicator. The page-change
 * listener then keeps the dots and texts in step with the visible page. The listener is kept in a
 * field so onDestroy can detach its handler.
 */
package com.zennelio.decoration.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.ImageBrowseActivity;
import com.zennelio.decoration.adapter.ImagePagerAdapter;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.NodesDetailPictureModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 内容界面
 * 
 */
public class CustomerNodesDetailPictrueFragment extends BasicFragment {
	private static final String TAG = "NodesDetailPictureFragment";
	private AbHttpUtil mAbHttpUtil = null;

	private AbActivity mContext;
	/**
	 * Written by onSuccess, set to null by onFailure and read by onFinish and the page-change
	 * listener; if parsing throws, the previous model stays.
	 */
	private NodesDetailPictureModel model;

	private LayoutInflater mInflater;

	private LoadingFragment dialog;

	/**
	 * These show the time, place and description of the photo on the visible page.
	 */
	private TextView mTime, mPlace, mDescription;

	/**
	 * Replaced on every load and kept so onDestroy can clear the handler of the latest request.
	 */
	private AbStringHttpResponseListener mAbStringHttpResponseListener;

	private AbSlidingPlayView mSlidingPlayView = null;// 轮播控件

	private LinearLayout mPagerIndicator;

	private ImagePagerAdapter mImagePagerAdapter;

	/**
	 * The tag is stored in the arguments under "tag"; nothing in this class reads it back.
	 */
	public static CustomerNodesDetailPictrueFragment newInstance(String tag) {
		CustomerNodesDetailPictrueFragment newFragment = new CustomerNodesDetailPictrueFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an AbActivity, or this cast throws ClassCastException.
		mContext = (AbActivity) getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// One dialog instance is created here and reused for every load.
		dialog = new LoadingFragment();
		mInflater = LayoutInflater.from(getActivity());
	}

	private void initViews(View view) {
		mTime = (TextView) view.findViewById(R.id.nodes_detail_picture_view_pager_time_value);
		mPlace = (TextView) view.findViewById(R.id.nodes_detail_picture_view_pager_place_value);
		mDescription = (TextView) view.findViewById(R.id.nodes_detail_picture_view_pager_description_value);
		mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.slidingPlayView);
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
		// 隐藏页面指示器
		Bitmap nullBitmap = Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		// A 1x1 ALPHA_8 bitmap is used for both page-line images, so the built-in indicator draws
		// nothing and mPagerIndicator replaces it.
		mSlidingPlayView.setPageLineImage(nullBitmap, nullBitmap);
		mSlidingPlayView.setPadding(0, 0, 0, 0);

		mPagerIndicator = (LinearLayout) view.findViewById(R.id.pager_indicator);

		// Play starts before any pages exist; initPagerIndicator adds them after a successful
		// load.
		mSlidingPlayView.startPlay();

		mSlidingPlayView.setOnPageChangeListener(new AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				setCurPage(position);
				// The position indexes getmList() directly, because initPagerIndicator adds photo
				// URLs in the same order as that list. After a reload that failed or brought no
				// photos the old pages may still turn, so a position past the list is skipped.
				if (model != null && position < model.getmList().size()) {
					mDescription.setText(model.getmList().get(position).getmDescriotion());
					mPlace.setText(model.getmList().get(position).getmPlace());
					mTime.setText(model.getmList().get(position).getmUploadTime());
				}
			}

		});
	}

	/**
	 * 设置页面指示器，显示当前页面
	 */
	private void setCurPage(int page) {
		// Exactly one dot turns white; a page outside the dot count leaves every dot grey.
		for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
			if (i == page) {
				mPagerIndicator.getChildAt(i)
						.setBackgroundResource(R.drawable.pager_indicator_white_icon);
			} else {
				mPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A request is sent on every resume, including the return from ImageBrowseActivity.
		loadDataFromServer();
	}

	/**
	 * 设置翻页的原点图标
	 */
	private void initPagerIndicator(NodesDetailPictureModel model) {
		// Both containers are emptied first, so a reload does not append a second set of dots and
		// pages.
		mPagerIndicator.removeAllViews();
		mSlidingPlayView.removeAllViews();

		List<String> imageUrlList = new ArrayList<String>();
		// The same list object is filled in the loop below and read back from the tag when a photo
		// is clicked.
		mSlidingPlayView.setTag(imageUrlList);

		for (int i = 0; i < model.getmList().size(); i++) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3),
					AbViewUtil.dip2px(mContext, 3));
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(lp);

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			mPagerIndicator.addView(iv);
			imageUrlList.add(model.getmList().get(i).getmPhotoUrl());

			// One placeholder view per photo is added to the sliding view; the pages shown come
			// from the ImagePagerAdapter set below.
			View view = new View(getActivity());

			mSlidingPlayView.addView(view);

		}
		mImagePagerAdapter = new ImagePagerAdapter(getActivity(), imageUrlList);
		mSlidingPlayView.getViewPager().setAdapter(mImagePagerAdapter);
		mImagePagerAdapter.setAbOnItemClickListener(new AbOnItemClickListener() {
			public void onClick(int position) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ImageBrowseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.IMAGE_POSITION_KEY, position);
				// The ArrayList from the tag is Serializable, so the full URL list travels to
				// ImageBrowseActivity along with the clicked position.
				bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, (ArrayList<String>) mSlidingPlayView.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Every rebuild returns to page 0, which matches the texts onFinish has just filled from
		// entry 0.
		mSlidingPlayView.getViewPager().setCurrentItem(0);
		setCurPage(0);
	}

	private void loadDataFromServer() {
		// Without network only a toast is shown; no request is sent and the content state stays as
		// it was.
		if (!checkNetWork(mContext)) {
			Toast.makeText(mContext, "网络异常\n请稍候", Toast.LENGTH_LONG).show();
		} else {
			mAbStringHttpResponseListener = new AbStringHttpResponseListener() {
				// 获取数据成功会调用这里
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						model = JSONParserUtil.getNodesDetailPictureModelInfo(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 开始执行前
				@Override
				public void onStart() {
					Log.d(TAG, "onStart");
					// isLoadSuccess comes from BasicFragment; the dialog and loading state appear
					// only while it is false.
					if (!isLoadSuccess) {
						dialog.show(mContext.getSupportFragmentManager(), "LoadingFragment");
						setContentLayByLoadState(LOADING_GOING);
					}
				}

				// 失败，调用
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// Clearing the model sends onFinish to the LOADING_OUTTIME branch, because
					// every other branch needs a non-null model.
					model = null;
					setContentLayByLoadState(LOADING_FAILED);
				}

				// 完成后调用，失败，成功
				@Override
				public void onFinish() {
					Log.d(TAG, "onFinish");
					// Mirrors the check in onStart, so dismiss is paired with the show made there.
					if (!isLoadSuccess) {
						dialog.dismiss();
					}
					// The four branches are: success with photos gives LOADING_SUCCESS; error with
					// an empty list gives LOADING_NOVALUE; error with photos gives LOADING_FAILED.
					// Anything else gives LOADING_OUTTIME, for example a null model, a success
					// status with zero photos, or any other status.
					if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus()) && model.getmList().size() > 0) {
						setContentLayByLoadState(LOADING_SUCCESS);
						// The texts are filled from entry 0 here so they match the first page
						// before any page change happens.
						mDescription.setText(model.getmList().get(0).getmDescriotion());
						mPlace.setText(model.getmList().get(0).getmPlace());
						mTime.setText(model.getmList().get(0).getmUploadTime());
						initPagerIndicator(model);
					} else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus()) && model.getmList().size() <= 0) {
						setContentLayByLoadState(LOADING_NOVALUE);
					} else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus())) {
						setContentLayByLoadState(LOADING_FAILED);
					} else {
						setContentLayByLoadState(LOADING_OUTTIME);
					}
				}
			};

			AbRequestParams params = new AbRequestParams();
			// Both ids are read from the application object at request time, so each load uses the
			// node selected at that moment.
			params.put("projectId", DecorationEApplication.getInstance().getProjectId());
			params.put("nodeId", DecorationEApplication.getInstance().getNodeId());
			mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
		}
	}

	/**
	 * 返回请求地址URL
	 */
	private String getUrl() {
		// File.separator is "/" on Android, so the URL is the host, then Constant.ServerName, then
		// Constant.GetRealPhotos, joined by slashes.
		return "http://server.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.GetRealPhotos;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAbStringHttpResponseListener != null) {
			mAbStringHttpResponseListener.setHandler(null);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_customer_nodes_detail_picture_layout;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		initViews(view);
	}

	@Override
	protected void contentLoadFiledBtnClick() {
		// The retry buttons for the failed, no-value and out-of-time states all rerun the same
		// load.
		loadDataFromServer();
	}

	@Override
	protected void contentNoValueBtnClick() {
		loadDataFromServer();
	}

	@Override
	protected void contentOutTimeBtnClick() {
		loadDataFromServer();
	}
}
