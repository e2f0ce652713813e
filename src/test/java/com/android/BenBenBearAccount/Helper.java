package com.android.BenBenBearAccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What the tests share: starting screens as the app starts them, and acting on them. */
public class Helper {
	/** Starts ActivityMain, which seeds the categories and members, as the launcher does. */
	public static ActivityMain main() {
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	/** The app's database, opened. */
	public static ActivityAccountadapter db() {
		return new ActivityAccountadapter(RuntimeEnvironment.getApplication()).open();
	}

	/** Today as yyyy-MM-dd, the form the screens write. */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Starts the screen that intent names, through its whole start-up, and lets spinners report. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * The screen comes back to the front, as when a screen it started closes: Android requeries
	 * its managed cursors on restart, which Robolectric's shadow only keeps in a list.
	 */
	public static void restart(ActivityController<? extends Activity> controller) {
		controller.pause().stop().restart().start().resume();
		for (Cursor cursor : shadowOf(controller.get()).getManagedCursors())
			cursor.requery();
		ShadowLooper.idleMainLooper();
	}

	/** The intent of the last startActivity or startActivityForResult of the app. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The view a screen gave setContentView. */
	public static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Each row of the list as its text views' texts joined by "|". */
	public static List<String> rows(ListView list) {
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			StringBuilder text = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++)
				text.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
			rows.add(text.toString());
		}
		return rows;
	}

	/** Sets the date of the date dialog that clicking button opens, and confirms it. */
	public static void pickDate(Button button, int year, int month, int day) {
		button.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void clickItem(ListView list, int position) {
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
	}

	/** Picks item id of the list's context menu for the row at position, as a long press does. */
	public static void contextItem(Activity activity, ListView list, int position, int id) {
		shadowOf(list).populateItems();
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				list.getChildAt(position), position, list.getAdapter().getItemId(position));
		activity.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** Hands the finished screen's result to the screen that started it. */
	public static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(),
				shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
