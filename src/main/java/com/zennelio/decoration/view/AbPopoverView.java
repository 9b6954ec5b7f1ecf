/*
 * Overlay that fills a ViewGroup and shows a content frame with an arrow pointing at a rectangle.
 * Set arrows, content size, content view and listener first, then call
 * showPopoverFromRectInViewGroup, which moves the rectangle into the group's coordinates, picks an
 * arrow side, places arrow and frame by margins and adds the overlay. Only taps on the bare
 * overlay reach onClick, which fades out and removes it. Listener calls come as will show, did
 * show, will dismiss, did dismiss.
 */
package com.zennelio.decoration.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 气泡弹出框：铺满所在的ViewGroup，内容框带箭头指向一个矩形，点击框外即关闭
 */
public class AbPopoverView extends RelativeLayout implements View.OnClickListener {

	public interface PopoverViewListener {
		void popoverViewWillShow(AbPopoverView view);

		void popoverViewDidShow(AbPopoverView view);

		void popoverViewWillDismiss(AbPopoverView view);

		void popoverViewDidDismiss(AbPopoverView view);
	}

	private static final int ANIMATION_DURATION = 200;

	private FrameLayout mPopoverView;
	private ImageView mArrowView;
	/** 箭头图片，下标 0上 1下 2左 3右 */
	private Drawable[] mArrowDrawables = new Drawable[4];
	/**
	 * Width and height of the content frame; left at 0, 0 the frame has no size.
	 */
	private Point mContentSize = new Point(0, 0);
	private PopoverViewListener mPopoverViewListener;

	public AbPopoverView(Context context) {
		super(context);
		mPopoverView = new FrameLayout(context);
		// Clickable so taps inside the content are consumed there and never reach the overlay's
		// dismissing listener.
		mPopoverView.setClickable(true);
		mArrowView = new ImageView(context);
		setOnClickListener(this);
	}

