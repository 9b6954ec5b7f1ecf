/*
 * Checks that ReplyEvaluationAdapter renders the list built by JSONParserUtil.getReplaysListInfo
 * from a two-entry JSON string. For each entry it shows the name, description and time, and shows
 * the divider line only when the entry has child replies. Those replies sit in an inner ListView,
 * and each child row reads the name and then the reply.
 */
package com.zennelio.decoration.adapter;

import static com.zennelio.decoration.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.util.JSONParserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reply groups with their child replies. */
@RunWith(RobolectricTestRunner.class)
public class ReplyEvaluationAdapterTest {

	@Test
	public void showsEachReplyGroupWithItsChildRepliesAsNameColonReply() {
		// The JSON uses single quotes and unquoted keys. The first entry has one child in replys,
		// and the second has an empty replys array.
		String json = "{status:'success',message:'',data:{},array:["
				+ "{id:'1',describe:'墙面有裂缝',name:'小张',time:'2025-06-12 10:00',img:'',"
				+ "replys:[{id:'11',name:'王工长',reply:'明天处理',img:'',time:'2025-06-12 11:00'}]},"
				+ "{id:'2',describe:'辛苦了',name:'李四',time:'2025-06-13 09:00',img:'',replys:[]}]}";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		ReplyEvaluationAdapter adapter = new ReplyEvaluationAdapter(activity);
		adapter.setModel(JSONParserUtil.getReplaysListInfo(json));
		list.setAdapter(adapter);
		activity.setContentView(list);
		// The list is attached to the window and the main looper is idled so layout runs; without
		// this, getChildAt would return null instead of inflated rows.
		shadowOf(Looper.getMainLooper()).idle();

		View first = list.getChildAt(0);
		assertEquals("小张", text(first, R.id.replay_listview_item_replayer));
		assertEquals("墙面有裂缝", text(first, R.id.replay_listview_item_description));
		assertEquals("2025-06-12 10:00", text(first, R.id.replay_listview_item_replaytime));
		assertEquals(View.VISIBLE, first.findViewById(R.id.line_view).getVisibility());
		View child = ((ListView) first.findViewById(R.id.reply_child_listview)).getChildAt(0);
		// The two TextViews are joined with nothing between them, so the " : " separator must come
		// from one of the two views.
		assertEquals("王工长 : 明天处理", text(child, R.id.replay_third_item_replayer) + text(child, R.id.replay_third_item_description));

		View second = list.getChildAt(1);
		assertEquals("李四", text(second, R.id.replay_listview_item_replayer));
		// An empty replys array gives no divider (GONE, not INVISIBLE) and an inner list with no
		// rows.
		assertEquals(View.GONE, second.findViewById(R.id.line_view).getVisibility());
		assertEquals(0, ((ListView) second.findViewById(R.id.reply_child_listview)).getCount());
	}
}
