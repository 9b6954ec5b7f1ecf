/*
 * Fetches the focus data for the current project and node each time the fragment resumes, then
 * shows it as an image carousel with its own dot row above a list. loadDataFromServer builds a
 * response listener whose onSuccess only parses the reply into the model field. Its onFinish then
 * picks the content state and, on success, builds the carousel pages through initPagerIndicator
 * and hands the model to the list adapter. The page-change listener and initPagerIndicator both
 * call setCurPage, which keeps exactly one dot white. The listener is kept in a field so onDestroy
 * can detach its handler.
 */
package com.zennelio.decoration.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zennelio.decoration.adapter.NodesDetailFocusAdapter;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.NodesDetailFocusModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CustomerNodesDetailFocusFragment extends BasicFragment {
	private static final String TAG = "NodesDetailFocusFragment";
	private AbHttpUtil mAbHttpUtil = null;
	private LoadingFragment dialog;
	private AbActivity mContext;
	/**
	 * Written by onSuccess, set to null by onFailure and read by onFinish; if parsing throws, the
	 * model from the previous load stays in place.
	 */
	private NodesDetailFocusModel model;

	private ListView mListView;
	private NodesDetailFocusAdapter mAdapter;

	private AbSlidingPlayView mSlidingPlayView = null;
	private LinearLayout mPagerIndicator;
	/**
	 * Replaced on every load and kept so onDestroy can clear the handler of the latest request.
	 */
	private AbStringHttpResponseListener mAbStringHttpResponseListener;

	private ImagePagerAdapter mImagePagerAdapter;

	/**
	 * The tag is stored in the arguments under "tag"; nothing in this class reads it back.
	 */
	public static CustomerNodesDetailFocusFragment newInstance(String tag) {
		CustomerNodesDetailFocusFragment newFragment = new CustomerNodesDetailFocusFragment();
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
	}

	private void initViews(View view) {
		mListView = (ListView) view.findViewById(R.id.node_detail_focus_pager_listview);
		mAdapter = new NodesDetailFocusAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.slidingPlayView);
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
		// 隐藏页面指示器
		Bitmap nullBitmap=Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		// A 1x1 ALPHA_8 bitmap is used for both page-line images, so the view's built-in indicator
		// draws nothing and the mPagerIndicator dots take its place.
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
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A request is sent on every resume, so returning from ImageBrowseActivity reloads the
		// data.
		loadDataFromServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAbStringHttpResponseListener != null) {
			mAbStringHttpResponseListener.setHandler(null);
		}
	}

	/**
	 * 访问网络加载数据
	 */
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
						model = JSONParserUtil.getNodesDetailFocusModelInfo(content);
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
					// Clearing the model makes onFinish choose LOADING_FAILED instead of redrawing
					// data from an earlier load.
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
					// With an empty image list, the dot row is hidden and the default background
					// is shown, but the adapter still gets the model. LOADING_NOVALUE is used only for
					// status "error" with message "NullError"; any other outcome, including a null
					// model, gives LOADING_FAILED.
					if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
						setContentLayByLoadState(LOADING_SUCCESS);
						if (model.getmImageList().size() > 0) {
							((View) mPagerIndicator.getParent()).setVisibility(View.VISIBLE);
							initPagerIndicator(model.getmImageList());
						} else {
							((View) mPagerIndicator.getParent()).setVisibility(View.GONE);
							mSlidingPlayView.setBackgroundResource(R.drawable.defulat_big_bg);
						}
						mAdapter.setModel(model);
						mAdapter.notifyDataSetChanged();
					} else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus()) && Constant.NULL_ERROR_CODE.equals(model.getMessage())) {
						setContentLayByLoadState(LOADING_NOVALUE);
					} else {
						setContentLayByLoadState(LOADING_FAILED);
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
		// Constant.GetFocus, joined by slashes.
		return "http://server.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.GetFocus;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_customer_nodes_detail_focus_layout;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		initViews(view);
	}

	@Override
	protected void contentLoadFiledBtnClick() {
		// The retry buttons for the failed and no-value states rerun the same load.
		loadDataFromServer();
	}

	@Override
	protected void contentNoValueBtnClick() {
		loadDataFromServer();
	}

	/**
	 * 初始化页面指示器
	 */
	private void initPagerIndicator(List<String> dataList) {
		// Both containers are emptied first, so a reload does not append a second set of dots and
		// pages.
		mPagerIndicator.removeAllViews();
		mSlidingPlayView.removeAllViews();

		List<String> imageUrlList = new ArrayList<String>();
		// The same list object is filled in the loop below and read back from the tag when an
		// image is clicked.
		mSlidingPlayView.setTag(imageUrlList);

		for (int i = 0; i < dataList.size(); i++) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets a 3dp margin on every side, converted to pixels.
			lp.setMargins(AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3),
					AbViewUtil.dip2px(mContext, 3));
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			mPagerIndicator.addView(iv);

			imageUrlList.add(dataList.get(i));

			// One placeholder view per URL is added to the sliding view; the pages shown come from
			// the ImagePagerAdapter set below.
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
				// The ArrayList from the tag is Serializable, so the whole URL list can travel in
				// the bundle to ImageBrowseActivity.
				bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, (ArrayList<String>) mSlidingPlayView.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Every rebuild returns to the first page; with 3 images the dots read white, grey, grey.
		mSlidingPlayView.getViewPager().setCurrentItem(0);
		setCurPage(0);
	}

	/**
	 * 设置页面指示器，显示当前页面
	 */
	private void setCurPage(int page) {
		// A page index outside the dot count leaves every dot grey.
		for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
			if (i == page) {
				mPagerIndicator.getChildAt(i)
						.setBackgroundResource(R.drawable.pager_indicator_white_icon);
			} else {
				mPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			}
		}
	}
}
