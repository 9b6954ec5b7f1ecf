/*
 * Writes a comment with photos and posts it. Photo paths are stored through TakePhotoInfoDao, and
 * the grid always shows what queryList returns. The cell after the last photo opens a popup to
 * take a picture into a new file, or to pick one from the album, which is copied into
 * IMAGE_SD_PATH. Either path is inserted and the grid reloaded. submit posts the text as JSON in
 * param, plus each photo as a file field photoN.
 */
package com.zennelio.decoration.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.TakePhotoGridAdapter;
import com.zennelio.decoration.db.TakePhotoInfoVO;
import com.zennelio.decoration.db.dao.TakePhotoInfoDao;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表留言：文字和最多9张照片（拍照或相册）
 */
public class ReleasrCommentActivity extends AbActivity implements OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private EditText mCommentEdit;
	private GridView mGridView;
	private Button mSubmit;
	private TakePhotoGridAdapter mAdapter;
	private TakePhotoInfoDao mTakePhotoDao;
	private PopupWindow mSelectWindow;
	/**
	 * Set just before the camera starts and read when its result comes back in onActivityResult.
	 */
	private String mCameraPath;
	private AbStringHttpResponseListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.release_comment_activity_layout);
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("发表留言");
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTakePhotoDao = new TakePhotoInfoDao(this);
		mCommentEdit = (EditText) findViewById(R.id.comment);
		mGridView = (GridView) findViewById(R.id.take_photo_gridview);
		mAdapter = new TakePhotoGridAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		mSubmit = (Button) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
		refreshPhotos();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSelectWindow != null) {
			mSelectWindow.dismiss();
		}
		if (mListener != null) {
			mListener.setHandler(null);
		}
	}

	/**
	 * Opens the database for reading, loads every row, closes it, then notifies the grid. Called
	 * at start and after each insert.
	 */
	private void refreshPhotos() {
		mTakePhotoDao.startReadableDatabase(false);
		mAdapter.setmList(mTakePhotoDao.queryList());
		mTakePhotoDao.closeDatabase(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap while delete marks are shown only hides them. It neither opens the chooser nor
		// acts on the tapped cell.
		if (mAdapter.isShowDelete()) {
			mAdapter.setShowDelete(false);
			mAdapter.notifyDataSetChanged();
		} else if (position == mAdapter.getDataCount()) {
			View content = getLayoutInflater().inflate(R.layout.select_upload_mode_layout, null);
			content.findViewById(R.id.take_photo_btn).setOnClickListener(this);
			content.findViewById(R.id.open_album_btn).setOnClickListener(this);
			content.findViewById(R.id.cancel_btn).setOnClickListener(this);
			mSelectWindow = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mSelectWindow.setBackgroundDrawable(new ColorDrawable(0));
			mSelectWindow.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Delete marks appear only when at least one photo exists. Returning true consumes the
		// long press, so no item click follows it.
		if (mAdapter.getDataCount() > 0) {
			mAdapter.setShowDelete(true);
			mAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.take_photo_btn:
			mSelectWindow.dismiss();
			// The camera writes into this file through EXTRA_OUTPUT. Its path is kept because the
			// camera result carries no path back.
			File file = newImageFile();
			mCameraPath = file.getPath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(camera, Constant.CAMERA);
			break;
		case R.id.open_album_btn:
			mSelectWindow.dismiss();
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);
			album.setType("image/*");
			startActivityForResult(album, Constant.PHOTO_DIR_RESULT_CODE);
			break;
		case R.id.cancel_btn:
			mSelectWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album result adds nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == Constant.CAMERA) {
			// savePhoto skips the path when the camera wrote no file.
			savePhoto(mCameraPath);
		} else if (requestCode == Constant.PHOTO_DIR_RESULT_CODE && data != null && data.getData() != null) {
			// The album returns a content URI, so its bytes are copied into a file of the app's
			// own first, and only that path is stored.
			savePhoto(copyPicked(data.getData()));
		}
	}

	private File newImageFile() {
		File dir = new File(Constant.IMAGE_SD_PATH);
		dir.mkdirs();
		// The name is the current time in milliseconds plus .jpg. The directory is created first
		// because the camera and the copy need it to exist.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 相册选中的图片复制到 IMAGE_SD_PATH
	 */
	private String copyPicked(Uri uri) {
		File file = newImageFile();
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (IOException e) {
			// On failure a toast is shown and null is returned, which savePhoto ignores.
			e.printStackTrace();
			showToast("读取图片失败");
			return null;
		}
	}

	private void savePhoto(String path) {
		// A null path or a missing file is ignored, which covers a failed copy or a camera that
		// wrote nothing.
		if (path == null || !new File(path).exists()) {
			return;
		}
		TakePhotoInfoVO vo = new TakePhotoInfoVO();
		vo.setIMAGE_PATH(path);
		mTakePhotoDao.startWritableDatabase(false);
		mTakePhotoDao.insert(vo);
		mTakePhotoDao.closeDatabase(false);
		refreshPhotos();
	}

	private void submit() {
		String comment = mCommentEdit.getText().toString().trim();
		// The text is trimmed, so input made only of spaces is refused before any request is
		// built.
		if (comment.length() == 0) {
			showToast("请输入留言内容");
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("projectId", DecorationEApplication.getInstance().getProjectId());
			param.put("nodeId", DecorationEApplication.getInstance().getNodeId());
			param.put("userId", DecorationEApplication.getLoginUserId());
			param.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AbRequestParams params = new AbRequestParams();
		params.put("param", param.toString());
		List<TakePhotoInfoVO> photos = mAdapter.getmList();
		// Photos are added in grid order as photo0, photo1 and so on. For example, 2 photos add
		// the fields photo0 and photo1.
		for (int i = 0; i < photos.size(); i++) {
			params.put("photo" + i, new File(photos.get(i).getIMAGE_PATH()));
		}
		// Disabled while the request runs so a second tap cannot post twice; onFinish enables it
		// again.
		mSubmit.setEnabled(false);
		mListener = new AbStringHttpResponseListener() {
			BaseModel model;

			@Override
			public void onSuccess(int statusCode, String content) {
				model = JSONParserUtil.getBaseModel(content);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Only status 601 gets the timeout toast here. Any failure leaves model null, so
				// onFinish also shows the failure text.
				if (statusCode == 601) {
					showToast("连接超时,请稍候再试!");
				}
			}

			@Override
			public void onFinish() {
				mSubmit.setEnabled(true);
				// Success shows the server's text and closes the screen. Otherwise the server's
				// text is shown, or the failure text when nothing was parsed, and the screen stays
				// open for another try.
				if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
					showToast(model.getData());
					finish();
				} else {
					showToast(model != null ? model.getData() : "发表失败");
				}
			}
		};
		AbHttpUtil.getInstance(this).post(Constant.ServerHost + ":" + Constant.ServerPort + "/"
				+ Constant.ServerName + "/" + Constant.AddComment, params, mListener);
	}
}