	/** 背景用于内容框，遮罩本身保持透明 */
	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		// The check covers calls that arrive before the constructor has created mPopoverView.
		if (mPopoverView != null) {
			mPopoverView.setBackground(drawable);
		}
	}

	public void setArrowUpDrawable(Drawable drawable) {
		mArrowDrawables[0] = drawable;
	}

	public void setArrowDownDrawable(Drawable drawable) {
		mArrowDrawables[1] = drawable;
	}

	public void setArrowLeftDrawable(Drawable drawable) {
		mArrowDrawables[2] = drawable;
	}

	public void setArrowRightDrawable(Drawable drawable) {
		mArrowDrawables[3] = drawable;
	}

	public void setContentSizeForViewInPopover(Point size) {
		mContentSize = size;
	}

	public void setPopoverViewListener(PopoverViewListener listener) {
		mPopoverViewListener = listener;
	}

	public void setPopoverContentView(View view) {
		mPopoverView.removeAllViews();
		mPopoverView.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 视图在屏幕上的位置 */
	public static Rect getFrameForView(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/**
	 * 在group中指向originRect(屏幕坐标，同getFrameForView)显示
	 * @param arrowDirections 允许的箭头方向：1上 2下 4左 8右，可组合
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirections, boolean animated) {
		int[] location = new int[2];
		group.getLocationOnScreen(location);
		Rect rect = new Rect(originRect);
		// Screen coordinates become coordinates inside the group's padding box, where this overlay
		// and its margins live.
		rect.offset(-location[0] - group.getPaddingLeft(), -location[1] - group.getPaddingTop());
		int groupWidth = group.getWidth() - group.getPaddingLeft() - group.getPaddingRight();
		int groupHeight = group.getHeight() - group.getPaddingTop() - group.getPaddingBottom();
		int width = mContentSize.x;
		int height = mContentSize.y;

		// 依上、下、左、右的顺序取第一个放得下的方向，都放不下时取空间最大的
		int[] room = { groupHeight - rect.bottom - height, rect.top - height, groupWidth - rect.right - width, rect.left - width };
		int direction = -1;
		int best = Integer.MIN_VALUE;
		for (int i = 0; i < 4; i++) {
			if ((arrowDirections & (1 << i)) == 0 || mArrowDrawables[i] == null) {
				continue;
			}
			// The arrow's thickness on the placement axis is also subtracted. Example: group
			// 1080x1920, content 400x300, 40x20 arrows; rect bottom 1700 gives 1920-1700-300-20 =
			// -100 for the up arrow (frame below), while rect top 1600 gives 1600-300-20 = 1280
			// for the down arrow (frame above), which fits.
			int spare = room[i] - (i < 2 ? mArrowDrawables[i].getIntrinsicHeight() : mArrowDrawables[i].getIntrinsicWidth());
			if (spare > best) {
				best = spare;
				direction = i;
			}
			// The first side that fits wins; otherwise the side with the least overflow is kept.
			if (spare >= 0) {
				break;
			}
		}
		LayoutParams popoverParams = new LayoutParams(width, height);
		// No usable side: the frame goes centered under the rect with no arrow.
		if (direction < 0) {
			popoverParams.leftMargin = clamp(rect.centerX() - width / 2, groupWidth - width);
			popoverParams.topMargin = clamp(rect.bottom, groupHeight - height);
		} else {
			Drawable arrow = mArrowDrawables[direction];
			int arrowWidth = arrow.getIntrinsicWidth();
			int arrowHeight = arrow.getIntrinsicHeight();
			LayoutParams arrowParams = new LayoutParams(arrowWidth, arrowHeight);
			// Above or below: the arrow centers on the rect's x and touches its edge; only the
			// frame's x is clamped, and its y follows the arrow.
			if (direction < 2) {
				arrowParams.leftMargin = rect.centerX() - arrowWidth / 2;
				arrowParams.topMargin = direction == 0 ? rect.bottom : rect.top - arrowHeight;
				popoverParams.leftMargin = clamp(rect.centerX() - width / 2, groupWidth - width);
				popoverParams.topMargin = direction == 0 ? rect.bottom + arrowHeight : rect.top - arrowHeight - height;
			} else {
				// Left or right: the arrow centers on the rect's y; only the frame's y is clamped.
				arrowParams.leftMargin = direction == 2 ? rect.right : rect.left - arrowWidth;
				arrowParams.topMargin = rect.centerY() - arrowHeight / 2;
				popoverParams.leftMargin = direction == 2 ? rect.right + arrowWidth : rect.left - arrowWidth - width;
				popoverParams.topMargin = clamp(rect.centerY() - height / 2, groupHeight - height);
			}
			mArrowView.setImageDrawable(arrow);
			// mArrowView and mPopoverView stay children of this view after dismissal, so an
			// instance is shown once; adding them again would throw IllegalStateException.
			addView(mArrowView, arrowParams);
		}
		addView(mPopoverView, popoverParams);

		if (mPopoverViewListener != null) {
			mPopoverViewListener.popoverViewWillShow(this);
		}
		group.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (animated) {
			// Starts fully transparent, and didShow waits for the fade's end.
			setAlpha(0);
			animate().alpha(1).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					didShow();
				}
			});
		} else {
			didShow();
		}
	}

	private static int clamp(int value, int max) {
		// Keeps value in 0..max; when the content is larger than the group, max is negative and
		// the result is 0.
		return Math.max(0, Math.min(value, max));
	}

	private void didShow() {
		if (mPopoverViewListener != null) {
			mPopoverViewListener.popoverViewDidShow(this);
		}
	}

	/** 点击框外(遮罩)关闭 */
	@Override
	public void onClick(View v) {
		if (mPopoverViewListener != null) {
			mPopoverViewListener.popoverViewWillDismiss(this);
		}
		// Dropping the listener stops a second tap during the fade from starting another
		// dismissal.
		setOnClickListener(null);
		// The overlay leaves its parent only when the fade ends, then did dismiss is reported.
		animate().alpha(0).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) getParent()).removeView(AbPopoverView.this);
				if (mPopoverViewListener != null) {
					mPopoverViewListener.popoverViewDidDismiss(AbPopoverView.this);
				}
			}
		});
	}
}
