/*
 * Shows a list of common questions from two string-array resources. Tapping one opens
 * CommonProblemDetailActivity, passing its question as the title and the matching answer as the
 * text. onCreate sets up the title bar, whose left view closes the screen, and then initial()
 * builds the list. finish() adds the closing animation to every exit.
 */
package com.zennelio.decoration.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.CommonProblemAdater;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.model.CommonProblemModel;

/**
 * 描述：常见问题界面
 */
public class CommonProblemActivity extends AbActivity {
	
	
	public static final String TAG = "CommonProblemActivity"; 
	
	private AbTitleBar titleBar;
	private ListView mListView;
	private CommonProblemAdater mAdapter;
	private CommonProblemModel model;
	private CommonProblemModel.CommonProblemDetailModel detailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.common_problem_layout);
		
		titleBar = getTitleBar();
        
        //设置标题的背景
        titleBar.setTitleBarBackground(R.drawable.top_bar);

        titleBar.setTitleText("常 见 问 题");
        
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
        
        titleBar.addLeftView(R.layout.titlebar_left_view_layout);
        titleBar.setleftViewOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        initial();

		
	}
	
	private void initial(){
		Resources res = getResources();
		 // The question and answer arrays are parallel: the tapped position indexes both. Each
		 // answer must therefore sit at the same index as its question, and answerList needs an
		 // entry at every position the list can show.
		 String[] problemList = res.getStringArray(R.array.common_problem_list);
		 String[] answerList = res.getStringArray(R.array.common_answer_list);
		 mListView = (ListView)findViewById(R.id.common_problem_listview);
		 mAdapter = new CommonProblemAdater(this, problemList,answerList);
		 mListView.setAdapter(mAdapter);
		 mAdapter.notifyDataSetChanged();
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent = new Intent(CommonProblemActivity.this, CommonProblemDetailActivity.class);
				 // The question goes under TITLE_NAME and the answer under MESSAGE_TYPE_KEY;
				 // CommonProblemDetailActivity reads those two keys back.
				 intent.putExtra(Constant.TITLE_NAME, problemList[position]);
				 intent.putExtra(Constant.MESSAGE_TYPE_KEY, answerList[position]);
				 startActivity(intent);
				 // Called right after startActivity so the new screen opens with this pair of
				 // animations instead of the default transition.
				 overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			 }
		 });
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the close animation replaces the default transition on
		// every exit. That covers both the title bar's left view and the back key, whose default
		// handling calls finish().
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}


}
