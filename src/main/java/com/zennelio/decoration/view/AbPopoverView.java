package com.zennelio.decoration.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 气泡弹出框 (skeleton: to be completed)
 */
public class AbPopoverView extends RelativeLayout {

	public interface PopoverViewListener {
		void popoverViewWillShow(AbPopoverView view);

		void popoverViewDidShow(AbPopoverView view);

		void popoverViewWillDismiss(AbPopoverView view);

		void popoverViewDidDismiss(AbPopoverView view);
	}

	public AbPopoverView(Context context) {
		super(context);
	}

	public void setArrowLeftDrawable(Drawable drawable) {
	}

	public void setArrowRightDrawable(Drawable drawable) {
	}

	public void setArrowUpDrawable(Drawable drawable) {
	}

	public void setArrowDownDrawable(Drawable drawable) {
	}

	public void setContentSizeForViewInPopover(Point size) {
	}

	public void setPopoverViewListener(PopoverViewListener listener) {
	}

	public void setPopoverContentView(View view) {
	}

	public static Rect getFrameForView(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirections, boolean animated) {
	}
}
