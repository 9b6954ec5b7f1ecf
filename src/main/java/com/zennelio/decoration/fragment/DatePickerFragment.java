/*
 * Empty DialogFragment subclass; newInstance returns a new instance with no arguments.
 */
package com.zennelio.decoration.fragment;

import android.support.v4.app.DialogFragment;

/**
 * 日期选择对话框
 */
public class DatePickerFragment extends DialogFragment {

	public static DatePickerFragment newInstance() {
		return new DatePickerFragment();
	}
}
