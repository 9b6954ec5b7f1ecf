/*
 * Backs a photo grid with one cell per stored photo plus, until the limit is reached, a trailing
 * camera cell. When isShowDelete is set, each photo cell shows a delete mark and plays a shake
 * animation. Tapping the mark removes that photo from the list and its record from the database,
 * then refreshes the grid. The list is swapped from outside through setmList, and getDataCount
 * reports real photos while getCount reports cells.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennelio.decoration.R;
import com.zennelio.decoration.db.TakePhotoInfoVO;
import com.zennelio.decoration.db.dao.TakePhotoInfoDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 上传照片选择是适配器
 * 
 */
public class TakePhotoGridAdapter extends BaseAdapter implements
		View.OnClickListener {
	private boolean isShowDelete;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<TakePhotoInfoVO> mList = new ArrayList<TakePhotoInfoVO>();
	/**
	 * At most 9 photos.
	 */
	private int maxCount = 9;
	private FinalBitmap mFinalBitmap;
	private Animation shakeAnimation;

	public TakePhotoGridAdapter(Context c) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(c);
		mFinalBitmap = FinalBitmap.create(mContext);
		shakeAnimation = AnimationUtils
				.loadAnimation(mContext, R.anim.anim);
	}

	public int getMaxCount() {
		return maxCount;
	}

	public boolean isShowDelete() {
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	@Override
	public int getCount() {
		// A null list gives a single camera cell. Below the limit the count is the photo count
		// plus one, and from the limit on it is capped. For example, 3 photos give 4 cells with
		// the camera at position 3, and 9 photos give 9 cells with no camera.
		return mList != null ? mList.size() >= maxCount ? maxCount : mList.size() + 1
				: 1;
	}

	public int getDataCount() {
		return mList != null ? mList.size() : 0;
	}

	public List<TakePhotoInfoVO> getmList() {
		return mList;
	}

	public void setmList(List<TakePhotoInfoVO> mList) {
		this.mList = mList;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each cell is inflated fresh and convertView is ignored, so every cell starts from the
		// layout defaults.
		View view = mInflater.inflate(R.layout.display_report_grid_item, null);
		ImageView imgView = (ImageView) view
				.findViewById(R.id.dispaly_report_item_IV);
		LinearLayout deleteView = (LinearLayout) view
				.findViewById(R.id.delete_mark_view);

		// The last cell holds the ninth photo, with the same delete handling as the others, only
		// when the list has exactly maxCount photos; otherwise it becomes the camera button.
		if (position >= getCount() - 1) {
			if (mList.size() == maxCount) {
                TakePhotoInfoVO takePhotoVo = mList.get(position);
                mFinalBitmap.display(imgView,
                        takePhotoVo.getIMAGE_PATH());
				deleteView.setVisibility(isShowDelete ? View.VISIBLE
						: View.GONE);
				if (isShowDelete) {
					// Resetting first restarts the shake from its beginning, and fill-after holds
					// its end state on the cell.
					shakeAnimation.reset();
					shakeAnimation.setFillAfter(true);
					view.startAnimation(shakeAnimation);
				}
			} else {
				imgView.setImageResource(R.drawable.sel_btn_camera);
			}
		} else {
			TakePhotoInfoVO takePhotoVo = mList.get(position);
			mFinalBitmap.display(imgView,
					takePhotoVo.getIMAGE_PATH());

			deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			if (isShowDelete) {
				shakeAnimation.reset();
				shakeAnimation.setFillAfter(true);
				view.startAnimation(shakeAnimation);
			}
		}
		deleteView.setOnClickListener(this);
		// The position stored here is how onClick finds which photo to remove.
		deleteView.setTag(position);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The photo is taken out of the list first. Its id is then deleted between
		// startWritableDatabase and closeDatabase, with setTransactionSuccessful called before
		// closing.
		int position = (Integer) v.getTag();
		TakePhotoInfoDao takePhotoDao=new TakePhotoInfoDao(mContext);
		takePhotoDao.startWritableDatabase(true);
		takePhotoDao.delete(mList.remove(position).getId());
		takePhotoDao.setTransactionSuccessful();
		takePhotoDao.closeDatabase(true);
		// The redraw rebuilds the cells and their position tags for the shortened list.
		this.notifyDataSetChanged();

	}


}
