/*
 * Exercises the comment list, replies to a comment and the new-comment screen with camera and
 * album photos. Before each test, setUp resets the server data, stores a logged-in user and
 * selects project 2001 and node 3002. It also empties the local photo table and registers a media
 * provider for the camera flow. The helpers open the list and wait for a given row count. They
 * also tap the grid's last cell and a chooser button to obtain the started intent, and write a PNG
 * where the camera intent says its output goes. texts flattens a view tree into its TextView
 * strings for the assertions.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.db.dao.TakePhotoInfoDao;
import com.zennelio.decoration.global.DecorationEApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The comment list with replies and the new-comment screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentActivitiesTest {

	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

	private DecorationEApplication mApp;

	@Before
	public void setUp() {
		// Restores the server data so that each test begins with the same five list rows.
		TestSupport.resetServer();
		mApp = DecorationEApplication.getInstance();
		// The user id and the project and node ids together select which comments the server
		// returns.
		TestSupport.storeUser("zhangsan", "123456", "1001");
		mApp.setProjectId("2001");
		mApp.setNodeId("3002");
		// Empties the photo table so that the photo grid starts with only its camera cell.
		new TakePhotoInfoDao(mApp).clearPhotoData();
		// The camera flow asks the media authority to scan the output file; without a registered
		// provider that call has nowhere to go.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void listShowsCommentsWithRepliesAndAThumbnailOpensThePreview() {
		// Five is the row count of the seeded list once it has loaded.
		ExpandableListView list = openList(5);
		assertTrue(texts(list).containsAll(Arrays.asList("小张", "厨房插座能否再加一个？", "2025-06-11 08:30", "王工长",
				"可以，明天安排", "水电走线很整齐，师傅辛苦了", "谢谢认可，有问题随时联系", "好的")));
		// The third row holds a comment's photo grid with two photos.
		GridView grid = (GridView) list.getChildAt(2).findViewById(R.id.release_photo_gridview);
		assertEquals(2, grid.getChildCount());
		ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.gridView_item);
		// Waits until the second thumbnail has loaded a real bitmap; 160 is its width as the
		// server supplies it.
		waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 160);

		// Clicks grid position 1, the second photo.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(GridViewBigImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
		ViewPager pager = (ViewPager) Robolectric.buildActivity(GridViewBigImagePreviewActivity.class, intent)
				.setup().get().findViewById(R.id.vPager);
		assertEquals(2, pager.getAdapter().getCount());
		// The preview pages through both photos and opens on the one tapped, index 1.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aReplyAppearsUnderItsCommentAfterReloadAndAnEmptyOneIsNotSent() {
		ExpandableListView list = openList(5);
		// The first row's button opens the reply popup; idle lets it show.
		list.getChildAt(0).findViewById(R.id.releaseBtn).performClick();
		idle();
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		View send = popup.getContentView().findViewById(R.id.fabiao);
		// Sending with an empty reply only shows a toast and leaves the popup open.
		send.performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());

		((EditText) popup.getContentView().findViewById(R.id.pinglun)).setText("插座加在水槽右边");
		send.performClick();
		// After the reply posts and the list reloads, one more row appears, six in all.
		waitFor(() -> list.getChildCount() == 6);
		assertFalse(popup.isShowing());
		// The row at index 2 now holds the new reply text.
		assertTrue(texts(list.getChildAt(2)).containsAll(Arrays.asList("小张", "插座加在水槽右边")));
	}

	@Test
	public void aNewCommentWithACameraPhotoAndAPickedPhotoIsPostedAndListed() throws Exception {
		ReleasrCommentActivity activity = Robolectric.buildActivity(ReleasrCommentActivity.class).setup().get();
		takePhoto(activity);

		Intent album = chooseSource(activity, R.id.open_album_btn);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		// Content reads of the picked uri return the PNG bytes, as the album would supply them.
		shadowOf(mApp.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		// Three cells: the camera photo, the album photo and the trailing camera cell.
		assertEquals(3, ((GridView) activity.findViewById(R.id.take_photo_gridview)).getChildCount());

		((EditText) activity.findViewById(R.id.comment)).setText("瓷砖颜色和样板不一样");
		activity.findViewById(R.id.submit).performClick();
		// The activity finishes once the server accepts the comment, and a success toast follows.
		waitFor(activity::isFinishing);
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());

		// The new comment adds one row to the seeded five.
		ExpandableListView list = openList(6);
		assertTrue(texts(list.getChildAt(0)).contains("瓷砖颜色和样板不一样"));
		GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.release_photo_gridview);
		assertEquals(2, grid.getChildCount());
		ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.gridView_item);
		waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 1);
	}

	@Test
	public void deletingAPhotoBeforeSubmitRemovesItFromTheGridAndTheTable() throws Exception {
		ReleasrCommentActivity activity = Robolectric.buildActivity(ReleasrCommentActivity.class).setup().get();
		takePhoto(activity);
		idle();
		GridView grid = (GridView) activity.findViewById(R.id.take_photo_gridview);
		// One photo plus the camera cell.
		assertEquals(2, grid.getChildCount());

		// The listener is called directly, since performing a long click would not reach it here.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		idle();
		// The long press shows a delete mark on the photo; clicking it deletes the photo.
		View mark = grid.getChildAt(0).findViewById(R.id.delete_mark_view);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		idle();
		// Only the camera cell remains, and the photo table's query comes back empty.
		assertEquals(1, grid.getChildCount());
		TakePhotoInfoDao dao = new TakePhotoInfoDao(mApp);
		dao.startReadableDatabase(false);
		assertTrue(dao.queryList().isEmpty());
		dao.closeDatabase(false);
	}

	@Test
	public void submittingEmptyTextAsksForText() {
		ReleasrCommentActivity activity = Robolectric.buildActivity(ReleasrCommentActivity.class).setup().get();
		activity.findViewById(R.id.submit).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		// An empty comment only shows a toast; the screen stays open.
		assertFalse(activity.isFinishing());
	}

	/**
	 * The device's media provider as far as a camera intent needs it (the platform asks it to scan a file
	 * uri of an app that targets an old SDK): its scan gives back the file's own uri.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ExpandableListView openList(int rows) {
		CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.comment_listview);
		// Returns only after the list shows exactly the given number of rows, so callers can index
		// rows safely.
		waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	/** Taps the camera cell and a button of the source chooser; returns the intent started for a result. */
	private Intent chooseSource(ReleasrCommentActivity activity, int buttonId) {
		idle();
		GridView grid = (GridView) activity.findViewById(R.id.take_photo_gridview);
		// The camera cell is always last, after any photos.
		int cameraCell = grid.getChildCount() - 1;
		grid.performItemClick(grid.getChildAt(cameraCell), cameraCell, 0);
		shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
		// Consumes the latest started-for-result intent, so each call sees the intent its own tap
		// started.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Takes a photo through the camera intent; the test writes the image file as the camera would. */
	private void takePhoto(ReleasrCommentActivity activity) throws Exception {
		Intent camera = chooseSource(activity, R.id.take_photo_btn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT holds the file uri where the activity expects to find the photo.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(PNG);
		}
		// The result carries no data; the activity reads the photo from the output file written
		// just before.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * Runs only the main-looper tasks already due and does not wait for background answers.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects texts depth first, including views that are not visible.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
