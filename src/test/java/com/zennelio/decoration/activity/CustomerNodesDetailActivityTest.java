/*
 * Tests the node detail screen's four pages: photos, focus points, check results and a fourth tab.
 * screen stores the project and node ids on the application object before building the activity,
 * which loads that node's data. page waits until the pager has created the wanted fragment and its
 * view. reloadWith switches the node id and pauses and resumes the activity to load it again. The
 * tests then wait on carousel dots, list counts and no-value panels, and open the image browser
 * and tabs by tapping views.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.zennelio.decoration.R;
import com.zennelio.decoration.fragment.CustomerNodesDetailCheckFragment;
import com.zennelio.decoration.fragment.CustomerNodesDetailFocusFragment;
import com.zennelio.decoration.fragment.CustomerNodesDetailPictrueFragment;
import com.zennelio.decoration.global.DecorationEApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The node detail screen: photos, focus and check pages, the tab strip, closing. */
@RunWith(RobolectricTestRunner.class)
public class CustomerNodesDetailActivityTest {

	private CustomerNodesDetailActivity open(String nodeId) {
		return screen(nodeId).get();
	}

	/**
	 * The ids must be set before building, because the activity reads them from the application
	 * singleton when it loads.
	 */
	private static ActivityController<CustomerNodesDetailActivity> screen(String nodeId) {
		DecorationEApplication.getInstance().setProjectId("2001");
		DecorationEApplication.getInstance().setNodeId(nodeId);
		// The node name shown on the screen comes from this extra.
		Intent intent = new Intent().putExtra("node_name", "水电改造");
		return Robolectric.buildActivity(CustomerNodesDetailActivity.class, intent).setup();
	}

	private static View page(CustomerNodesDetailActivity activity, Class<?> type) {
		// The pager creates page fragments on demand, so both the fragment and its view may appear
		// only after some looper rounds.
		waitFor(() -> find(activity, type) != null && find(activity, type).getView() != null);
		return find(activity, type).getView();
	}

