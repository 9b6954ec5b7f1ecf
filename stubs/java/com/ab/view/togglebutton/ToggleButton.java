// Stands in for AndBase's ToggleButton: a switch that a tap flips.
package com.ab.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton
extends View {
	private boolean mToggleOn;
	private OnToggleChanged mListener;
	private Paint mPaint = new Paint(1);

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.mListener = listener;
	}

	public void toggleOn() {
		this.setToggleOn();
	}

	public void toggleOff() {
		this.setToggleOff();
	}

	public void setToggleOn() {
		this.mToggleOn = true;
		this.invalidate();
	}

	public void setToggleOff() {
		this.mToggleOn = false;
		this.invalidate();
	}

	@Override
	public boolean performClick() {
		this.mToggleOn = !this.mToggleOn;
		this.invalidate();
		if (this.mListener != null) {
			this.mListener.onToggle(this.mToggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = this.getResources().getDisplayMetrics().density;
		this.setMeasuredDimension(ToggleButton.resolveSize((int)(50.0f * density), widthMeasureSpec), ToggleButton.resolveSize((int)(30.0f * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = (float)this.getHeight() / 2.0f;
		this.mPaint.setColor(this.mToggleOn ? -11740828 : -2434342);
		canvas.drawRoundRect(0.0f, 0.0f, this.getWidth(), this.getHeight(), radius, radius, this.mPaint);
		this.mPaint.setColor(-1);
		canvas.drawCircle(this.mToggleOn ? (float)this.getWidth() - radius : radius, radius, radius - 2.0f, this.mPaint);
	}

	public static interface OnToggleChanged {
		public void onToggle(boolean on);
	}
}
