/*
 * Fills a ProjectModel with two projects and checks that ProjectAdapter builds one row per
 * project, binding name, status, address, start date and progress into the row's text views.
 */
package com.zennelio.decoration.adapter;

import static com.zennelio.decoration.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.model.ProjectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectAdapterTest {

	/**
	 * Builds a project whose address is derived from its name, so "世纪花园" becomes "世纪花园路1号" and
	 * each row's address can be checked against its name.
	 */
	private static ProjectModel.ProjectDetailModel project(String name, String status) {
		ProjectModel.ProjectDetailModel detail = new ProjectModel.ProjectDetailModel();
		detail.setmName(name);
		detail.setmStatus(status);
		detail.setmAddress(name + "路1号");
		detail.setmStartDate("2025-06-01");
		detail.setmProcess("50%");
		return detail;
	}

	@Test
	public void showsOneRowPerProject() {
		ProjectModel model = new ProjectModel();
		model.getmList().add(project("世纪花园", "施工中"));
		model.getmList().add(project("滨江苑", "已完工"));
		ProjectAdapter adapter = new ProjectAdapter(RuntimeEnvironment.getApplication());
		adapter.setModel(model);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, list);
		View second = adapter.getView(1, null, list);
		assertEquals("世纪花园", text(first, R.id.project_listview_item_name));
		assertEquals("施工中", text(first, R.id.project_listview_item_status));
		assertEquals("世纪花园路1号", text(first, R.id.project_listview_item_address));
		assertEquals("2025-06-01", text(first, R.id.project_listview_start_date));
		assertEquals("50%", text(first, R.id.project_listview_item_process));
		assertEquals("滨江苑", text(second, R.id.project_listview_item_name));
		// Passing the first row back as convertView for position 1 shows that the adapter rebinds
		// a recycled row: its status changes to the second project's.
		assertEquals("已完工", text(adapter.getView(1, first, list), R.id.project_listview_item_status));
	}
}
