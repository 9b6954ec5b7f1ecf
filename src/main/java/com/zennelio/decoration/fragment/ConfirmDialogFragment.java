/*
 * Two-button dialog whose setters must be called before the view is created, since onCreateView
 * reads them once. Confirm posts a message with what 0 and the flag as obj to the handler and
 * leaves the dialog open, so the handler side decides when to close it; cancel, or confirm with no
 * handler, only dismisses. The flag lets one handler tell several dialogs apart.
 */
package com.zennelio.decoration.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.global.Constant;

/**
 * 确认对话框：确定按钮通知 handler，取消按钮关闭对话框
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

	private String mMessage;
	private String mFlag;
	private Handler mHandler;

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setFlag(String flag) {
		mFlag = flag;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.confirm_dialog_message_layout, container, false);
		TextView title = (TextView) view.findViewById(R.id.title_message);
		TextView context = (TextView) view.findViewById(R.id.context_message);
		Button confirm = (Button) view.findViewById(R.id.dialog_button_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		if (mMessage != null) {
			context.setText(mMessage);
		}
		// Argument texts are applied after mMessage, so a CONTEXT argument replaces the text from
		// setMessage; a missing key leaves the current text.
		Bundle args = getArguments();
		if (args != null) {
			setText(title, args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_TITLE));
			setText(context, args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CONTEXT));
			setText(confirm, args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CONFIRM));
			setText(cancel, args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CANCLE));
		}
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return view;
	}

	/**
	 * Skips null so a missing argument keeps the layout or setMessage text.
	 */
	private void setText(TextView view, String text) {
		if (text != null) {
			view.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_button_ok && mHandler != null) {
			// obtainMessage takes a message from the handler's pool; mFlag may be null.
			mHandler.sendMessage(mHandler.obtainMessage(0, mFlag));
		} else {
			dismissAllowingStateLoss();
		}
	}
}
