// Stands in for AndBase's AbActivity: the screens' base with a title bar, the "app_share" preferences and toasts.
package com.ab.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {

	public SharedPreferences abSharedPreferences;
	private AbTitleBar mAbTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		abSharedPreferences = getSharedPreferences("app_share", MODE_PRIVATE);
		mAbTitleBar = new AbTitleBar(this);
	}

	/** 标题栏在上，布局在下 */
	public void setAbContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mAbTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		getLayoutInflater().inflate(layoutResID, root, true);
		setContentView(root);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 以布局为视图的Toast，文字放进布局中的第一个TextView */
	public void showToast(int layoutResId, String text) {
		View view = getLayoutInflater().inflate(layoutResId, null);
		TextView textView = findTextView(view);
		if (textView != null) {
			textView.setText(text);
		}
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