	/**
	 * Returns the first fragment of the given type that the manager holds, or null when there is
	 * none yet.
	 */
	private static Fragment find(CustomerNodesDetailActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private static boolean shows(View page, int id) {
		// isShown is true only when the view and all of its ancestors are visible and attached.
		return page.findViewById(id).isShown();
	}

	@Test
	public void photosFollowTheCarouselAndATapOpensTheBrowser() {
		// Node 3002 has three photos.
		CustomerNodesDetailActivity activity = open("3002");
		View page = page(activity, CustomerNodesDetailPictrueFragment.class);
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.pager_indicator);
		waitFor(() -> dots.getChildCount() == 3);
		ViewPager pager = ((AbSlidingPlayView) page.findViewById(R.id.slidingPlayView)).getViewPager();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("冷热水管走顶", text(page, R.id.nodes_detail_picture_view_pager_description_value));

		// Jumps to page 1 with no smooth scroll; the text fields below follow the current page.
		pager.setCurrentItem(1, false);
		// Waits for layout, so the pages have positions to compare with the scroll offset below.
		waitFor(() -> pager.getWidth() > 0);
		assertEquals("厨房", text(page, R.id.nodes_detail_picture_view_pager_place_value));
		assertEquals("2025-06-09 15:30:00", text(page, R.id.nodes_detail_picture_view_pager_time_value));
		assertEquals("强弱电分开布线", text(page, R.id.nodes_detail_picture_view_pager_description_value));
		// The dot for the current page uses the white indicator drawable.
		assertEquals(R.drawable.pager_indicator_white_icon, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the scroll offset is the one on screen, so only that
			// page is clicked.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageBrowseActivity.class.getName(), started.getComponent().getClassName());
		// The browser opens on the tapped photo, index 1, with the full list of three urls.
		assertEquals(1, started.getIntExtra("image_position_key", -1));
		assertEquals(3, ((ArrayList<?>) started.getSerializableExtra("image_url_list_key")).size());
	}

	@Test
	public void aNodeWithoutPhotosOrCheckResultsShowsTheNoValuePanel() {
		// Node 3005 has neither photos nor check results, so both pages show the no-value panel.
		CustomerNodesDetailActivity activity = open("3005");
		View photos = page(activity, CustomerNodesDetailPictrueFragment.class);
		waitFor(() -> shows(photos, R.id.content_no_value));
		// The tab strip's only child is the row of tabs; tab 2 is the check page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		View check = page(activity, CustomerNodesDetailCheckFragment.class);
		waitFor(() -> shows(check, R.id.content_no_value));
	}

	/** Loads the node again as a return to the screen does. */
	private static void reloadWith(ActivityController<CustomerNodesDetailActivity> screen, String nodeId) {
		DecorationEApplication.getInstance().setNodeId(nodeId);
		// Pausing and resuming triggers the reload that a return to the screen would.
		screen.pause().resume();
	}

	@Test
	public void photosReloadedWithoutAnyKeepTheCarouselTurningSafely() {
		ActivityController<CustomerNodesDetailActivity> screen = screen("3002");
		View photos = page(screen.get(), CustomerNodesDetailPictrueFragment.class);
		waitFor(() -> ((ViewGroup) photos.findViewById(R.id.pager_indicator)).getChildCount() == 3);
		reloadWith(screen, "3005");
		waitFor(() -> shows(photos, R.id.content_no_value));
		// Advancing eleven seconds gives the carousel's timed turns a chance to run on the emptied
		// data; the test passes if none throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}

	@Test
	public void checkResultsReloadedWithoutAnyEmptyTheCarousel() {
		// Node 3001 has two check results.
		ActivityController<CustomerNodesDetailActivity> screen = screen("3001");
		((ViewGroup) ((ViewGroup) screen.get().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
		View check = page(screen.get(), CustomerNodesDetailCheckFragment.class);
		ViewGroup dots = (ViewGroup) check.findViewById(R.id.pager_indicator);
		waitFor(() -> dots.getChildCount() == 2);
		// Node 3003 has no check results.
		reloadWith(screen, "3003");
		waitFor(() -> shows(check, R.id.content_no_value));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

		// Reloading 3001 must show the content again and rebuild exactly two dots, not add to old
		// ones.
		reloadWith(screen, "3001");
		waitFor(() -> check.findViewById(R.id.content_layout).isShown() && dots.getChildCount() == 2);
		reloadWith(screen, "3004");
		// For node 3004 the carousel ends with no dots and no pages.
		waitFor(() -> dots.getChildCount() == 0);
		assertEquals(0, ((AbSlidingPlayView) check.findViewById(R.id.slidingPlayView)).getViewPager().getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}

	@Test
	public void checkPageShowsTheResultsOfTheTabChosen() {
		CustomerNodesDetailActivity activity = open("3001");
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		// Tab order: photos, focus, check, comments.
		assertEquals(Arrays.asList("实景照片", "关注重点", "验收结果", "评价"), Arrays.asList(tabText(tabs, 0), tabText(tabs, 1),
				tabText(tabs, 2), tabText(tabs, 3)));
		tabs.getChildAt(2).performClick();
		// Tapping a tab sets the pager's page and marks that tab selected.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		View check = page(activity, CustomerNodesDetailCheckFragment.class);
		ViewGroup dots = (ViewGroup) check.findViewById(R.id.pager_indicator);
		waitFor(() -> dots.getChildCount() == 2);
		assertEquals("交底完成，验收合格", text(check, R.id.nodes_detail_picture_view_pager_description_value));
		assertEquals("客厅", text(check, R.id.nodes_detail_picture_view_pager_place_value));
	}

	private static String tabText(ViewGroup tabs, int i) {
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	@Test
	public void focusPageShowsImagesAndTexts() {
		CustomerNodesDetailActivity activity = open("3001");
		View focus = page(activity, CustomerNodesDetailFocusFragment.class);
		ListView list = (ListView) focus.findViewById(R.id.node_detail_focus_pager_listview);
		// Node 3001's focus list has two entries, and its carousel has two images.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, ((ViewGroup) focus.findViewById(R.id.pager_indicator)).getChildCount());
		// A row built fresh from the adapter shows the second entry's text.
		assertEquals("确认成品保护范围", text(list.getAdapter().getView(1, null, list),
				R.id.nodes_detail_focus_listview_item_context));
	}

	@Test
	public void focusWithoutImagesHidesTheDotsAndShowsTheDefaultBackground() {
		// Node 3003's focus data has no images, so the dot row is hidden and the carousel keeps
		// its default background.
		CustomerNodesDetailActivity activity = open("3003");
		View focus = page(activity, CustomerNodesDetailFocusFragment.class);
		ListView list = (ListView) focus.findViewById(R.id.node_detail_focus_pager_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, focus.findViewById(R.id.pager_indicator_parent).getVisibility());
		assertEquals(R.drawable.defulat_big_bg,
				shadowOf(focus.findViewById(R.id.slidingPlayView).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backButtonAndBackKeyClose() {
		CustomerNodesDetailActivity activity = open("3001");
		((ViewGroup) activity.getTitleBar().getChildAt(0)).getChildAt(0).performClick();
		assertClosedWithAnimation(activity);
		CustomerNodesDetailActivity other = open("3001");
		// The back key must close the screen the same way as the button.
		other.onBackPressed();
		assertClosedWithAnimation(other);
	}

	/**
	 * Both ways of closing finish the activity with the global close animations.
	 */
	private static void assertClosedWithAnimation(CustomerNodesDetailActivity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.activity_global_close_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.activity_global_close_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
