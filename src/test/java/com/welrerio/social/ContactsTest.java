/*
 * Checks the contacts screen: one message from 20002 makes that user the only contact. Typing in
 * the search field swaps the list for schoolmates whose names match, an unmatched name shows the
 * empty view with its tip, and clearing the field brings the single contact back.
 */
package com.welrerio.social;

import android.widget.EditText;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.ContactListActivity;
import com.welrerio.bean.ContactUserBean;
import com.welrerio.fragments.ContactListFrag;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** My contacts are whom I talked with; a search finds schoolmates by name, or says none was found. */
	@Test
	public void myContactsAndSearch() throws Exception {
		Screens.server();
		SignedIn me = SignedIn.as("张小凡");
		// A single message from 20002 is enough to make 20002 a contact.
		SignedIn.call("m=PrivateMessage&message_type=1&cuser_id=20002&pm_cuser_id=" + me.user.userid + "&message=hi");

		ContactListActivity aty = Screens.start(ContactListActivity.class, null);
		Screens.settle(500);
		ContactListFrag list = aty.contactListFrag;
		assertEquals(1, list.dataList.size());
		assertEquals("韩梅梅", ((ContactUserBean) list.dataList.get(0)).user_name);

		EditText search = (EditText) aty.findViewById(R.id.school_name_et);
		search.setText("李");
		// Unlike a local filter, the search results arrive only after settle.
		Screens.settle(500);
		// 李华 studies at another school
		assertEquals(2, list.adapter.getCount());
		assertEquals("李雷", ((ContactUserBean) list.adapter.getItem(0)).user_name);
		assertEquals("李小龙", ((ContactUserBean) list.adapter.getItem(1)).user_name);

		search.setText("王");
		Screens.settle(500);
		// With no match, dataList is empty and the empty view is shown with its tip.
		assertEquals(0, list.dataList.size());
		assertTrue(list.emptyView.isShown());
		assertEquals("没有找到相关联系人", ((TextView) list.emptyView.findViewById(R.id.empty_tip)).getText().toString());

		search.setText("");
		Screens.settle(500);
		// Clearing the search restores the one contact.
		assertEquals(1, list.adapter.getCount());
	}
}
