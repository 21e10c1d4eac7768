/*
 * Walks the question flow from the intro to the share card. The question list marks the first
 * question as unanswered, and empty answers are refused. A label and a typed text are answered on
 * page one and a label on page two. The share card lists my name, department and the chosen
 * labels, last page first. Creating from the share card shows a bottom sheet that leaves the card
 * visible. Reopening the list shows the question answered, and it opens my answers with a button
 * to answer again.
 */
package com.welrerio.social;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.LabelQADetailAty;
import com.welrerio.activitys.LabelQAGuideAty;
import com.welrerio.activitys.LabelQAGuideAty1;
import com.welrerio.activitys.LabelQAListAty;
import com.welrerio.activitys.LabelQaShareAty;
import com.welrerio.fragments.LabelQAListFragment;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QaTest {

	/** Intro, the question list, one question, answering two pages (none chosen is refused), the share card; submitted, the question shows answered. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void answerAQuestion() {
		Screens.server();
		SignedIn.as("张小凡");
		LabelQAGuideAty intro = Screens.start(LabelQAGuideAty.class, null);
		intro.findViewById(R.id.bottom_big_button).performClick();
		LabelQAListAty listAty = (LabelQAListAty) Screens.next(intro);
		Screens.settle(500);
		LabelQAListFragment list = (LabelQAListFragment) listAty.getSupportFragmentManager().findFragmentById(R.id.contentField);
		assertEquals(2, list.adapter.getCount());
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals("你是什么样的室友？", ((TextView) row.findViewById(R.id.item_label_qa_title)).getText().toString());
		// The unanswered icon shows before any answer is given.
		assertTrue(row.findViewById(R.id.item_label_qa_uanswer_icon).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.item_label_qa_content_layout).performClick();

		LabelQAGuideAty1 question = (LabelQAGuideAty1) Screens.next(listAty);
		assertEquals("室友眼中的你是什么样子？来回答几道题吧。", ((TextView) question.findViewById(R.id.introduce)).getText().toString());
		question.findViewById(R.id.bottom_big_button).performClick();

		LabelQADetailAty answer = (LabelQADetailAty) Screens.next(question);
		Screens.settle(100);
		TextView next = (TextView) answer.findViewById(R.id.bottom_next);
		// "1/2": the question has two pages.
		assertEquals("下一题 1/2", next.getText().toString());
		next.performClick();
		// With nothing chosen the button is refused with a toast and the page stays.
		assertEquals("请先选择或填写答案", ShadowToast.getTextOfLatestToast());
		// page returns the view of the fragment tagged "0".
		View page = page(answer, 0);
		((ViewGroup) page.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.ll_label_item).performClick();
		// The free-text field is the second child of label_qa_et.
		EditText blank = (EditText) ((ViewGroup) page.findViewById(R.id.label_qa_et)).getChildAt(1);
		blank.setText("爱熬夜");
		next.performClick();
		Screens.settle(100);
		// On the last page the button reads 提交答案.
		assertEquals("提交答案", next.getText().toString());
		((ViewGroup) page(answer, 1).findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.ll_label_item).performClick();
		next.performClick();

		// Submitting opens the share screen.
		Activity share = Screens.next(answer);
		assertTrue(String.valueOf(share), share instanceof LabelQaShareAty);
		Screens.settle(100);
		String screen = Screens.dump(share);
		// my name and department, then the chosen labels, last page first
		assertTrue(screen, screen.indexOf("张小凡") < screen.indexOf("计算机学院"));
		assertTrue(screen, screen.indexOf("计算机学院") < screen.indexOf("泡图书馆"));
		assertTrue(screen, screen.indexOf("泡图书馆") < screen.indexOf("夜猫子"));
		assertTrue(screen, screen.indexOf("夜猫子") < screen.indexOf("爱熬夜"));

		// submitted through CreateLabel, the question is answered: reopened, the list marks it and opens my answers
		Screens.tap(share, share.findViewById(R.id.label_dir_item_create), 0.5f);
		Screens.settle(500);
		View sheet = share.findViewById(R.id.labelqa_share_cv);
		// Tapping create shows the sheet labelqa_share_cv.
		assertEquals(View.VISIBLE, sheet.getVisibility());
		// the sheet sits at the bottom; my head and answers stay shown above it
		View card = share.findViewById(R.id.labelqa_sroview);
		// The card must have a height and end above the sheet's top edge, so the two do not
		// overlap.
		assertTrue(card.getHeight() > 0 && card.getBottom() <= sheet.getTop());
		Rect shown = new Rect();
		// getGlobalVisibleRect returns true only if some part of the view is on screen.
		assertTrue(share.findViewById(R.id.iv_head).getGlobalVisibleRect(shown));
		assertTrue(share.findViewById(R.id.labelqa_listview).getGlobalVisibleRect(shown));
		listAty = Screens.start(LabelQAListAty.class, null);
		Screens.settle(500);
		list = (LabelQAListFragment) listAty.getSupportFragmentManager().findFragmentById(R.id.contentField);
		row = list.adapter.getView(0, null, list.listView);
		// Once answered, the icon is GONE.
		assertEquals(View.GONE, row.findViewById(R.id.item_label_qa_uanswer_icon).getVisibility());
		row.findViewById(R.id.item_label_qa_content_layout).performClick();
		Activity answered = Screens.next(listAty);
		Screens.settle(500);
		// An answered question opens my answers, with a button to answer again.
		assertEquals("再答一次", ((TextView) answered.findViewById(R.id.label_dir_item_delete)).getText().toString());
		screen = Screens.dump(answered);
		assertTrue(screen, screen.contains("夜猫子") && screen.contains("泡图书馆") && screen.contains("爱熬夜"));
	}

	private static View page(LabelQADetailAty aty, int index) {
		// Each answer page is a fragment tagged with its index as a string; getView is null if
		// that page's view has not been created.
		Fragment fragment = aty.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
		return fragment.getView();
	}
}
