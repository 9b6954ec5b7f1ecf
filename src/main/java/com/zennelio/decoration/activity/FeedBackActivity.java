/*
 * Collects free-text feedback and posts it to the server with the logged-in user id. Clicking the
 * commit button rejects empty text with a toast; otherwise it queues the request and closes the
 * screen. The response listener parses the reply into the model field in onSuccess. onFinish then
 * dismisses the loading dialog and shows a toast based on that model's status. An input filter
 * keeps the text within Constant.TEXT_MAX characters.
 */
package com.zennelio.decoration.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;

public class FeedBackActivity extends AbActivity {
	
	
	public static final String TAG = "FeedBackActivity"; 
	private AbHttpUtil mAbHttpUtil = null;
	private Context mContext;
	private LoadingFragment dialog;
	private BaseModel model;
	private EditText mEditText;
	private Button commitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.feed_back_layout);
		mContext = getApplication();
		dialog = LoadingFragment.newInstance();
        mAbHttpUtil = AbHttpUtil.getInstance(FeedBackActivity.this);
        
        AbTitleBar titleBar = getTitleBar();
        
        //设置标题的背景
        titleBar.setTitleBarBackground(R.drawable.top_bar);

        titleBar.setTitleText("意 见 反 馈");
        
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
        
        titleBar.addLeftView(R.layout.titlebar_left_view_layout);
        titleBar.setleftViewOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mEditText = (EditText)findViewById(R.id.feedback_content);
        // The scrolling movement method lets text taller than the field scroll. The selection puts
        // the cursor at the end of any preset text.
        mEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mEditText.setSelection(mEditText.getText().toString().length(), mEditText.getText().toString().length());
        // Limits the feedback content to 200 characters; see TextMaxInputFilter.
        mEditText.setFilters(new InputFilter[]{new TextMaxInputFilter()}); 
        commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an entirely empty field is rejected; whitespace-only text passes this check
				// and is sent.
				if(mEditText.getText().toString().equals("")){
					showToast("请说点什么");
				}
				else {
					loadDataFromService();
					// finish() runs right after the request is queued, so the response callbacks
					// arrive once the screen has started closing. onStart's isFinishing() check
					// then decides whether the loading dialog is shown.
					finish();
				}
			}
		});
		
		
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}
	
	private void loadDataFromService(){
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络异常\n无法加载数据！", Toast.LENGTH_LONG).show();
		}
        AbRequestParams params = new AbRequestParams();
        // systemType is sent as the fixed value "0" alongside the user id and the current field
        // text.
        params.put("userId", DecorationEApplication.getLoginUserId());
        params.put("systemType", "0");
        params.put("content", mEditText.getText().toString());
        mAbHttpUtil.post(getUrl(), params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode,String content) {
                    	// model is shared with onFinish. It stays null if onSuccess never runs,
                    	// which sends onFinish to the generic failure toast.
                    	model = JSONParserUtil.CustomerFeedBack(content);
                        super.onSuccess(statusCode, content);
                    }

					@Override
					public void onStart() {
						super.onStart();
			        	// Shown when the request starts on a screen still open; onFinish dismisses
			        	// it, on success and failure, while it is still there.
			        	if (!isFinishing()) {
			        		dialog.show(getSupportFragmentManager(), "LoadingFragment");
			        	}
					}

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        Log.d(TAG, "onFailure");
                        // Only status 601 gets its own toast; any other failure code is just
                        // logged, and onFinish still shows its failure toast.
                        switch (statusCode) {
                            case 601:
                                showToast("连接超时,请稍候再试!");
                                break;
                            default:
                                break;
                        }
                        
                    }

                    @Override
                    public void onFinish() {
                    	if (dialog.isAdded()) {
                    		dialog.dismiss();
                    	}
                    	// Success and error statuses both show the server's data text. Anything
                    	// else, including no parsed model, shows the fixed failure message.
                    	if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
							showToast(model.getData());
						} else if (model != null && Constant.STATUS_ERROR.equals(model
										.getStatus())) {
							showToast(model.getData());
						} else {
							showToast("提交失败");
						}
                        //这里统一销毁进度条
                    }
                });
  }
	private String getUrl() {
		// The base address, server name and endpoint are joined with File.separator, which is '/'
		// on Android.
		return "http://api.example:80" + File.separator
				+ Constant.ServerName + File.separator
				+ Constant.CustomerFeedBack;
	}
	
	/**
	 * 该过滤器用于约束用户在EditText或者EditView 中的输入内容
	 */
	private class TextMaxInputFilter implements InputFilter{

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Log.i(TAG, "source = " + source.toString() +
					" start = " + start + " end = " + end + 
					" dest = " + dest + " dstart = " + dstart + " dend = " + dend);
			
	        // destStr is the text the field would hold after the edit: the part before dstart, the
	        // new characters, then the part after dend. For example, with TEXT_MAX at 200, a
	        // 3-character paste into 198 characters gives 201. The toast is shown and the whole
	        // paste is dropped rather than cut to 2 characters.
	        String sourceStr = String.valueOf(source.subSequence(start, end));
	        String destStr = String.valueOf(dest.subSequence(0, dstart))
	        + sourceStr + dest.subSequence(dend, dest.length());

	        if (destStr.length() > Constant.TEXT_MAX) {
                Toast.makeText(FeedBackActivity.this, 
                		getResources().getString(R.string.setting_text_maxsize),
                		Toast.LENGTH_SHORT).show();
	        	return "";
	        }
	        // Returning the source characters accepts the edit unchanged.
	        return sourceStr;
		}
	}


}
