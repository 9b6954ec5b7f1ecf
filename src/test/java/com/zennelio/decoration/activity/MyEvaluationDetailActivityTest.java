/*
 * Opens MyEvaluationDetailActivity for a node chosen through DecorationEApplication and checks the
 * three rating bars, the picture indicator and submitting a score. The project and node ids must
 * be set on the application before the activity is built, because it reads them while loading. The
 * helper open waits until content_layout is shown and the indicator holds one dot per picture.
 * Node 3001 already has a score, 3002 has none and 3005 has no pictures, so each test picks its
 * case by node id.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RatingBar;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.global.DecorationEApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 评价 page: the node's stars and pictures, adding and changing a score. */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluationDetailActivityTest {

	@Before
	public void setUp() {
		TestSupport.resetServer();
		TestSupport.storeUser("zhangsan", "123456", "1001");
		DecorationEApplication.getInstance().setProjectId("2001");
	}

	/** Opens the page of the node and waits until its pictures (count) are shown. */
	private MyEvaluationDetailActivity open(String nodeId, int pictures) {
		DecorationEApplication.getInstance().setNodeId(nodeId);
		MyEvaluationDetailActivity activity = Robolectric.buildActivity(MyEvaluationDetailActivity.class).setup().get();
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.pager_indicator);
		waitFor(() -> activity.findViewById(R.id.content_layout).isShown() && dots.getChildCount() == pictures);
		return activity;
	}

	private static float stars(MyEvaluationDetailActivity activity, int id) {
		return ((RatingBar) activity.findViewById(id)).getRating();
	}

	private static void submit(MyEvaluationDetailActivity activity, String toast) {
		// The toast record is cleared first, so a toast left from an earlier step with the same
		// text cannot satisfy the wait.
		ShadowToast.reset();
		activity.findViewById(R.id.submit_scroll).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scoredNodeShowsHalvedStarsAndAChangeIsSaved() {
		MyEvaluationDetailActivity activity = open("3001", 2);
		assertEquals(4f, stars(activity, R.id.ratingbar_attitude), 0f);
		assertEquals(3.5f, stars(activity, R.id.ratingbar_progress), 0f);
		assertEquals(4.5f, stars(activity, R.id.ratingbar_satifaction), 0f);
		// Submitting the loaded stars unchanged is refused with a toast.
		submit(activity, "评分未修改，无法提交数据");

		((RatingBar) activity.findViewById(R.id.ratingbar_progress)).setRating(2.5f);
		ShadowToast.reset();
		activity.findViewById(R.id.submit_scroll).performClick();
		// The test only waits for some toast to appear. The saved value is then checked by
		// reopening the page, which must load 2.5 for progress.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(2.5f, stars(open("3001", 2), R.id.ratingbar_progress), 0f);
	}

	@Test
	public void unscoredNodeAddsTheScore() {
		MyEvaluationDetailActivity activity = open("3002", 3);
		assertEquals(0f, stars(activity, R.id.ratingbar_attitude), 0f);
		((RatingBar) activity.findViewById(R.id.ratingbar_attitude)).setRating(3f);
		((RatingBar) activity.findViewById(R.id.ratingbar_progress)).setRating(1.5f);
		((RatingBar) activity.findViewById(R.id.ratingbar_satifaction)).setRating(5f);
		submit(activity, "发表成功");

		MyEvaluationDetailActivity again = open("3002", 3);
		assertEquals(3f, stars(again, R.id.ratingbar_attitude), 0f);
		assertEquals(1.5f, stars(again, R.id.ratingbar_progress), 0f);
		assertEquals(5f, stars(again, R.id.ratingbar_satifaction), 0f);
	}

	@Test
	public void nodeWithoutPicturesCannotBeScoredUntilAReloadBringsSome() {
		DecorationEApplication.getInstance().setNodeId("3005");
		ActivityController<MyEvaluationDetailActivity> screen = Robolectric.buildActivity(MyEvaluationDetailActivity.class).setup();
		MyEvaluationDetailActivity activity = screen.get();
		// Without pictures the submit button ends up disabled and the rating bars are
		// indicator-only, so no score can be entered.
		waitFor(() -> !activity.findViewById(R.id.submit_scroll).isEnabled());
		assertTrue(((RatingBar) activity.findViewById(R.id.ratingbar_attitude)).isIndicator());
		assertFalse(activity.findViewById(R.id.submit_scroll).isEnabled());

		DecorationEApplication.getInstance().setNodeId("3002");
		// Pausing and resuming reloads the page using the node id now set on the application. Node
		// 3002's three pictures enable submit and make the bars editable again.
		screen.pause().resume();
		waitFor(() -> ((ViewGroup) activity.findViewById(R.id.pager_indicator)).getChildCount() == 3);
		assertTrue(activity.findViewById(R.id.submit_scroll).isEnabled());
		assertFalse(((RatingBar) activity.findViewById(R.id.ratingbar_attitude)).isIndicator());
	}
}
