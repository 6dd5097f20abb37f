/*
 * Shows one chapter as a series of pages and moves between pages and chapters. showContent reads
 * the asset "content/<path>" as GBK and splits it into pages with IOUtil.pressHtmlbook. It puts
 * each page in its own ScrollView inside a ViewFlipper, then shows page curPage. Crossing into
 * another chapter first calls loadData, which looks up that chapter's name and path in catalog.txt
 * by its index. loadData also stamps the path as read, and then showContent runs again. The
 * position and scroll offsets are saved to the "lastread" preferences on pause and after each
 * move, so MainActivity can resume there.
 */
package javas.dzs.wxy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javas.dzs.wxy.util.IOUtil;
import javas.dzs.wxy.yijianlingchen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewBook extends Activity {
	static final String TAG = ViewBook.class.getSimpleName();
	/**
	 * The current chapter's pages, in order; its size is the page count.
	 */
	Vector<String> dataStrVec = new Vector<String>();
	TextView chapterTitle, yemaView;
	Button backBtn;
	ViewFlipper flipper;
	/**
	 * curPage counts from 1, while the flipper's children count from 0.
	 */
	int chapter, curPage = 1;
	String path, chapterName;
	boolean userInput = true;
	/**
	 * 0 means the header is shown and 1 means it is hidden; the single menu item toggles between
	 * the two.
	 */
	int fullscreenMode = 0;
	LinearLayout header;
	SharedPreferences sharedPreferences;
	/**
	 * Scroll offsets to restore on the page first shown. Navigation resets them to 0 so a new
	 * chapter starts at the top.
	 */
	int scrollX,scrollY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbook);
		sharedPreferences = getSharedPreferences("lastread", MODE_PRIVATE);
		Intent i = getIntent();
		chapter = i.getIntExtra("chapter", 0);
		curPage = i.getIntExtra("curpage", 1);
		path = i.getStringExtra("path");
		chapterName = i.getStringExtra("chaptername");
		userInput = i.getBooleanExtra("userinput",false);
		scrollX=i.getIntExtra("scrollX",0);
		scrollY=i.getIntExtra("scrollY",0);

		header=findViewById(R.id.header);
		backBtn=findViewById(R.id.goback);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		flipper = findViewById(R.id.viewbookflip);
		chapterTitle = findViewById(R.id.chapter_title);
		yemaView = findViewById(R.id.yema);
		showContent(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void showContent(boolean showLast) {
		chapterTitle.setText(chapterName);
		InputStream is = IOUtil.getAssetFile(this, "content/" + path);
		try {
			byte data[] = IOUtil.copy(is);
			String dataStr = new String(data, "gbk");
			// A newline is appended after trimming before the text is split into pages.
			dataStrVec = IOUtil.pressHtmlbook(dataStr.trim() + "\n", 250);
			flipper.removeAllViews();
			for (String page : dataStrVec) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				ScrollView scrollView=new ScrollView(this);
				TextView tv = new TextView(this);
				tv.setTextSize(21);
				tv.setText(page);
				tv.setLineSpacing(12, 1);
				tv.setTextColor(Color.BLACK);
				scrollView.setLongClickable(true);
				scrollView.addView(tv,layoutParams);
				scrollView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touches on a page are passed to the activity's own onTouchEvent.
						return onTouchEvent(event);
					}
				});
				flipper.addView(scrollView);
			}
			// Used when stepping back from page 1 into the previous chapter, so the reader lands
			// on that chapter's last page.
			if (showLast) {
				curPage = dataStrVec.size();
			}
			// For example, curPage 3 of 5 displays child index 2.
			flipper.setDisplayedChild(curPage - 1);
			final ScrollView scrollView= (ScrollView) flipper.getCurrentView();
			// Posted so the scroll is applied after the new page has been laid out; scrolling
			// earlier would have no content height to move within.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(scrollX,scrollY);
				}
			});
			yemaView.setText(String.format("第%d/%d页", curPage, dataStrVec.size()));
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {is.close();	} catch (IOException exc) { 	}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveLastRead();
	}

	/**
	 * Reads the offsets from the page on screen, so the saved position matches what the user was
	 * looking at.
	 */
	void saveLastRead() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("chapter", chapter);
		editor.putString("chaptername", chapterName);
		editor.putString("path", path);
		editor.putInt("curpage", curPage);
		ScrollView scrollView= (ScrollView) flipper.getCurrentView();
		editor.putInt("scrollX",scrollView.getScrollX());
		editor.putInt("scrollY",scrollView.getScrollY());
		editor.commit();
	}

	void fullscreen(){
		header.setVisibility(View.GONE);
		fullscreenMode=1;
	}

	void exitFullscreen(){
		header.setVisibility(View.VISIBLE);
		fullscreenMode=0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.fullscreen);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu holds a single item, so any selection toggles full screen and relabels that
		// item.
		if (fullscreenMode == 0) {
			fullscreen();
			item.setTitle(R.string.exit_fullscreen);
		} else {
			exitFullscreen();
			item.setTitle(R.string.fullscreen);
		}
		return true;
	}


	/**
	 * Reloads the catalog entry for the new index before showContent, because showContent reads
	 * the asset given by path.
	 */
	public void gotoPrevChapter(View view) {
		if (chapter > 0) {
			--chapter;
			curPage = 1;
			loadData();
			scrollX=0;
			scrollY=0;
			showContent(false);
			saveLastRead();
		} else {
			Toast.makeText(this, R.string.first_chapter, Toast.LENGTH_SHORT).show();
		}
	}

	public void gotoPrevPage(View view) {
		if (curPage > 1) {
			--curPage;
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			flipper.showPrevious();
			yemaView.setText(String.format("第%d/%d页", curPage, dataStrVec.size()));
		} else {
			// On the first page, moves to the previous chapter instead. curPage is not reset here
			// because showContent(true) sets it to that chapter's page count.
			if (chapter > 0) {
				--chapter;
				loadData();
				scrollX=0;
				scrollY=0;
				showContent(true);
			} else {
				Toast.makeText(this, R.string.first_page, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		saveLastRead();
	}

	public void gotoNextPage(View view) {
		if (curPage < dataStrVec.size()) {
			++curPage;
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			flipper.showNext();
			yemaView.setText(String.format("第%d/%d页", curPage, dataStrVec.size()));
		} else {
			// "total" is written by MainActivity.loadData. If it was never stored, the default of
			// 0 makes every chapter count as the last.
			int chapterCount= sharedPreferences.getInt("total",0);
			if (chapter < chapterCount-1) {
				++chapter;
				curPage = 1;
				loadData();
				scrollX=0;
				scrollY=0;
				showContent(false);
			} else {
				Toast.makeText(this, R.string.last_page, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		saveLastRead();
	}

	public void gotoNextChapter(View view) {
		int chapterCount= sharedPreferences.getInt("total",0);
		if (chapter < chapterCount-1) {
			++chapter;
			curPage = 1;
			loadData();
			scrollX=0;
			scrollY=0;
			showContent(false);
			saveLastRead();
		} else {
			Toast.makeText(this,R.string.last_chapter, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same GBK read of catalog.txt as in MainActivity; it returns null when an IOException occurs.
	 */
	String getBookCatalog() {
		InputStream is=null;
		try {
			is= IOUtil.getAssetFile(this,"catalog.txt");
			byte[] data= IOUtil.copy(is);
			return new String(data, "gbk");
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {is.close();	} catch (IOException exc) { 	}
		}
		return null;
	}

	void loadData() {
		try {
			String bookStr = getBookCatalog();
			if (!TextUtils.isEmpty(bookStr)) {
				JSONObject jo = new JSONObject(bookStr);
				JSONArray chapters = jo.getJSONArray("catalog");
				// Looks up the entry at index chapter; an index outside the array throws
				// JSONException, which is printed, and the old name and path are kept.
				chapterName = chapters.getJSONObject(chapter).getString("name");
				path = chapters.getJSONObject(chapter).getString("path");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Marks the newly entered chapter as read, so MainActivity shows its icon as read.
				editor.putLong(path, System.currentTimeMillis());
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back closes only this screen. MainActivity's exit dialog appears only when back is pressed
	 * on the list itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
