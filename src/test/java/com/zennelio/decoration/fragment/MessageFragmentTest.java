/*
 * Exercises the message tab of MainActivity against the test server and the local MessageDao
 * store. It covers the unread badge, row formatting, opening a message, paging through the
 * XListView footer and pull-down header, swipe-to-delete with a delayed retry, and multi-delete in
 * edit mode. Each test logs in, then calls openTab, which switches to tab 1 and blocks until the
 * adapter holds the expected rows plus two extra positions. row(i) then maps message i to adapter
 * position i+1. The server is reset before every test, and onServer checks deletions by fetching
 * the customer's message list.
 */
package com.zennelio.decoration.fragment;

import static com.zennelio.decoration.TestSupport.badge;
import static com.zennelio.decoration.TestSupport.login;
import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.afinal4listview.XListView;
import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.activity.MainActivity;
import com.zennelio.decoration.activity.MessageDetailActivity;
import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.db.dao.MessageDao;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	private MainActivity mMain;
	private XListView mList;

	@Before
	public void setUp() {
		TestSupport.resetServer();
	}

	private void openTab(int rows) {
		((FragmentTabHost) mMain.findViewById(R.id.tabhost)).setCurrentTab(1);
		// mList is assigned inside the condition because the list exists only once the tab's
		// fragment has inflated it. The count of rows + 2 covers the header at position 0 and the
		// footer after the last row.
		waitFor(() -> (mList = (XListView) mMain.findViewById(R.id.notice_listview)) != null
				&& mList.getAdapter().getCount() == rows + 2);
	}

	/** The row of message i as the list binds it (position 0 is the pull-down header). */
	private View row(int i) {
		// Each call passes a null convertView, so a fresh row is built that reflects the adapter's
		// current data.
		return mList.getAdapter().getView(i + 1, null, mList);
	}

	private static boolean onServer(String content) {
		// Searches the raw response body for the content, so the check turns false once the server
		// has applied the delete.
		return TestSupport.post("MessageApi/GetCustomerMessages", "userId=1001&startTime=2000").contains(content);
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are the same instant. The main looper is idled after each event
		// so that work posted by the list runs before the next event.
		long now = SystemClock.uptimeMillis();
		mList.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MessageVO message(int id, String time) {
		MessageVO vo = new MessageVO();
		vo.setId(id);
		vo.setTitleContent("本地消息" + id);
		vo.setCreateDatetime(time);
		vo.setTypeDesc("系统消息");
		return vo;
	}

	@Test
	public void badgeCountsUnreadAndRowsShowTimeOrDate() {
		// The account already has 5 messages, 3 of them unread. Seven pushes raise the badge to
		// 3+7 = 10 and the list to 5+7 = 12 rows.
		for (int i = 0; i < 7; i++) {
			TestSupport.post("Test/PushMessage", "userId=1001&content=今日消息" + i);
		}
		mMain = login().get();
		waitFor(() -> "10".equals(badge(mMain).getText().toString()));
		assertEquals(R.drawable.publish_box_num_bg4, shadowOf(badge(mMain).getBackground()).getCreatedFromResId());
		openTab(12);
		// The newest message comes first, so the last push is row 0, and rows 7 to 11 are the five
		// older messages.
		assertEquals("今日消息6", text(row(0), R.id.notice_tv));
		// A message from today shows only its time as HH:mm:ss, while older ones, such as row 7,
		// show the date.
		assertTrue(text(row(0), R.id.message_receive_time).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("端午节期间正常施工", text(row(7), R.id.notice_tv));
		assertEquals("系统消息", text(row(7), R.id.message_title));
		assertEquals("2025-06-20", text(row(7), R.id.message_receive_time));
		// mPicture marks unread rows. A read row hides it as INVISIBLE, not GONE, so the row keeps
		// its layout.
		assertEquals(View.VISIBLE, row(7).findViewById(R.id.mPicture).getVisibility());
		assertEquals(View.INVISIBLE, row(11).findViewById(R.id.mPicture).getVisibility());
	}

	@Test
	public void tapOpensDetailMarksReadAndLowersBadge() {
		mMain = login().get();
		assertEquals("3", badge(mMain).getText().toString());
		openTab(5);
		// Position 1 is message 0 because the header takes position 0.
		mList.performItemClick(row(0), 1, 0);
		Intent next = shadowOf(mMain).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
		// The badge falls from 3 to 2 once the tapped message is marked read.
		waitFor(() -> "2".equals(badge(mMain).getText().toString()));
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.mPicture).getVisibility());

		// The started Intent is replayed into a real MessageDetailActivity to check that it loads
		// the message's content, type, sender and time.
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
		View view = detail.getWindow().getDecorView();
		waitFor(() -> "端午节期间正常施工".equals(text(view, R.id.message_content)));
		assertEquals("系统消息", text(view, R.id.message_type));
		assertTrue(text(view, R.id.message_sender).contains("系统管理员"));
		assertTrue(text(view, R.id.message_detail_time).contains("2025-06-20 15:45:00"));
	}

	@Test
	public void pullDownShowsNewerAndFooterLoadsNextPages() {
		mMain = login().get();
		MessageDao dao = new MessageDao(mMain);
		for (int i = 1; i <= 30; i++) {
			dao.saveMessage(message(500 + i, String.format("2025-01-%02d 08:00:00", i)));
		}
		// Position 31 is the footer, just after the 30 rows of the first page, and its first child
		// is the load-more view.
		openTab(30);
		View footer = ((ViewGroup) mList.getAdapter().getView(31, null, mList)).getChildAt(0);
		footer.performClick();
		// 5 server messages + 30 local ones = 35 rows, and 35 + header + footer = 37 positions.
		// The oldest local message, 501, is last at row 34.
		waitFor(() -> mList.getAdapter().getCount() == 37);
		assertEquals("本地消息501", text(row(34), R.id.notice_tv));
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// A second tap finds nothing more, so the footer is hidden.
		waitFor(() -> footer.getVisibility() == View.GONE);

		// Message 600 is newer than all the others, so the pull-down should put it at row 0,
		// giving 36 rows and 38 positions.
		dao.saveMessage(message(600, "2025-07-01 08:00:00"));
		touch(MotionEvent.ACTION_DOWN, 100, 10);
		touch(MotionEvent.ACTION_MOVE, 100, 40);
		touch(MotionEvent.ACTION_MOVE, 100, 250);
		touch(MotionEvent.ACTION_UP, 100, 250);
		// The drag runs from y 10 to y 250 before release. The result is read with no wait, so the
		// refresh has to finish inside the idled looper.
		assertEquals("本地消息600", text(row(0), R.id.notice_tv));
		assertEquals(38, mList.getAdapter().getCount());
	}

	@Test
	public void swipeLeftDeletesLocallyAndOnServerRetryingAMinuteLater() {
		mMain = login().get();
		openTab(5);
		waitFor(() -> mList.getChildCount() > 2);
		// Child 1 is the first message row because child 0 is the header.
		View first = mList.getChildAt(1);
		float y = first.getTop() + first.getHeight() / 2f;
		// A 100 px leftward move along the row's vertical middle reveals the row's second child,
		// whose first child is the delete label.
		touch(MotionEvent.ACTION_DOWN, 200, y);
		touch(MotionEvent.ACTION_MOVE, 100, y);
		touch(MotionEvent.ACTION_UP, 100, y);
		TextView delete = (TextView) ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		// The delete endpoint is marked down before the click so that the retry path runs.
		TestSupport.post("Test/Down", "path=MessageApi/DeleteCustomerMessage");
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row goes locally at once: 4 rows + header + footer = 6 positions. Message 5 is also
		// gone from MessageDao even though the server call failed.
		assertEquals(6, mList.getAdapter().getCount());
		assertNull(new MessageDao(mMain).queryMessageVO(5));
		// the server fails the first time: the delete is sent again a minute later
		TestSupport.pass(1000);
		assertTrue(onServer("端午节期间正常施工"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> !onServer("端午节期间正常施工"));
		// The badge falls to 2, so the deleted message was one of the three unread.
		assertEquals("2", badge(mMain).getText().toString());
	}

	@Test
	public void editModeSelectsAndDeletesAfterConfirm() {
		mMain = login().get();
		openTab(5);
		Button edit = (Button) mMain.findViewById(R.id.rightButton);
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		// While editing, the button reads the cancel label and every row shows select_image; a
		// second tap leaves edit mode.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.select_image).getVisibility());
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.GONE, row(0).findViewById(R.id.select_image).getVisibility());

		edit.performClick();
		mList.performItemClick(row(0), 1, 0);
		mList.performItemClick(row(1), 2, 0);
		// Once rows are selected the same button becomes delete, and tapping it opens a
		// ConfirmDialogFragment, which is found by its tag.
		assertEquals("删除", edit.getText().toString());
		edit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ConfirmDialogFragment dialog = (ConfirmDialogFragment) mMain.getSupportFragmentManager()
				.findFragmentByTag("ConfirmDialogFragment");
		dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
		assertEquals("编辑", edit.getText().toString());
		// Deleting two of the five rows leaves 3 rows + header + footer = 5 positions, and the
		// former third row now heads the list.
		assertEquals(5, mList.getAdapter().getCount());
		assertEquals("水电改造已完成，请查看验收结果", text(row(0), R.id.notice_tv));
		assertNull(new MessageDao(mMain).queryMessageVO(4));
		waitFor(() -> !onServer("端午节期间正常施工") && !onServer("泥瓦工程已完成"));
		// The badge falls to 1, so both deleted messages were unread.
		assertEquals("1", badge(mMain).getText().toString());
	}
}
