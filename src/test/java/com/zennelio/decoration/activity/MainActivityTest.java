/*
 * Opens MainActivity and switches its FragmentTabHost between the first three tabs, checking that
 * the title bar's text, background drawable and right button follow the selected tab. Each switch
 * is followed by idling the main looper, so the work posted on a tab change has run before the
 * title bar is read.
 */
package com.zennelio.decoration.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;

import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void titleBarFollowsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tabhost);
		AbTitleBar titleBar = main.getTitleBar();
		Button right = (Button) main.findViewById(R.id.rightButton);
		// Tab 0 shows an empty title on the title_bar_bg_withtext background and hides the right
		// button with INVISIBLE rather than GONE.
		assertEquals("", titleBar.getTitleTextButton().getText().toString());
		assertEquals(R.drawable.title_bar_bg_withtext, shadowOf(titleBar.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, right.getVisibility());

		tabHost.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息", titleBar.getTitleTextButton().getText().toString());
		assertEquals(R.drawable.title_bar_bg, shadowOf(titleBar.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("编辑", right.getText().toString());

		tabHost.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我", titleBar.getTitleTextButton().getText().toString());
		assertEquals(View.INVISIBLE, right.getVisibility());
	}
}
