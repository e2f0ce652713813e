/*
 * Lets the user browse from /sdcard and pick an MP3 file, returning its full path to the calling
 * activity in the "ringpath" extra. Tapping a folder lists its entries in place, while tapping any
 * other file shows a prompt and keeps the browser open.
 */
package com.android.BenBenBearAccount;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityFilebrowser extends ListActivity {
	/**
	 * Parallel lists: index i holds the full path in items and the display name in filename.
	 * fillList rebuilds both together.
	 */
	private List<String> items = null; // 这里用来存放文件路径加文件名
	private List<String> filename = null; // 用来存放文件名
	private String filePath = "/sdcard";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		fillList(new File("/sdcard").listFiles());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With an ArrayAdapter the row id equals the position, so it indexes items directly.
		filePath = items.get((int) id);
		File file = new File(filePath);
		if (file.isDirectory()) {
			fillList(file.listFiles());
		} else {
			String name = file.getName();
			int dot = name.lastIndexOf(".");
			// The extension check ignores case, so "Song.MP3" is accepted, while a name with no
			// dot is rejected.
			if (dot >= 0 && name.substring(dot).equalsIgnoreCase(".mp3")) {
				Toast.makeText(this,
						"您选择的是文件：" + file.getName(),
						Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent();
				mIntent.putExtra("ringpath", filePath);
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				Toast.makeText(this, "请选择mp3文件", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void fillList(File[] files) {
		items = new ArrayList<String>();
		filename = new ArrayList<String>();
		// listFiles returns null for an unreadable directory, which leaves an empty list.
		if (files != null) {
			for (File file : files) {
				items.add(file.getPath());
				filename.add(file.getName());
			}
		}
		ArrayAdapter<String> fileList = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, filename);
		setListAdapter(fileList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// At the root, Back finishes with RESULT_OK and no "ringpath" extra. Deeper down, Back
			// jumps straight to /sdcard rather than to the parent folder.
			if (filePath.equals("/sdcard")) {
				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				fillList(new File("/sdcard").listFiles());
				filePath = "/sdcard";
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
