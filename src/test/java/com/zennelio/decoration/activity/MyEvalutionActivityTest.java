/*
 * Checks the list of scored nodes in MyEvalutionActivity: zhangsan has one scored node and lisi
 * has none. Tapping a row opens the score page after storing that row's node and project ids on
 * DecorationEApplication.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.open;
import static com.zennelio.decoration.TestSupport.openNext;
import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.global.DecorationEApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的评价. */
@RunWith(RobolectricTestRunner.class)
public class MyEvalutionActivityTest {

	@Test
	public void listsTheScoredNodesAndOpensTheNodesScorePage() {
		TestSupport.resetServer();
		TestSupport.storeUser("zhangsan", "123456", "1001");
		MyEvalutionActivity a = open(MyEvalutionActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.my_evalution_listview);
		// The list fills only after the server answers, so the row count is awaited rather than
		// asserted at once.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("开工交底", text(row, R.id.projectName_tv));
		// The row shows the node's average and process ratings as stars, here 4.0 and 3.5.
		assertEquals(4.0f, ((RatingBar) row.findViewById(R.id.averageRatingBar)).getRating(), 0);
		assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.processRatingBar)).getRating(), 0);
		list.performItemClick(row, 0, 0);
		openNext(a, MyEvaluationDetailActivity.class);
		assertEquals("3001", DecorationEApplication.getInstance().getNodeId());
		assertEquals("2001", DecorationEApplication.getInstance().getProjectId());
	}

	@Test
	public void aFailedReloadOnReturnKeepsTheShownRowsTappable() {
		TestSupport.resetServer();
		TestSupport.storeUser("zhangsan", "123456", "1001");
		ActivityController<MyEvalutionActivity> screen = Robolectric.buildActivity(MyEvalutionActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.my_evalution_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Switching the stored user to lisi makes the reload on return come back empty.
		TestSupport.storeUser("lisi", "123456", "1002");
		// The stop, restart and resume sequence triggers the reload, which the server answers with
		// its no-scores toast.
		screen.pause().stop().restart().start().resume();
		waitFor(() -> "您还没有评价过任何节点".equals(ShadowToast.getTextOfLatestToast()));
		// The failed reload leaves the earlier row in the adapter, so tapping position 0 still
		// opens node 3001.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		openNext(screen.get(), MyEvaluationDetailActivity.class);
		assertEquals("3001", DecorationEApplication.getInstance().getNodeId());
	}

	@Test
	public void aUserWhoScoredNoneGetsTheServersText() {
		TestSupport.storeUser("lisi", "123456", "1002");
		open(MyEvalutionActivity.class, null);
		waitFor(() -> "您还没有评价过任何节点".equals(ShadowToast.getTextOfLatestToast()));
	}
}
