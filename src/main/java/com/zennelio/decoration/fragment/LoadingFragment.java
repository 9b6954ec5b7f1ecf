/*
 * Waiting dialog showing one message line. setLoadMessage may be called before or after the view
 * exists: the text is stored for onCreateView and, once mMessageView is set, also written straight
 * into it, so a change while showing appears at once.
 */
package com.zennelio.decoration.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zennelio.decoration.R;

/**
 * 加载等待对话框
 */
public class LoadingFragment extends DialogFragment {

	private String mLoadMessage;
	private TextView mMessageView;

	public static LoadingFragment newInstance() {
		return new LoadingFragment();
	}

	public void setLoadMessage(String message) {
		mLoadMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.loading_progress_layout, container, false);
		mMessageView = (TextView) view.findViewById(R.id.loading_message);
		// Without a stored message the layout's own text stays.
		if (mLoadMessage != null) {
			mMessageView.setText(mLoadMessage);
		}
		return view;
	}
}
