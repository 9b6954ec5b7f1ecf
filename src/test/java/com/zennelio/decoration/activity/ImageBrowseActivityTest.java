/*
 * Drives the image browser with three image URLs, starting at list position 1, then steps with the
 * next and previous buttons and reads the page counter after each move.
 */
package com.zennelio.decoration.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zennelio.decoration.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image browser's previous and next buttons and its counter. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

	@Test
	public void previousAndNextMoveThroughTheImages() {
		Intent intent = new Intent().putExtra("image_position_key", 1).putExtra("image_url_list_key",
				new ArrayList<String>(Arrays.asList("http://server.example:80/files/a.png",
						"http://server.example:80/files/b.png", "http://server.example:80/files/c.png")));
		ImageBrowseActivity activity = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
		TextView counter = (TextView) activity.findViewById(R.id.show_current_pagnum);
		// The start position is zero-based and the counter is one-based, so position 1 of three
		// shows "2/3".
		assertEquals("2/3", counter.getText().toString());
		activity.findViewById(R.id.next_btn).performClick();
		assertEquals("3/3", counter.getText().toString());
		// A second next at the last image leaves the counter on "3/3", so the browser does not
		// wrap round.
		activity.findViewById(R.id.next_btn).performClick();
		assertEquals("3/3", counter.getText().toString());
		// Two previous clicks from index 2 reach index 0, which shows as "1/3".
		activity.findViewById(R.id.previous_btn).performClick();
		activity.findViewById(R.id.previous_btn).performClick();
		assertEquals("1/3", counter.getText().toString());
	}
}
