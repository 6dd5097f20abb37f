/*
 * Robolectric tests of the reader, each opened the way a user would: a fresh list is built before
 * every test, a row is tapped, and ViewBook is built from the intent the list starts. Helpers
 * press on-screen buttons by their label, read the chapter title and page counter, and check the
 * latest toast. The tests walk pages and chapters across the bundled three-chapter book, whose
 * first chapter has three pages and the others one each, and check what is saved to "lastread" as
 * the reader moves. A final test calls the pager directly.
 */
package javas.dzs.wxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import javas.dzs.wxy.util.IOUtil;
import javas.dzs.wxy.yijianlingchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewBookTest {
	ActivityController<MainActivity> list;

	@Before
	public void launch() {
		// Rebuilt before each test, so list state from one test never reaches the next.
		list = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Taps a row of the list and opens the reader that the tap asks for. */
	ActivityController<ViewBook> open(int row) {
		ListView rows = list.get().findViewById(R.id.book_list);
		rows.performItemClick(rows.getChildAt(row), row, row);
		// Tapping also marks the tapped chapter's path read, which later icon checks rely on.
		return Robolectric.buildActivity(ViewBook.class, shadowOf(list.get()).getNextStartedActivity()).setup();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ScrollView page(ViewBook reader) {
		return (ScrollView) reader.flipper.getCurrentView();
	}

	static void press(ViewBook reader, String button) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds views whose text contains the label and clicks the first match; no match throws.
		reader.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static void assertAt(ViewBook reader, String chapterName, String counter) {
		assertEquals(chapterName, text(reader, R.id.chapter_title));
		assertEquals(counter, text(reader, R.id.yema));
	}

	static void assertToast(ViewBook reader, int message) {
		// Compares against the most recent toast only, so older toasts do not matter.
		assertEquals(reader.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheChapterInPages() {
		ViewBook reader = open(0).get();
		assertAt(reader, "第一章 入山", "第1/3页");
		assertEquals(3, reader.flipper.getChildCount());
		String text = ((TextView) page(reader).getChildAt(0)).getText().toString();
		assertTrue(text.startsWith("\r\n          清晨的雾气"));
	}

	@Test
	public void pageMovesCrossChaptersAndStopAtTheEnds() {
		ViewBook reader = open(0).get();
		// Going back from page 1 of chapter one shows the first-page toast and stays put.
		press(reader, "上一页");
		assertToast(reader, R.string.first_page);
		assertAt(reader, "第一章 入山", "第1/3页");
		press(reader, "下一页");
		assertAt(reader, "第一章 入山", "第2/3页");
		press(reader, "下一页");
		press(reader, "下一页");
		assertAt(reader, "第二章 夜雨", "第1/1页");
		// Going back from page 1 of chapter two lands on chapter one's last page: counter 3/3,
		// flipper child 2.
		press(reader, "上一页");
		assertAt(reader, "第一章 入山", "第3/3页");
		assertEquals(2, reader.flipper.getDisplayedChild());
		reader = open(2).get();
		press(reader, "下一页");
		// Going forward on the last page of the last chapter shows the last-page toast and stays
		// on 1/1.
		assertToast(reader, R.string.last_page);
		assertAt(reader, "第三章 归途", "第1/1页");
	}

	@Test
	public void chapterMovesOpenPageOneAndStopAtTheEnds() {
		ViewBook reader = open(0).get();
		press(reader, "上一章");
		assertToast(reader, R.string.first_chapter);
		press(reader, "下一页");
		press(reader, "下一章");
		assertAt(reader, "第二章 夜雨", "第1/1页");
		press(reader, "上一章");
		// Changing chapter always opens page 1, even after leaving chapter one from page 2.
		assertAt(reader, "第一章 入山", "第1/3页");
		press(reader, "下一章");
		press(reader, "下一章");
		press(reader, "下一章");
		// Three forward moves from chapter one reach chapter three and then hit the end toast.
		assertToast(reader, R.string.last_chapter);
		assertAt(reader, "第三章 归途", "第1/1页");
	}

	@Test
	public void savesThePositionAndMarksReachedChaptersRead() {
		ActivityController<ViewBook> controller = open(0);
		ViewBook reader = controller.get();
		SharedPreferences lastread = reader.getSharedPreferences("lastread", Activity.MODE_PRIVATE);
		page(reader).scrollTo(0, 30);
		// Pausing saves chapter, one-based page and scroll offset: 0, 1 and 30 here.
		controller.pause();
		assertEquals(0, lastread.getInt("chapter", -1));
		assertEquals(1, lastread.getInt("curpage", -1));
		assertEquals(30, lastread.getInt("scrollY", -1));
		press(reader, "下一页");
		// Each page turn saves the page at once, without a pause.
		assertEquals(2, lastread.getInt("curpage", -1));
		// Turning pages inside chapter one leaves chapter two unmarked.
		assertEquals(0, lastread.getLong("2.txt", 0));
		press(reader, "下一页");
		press(reader, "下一页");
		assertEquals(1, lastread.getInt("chapter", -1));
		assertEquals("第二章 夜雨", lastread.getString("chaptername", null));
		assertEquals("2.txt", lastread.getString("path", null));
		assertEquals(1, lastread.getInt("curpage", -1));
		// Crossing into chapter two saves its name and path, resets the page to 1 and marks 2.txt
		// read.
		assertTrue(lastread.getLong("2.txt", 0) > 0);
	}

	@Test
	public void backButtonAndBackKeyReturnToTheUpdatedList() {
		ViewBook reader = open(0).get();
		press(reader, "下一章");
		reader.findViewById(R.id.goback).performClick();
		assertTrue(reader.isFinishing());
		// Pause then resume makes the list reload the preferences and redraw its row icons.
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = list.get().findViewById(R.id.book_list);
		// Row 0 was marked by the tap, row 1 is the chapter last reached through the next-chapter
		// button.
		assertEquals(R.drawable.ui_read_icon, MainActivityTest.icon((TextView) rows.getChildAt(0)));
		assertEquals(R.drawable.ui_last_icon, MainActivityTest.icon((TextView) rows.getChildAt(1)));
		reader = open(1).get();
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void menuItemTogglesFullScreen() {
		ViewBook reader = open(0).get();
		// Idled first so the options menu exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(reader).getOptionsMenu();
		assertEquals(reader.getString(R.string.fullscreen), menu.getItem(0).getTitle().toString());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		// Full screen hides the header and flips the item's title to exit; a second tap restores
		// both.
		assertEquals(View.GONE, reader.findViewById(R.id.header).getVisibility());
		assertEquals(reader.getString(R.string.exit_fullscreen), menu.getItem(0).getTitle().toString());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.header).getVisibility());
	}

	@Test
	public void pagesEndAtParagraphEndsPastTheWidth() {
		String paragraph = "\r\n        ";
		assertEquals(Arrays.asList(paragraph + "甲乙\r\n" + paragraph, paragraph + "丙 丁\r\n" + paragraph),
				IOUtil.pressHtmlbook("甲乙\n\n\n丙　丁\n", 4));
		assertEquals(Arrays.asList(paragraph + "甲\r\n" + paragraph + "乙\r\n" + paragraph),
				IOUtil.pressHtmlbook("甲\n乙\n", 250));
	}
}
