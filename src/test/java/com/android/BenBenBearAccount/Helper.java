package com.android.BenBenBearAccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: starting screens as the app starts them, and acting on them. */
public class Helper {
	/** Starts ActivityMain, which seeds the categories and members, as the launcher does. */
	public static ActivityMain main() {
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	/** Starts the screen that intent names, through its whole start-up, and lets spinners report. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** The intent of the last startActivity or startActivityForResult of the app. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The view a screen gave setContentView. */
	public static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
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
