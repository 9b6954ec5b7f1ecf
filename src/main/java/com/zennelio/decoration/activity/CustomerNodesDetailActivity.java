/*
 * Shows the details of one customer node in four swipeable tabs: pictures, focus, check and
 * comment, each a fragment created with its type constant. The node name from the NODE_NAME extra
 * is the title. onCreate builds the title bar, then initViewPager() wires the fragments into the
 * pager and the tab strip. Both the back key and the title bar's left view close the screen
 * through finish(), which plays the close animation.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.NodesDetailFragmentAdapter;
import com.zennelio.decoration.fragment.CustomerNodesDetailCheckFragment;
import com.zennelio.decoration.fragment.CustomerNodesDetailFocusFragment;
import com.zennelio.decoration.fragment.CustomerNodesDetailPictrueFragment;
import com.zennelio.decoration.fragment.CustomerNodesReleaseCommentFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.view.CustomViewPager;
import com.zennelio.decoration.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 描述：顾客节点详细界面
 **/
public class CustomerNodesDetailActivity extends AbActivity {
	
	public static final String TAG = "CustomerNodesDetailActivity";
	
	private PagerSlidingTabStrip tabs;
	private CustomViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private String nodeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.activity_customer_notes_detail_layout);
		
		// The intent must carry NODE_NAME, because length() is called on it below and a missing
		// extra throws.
		nodeName = this.getIntent().getStringExtra(Constant.NODE_NAME);
		
		AbTitleBar titleBar = getTitleBar();
        
        //设置标题的背景
        titleBar.setTitleBarBackground(R.drawable.top_bar);
        //设置标题
        titleBar.setTitleText(nodeName);
        // Names longer than 7 characters are split onto two lines on the title button: the first 7
        // characters, a line break, then the rest. A 10-character name becomes 7 characters over
        // 3; names of 7 or fewer stay as setTitleText set them.
        if (nodeName.length() > 7) {
        	Button titleButton = titleBar.getTitleTextButton();
        	titleButton.setGravity(Gravity.CENTER);
        	titleButton.setSingleLine(false);
        	titleButton.setText(nodeName.substring(0, 7) + "\n"
					+ nodeName.substring(7,nodeName.length()));
        }
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
        
        titleBar.addLeftView(R.layout.titlebar_left_view_layout);
        titleBar.setleftViewOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        initViewPager();
		
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			
			default:
				break;
			}
		}
	};
	/**
	 * 描述：初始化ViewPager
	 */
	private void initViewPager() {      
		// 实例化PagerSlidingTabStrip然后设置ViewPager与之关联
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (CustomViewPager) findViewById(R.id.vPager);
		tabs.setHandler(handler);
		fragmentsList = new ArrayList<Fragment>();
		// List order is tab order: index 0 pictures, 1 focus, 2 check, 3 comment. So
		// setCurrentItem(0) below opens the pictures tab.
		fragmentsList.add(CustomerNodesDetailPictrueFragment.newInstance(Constant.CUSTOMER_PICTURE_FRAGMENT));
		fragmentsList.add(CustomerNodesDetailFocusFragment.newInstance(Constant.FOCUS_FRAGMENT));
		fragmentsList.add(CustomerNodesDetailCheckFragment.newInstance(Constant.CHECK_FRAGMENT));
		fragmentsList.add(CustomerNodesReleaseCommentFragment.newInstance(Constant.EVALUATION_FRAGMENT));
		
		mPager.setAdapter(new NodesDetailFragmentAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
		tabs.setViewPager(mPager);
		// dip2px converts 15 dp to pixels for this screen's density.
		tabs.setTextSize(AbViewUtil.dip2px(this, 15.0F));
	
	}
	@Override
	public void onBackPressed() {
		// Routes the back key through the overridden finish() so it gets the same close animation
		// as the title bar button.
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}


}
