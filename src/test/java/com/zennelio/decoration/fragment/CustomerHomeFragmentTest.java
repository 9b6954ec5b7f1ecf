/*
 * Drives MainActivity's home tab for a stored user and checks the node grid: which cells hold
 * nodes and which state background each shows, and what a tap on a started or a not-started node
 * does. It also covers the no-project and load-failed panels with their retry taps, and saving and
 * clearing checked cells through NodeCellDao. The open helper stores the user, builds MainActivity
 * and caches the grid in fields. openGrid, cell and tap read those fields, so open must run before
 * them.
 */
package com.zennelio.decoration.fragment;

import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.activity.CustomerNodesDetailActivity;
import com.zennelio.decoration.activity.MainActivity;
import com.zennelio.decoration.adapter.WorkNodeAdapter;
import com.zennelio.decoration.db.NodeCellDao;
import com.zennelio.decoration.db.NodeCellVO;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.view.AbPopoverView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerHomeFragmentTest {

	private MainActivity main;
	private GridView grid;

	/** MainActivity for the user; returns the home content frame */
	private View open(String userId) {
		// The account name is derived from the id, so user 1001 is stored as u1001.
		TestSupport.storeUser("u" + userId, "123456", userId);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = (GridView) main.findViewById(R.id.home_node_GridView);
		return main.findViewById(R.id.content_layout);
	}

	private void openGrid() {
		View content = open("1001");
		// Requires the content frame to be shown and the grid to have more than 20 children, which
		// means the node data has arrived and rows have been laid out.
		waitFor(() -> content.isShown() && grid.getChildCount() > 20);
	}

	private View cell(int position) {
		// getChildAt indexes only the visible children, so the adapter position is shifted by the
		// first visible one; on an unscrolled grid, position 9 is child 9.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private void tap(int position) {
		// The position is passed as both position and id, so the click listener sees the same
		// number either way.
		grid.performItemClick(cell(position), position, position);
	}

	private static int background(View view) {
		// Backgrounds are compared by the drawable resource they were created from, read through
		// Robolectric's shadow.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void gridShowsNodesAtStoredCells() {
		openGrid();
		// base.db: POSITION 1..6 on line 1, 7..12 back along line 3
		assertEquals(View.INVISIBLE, cell(0).getVisibility());
		assertEquals("1", text(cell(9), R.id.module_lable));
		assertEquals(R.drawable.sel_node_item_already, background(cell(9)));
		assertEquals(R.drawable.sel_node_item_delay, background(cell(10)));
		assertEquals(R.drawable.sel_node_item_starting, background(cell(12)));
		assertEquals("7", text(cell(30), R.id.module_lable));
		assertEquals(R.drawable.sel_node_item_no_start, background(cell(30)));
		assertEquals(View.INVISIBLE, cell(31).getVisibility());
		View root = (View) grid.getParent();
		// The root's bitmap background is polled on its own because the assertions on the cells
		// above do not wait for it.
		waitFor(() -> root.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void tapOnStartedNodeOpensDetail() {
		openGrid();
		// Cell 10 is node 2, which has the delay background; tapping it starts the detail screen
		// and records the node id on the application singleton.
		tap(10);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomerNodesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("水电改造", next.getStringExtra("node_name"));
		assertEquals("3002", DecorationEApplication.getInstance().getNodeId());
	}

	@Test
	public void tapOnNotStartedNodeShowsPopoverUntilTapOutside() {
		openGrid();
		// Cell 14 is node 6, which has not started. The tap opens no activity; instead it adds an
		// AbPopoverView as the last child of the grid's parent.
		tap(14);
		ViewGroup root = (ViewGroup) grid.getParent();
		View popover = root.getChildAt(root.getChildCount() - 1);
		assertTrue(popover instanceof AbPopoverView);
		assertEquals("节点6", text(popover, R.id.show_popover_view_node_id));
		assertEquals("橱柜安装", text(popover, R.id.show_popover_view_node_name));
		assertEquals("完成状态：未开始", text(popover, R.id.show_popover_view_node_state));
		// Runs main-looper tasks that fall due within 300 ms before the frames are measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// the box stands below the cell, past the arrow, over the cell's column
		Rect cellFrame = AbPopoverView.getFrameForView(cell(14));
		Rect box = AbPopoverView.getFrameForView((View) popover.findViewById(R.id.show_popover_view_node_id).getParent());
		assertTrue(box.top > cellFrame.bottom);
		assertTrue(box.left <= cellFrame.centerX() && cellFrame.centerX() <= box.right);
		popover.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The click goes to the popover root, not the box, and after another 300 ms the popover is
		// detached from its parent.
		assertNull(popover.getParent());
	}

	@Test
	public void userWithoutProjectSeesNoValuePanelAndRetries() {
		// User 1002 has no project, so the content frame stays GONE and the no-value panel is
		// shown instead.
		View content = open("1002");
		View noValue = main.findViewById(R.id.content_no_value);
		waitFor(noValue::isShown);
		assertEquals(View.GONE, content.getVisibility());
		noValue.performClick();
		// the request's onStart is handled before its answer, one task at a time
		for (int i = 0; i < 10 && noValue.getVisibility() != View.GONE; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Idling the looper fully would also handle the answer and show the panel again, so this
		// GONE check would fail. The cap of 10 tasks only keeps the loop finite.
		assertEquals(View.GONE, noValue.getVisibility());
		// The user still has no project, so the retried request brings the panel back.
		waitFor(noValue::isShown);
	}

	@Test
	public void serverDownShowsLoadFailedPanelAndATapLoadsAgain() {
		// The home-view path is marked down before the activity opens, so the first load is
		// expected to end on the load-failed panel.
		TestSupport.post("Test/Down", "path=CustomerHome/DisplayHomeView");
		View content = open("1001");
		View failed = main.findViewById(R.id.content_load_failed);
		waitFor(failed::isShown);
		failed.performClick();
		waitFor(() -> content.isShown() && grid.getChildCount() > 20);
	}

	@Test
	public void saveStoresCheckedCellsAndClearEmptiesTable() {
		openGrid();
		WorkNodeAdapter adapter = (WorkNodeAdapter) grid.getAdapter();
		adapter.getNodeList().get(1).setChecked(true);
		adapter.getNodeList().get(9).setChecked(true);
		main.findViewById(R.id.btn_save).performClick();
		// The table is read with no waiting, so the save writes before performClick returns.
		List<NodeCellVO> stored = new NodeCellDao(main).queryList();
		assertEquals(2, stored.size());
		assertEquals(0, stored.get(0).getLINENUM());
		assertEquals(1, stored.get(0).getCOLUMNNUM());
		assertEquals(1, stored.get(1).getLINENUM());
		assertEquals(1, stored.get(1).getCOLUMNNUM());
		main.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, new NodeCellDao(main).queryList().size());
		// Clear also resets the adapter: it empties NodeVoList and unchecks entry 9.
		assertTrue(adapter.NodeVoList.isEmpty());
		assertTrue(!adapter.getNodeList().get(9).isChecked());
	}
}
