// Stands in for afinal's FinalBitmap: loads an image from an http(s) URL or a file off the main thread, with a memory cache, into a view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static FinalBitmap sInstance;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Images are held only in this memory cache, whereas afinal's FinalBitmap also keeps them in a
	 * disk cache, so after the process restarts every image is fetched again.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** the uri each view was last bound to (main thread only) */
	private final Map<View, String> mBound = new WeakHashMap<View, String>();
	private Drawable.ConstantState mLoadingImage;
	private Drawable.ConstantState mLoadfailImage;
	private Animation mAnimation;
	/** 0: the configured animation, 1: a fade-in */
	private int mAnimationType;

	public static synchronized FinalBitmap create(Context context) {
		if (sInstance == null) {
			sInstance = new FinalBitmap();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	public void configLoadingImage(Bitmap bitmap) {
		mLoadingImage = state(bitmap);
	}

	public void configLoadfailImage(Bitmap bitmap) {
		mLoadfailImage = state(bitmap);
	}

	public void configLoadfailImage(int resId) {
		mLoadfailImage = mContext.getDrawable(resId).getConstantState();
	}

	public void configAnimation(Animation animation) {
		mAnimation = animation;
	}

	public void configAnimationType(int animationType) {
		mAnimationType = animationType;
	}

	private Drawable.ConstantState state(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap).getConstantState();
	}

	public void display(final View view, final String uri) {
		final Drawable.ConstantState failImage = mLoadfailImage;
		mBound.put(view, uri);
		if (uri == null || uri.length() == 0) {
			show(view, failImage);
			return;
		}
		Bitmap cached = mCache.get(uri);
		if (cached != null) {
			show(view, state(cached));
			return;
		}
		show(view, mLoadingImage);
		mExecutor.execute(() -> {
			final Bitmap bitmap = load(uri);
			mHandler.post(() -> {
				if (bitmap != null) {
					mCache.put(uri, bitmap);
				}
				if (!uri.equals(mBound.get(view))) {
					return;
				}
				if (bitmap == null) {
					show(view, failImage);
					return;
				}
				show(view, state(bitmap));
				if (mAnimationType == 1) {
					AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
					fadeIn.setDuration(300);
					view.startAnimation(fadeIn);
				} else if (mAnimation != null) {
					view.startAnimation(mAnimation);
				}
			});
		});
	}

	/** An ImageView shows the image (none: empty), any other view takes it as background. */
	private static void show(View view, Drawable.ConstantState image) {
		Drawable drawable = image == null ? null : image.newDrawable(view.getResources());
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else if (drawable != null) {
			view.setBackground(drawable);
		}
	}

	/**
	 * Images are decoded at full size, where afinal samples them down to its configured maximum
	 * width and height.
	 */
	private static Bitmap load(String uri) {
		try {
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				return BitmapFactory.decodeFile(uri);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
