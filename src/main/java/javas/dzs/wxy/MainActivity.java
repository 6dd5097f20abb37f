/*
 * Shows the book's chapter list and, on a fresh launch, reopens the reader at the last saved
 * position. onCreate reads the catalog.txt asset as GBK text and parses its "catalog" JSON array
 * of name/path entries into book, then stores the chapter count as "total" for ViewBook. The
 * "lastread" preferences tie the two screens together: a timestamp keyed by each chapter's path
 * marks it as read, and ViewBook saves "chapter", "curpage", "path", "chaptername", "scrollX" and
 * "scrollY". The adapter reads those keys to pick each row's icon. onResume refreshes the list so
 * changes made while reading appear.
 */
package javas.dzs.wxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import javas.dzs.wxy.data.Book;
import javas.dzs.wxy.data.Chapter;
import javas.dzs.wxy.util.IOUtil;
import javas.dzs.wxy.yijianlingchen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	static final String TAG = MainActivity.class.getSimpleName();
	TextView bookTitle;
	ListView booklist;
	Book book;
	ChapterAdapter chapterAdapter;
	/**
	 * Shared with ViewBook under the same "lastread" name; the chapter-path keys and the position
	 * keys live side by side in it.
	 */
	SharedPreferences sharedPreferences;
	int curChapter;

	//region life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		book = new Book();
		sharedPreferences = getSharedPreferences("lastread", MODE_PRIVATE);
		setContentView(R.layout.main);
		// ViewBook may be reached again with "isback" set to true; in that case the automatic jump
		// back into the last chapter below is skipped.
		boolean isBack=getIntent().getBooleanExtra("isback",false);
		//init ui
		bookTitle = findViewById(R.id.book_title);
		booklist = findViewById(R.id.book_list);
		//load data
		loadData();
		// Set only after loadData, because book.title is filled there; if the catalog can't be
		// read or parsed, the title stays unset.
		bookTitle.setText(book.title);
		chapterAdapter = new ChapterAdapter();
		booklist.setAdapter(chapterAdapter);
		booklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Chapter chapter = book.chapterList.get(position);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Stamping the chapter's path with the current time is what later makes getView
				// show it as read instead of unread.
				editor.putLong(chapter.path, System.currentTimeMillis());
				// Committed before the refresh so getView already sees the new timestamp when it
				// redraws the rows.
				editor.commit();
				chapterAdapter.notifyDataSetChanged();
				Intent i = new Intent(MainActivity.this, ViewBook.class);
				// No "curpage" or scroll extras are passed, so ViewBook starts this chapter at
				// page 1, scrolled to 0,0.
				i.putExtra("chapter", position);
				i.putExtra("chaptername", chapter.name);
				i.putExtra("path", chapter.path);
				startActivity(i);
			}
		});
		if (!isBack){
			int chapter = sharedPreferences.getInt("chapter", -1);
			int curpage = sharedPreferences.getInt("curpage", 1);
			String path = sharedPreferences.getString("path", null);
			String chaptername = sharedPreferences.getString("chaptername", null);
			int scrollX=sharedPreferences.getInt("scrollX",0);
			int scrollY=sharedPreferences.getInt("scrollY",0);
			// Resumes only when a full record exists. For example, chapter 3, curpage 2 and a
			// non-empty path and name reopen ViewBook there. The default chapter of -1 means
			// nothing was saved yet.
			if (chapter > -1 && curpage > 0 && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(chaptername)) {
				// Also scrolls the list to the resumed chapter, so it is in view when the user
				// returns from the reader.
				booklist.setSelection(chapter);
				Intent i = new Intent(this, ViewBook.class);
				i.putExtra("chapter", chapter);
				i.putExtra("curpage", curpage);
				i.putExtra("chaptername", chaptername);
				i.putExtra("path", path);
				i.putExtra("userinput",false);
				i.putExtra("scrollX",scrollX);
				i.putExtra("scrollY",scrollY);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ViewBook changes the read timestamps and the saved "chapter" while open, so the icons
		// are redrawn each time this screen comes back.
		chapterAdapter.notifyDataSetChanged();
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_alert_info);
		builder.setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(R.string.exit_alert_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check keeps a held back key from opening several exit dialogs; other
		// keys keep their normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	//endregion

	String getBookCatalog() {
		InputStream is=null;
		try {
			is= IOUtil.getAssetFile(this,"catalog.txt");
			byte data[]= IOUtil.copy(is);
			// The catalog asset is decoded as GBK. On an IOException the method falls through and
			// returns null, which loadData treats as an empty catalog.
			return new String(data,"GBK");
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {is.close();	} catch (IOException exc) { 	}
		}
		return null;
	}

	void loadData() {
		try {
			String catalog = getBookCatalog();
			// A null or empty catalog leaves book without chapters, and "total" is not updated.
			if (!TextUtils.isEmpty(catalog)) {
				JSONObject jo = new JSONObject(catalog);
				book.title = getString(R.string.app_name);
				JSONArray chapters = jo.getJSONArray("catalog");
				for (int i = 0; i < chapters.length(); i++) {
					JSONObject jchapter = chapters.getJSONObject(i);
					Chapter chapterInfo = new Chapter();
					chapterInfo.name = jchapter.getString("name");
					chapterInfo.path = jchapter.getString("path");
					book.addChapter(chapterInfo);
				}
				SharedPreferences.Editor editor=sharedPreferences.edit();
				// ViewBook reads "total" to know where the last chapter is. If a JSONException
				// stops the loop, chapters added so far remain, but "total" is not written.
				editor.putInt("total",chapters.length());
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the row's TextView in the view tag, so recycled rows skip findViewById.
	 */
	class ChapterHolder {
		public TextView name;
	}

	class ChapterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return book.chapterList.size();
		}

		@Override
		public Object getItem(int i) {
			return book.chapterList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChapterHolder holder;
			if (convertView != null) {
				holder = (ChapterHolder) convertView.getTag();
			} else {
				convertView = View.inflate(MainActivity.this, R.layout.chapter_item, null);
				holder = new ChapterHolder();
				holder.name = convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			Chapter chapter = book.chapterList.get(position);
			holder.name.setText(chapter.name);
			long lastReadTime = sharedPreferences.getLong(chapter.path, 0);
			// A missing or zero timestamp means the chapter was never opened.
			if (lastReadTime <= 0) {
				holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ui_icon_unread, 0, 0, 0);
			} else {
				// The last-read icon needs both a timestamp and a match with the saved "chapter"
				// index. Every other opened chapter gets the plain read icon.
				int last = sharedPreferences.getInt("chapter", -1);
				if (last == position) {
					holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ui_last_icon, 0, 0, 0);
				} else {
					holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ui_read_icon, 0, 0, 0);
				}
			}
			return convertView;
		}
	}
}
