/*
 * Robolectric tests of the diary and reminder screens opened from the launcher's 日记提醒 entry. The
 * diary tests add, edit, delete and export entries, and the reminder tests cover saving, arming,
 * cancelling and reusing alarms in the shadow AlarmManager. Further tests cover the notification a
 * fired alarm posts and the ring file picker. Each editor is started from the intent its list
 * screen queued for a result, filled in through its views, and saved; its result then goes back to
 * the list through Helper.returnResult. Every refusal shows up as the latest toast.
 */
package com.android.BenBenBearAccount.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.BenBenBearAccount.ActivityFilebrowser;
import com.android.BenBenBearAccount.Helper;
import com.android.BenBenBearAccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityDRTest {
	/** Opens 我的日记 (0) or 我的提醒 (1) from ActivityMain's 日记提醒. */
	private static <T extends Activity> T open(int position) throws Exception {
		// Each call starts a fresh ActivityMain, so the list can be opened again within one test;
		// launcher position 3 is 日记提醒.
		Helper.clickItem((ListView) Helper.content(Helper.main()), 3);
		ActivityDR dr = Helper.<ActivityDR>start(Helper.next()).get();
		// In the 日记提醒 list, 0 is 我的日记 and 1 is 我的提醒.
		Helper.clickItem((ListView) Helper.content(dr), position);
		return Helper.<T>start(Helper.next()).get();
	}

	private static List<String> rows(Activity list) {
		// The diary and reminder screens use the same list id, so this serves both.
		return Helper.rows((ListView) list.findViewById(R.id.listView_reminddiary));
	}

	/** Starts the screen the list started for a result. */
	private static <T extends Activity> T child(Activity list) throws Exception {
		return Helper.<T>start(shadowOf(list).peekNextStartedActivityForResult().intent).get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills the diary editor and saves; returns whether it closed. */
	private static boolean saveDiary(Activity list, String title, String body) throws Exception {
		// The caller must have clicked the list's add button or edit item first, so that an editor
		// intent is queued.
		ActivityDRdiaryadd add = child(list);
		type(add, R.id.editText_reminddiaryaddtitle, title);
		type(add, R.id.editText_reminddiaryaddbody, body);
		add.findViewById(R.id.button_reminddiaryaddsave).performClick();
		// A refused save leaves the editor open; only a finished editor hands a result back to the
		// list.
		if (add.isFinishing())
			Helper.returnResult(add, list);
		return add.isFinishing();
	}

	@Test
	public void diaryAddEditDeleteAndItsRefusals() throws Exception {
		ActivityDRdiary diary = open(0);
		// With no entries the hint view is shown; it is expected to be gone at the end, when one
		// entry remains.
		assertEquals(View.VISIBLE, diary.findViewById(R.id.textView_reminddiary).getVisibility());
		diary.findViewById(R.id.button_reminddiaryadd).performClick();
		// The title is checked first, then the body, each with its own toast.
		assertFalse(saveDiary(diary, "", "正文"));
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(saveDiary(diary, "标题", ""));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(saveDiary(diary, "春游", "去公园"));
		diary.findViewById(R.id.button_reminddiaryadd).performClick();
		assertTrue(saveDiary(diary, "秋游", "去爬山"));
		List<String> rows = rows(diary);
		assertEquals(2, rows.size());
		// A row is the title and the save time (yyyy-MM-dd HH:mm), and the first saved entry comes
		// first.
		assertTrue(rows.get(0).matches("春游\\|" + Helper.today() + " \\d\\d:\\d\\d"));

		ListView list = (ListView) diary.findViewById(R.id.listView_reminddiary);
		// Context item 0 opens the editor on the row and item 1 deletes it.
		Helper.contextItem(diary, list, 0, 0);
		ActivityDRdiaryadd edit = child(diary);
		// The editor opens filled with the stored body.
		assertEquals("去公园", ((EditText) edit.findViewById(R.id.editText_reminddiaryaddbody)).getText().toString());
		assertTrue(saveDiary(diary, "春游记", "去公园划船"));
		// The edited row keeps its original time; only the title changes.
		assertEquals(rows.get(0).replace("春游", "春游记"), rows(diary).get(0));
		Helper.contextItem(diary, list, 1, 1);
		// Deleting the second row leaves only the edited one.
		assertEquals(List.of(rows.get(0).replace("春游", "春游记")), rows(diary));
		assertEquals(View.GONE, diary.findViewById(R.id.textView_reminddiary).getVisibility());
	}

	@Test
	public void exportWritesEveryEntryOrSaysWhyNot() throws Exception {
		ActivityDRdiary diary = open(0);
		// The storage state is checked before the entries, so only a mounted card reaches the "no
		// diary yet" refusal.
		String[][] refusals = {{Environment.MEDIA_UNMOUNTED, "SD卡不存在"},
				{Environment.MEDIA_MOUNTED_READ_ONLY, "SD卡只读"}, {Environment.MEDIA_MOUNTED, "您还没有日记"}};
		for (String[] refusal : refusals) {
			ShadowEnvironment.setExternalStorageState(refusal[0]);
			diary.findViewById(R.id.button_reminddiaryexport).performClick();
			assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
		}
		diary.findViewById(R.id.button_reminddiaryadd).performClick();
		saveDiary(diary, "春游", "去公园");
		diary.findViewById(R.id.button_reminddiaryadd).performClick();
		saveDiary(diary, "秋游", "去爬山");
		diary.findViewById(R.id.button_reminddiaryexport).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with an empty name opens a fresh name dialog instead of exporting.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();	// no name: asked again
		ShadowLooper.idleMainLooper();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		((EditText) again.findViewById(R.id.editText_diaryname)).setText("test导出");
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("成功导出日记到SD卡/BenBenBearAccountBackUp/Diary/test导出.txt", ShadowToast.getTextOfLatestToast());
		File file = new File("/sdcard/BenBenBearAccountBackUp/Diary/test导出.txt");
		String[] dates = rows(diary).stream().map(row -> row.split("\\|")[1]).toArray(String[]::new);
		// The file holds each entry in list order: title, three spaces, time, CRLF, body, then
		// three CRLFs, written as UTF-8.
		assertEquals("春游   " + dates[0] + "\r\n去公园\r\n\r\n\r\n秋游   " + dates[1] + "\r\n去爬山\r\n\r\n\r\n",
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertTrue(file.delete());
		diary.findViewById(R.id.button_reminddiaryexport).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_diaryname)).setText("2026/日记");	// no such folder
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("导出失败", ShadowToast.getTextOfLatestToast());
	}

	/** Fills the reminder editor with the title for 2030-06-15 08:30 and saves it. */
	private static ActivityDRremindadd saveRemind(Activity remind, String title, boolean enable, String repeat) throws Exception {
		ActivityDRremindadd add = child(remind);
		((CheckBox) add.findViewById(R.id.checkBox_drremindaddenable)).setChecked(enable);
		// The month is given from 1, and pickDate converts it to the picker's 0-based month.
		Helper.pickDate((Button) add.findViewById(R.id.button_drremindadddate), 2030, 6, 15);
		add.findViewById(R.id.button_drremindaddtime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(add, R.id.editText_drremindaddtitle, title);
		type(add, R.id.editText_drremindaddbody, "月底前");
		((CheckBox) add.findViewById(R.id.checkBox_drremindaddshake)).setChecked(true);
		((CheckBox) add.findViewById(R.id.checkBox_drremindaddrepeat)).setChecked(repeat != null);
		// Repeat is ticked only when an interval is given, so null also tests the no-repeat path.
		if (repeat != null)
			type(add, R.id.editText_drremindaddrepeattime, repeat);
		add.findViewById(R.id.button_drremindaddsave).performClick();
		if (add.isFinishing())
			Helper.returnResult(add, remind);
		return add;
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void remindersArmCancelAndRefuse() throws Exception {
		ActivityDRremind remind = open(1);
		Button add = (Button) remind.findViewById(R.id.button_reminddiaryadd);
		assertEquals("添加提醒", add.getText().toString());
		add.performClick();
		// With repeat ticked, an interval of "0" and an empty one are both refused with the same
		// toast.
		assertFalse(saveRemind(remind, "交房租", true, "0").isFinishing());
		assertEquals("重复间隔不能为0", ShadowToast.getTextOfLatestToast());
		assertFalse(saveRemind(remind, "交房租", true, "").isFinishing());
		assertEquals("重复间隔不能为0", ShadowToast.getTextOfLatestToast());
		// A blank editor is refused for its title first; once a title is typed, it is refused for
		// its body.
		ActivityDRremindadd empty = child(remind);
		empty.findViewById(R.id.button_drremindaddsave).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(empty, R.id.editText_drremindaddtitle, "标题");
		empty.findViewById(R.id.button_drremindaddsave).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// A disabled reminder is saved but arms no alarm.
		assertTrue(saveRemind(remind, "交房租", false, null).isFinishing());
		assertEquals(0, alarms().getScheduledAlarms().size());
		add.performClick();
		saveRemind(remind, "交房租", true, "5");
		// A reminder row shows title, 启用 or 未启用, and the time, in the order added.
		assertEquals(List.of("交房租|未启用|2030-06-15 08:30", "交房租|启用|2030-06-15 08:30"), rows(remind));
		Calendar at = Calendar.getInstance();
		at.clear();
		// Calendar months start at 0, so 5 is June, matching the 2030-06-15 08:30 picked in the
		// editor.
		at.set(2030, 5, 15, 8, 30);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		// The repeat interval is typed in minutes: 5 becomes 300000 ms.
		assertEquals(5 * 60000, alarm.getIntervalMs());
		// The PendingIntent's request code is kept to compare with the one the edit arms.
		int num = shadowOf(alarm.operation).getRequestCode();

		ListView list = (ListView) remind.findViewById(R.id.listView_reminddiary);
		Helper.contextItem(remind, list, 1, 0);
		ActivityDRremindadd edit = child(remind);
		// Simply opening the editor on an enabled reminder cancels its alarm, before anything is
		// saved.
		assertEquals(0, alarms().getScheduledAlarms().size());	// the edit screen cancelled it
		assertEquals("5", ((EditText) edit.findViewById(R.id.editText_drremindaddrepeattime)).getText().toString());
		edit.findViewById(R.id.button_drremindaddsave).performClick();
		alarm = alarms().peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		// Saving the edit arms the same time again, but under a new request code.
		assertTrue(num != shadowOf(alarm.operation).getRequestCode());
		Helper.returnResult(edit, remind);

		// Deleting the enabled reminder cancels its alarm and leaves the disabled one listed.
		Helper.contextItem(remind, list, 1, 1);
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(List.of("交房租|未启用|2030-06-15 08:30"), rows(remind));
	}

	/** An edit left by 取消 or by Back keeps the alarm, under the number the row then holds. */
	@Test
	public void editCancelledThenDeletedLeavesNoAlarm() throws Exception {
		ActivityDRremind remind = open(1);
		remind.findViewById(R.id.button_reminddiaryadd).performClick();
		saveRemind(remind, "接孩子", true, null);
		ListView list = (ListView) remind.findViewById(R.id.listView_reminddiary);
		Helper.contextItem(remind, list, 0, 0);
		ActivityDRremindadd edit = child(remind);
		edit.findViewById(R.id.button_drremindaddcancel).performClick();
		Helper.returnResult(edit, remind);
		// Leaving the editor by 取消 re-arms the alarm, so exactly one is scheduled again.
		assertEquals(1, alarms().getScheduledAlarms().size());
		Helper.contextItem(remind, list, 0, 0);
		edit = child(remind);
		edit.onBackPressed();
		Helper.returnResult(edit, remind);
		assertEquals(1, alarms().getScheduledAlarms().size());
		Helper.contextItem(remind, list, 0, 1);
		// The delete finds and cancels the alarm by the row's current number, so none is left
		// after the two aborted edits.
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	/** A number freed by a deleted reminder fires with the reminder that took it next. */
	@Test
	public void firedAlarmPostsTheNotification() throws Exception {
		ActivityDRremind remind = open(1);
		remind.findViewById(R.id.button_reminddiaryadd).performClick();
		saveRemind(remind, "开会", true, null);
		// The request code of the first reminder; that reminder is then deleted, which frees the
		// number.
		int num = shadowOf(alarms().peekNextScheduledAlarm().operation).getRequestCode();
		Helper.contextItem(remind, (ListView) remind.findViewById(R.id.listView_reminddiary), 0, 1);
		remind = open(1);
		remind.findViewById(R.id.button_reminddiaryadd).performClick();
		saveRemind(remind, "交房租", true, null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The next reminder saved takes the freed number.
		assertEquals(num, shadowOf(alarm.operation).getRequestCode());
		// Without repeat the alarm is one-shot, so its interval is 0.
		assertEquals(0, alarm.getIntervalMs());
		// Sending the PendingIntent stands for the alarm going off; idling the looper lets the
		// broadcast run and post the notification.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the alarm's request code.
		Notification notification = shadowOf(manager).getNotification(shadowOf(alarm.operation).getRequestCode());
		assertEquals("交房租", shadowOf(notification).getContentTitle());
		assertEquals("月底前", shadowOf(notification).getContentText());
		// Ticking 震动 in the editor turns into the vibrate default of the notification.
		assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & Notification.DEFAULT_VIBRATE);
		// Tapping the notification opens the reminder list.
		assertEquals(ActivityDRremind.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void ringPickerReturnsAnMp3AndRefusesOtherFiles() throws Exception {
		// The test files go in their own folder on the card and are removed in finally, even when
		// an assertion fails.
		File folder = new File("/sdcard/BenBenBearAccountTest");
		folder.mkdirs();
		File ring = new File(folder, "ring.mp3"), text = new File(folder, "note.txt");
		ring.createNewFile();
		text.createNewFile();
		try {
			ActivityDRremind remind = open(1);
			remind.findViewById(R.id.button_reminddiaryadd).performClick();
			ActivityDRremindadd add = child(remind);
			add.findViewById(R.id.button_drremindaddring).performClick();
			ActivityController<ActivityFilebrowser> browser = Helper.start(shadowOf(add).peekNextStartedActivityForResult().intent);
			ListView files = browser.get().getListView();
			// The browser starts at the card's root, so the test folder is opened first.
			Helper.clickItem(files, position(files, folder.getName()));
			Helper.clickItem(files, position(files, "note.txt"));
			// A file that is not an mp3 is refused with a toast and the browser stays open.
			assertEquals("请选择mp3文件", ShadowToast.getTextOfLatestToast());
			assertFalse(browser.get().isFinishing());
			Helper.clickItem(files, position(files, "ring.mp3"));
			// An mp3 ends the browser with its full path in "ringpath".
			assertEquals(ring.getPath(), shadowOf(browser.get()).getResultIntent().getStringExtra("ringpath"));
			Helper.returnResult(browser.get(), add);
			// The editor shows only the file's name, not its path.
			assertEquals("ring.mp3", ((TextView) add.findViewById(R.id.textView_drremindaddringname)).getText().toString());
		} finally {
			ring.delete();
			text.delete();
			folder.delete();
		}
	}

	/**
	 * List items compare as names by equals, so this finds a file or folder by its shown name and
	 * fails the test when it is missing.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i)))
				return i;
		throw new AssertionError(name + " not listed");
	}
}
