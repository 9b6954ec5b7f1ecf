// Stands in for AndBase's ToggleButton: a switch that a tap flips.
package com.ab.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	private boolean mToggleOn;
	private OnToggleChanged mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	public void toggleOn() {
		setToggleOn();
	}

	public void toggleOff() {
		setToggleOff();
	}

	/** without telling the listener */
	public void setToggleOn() {
		mToggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		mToggleOn = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		mToggleOn = !mToggleOn;
		invalidate();
		if (mListener != null) {
			mListener.onToggle(mToggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		mPaint.setColor(mToggleOn ? 0xff4cd964 : 0xffdadada);
		canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mToggleOn ? getWidth() - radius : radius, radius, radius - 2, mPaint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
