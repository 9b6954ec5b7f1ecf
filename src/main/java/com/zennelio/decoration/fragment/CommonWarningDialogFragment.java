/*
 * Dialog with a title, a message and one closing button; title and message come from the argument
 * Bundle under two Constant keys, and without arguments the layout's own text stays.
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
import com.zennelio.decoration.global.Constant;

/**
 * 提示对话框：标题、内容和一个关闭按钮
 */
public class CommonWarningDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requested here because the no-title feature must be set before the dialog receives its
		// content view.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.common_warning_dialog_message_layout, container, false);
		Bundle args = getArguments();
		if (args != null) {
			((TextView) view.findViewById(R.id.warn_title)).setText(args.getString(Constant.COMMON_WARNING_DIALOG_TITLE_KEY));
			((TextView) view.findViewById(R.id.warn_msg)).setText(args.getString(Constant.COMMON_WARNING_DIALOG_CONTEXT_KEY));
		}
		view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allowing state loss lets the button close the dialog even after the activity
				// saved its state, where dismiss() would throw.
				dismissAllowingStateLoss();
			}
		});
		return view;
	}
}
