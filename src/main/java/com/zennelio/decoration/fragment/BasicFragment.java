/*
 * Wraps a subclass layout in a shell holding a no-network bar and panels for loading failure, no
 * data and timeout. onCreateView inflates the shell once, inserts the view from getContentViewId
 * and calls initView; later calls reuse the cached shell. Subclasses call checkNetWork to toggle
 * the network bar and setContentLayByLoadState to switch between content and status panels, and
 * override the three click hooks to react to those panels. Both methods touch views assigned in
 * onCreateView, so they must run after it.
 */
package com.zennelio.decoration.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.zennelio.decoration.R;

/**
 * 页面基类
 * 
 */
public abstract class BasicFragment extends Fragment {
    /**
     * Set true by LOADING_SUCCESS and false by the failure states; LOADING_GOING leaves it
     * unchanged.
     */
    protected boolean isLoadSuccess = false;
	private LinearLayout mNetFiledLay, mContentFiledLay, mContentLay, mContentLoadFailedBtn;
	private LinearLayout mContentNoValueBtn, mContentOutTimeBtn, mContentLoadingBtn;
	private View mRootView;
	private TextView mNoValueText;
	private OnViewClickListener mClickListener;
	
    public static final int LOADING_SUCCESS = 1;
    public static final int LOADING_GOING    = 2;
    public static final int LOADING_FAILED   = 3;
    public static final int LOADING_NOVALUE  = 4;
    public static final int LOADING_OUTTIME  = 5;
	
	public static final int CHECK_NET_WORK = 0x1000001;

	private View mBasicView;// 基础布局    
	/**
	 * Built with the looper of the thread that creates the fragment, so network-bar changes posted
	 * from checkNetWork run there.
	 */
	Handler fatherHandle = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case CHECK_NET_WORK:
					// obj carries the autoboxed Boolean from checkNetWork and is unboxed here.
					boolean flag = (boolean)msg.obj;
					changeNetConnectState(flag);
					break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
			Bundle savedInstanceState) {
		// The shell is kept across view recreation; it is detached from its old parent before
		// being returned, since a view can have only one parent, and initView is not run again.
		if (mBasicView != null) {  
	        if (null != mBasicView.getParent()) {
	            ((ViewGroup) mBasicView.getParent()).removeView(mBasicView);
	        }
	        return mBasicView;
	    } else { 
	    	mBasicView = inflater.inflate(R.layout.basic_fragment_view, null);
	    }
		
		// Same id as mContentLay, so showing or hiding mContentLay also shows or hides the
		// subclass content.
		LinearLayout frgmentContainer = (LinearLayout)mBasicView.findViewById(R.id.content_layout);
		mNetFiledLay = (LinearLayout) mBasicView.findViewById(R.id.net_failed_lay);
		mContentFiledLay = (LinearLayout) mBasicView.findViewById(R.id.content_failed_lay);
		mContentLay = (LinearLayout) mBasicView.findViewById(R.id.content_layout);
		mContentLoadFailedBtn = (LinearLayout) mBasicView.findViewById(R.id.content_load_failed);
		mContentNoValueBtn = (LinearLayout) mBasicView.findViewById(R.id.content_no_value);
		mNoValueText = (TextView) mBasicView.findViewById(R.id.loading_novalue);
		mContentLoadingBtn = (LinearLayout) mBasicView.findViewById(R.id.content_loading);
		mContentOutTimeBtn = (LinearLayout) mBasicView.findViewById(R.id.content_out_time);
		// 添加监听 按钮
		mClickListener = new OnViewClickListener();
		mNetFiledLay.setOnClickListener(mClickListener);
		mContentLoadFailedBtn.setOnClickListener(mClickListener);
		mContentNoValueBtn.setOnClickListener(mClickListener);
		mContentOutTimeBtn.setOnClickListener(mClickListener);
		
		
		mRootView = inflater.inflate(getContentViewId(), null);
		frgmentContainer.addView(mRootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		
		initView(mRootView);
		return mBasicView;
	}
	
    /** 事件回调 */
    public interface Callbacks {
        /**
		 * 事件发生时的回调
		 * @param event
		 */
		public void onCallback(String event);
    }
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
    }  
    
    
    /**
     * 获取布局文件
     * @return
     */
    protected abstract int getContentViewId();
    
    /**
     * 布局文件初始化监听器
     * @param rootView
     */
    protected void initView(View rootView){};    
    
    protected void contentLoadFiledBtnClick() {};
    
    protected void contentNoValueBtnClick() {};
    
    protected void contentOutTimeBtnClick() {}; 
    
    /**
     * 改变网络连接状态
     * @param isNetWork
     */
    protected void changeNetConnectState(boolean isNetWork){
		// false shows the bar; true removes it from the layout with GONE.
		if(!isNetWork){
			mNetFiledLay.setVisibility(View.VISIBLE);
		}else{
			mNetFiledLay.setVisibility(View.GONE);
		}
	};
	
	/**
	 * 检查网络连接状态
	 * @param context
	 * @return 状态
	 */
	protected boolean checkNetWork(Context context){
		boolean isConnect = AbAppUtil.isNetworkAvailable(getActivity()); 
		Message msg = new Message();
		msg.what = CHECK_NET_WORK;  
		msg.obj = isConnect;
		// The bar update goes through the handler, while the content visibility below changes at
		// once on the calling thread.
		fatherHandle.sendMessage(msg);
		if(!isConnect){
			// INVISIBLE keeps the content's space in the layout.
			mRootView.setVisibility(View.INVISIBLE);
		}else{
			mRootView.setVisibility(View.VISIBLE);
		}
		return isConnect;
	}
	
	/**
	 * 打开网络连接管理页
	 * @param context
	 */
	public void openConnectedManage(Context context){
		// Opens the general system settings screen, not a network-specific one.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		context.startActivity(intent);	
	}
	
	/**
	 * 内容添加状态
	 * @param state
	 */
	protected void setContentLayByLoadState(int state){
		switch (state) {
		// Hides the status container but leaves its child panels as they were.
		case LOADING_SUCCESS:
			 isLoadSuccess = true;
			 mContentLay.setVisibility(View.VISIBLE);
			 mContentFiledLay.setVisibility(View.GONE);
			break;
		// Hides everything, the loading panel included, so nothing shows while loading.
		case LOADING_GOING:
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.GONE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.GONE);
			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		// Each failure state shows the status container with exactly one panel; unknown states
		// change nothing.
		case LOADING_FAILED:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.VISIBLE);
			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		case LOADING_NOVALUE:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.GONE);
			mContentNoValueBtn.setVisibility(View.VISIBLE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		case LOADING_OUTTIME:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.GONE);
			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private class OnViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Routes taps by view id: the network bar opens settings and each status panel calls
			// its overridable hook, which does nothing by default.
			switch (v.getId()) {
			case R.id.net_failed_lay:
				openConnectedManage(getActivity());
				break;
			case R.id.content_load_failed:
				contentLoadFiledBtnClick();
				break;
			case R.id.content_no_value:
				contentNoValueBtnClick();
				break;
			case R.id.content_out_time:
				contentOutTimeBtnClick();
				break;
			}
		}
		
	}
}
