/*
 * Robolectric tests of the chapter list screen, driven by the catalog the app ships and by the
 * "lastread" preferences that both the list and the reader share. Each test builds a fresh
 * MainActivity, sometimes after seeding preferences, and checks the list rows, the row icons, or
 * the ViewBook intent the list starts. A subclass overrides the catalog text to cover a malformed
 * entry. One test also builds the reader from the relaunch intent to check that it restores the
 * saved page and scroll offset.
 */
package javas.dzs.wxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import javas.dzs.wxy.yijianlingchen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Chapter names of the shipped catalog, in list order; the tests index them by row position.
	 */
	static final String[] NAMES = {"第一章 入山", "第二章 夜雨", "第三章 归途"};

	SharedPreferences lastread() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lastread", Context.MODE_PRIVATE);
	}

	/**
	 * setup() takes the activity through create, start and resume, so the list and any relaunch
	 * intent exist on return.
	 */
	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	TextView row(MainActivity activity, int position) {
		// Child index equals list position only because all three rows fit and the list is never
		// scrolled.
		return (TextView) ((ListView) activity.findViewById(R.id.book_list)).getChildAt(position);
	}

	@Test
	public void showsTheBookFromTheCatalog() {
		MainActivity activity = launch();
		assertEquals("小书阅读", ((TextView) activity.findViewById(R.id.book_title)).getText().toString());
		assertEquals(NAMES.length, ((ListView) activity.findViewById(R.id.book_list)).getChildCount());
		for (int i = 0; i < NAMES.length; i++) {
			assertEquals(NAMES[i], row(activity, i).getText().toString());
		}
		// Loading a whole catalog records its chapter count under "total".
		assertEquals(NAMES.length, lastread().getInt("total", 0));
	}

	/** A catalog broken after its first chapter. */
	public static class BrokenCatalog extends MainActivity {
		@Override
		String getBookCatalog() {
			// The second entry has no "path", so parsing fails after the first chapter.
			return "{\"catalog\":[{\"name\":\"甲\",\"path\":\"1.txt\"},{\"name\":\"乙\"}]}";
		}
	}

	@Test
	public void brokenCatalogKeepsTheChaptersBeforeTheError() {
		MainActivity activity = Robolectric.buildActivity(BrokenCatalog.class).setup().get();
		assertEquals(1, activity.book.chapterList.size());
		assertEquals("甲", row(activity, 0).getText().toString());
		// A failed parse leaves "total" unwritten.
		assertFalse(lastread().contains("total"));
	}

	@Test
	public void rowIconsShowTheReadState() {
		// Paths 1.txt and 2.txt are marked read and chapter 1 is the saved one, so row 1 must show
		// the last-read icon instead of the read icon, and row 2, never marked, the unread icon.
		lastread().edit().putLong("1.txt", 1).putLong("2.txt", 1).putInt("chapter", 1).commit();
		MainActivity activity = launch();
		assertEquals(R.drawable.ui_read_icon, icon(row(activity, 0)));
		assertEquals(R.drawable.ui_last_icon, icon(row(activity, 1)));
		assertEquals(R.drawable.ui_icon_unread, icon(row(activity, 2)));
	}

	static int icon(TextView row) {
		// Index 0 is the left compound drawable; the shadow reports the resource id it was
		// inflated from.
		return shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void tapMarksTheChapterReadAndOpensTheReader() {
		MainActivity activity = launch();
		ListView list = activity.findViewById(R.id.book_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A tap marks the chapter's path with a positive long before the reader opens.
		assertTrue(lastread().getLong("2.txt", 0) > 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewBook.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("chapter", -1));
		assertEquals(NAMES[1], intent.getStringExtra("chaptername"));
		assertEquals("2.txt", intent.getStringExtra("path"));
		// A tap opens the chapter from its start, so no saved page is passed.
		assertFalse(intent.hasExtra("curpage"));
	}

	@Test
	public void freshLaunchReopensTheSavedPosition() {
		// With no saved chapter a launch starts nothing; with one, the list forwards straight to
		// the reader.
		assertNull(shadowOf(launch()).getNextStartedActivity());
		lastread().edit().putInt("chapter", 0).putString("chaptername", NAMES[0]).putString("path", "1.txt")
				.putInt("curpage", 2).putInt("scrollY", 40).commit();
		Intent intent = shadowOf(launch()).getNextStartedActivity();
		assertEquals(ViewBook.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("chapter", -1));
		assertEquals(NAMES[0], intent.getStringExtra("chaptername"));
		assertEquals("1.txt", intent.getStringExtra("path"));
		ViewBook reader = Robolectric.buildActivity(ViewBook.class, intent).setup().get();
		// The saved page and scroll are checked only after the main looper has run any posted
		// work.
		shadowOf(Looper.getMainLooper()).idle();
		// The saved curpage 2 of a three-page chapter shows as "第2/3页".
		assertEquals("第2/3页", ((TextView) reader.findViewById(R.id.yema)).getText().toString());
		assertEquals(40, reader.flipper.getCurrentView().getScrollY());
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity activity = launch();
		// Back opens a confirmation dialog rather than finishing at once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_alert_info), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper is idled after each button so the dialog's handling has run before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
