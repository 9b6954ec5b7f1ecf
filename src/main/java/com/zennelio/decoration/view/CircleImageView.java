/*
 * Draws the drawable center-cropped into a circle inscribed in the view, with an optional ring in
 * the border color around it. The constructor reads the border width and color from layout
 * attributes. The setters change them and invalidate, so the next onDraw uses the new values. Each
 * draw turns the drawable into a bitmap, scales and centers it through the shader's local matrix,
 * and fills a circle shrunk by the border width. The ring is then stroked over the band that
 * remains.
 */
package com.zennelio.decoration.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zennelio.decoration.R;

/**
 * 圆形头像：图片裁成圆形，外圈描边
 */
public class CircleImageView extends ImageView {

	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();
	private int mBorderColor = Color.WHITE;
	/**
	 * Border width in pixels. At 0, the attribute default, no ring is drawn and the image fills
	 * the whole inscribed circle.
	 */
	private int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_CircleImageView_border_color, Color.WHITE);
		// Both values are read before recycling, because a TypedArray must not be used after
		// recycle.
		a.recycle();
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		mBorderWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn until there is a drawable and layout has given the view a nonzero size.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		// The larger of the two ratios makes the bitmap cover the view on both axes (center crop).
		// For example, a 200x100 bitmap in a 100x100 view gives max(0.5, 1.0) = 1.0.
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Centers the scaled bitmap: for the 200x100 case the shift is ((100 - 200) / 2, 0) =
		// (-50, 0), so equal parts are cut from left and right.
		mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		// CLAMP only matters where the circle reaches past the scaled bitmap; there it repeats the
		// edge pixels.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		float radius = Math.min(w, h) / 2f;
		// The image circle stops where the ring begins. With a 100-pixel view and a 4-pixel
		// border, the radius is 50 - 4 = 46.
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centered on its path, so a radius of 50 - 2 = 48 with width 4 covers
			// exactly the band from 46 to 50.
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * The bitmap behind a BitmapDrawable is returned as is. Any other drawable is rendered into a
	 * new ARGB_8888 bitmap at its intrinsic size, or at the view size when it reports none (for
	 * example a color drawable).
	 */
	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			w = drawable.getIntrinsicWidth();
			h = drawable.getIntrinsicHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
