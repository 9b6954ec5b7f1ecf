/*
 * Shows and edits a customer's three-part score for one project node. Each resume posts the
 * application's project and node ids to the score endpoint. The parsed EvaluationGroupModel fills
 * three half-star rating bars, rebuilds an image slider with its dot row, and decides whether
 * scoring is enabled. Submit turns the bars back into integer scores and, if any changed, posts
 * either a new score or a change keyed by the model's id, then refetches on success.
 * evaluationGroupModel, isEvaluationed and the three star strings are shared by the fetch
 * callbacks, the click handler and both uploads.
 */
package com.zennelio.decoration.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.CommentListActivity;
import com.zennelio.decoration.activity.ImageBrowseActivity;
import com.zennelio.decoration.activity.ReleasrCommentActivity;
import com.zennelio.decoration.adapter.ImagePagerAdapter;
import com.zennelio.decoration.db.dao.TakePhotoInfoDao;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.model.EvaluationGroupModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerNodesReleaseCommentFragment extends BasicFragment implements View.OnClickListener {
	private static final String TAG = "CustomerNodesReleaseCommentFragment";

	/**
	 * Host activity, cast in onCreate; its support fragment manager is used to show the loading
	 * dialog.
	 */
	private AbActivity mContext;
	/**布局填充*/
	private LayoutInflater mInflater;
	/**
	 * A single loading dialog created in onCreate and reused by the fetch and by both uploads.
	 */
	private LoadingFragment dialog;
	/**
	 * Latest parsed score response. Each fetch whose parse succeeds replaces it and a fetch
	 * failure sets it to null. The submit button and the change upload read it.
	 */
	private EvaluationGroupModel evaluationGroupModel;
	private RatingBar mRatingAttitude;
	private RatingBar mRatingProgress;
	private RatingBar mRatingSatisfaction;
	private Button mQueryAllComment;
	private Button mReleaseComment;
	private Button mSubmitScore;
	private View mRootView;
	private String commentID;
	
	private ImagePagerAdapter mImagePagerAdapter;
	//异步加载
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Listener of the most recent fetch, kept in a field so onDestroy can clear its handler; the
	 * upload listeners are not stored.
	 */
	private AbStringHttpResponseListener mAbStringHttpResponseListener;
	//滚动图片
	private AbSlidingPlayView mSlidingPlayView = null;
	//指示器
	private LinearLayout mPagerIndicator;
	/**
	 * Scores as decimal strings of twice the bar rating (3.5 stars gives "7"); the submit click
	 * writes them just before either upload reads them.
	 */
	private String mAttitudeStars;
	private String mProgressStars;
	private String mSatisfactionStars;
	/**
	 * True when the server already holds a score for this node; on submit it chooses the change
	 * upload over a new one.
	 */
	private boolean isEvaluationed = false;
	/**
	 * 新建实例.
	 *
	 * @return the fragment
	 */
	public static CustomerNodesReleaseCommentFragment newInstance(String tag) {
		// Stores the given tag in the argument bundle under "tag", which Android restores when it
		// re-creates the fragment.
		CustomerNodesReleaseCommentFragment fragment = new CustomerNodesReleaseCommentFragment();
		Bundle args = new Bundle();
		args.putString("tag", tag);
		fragment.setArguments(args);
		return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AbActivity, otherwise this cast throws ClassCastException.
		mContext = (AbActivity) getActivity();
		mInflater = LayoutInflater.from(getActivity());
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		dialog = new LoadingFragment();
	}
	/** 
	 * 初始化控件 
	 */
	private void initViews(View v) {
		// 从布局文件中获取轮播控件 
		mSlidingPlayView = (AbSlidingPlayView)v.findViewById(R.id.slidingPlayView);
		// 设置图片的背景图片
		mSlidingPlayView.setBackgroundResource(R.drawable.defulat_big_bg);
		// 设置圆点指示图标组居中显示
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
		// Passing a 1×1 alpha-only bitmap for both page-line images hides the slider's own dots,
		// so page position is shown only by the separate mPagerIndicator row.
		Bitmap nullBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);  
		mSlidingPlayView.setPageLineImage(nullBitmap,nullBitmap);
		mSlidingPlayView.setPadding(0, 0, 0, 0);
		//指示器
		mPagerIndicator = (LinearLayout) v.findViewById(R.id.pager_indicator);
		// 开始轮播
		mSlidingPlayView.startPlay();
		//添加监听滚动
		mSlidingPlayView.setOnPageChangeListener(new AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// Keeps the dot row in step with the slider as the user or auto-play changes
				// pages.
				setCurPage(position);
			}
		});
		//图片点击事件
		mSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ImageBrowseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.IMAGE_POSITION_KEY,position);
				// The tag holds the URL list bound in initPagerIndicator; the browser receives it
				// together with the tapped position.
				bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, (ArrayList<String>)mSlidingPlayView.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mRatingAttitude = (RatingBar) v.findViewById(R.id.ratingbar_attitude);
		mRatingAttitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Clamping to half a star keeps the lowest submitted score at 1, because submit
				// doubles the rating: 0.5 becomes 1.
				if(rating <=0){
					mRatingAttitude.setRating(0.5f);
				}
			}
		});
		// Same half-star floor as the attitude bar.
		mRatingProgress = (RatingBar) v.findViewById(R.id.ratingbar_progress);
		mRatingProgress.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if(rating <=0){
					mRatingProgress.setRating(0.5f);
				}
			}
		});
		// Same half-star floor as the attitude bar.
		mRatingSatisfaction = (RatingBar) v.findViewById(R.id.ratingbar_satifaction);
		mRatingSatisfaction.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if(rating <=0){
					mRatingSatisfaction.setRating(0.5f);
				}
			}
		});
		mQueryAllComment = (Button) v.findViewById(R.id.query_all_comment);
		mQueryAllComment.setOnClickListener(this);
		mReleaseComment = (Button) v.findViewById(R.id.release_comment);
		mReleaseComment.setOnClickListener(this);
		mSubmitScore = (Button) v.findViewById(R.id.submit_scroll);
		mSubmitScore.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		//加载数据
		loadDataFromServer();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the handler of the most recent fetch listener once the fragment is destroyed.
		if (mAbStringHttpResponseListener != null) {
			mAbStringHttpResponseListener.setHandler(null);
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData(){
		//读取生成的JOSN文件
		InputStream is = getResources().openRawResource(R.raw.comment_detail);
		//得到输入流
		try {
			//获取输入流中的文件字节长度
			int length = is.available();
			// Reads the whole raw resource in one read sized by available(), then parses it like a
			// server response; an IOException is only printed.
			byte[] buffer = new byte[length];
			is.read(buffer);
			String result = EncodingUtils.getString(buffer,"UTF-8");
			evaluationGroupModel = JSONParserUtil.getEvaluationDetailInfo(result);
			if( evaluationGroupModel != null && Constant.STATUS_SUCCESS.equals(evaluationGroupModel.getStatus())
					&& "".equals(evaluationGroupModel.getInfo())){
				isEvaluationed = false;
			}else if( evaluationGroupModel != null && Constant.STATUS_SUCCESS.equals(evaluationGroupModel.getStatus())
					&& !"".equals(evaluationGroupModel.getInfo())){
				isEvaluationed = true;
				// Server rates use twice the bar's star scale: a rate of 7 shows as 3.5 stars.
				mRatingAttitude.setRating(evaluationGroupModel.getServiceAttitudeRate()/2.0f);
				mRatingProgress.setRating(evaluationGroupModel.getWorkScheduleRate()/2.0f);
				mRatingSatisfaction.setRating(evaluationGroupModel.getBuildSatisfactionRate()/2.0f);
				initPagerIndicator(evaluationGroupModel.getmPicList());						
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 绑定数据， 设置滚动图片
	 * @param dataList
	 */
	@SuppressWarnings("unchecked")
	private void initPagerIndicator(List<String> dataList){
		//清空
		mPagerIndicator.removeAllViews();
		// Both containers are emptied first, so a refetch does not append a second set of dots and
		// pages.
		mSlidingPlayView.removeAllViews();
		List<String> imageUrlList = new ArrayList<String>();
		// The tag is the same list the loop fills, so the click handlers see every URL added
		// below.
		mSlidingPlayView.setTag(imageUrlList);//绑定一个要点击放大的的图片数据
		for(int i = 0; i< dataList.size(); i++){
			//指示器
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT ); 
			// A 3 dp margin on every side keeps the dots apart.
			params.setMargins(AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3), AbViewUtil.dip2px(mContext, 3)); 
			ImageView ivPagerIndicator = new ImageView(mContext);
			ivPagerIndicator.setLayoutParams(params);
			ivPagerIndicator.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			mPagerIndicator.addView(ivPagerIndicator);//将指示器的控件添加到布局中
			//滚动图片
			imageUrlList.add( dataList.get(i));
			View v = new View(getActivity());
			// One placeholder child is added per URL; the pictures themselves are drawn by the
			// adapter set below.
			mSlidingPlayView.addView(v);
		}
		// ImagePagerAdapter renders the URL list, and its own click listener opens the same
		// browser as the slider's listener.
		mImagePagerAdapter = new ImagePagerAdapter(getActivity(), imageUrlList);
		mSlidingPlayView.getViewPager().setAdapter(mImagePagerAdapter);
		mSlidingPlayView.setBackgroundResource(R.drawable.defulat_big_bg);
		mImagePagerAdapter.setAbOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ImageBrowseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.IMAGE_POSITION_KEY,position);
				bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, (ArrayList<String>)mSlidingPlayView.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 显示第一页
		mSlidingPlayView.getViewPager().setCurrentItem(0);
		// Selects page 0 and lights its dot, so a rebuilt slider starts at the first picture.
		setCurPage(0);
	}
	/**设置指示器效果 **/
	private void setCurPage(int position) {
		// Lights exactly one dot. With three dots and position 1, dot 1 turns white and dots 0 and
		// 2 turn grey; a position past the last dot leaves all of them grey.
		for(int i = 0; i< mPagerIndicator.getChildCount(); i++){
			if( i == position){
				mPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.pager_indicator_white_icon);
			}else{
				mPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			}
		}
	}
	/**
	 * 请求网络数据节点
	 */
	private void loadDataFromServer(){
		// Without a network only a toast is shown; no request is sent and the load state is left
		// as it was.
		if(!checkNetWork(mContext)){
			Toast.makeText(mContext, "网络异常\n请稍候", 3).show();
		}else{
			AbRequestParams params = new AbRequestParams();
			JSONObject jsonObj = new JSONObject();
			try {
				// Both ids come from the application singleton, so the node fetched is whichever
				// one was last stored there.
				jsonObj.put("projectId",  DecorationEApplication.getInstance().getProjectId());
				jsonObj.put("nodeId",DecorationEApplication.getInstance().getNodeId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The JSON is sent as the single form field "param".
			params.put("param", jsonObj.toString());
			//异步加载数据
			//通过键值对获取网络数据
			mAbStringHttpResponseListener = new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content){
					try {
						// If parsing throws, the previous model stays in place and onFinish judges
						// that one.
						evaluationGroupModel = JSONParserUtil.getEvaluationDetailInfo(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// With the model cleared, onFinish, if it runs after this, also chooses the
					// failed state.
					evaluationGroupModel = null;
					setContentLayByLoadState(LOADING_FAILED);
				}
				@Override
				public void onStart() {
					Log.d(TAG, "onStart");
					// The dialog and the loading state appear only while the inherited
					// isLoadSuccess flag is false.
					if(!isLoadSuccess){
						dialog.show(mContext.getSupportFragmentManager(), "LoadingFragment");
						setContentLayByLoadState(LOADING_GOING);
					}
				}
				@Override
				public void onFinish() {
					Log.d(TAG, "onFinish");
					// dismissAllowingStateLoss lets the dialog close even when the callback
					// arrives after the activity has saved its state.
					dialog.dismissAllowingStateLoss();
					// LOADING_SUCCESS is set before the ratings and pictures are applied, whenever the
					// status is "success".
					if(evaluationGroupModel != null && Constant.STATUS_SUCCESS.equals(evaluationGroupModel.getStatus())){
						setContentLayByLoadState(LOADING_SUCCESS);
						//当服务器返回的info为{}，判定为该节点没有别人评论过
						if("{}".equals(evaluationGroupModel.getInfo())){
							isEvaluationed = false;
							//当服务器返回的info为字符串，执行if，为提交过评论
						}else if(!"{}".equals(evaluationGroupModel.getInfo())){
							isEvaluationed = true;
							mRatingAttitude.setRating(evaluationGroupModel.getServiceAttitudeRate()/2.0f);
							mRatingProgress.setRating(evaluationGroupModel.getWorkScheduleRate()/2.0f);
							mRatingSatisfaction.setRating(evaluationGroupModel.getBuildSatisfactionRate()/2.0f);
						}
						// Without pictures the submit button is disabled and all three bars become
						// read-only. With pictures the slider and its dots are rebuilt, and the
						// button and bars are usable again.
						if( evaluationGroupModel.getmPicList() != null && evaluationGroupModel.getmPicList().size() > 0){
							initPagerIndicator(evaluationGroupModel.getmPicList());	
							mSubmitScore.setEnabled(true);
							mSubmitScore.setBackgroundResource(android.R.drawable.btn_default);
							mRatingAttitude.setIsIndicator(false);
							mRatingProgress.setIsIndicator(false);
							mRatingSatisfaction.setIsIndicator(false);
						}else{
							mSubmitScore.setEnabled(false);
							mSubmitScore.setBackgroundResource(R.drawable.grey_click_button_nor);
							mRatingAttitude.setIsIndicator(true);
							mRatingProgress.setIsIndicator(true);
							mRatingSatisfaction.setIsIndicator(true);
						}
					}else if( evaluationGroupModel != null && Constant.STATUS_ERROR.equals(evaluationGroupModel.getStatus())
							&& Constant.NULL_ERROR_CODE.equals(evaluationGroupModel.getMessage())){
						setContentLayByLoadState(LOADING_NOVALUE);
					}
					else{
						setContentLayByLoadState(LOADING_FAILED);
					}
				}
			};
			mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
		}
	}
	/**
	 * 获取节点评分的网络路径
	 * @return
	 */
	private String getUrl(){
		// Joins host, port, service name and endpoint. File.separator is "/" on Android, giving
		// ServerHost:ServerPort/ServerName/GetNodeScore.
		return Constant.ServerHost + ":" + Constant.ServerPort + File.separator + Constant.ServerName + File.separator + Constant.GetNodeScore;
	}
	/*
	 * 上传评分数据
	 */
	private void uploadDataToServer() {
		// Posts a first score for this node, with the user id and the three strings prepared by
		// the submit click.
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络异常\n请稍候", Toast.LENGTH_SHORT).show();
		}else{
			AbRequestParams params = new AbRequestParams();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("projectId", DecorationEApplication.getInstance().getProjectId());
				jsonObj.put("nodeId", DecorationEApplication.getInstance().getNodeId());
				jsonObj.put("userId", DecorationEApplication.getLoginUserId());
				jsonObj.put("attitude", mAttitudeStars);
				jsonObj.put("progress", mProgressStars);
				jsonObj.put("satisfaction", mSatisfactionStars);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.put("param", jsonObj.toString());
			//异步加载数据
			//通过键值对获取网络数据，开始上传数据
			mAbHttpUtil.post(getUpLoadUrl(), params, new AbStringHttpResponseListener() {
				// Result of this request only. It stays null when parsing fails or onSuccess is
				// not called, and then onFinish shows the generic error toast.
				BaseModel model;
				//成功后的回调
				@Override
				public void onSuccess(int statusCode, String content){
					try {
						//JsonObject转换为Object
						model = JSONParserUtil.getUploadDataFeedBackInfo(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Log.d(TAG, "onFailure");
					// 请求失败
					switch(statusCode){
					case 601:
						Toast.makeText(mContext, "连接超时,请稍候再试!", 3).show();
						break;
					}
				}
				//访问开始后的回调
				@Override
				public void onStart() {
					Log.d(TAG, "onStart");
					if(!isLoadSuccess){
						dialog.show(mContext.getSupportFragmentManager(), "LoadingFragment");
					}
				}
				//访问完成后的回调
				@Override
				public void onFinish() {
					Log.d(TAG, "onFinish");
					if(!isLoadSuccess){
						dialog.dismiss();
					}
					// Success refetches, so the bars, pictures and button state reflect the stored
					// score, and marks the node as scored. An error status shows the server's data
					// text instead.
					if(model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())){
						loadDataFromServer();
						Toast.makeText(mContext, "发表成功", Toast.LENGTH_LONG).show();
						isEvaluationed = true;
					}else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus())){
						isEvaluationed = false;
						Toast.makeText(mContext, model.getData(), Toast.LENGTH_LONG).show();
					}
					else{
						isEvaluationed = false;
						Toast.makeText(mContext, "请求服务器失败，请重试", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	/**
	 * 获取发表评分的网络路径
	 * 
	 * @return
	 */
	private String getUpLoadUrl(){
		// Same layout as getUrl, ending in the AddScore endpoint.
		return Constant.ServerHost + ":" + Constant.ServerPort + File.separator + Constant.ServerName + File.separator + Constant.AddScore;
	}
	/**
	 * 布局文件ID
	 *
	 * @return the int
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.release_comment_fragment_layout;
	}
	/*
	 *  initView
	 * */
	@Override
	protected void initView(View rootView) {
		// The base class sets up its part of the view first; then the slider, bars and buttons are
		// wired.
		super.initView(rootView);
		initViews(rootView);
	}

	@Override
	protected void contentLoadFiledBtnClick() {
		// Retry from the failed state fetches the score again.
		loadDataFromServer();
	}
	@Override
	protected void contentNoValueBtnClick() {
		// Retry from the empty state also fetches the score again.
		loadDataFromServer();
	}
	@Override
	public void onClick(View v) {
		Intent it ;
		switch (v.getId()) {
		case R.id.query_all_comment:/*查看所有评论*/
			Intent intent = new Intent(getActivity(),CommentListActivity.class);
			intent.putExtra(Constant.COMMENT_ID, commentID);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			break;
		case R.id.release_comment:/*发表评论*/
			//清除照片数据
			new TakePhotoInfoDao(getActivity()).clearPhotoData();
			// Photo data is cleared through TakePhotoInfoDao before the compose screen opens with
			// CHANGE_INFO_FLAG set to "2".
			it = new Intent();
			it.setClass(getActivity(), ReleasrCommentActivity.class);
			it.putExtra(Constant.CHANGE_INFO_FLAG,"2");
			getActivity().startActivity(it);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			break;
		case R.id.submit_scroll:/*上传数据*/
			/*转int类型值*/
			int AttitudeStar = (int)(mRatingAttitude.getRating()*2);
			int ProgressStar = (int) (mRatingProgress.getRating()*2);
			int SatisfactionStar = (int)(mRatingSatisfaction.getRating()*2);
			/*把类型转换成String类型传到服务器*/
			mAttitudeStars = String.valueOf(AttitudeStar);
			mProgressStars =  String.valueOf(ProgressStar);
			mSatisfactionStars =  String.valueOf(SatisfactionStar);
			//当服务器返回星星的值与拿到的星星的值匹配时
			if(AttitudeStar == evaluationGroupModel.getServiceAttitudeRate()
					&& ProgressStar == evaluationGroupModel.getWorkScheduleRate()
					&& SatisfactionStar == evaluationGroupModel.getBuildSatisfactionRate()){
				// Reached only when all three doubled values equal the model's rates, so nothing
				// is sent; a change on any one bar is enough to upload.
				Toast.makeText(mContext, "评分未修改，无法提交数据", Toast.LENGTH_SHORT).show();
				//当服务器返回的评论数据为空，执行if方法，实现上传数据
			}else if(!isEvaluationed){
				// isEvaluationed is false when the last fetch returned "{}" as info or a first
				// upload failed, so a new score is created.
				uploadDataToServer();
			}else{
				/*星星的值不相同（说明改变了），调用修改方法*/
				uploadChangeScore();
			}
			break;
		default:
			break;
		}
	}
	
	/*修改评分的方法*/
	private void uploadChangeScore() {
		// Changes an existing score. Only the score id from the last fetched model and the three
		// prepared strings are sent, without project, node or user ids.
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络异常\n请稍候", Toast.LENGTH_SHORT).show();
		}else{
			AbRequestParams params = new AbRequestParams();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("scoreId", evaluationGroupModel.getId());
				jsonObj.put("attitude", mAttitudeStars);
				jsonObj.put("progress", mProgressStars);
				jsonObj.put("satisfaction", mSatisfactionStars);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.put("param", jsonObj.toString());
			//异步加载数据
			//通过键值对获取网络数据，开始上传数据
			mAbHttpUtil.post(getChangeScoreUrl(), params, new AbStringHttpResponseListener() {
				// Result of this request only, handled as in uploadDataToServer.
				BaseModel model;
				//成功后的回调
				@Override
				public void onSuccess(int statusCode, String content){
					try {
						//JsonObject转换为Object
						model = JSONParserUtil.getUploadDataFeedBackInfo(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Log.d(TAG, "onFailure");
					// 请求失败
					switch(statusCode){
					case 601:
						Toast.makeText(mContext, "连接超时,请稍候再试!", 3).show();
						break;
					}
				}
				//访问开始后的回调
				@Override
				public void onStart() {
					Log.d(TAG, "onStart");
					if(!isLoadSuccess){
						dialog.show(mContext.getSupportFragmentManager(), "LoadingFragment");
					}
				}
				//访问完成后的回调
				@Override
				public void onFinish() {
					Log.d(TAG, "onFinish");
					if(!isLoadSuccess){
						dialog.dismiss();
					}
					//返回模型
					if(model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())){
						// Success refetches and shows the server's data text. Otherwise the
						// server's text is shown if a model was parsed, else a generic retry
						// message.
						loadDataFromServer();
						Toast.makeText(mContext, model.getData(), Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(mContext, model != null ? model.getData() : "请求服务器失败，请重试", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
	}
	/**
	 * 获取修改评分的网络路径
	 * @return
	 */
	private String getChangeScoreUrl(){
		// Same layout as getUrl, ending in the ModifiedScore endpoint.
		return Constant.ServerHost + ":" + Constant.ServerPort + File.separator + Constant.ServerName + File.separator + Constant.ModifiedScore;
	}
	
}
