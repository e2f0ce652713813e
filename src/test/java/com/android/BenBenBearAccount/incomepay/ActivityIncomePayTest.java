/*
 * Drives the income and pay list screens, their add and edit screen and the advanced inquiry
 * screen with Robolectric clicks, then checks list rows, toasts and what the database holds. Each
 * test first opens the main screen and takes the database handle through Helper. Records are then
 * seeded straight into the tables, and the lists are reached by clicking the main screen's list
 * and starting the intent that click launched. List rows are compared as date, name, amount and
 * category joined by '|'.
 */
package com.android.BenBenBearAccount.incomepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.Helper;
import com.android.BenBenBearAccount.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityIncomePayTest {
	/**
	 * Database handle the tests use to seed records and to count rows after the screens have saved
	 * or deleted.
	 */
	private ActivityAccountadapter db;

	@Before
	public void seed() {
		// The main screen is opened before the handle is taken, so every test starts with both
		// ready.
		Helper.main();
		db = Helper.db();
	}

	/** Opens the income (0) or pay (1) list from ActivityMain's list. */
	private ActivityController<ActivityIncomePay> list(int select) throws Exception {
		// Clicking position select launches the list screen. Its intent is started into a
		// controller, not a bare activity, so tests can restart it and see rows saved by other
		// screens.
		Helper.clickItem((ListView) Helper.content(Helper.main()), select);
		return Helper.start(Helper.next());
	}

	private static List<String> rows(ActivityIncomePay list) {
		return Helper.rows((ListView) list.findViewById(R.id.listView_incomepay));
	}

	/** Clicks 添加 or 编辑's target screen open and fills it; returns the add screen. */
	private static ActivityIncomePayadd fill(Intent intent, String name, String money) throws Exception {
		// Each call starts a new add screen from the same intent, which lets a loop retry the same
		// screen kind with different inputs. The remark is always 备注, which a later test reads
		// back from the pay table.
		ActivityIncomePayadd add = Helper.<ActivityIncomePayadd>start(intent).get();
		((EditText) add.findViewById(R.id.editText_incomepayname)).setText(name);
		((EditText) add.findViewById(R.id.editText_incomepaymoney)).setText(money);
		((EditText) add.findViewById(R.id.editText_incomepayremark)).setText("备注");
		return add;
	}

	private static void click(ActivityIncomePayadd add, int id) {
		add.findViewById(id).performClick();
	}

	@Test
	public void listShowsThisMonthAndTheChosenRange() throws Exception {
		// Only the first record falls in the default range of this month; the 2001 one and the pay
		// record must stay off the income list.
		db.createincomeRecord(Helper.today(), "工资", 100f, "工资", "爸爸", "");
		db.createincomeRecord("2001-05-06", "旧账", 5f, "奖金", "妈妈", "");
		db.createpayRecord(Helper.today(), "午饭", 20f, "餐饮", "孩子", "");
		ActivityController<ActivityIncomePay> controller = list(0);
		ActivityIncomePay income = controller.get();
		assertEquals("我的收入", income.getTitle());
		// An amount of 100f is listed as "100", with no decimal part.
		assertEquals(List.of(Helper.today() + "|工资|100|工资"), rows(income));

		Helper.pickDate((Button) income.findViewById(R.id.button_incomepaydatestart), 2001, 5, 1);
		Helper.pickDate((Button) income.findViewById(R.id.button_incomepaydateend), 2001, 5, 31);
		assertEquals("2001-05-01", ((Button) income.findViewById(R.id.button_incomepaydatestart)).getText().toString());
		assertEquals(1, rows(income).size());	// 查询 not pressed yet
		income.findViewById(R.id.button_incomepayinquiry).performClick();
		// With the range set to 2001-05-01 through 2001-05-31, only the 2001-05-06 record matches,
		// and this month's row drops out.
		assertEquals(List.of("2001-05-06|旧账|5|奖金"), rows(income));

		// Position 1 opens the pay table, so only the pay record shows.
		assertEquals(List.of(Helper.today() + "|午饭|20|餐饮"), rows(list(1).get()));
	}

	@Test
	public void addSavesIntoItsTableRoundedAndTheListShowsIt() throws Exception {
		// Position 0 exercises income and position 1 exercises pay, with the same add flow for
		// both.
		for (int select = 0; select < 2; select++) {
			ActivityController<ActivityIncomePay> controller = list(select);
			Button add = (Button) controller.get().findViewById(R.id.button_incomepayadd);
			assertEquals(select == 0 ? "添加收入" : "添加支出", add.getText().toString());
			add.performClick();
			// 12.35 is typed, and the list later shows 12.4, so the saved amount is rounded to one
			// decimal.
			ActivityIncomePayadd screen = fill(Helper.next(), "名" + select, "12.35");
			((Spinner) screen.findViewById(R.id.spinner_incomepaymember)).setSelection(2);
			// Lets the spinner's selection reach its listener before save is pressed.
			ShadowLooper.idleMainLooper();
			click(screen, R.id.button_incomepaysave);
			assertTrue(screen.isFinishing());
			Helper.restart(controller);
			// The category was never picked, so it stays on the first one of each kind: 工资 for
			// income, 餐饮 for pay.
			assertEquals(List.of(Helper.today() + "|名" + select + "|12.4|" + (select == 0 ? "工资" : "餐饮")),
					rows(controller.get()));
		}
		// Filtering the pay table by member 孩子 finds one row: the pay saved with member position
		// 2. The income saved in the same loop did not land in this table.
		Cursor pay = db.getpayRecordByCondition(null, null, 0f, 0f, null, "孩子");
		assertEquals(1, pay.getCount());
		pay.moveToFirst();
		assertEquals("备注", pay.getString(pay.getColumnIndexOrThrow("remark")));
	}

	@Test
	public void saveRefusesEmptyNameEmptyMoneyAndZeroAndContinueClears() throws Exception {
		// Built by hand with select 0, so the add screen opens as income without going through the
		// list.
		Intent intent = new Intent(Helper.main(), ActivityIncomePayadd.class).putExtra("select", 0);
		// Each case gives name, money and the toast expected when saving is refused.
		String[][] cases = {{"", "5", "名称不能为空"}, {"工资", "", "金额不能为空"}, {"工资", "0", "金额不能为0"}};
		for (String[] c : cases) {
			ActivityIncomePayadd add = fill(intent, c[0], c[1]);
			click(add, R.id.button_incomepaysave);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
		ActivityIncomePayadd add = fill(intent, "奖金", "7");
		// 继续 saves the row but keeps the screen open and empties all three fields, which the count
		// of 1 below confirms.
		click(add, R.id.button_incomepaycontinue);
		assertFalse(add.isFinishing());
		assertEquals("", ((EditText) add.findViewById(R.id.editText_incomepayname)).getText().toString());
		assertEquals("", ((EditText) add.findViewById(R.id.editText_incomepaymoney)).getText().toString());
		assertEquals("", ((EditText) add.findViewById(R.id.editText_incomepayremark)).getText().toString());
		assertEquals(1, db.getincomeRecordByCondition(null, null, 0f, 0f, null, null).getCount());
		// Cancel closes the screen without storing anything, so the income count stays at 1.
		click(add, R.id.button_incomepaycancel);
		assertTrue(add.isFinishing());
		assertEquals(1, db.getincomeRecordByCondition(null, null, 0f, 0f, null, null).getCount());
	}

	@Test
	public void editUpdatesThatRowAndDeleteDropsIt() throws Exception {
		db.createpayRecord(Helper.today(), "午饭", 20f, "餐饮", "孩子", "");
		// The second row's id is kept to prove the edit intent carries the row that was
		// long-pressed.
		long id = db.createpayRecord(Helper.today(), "车票", 8f, "交通", "妈妈", "");
		ActivityController<ActivityIncomePay> controller = list(1);
		ListView listView = (ListView) controller.get().findViewById(R.id.listView_incomepay);
		// Context item 0 on list position 1 opens the editor for 车票.
		Helper.contextItem(controller.get(), listView, 1, 0);
		Intent edit = Helper.next();
		assertEquals(id, edit.getLongExtra("_id", 0));
		ActivityIncomePayadd screen = Helper.<ActivityIncomePayadd>start(edit).get();
		assertEquals("编辑支出", screen.getTitle());
		assertEquals("交通", ((Spinner) screen.findViewById(R.id.spinner_incomepaycategory)).getSelectedItem());
		// The editor shows the stored float as "8.0", while the list shows "8".
		assertEquals("8.0", ((EditText) screen.findViewById(R.id.editText_incomepaymoney)).getText().toString());
		((EditText) screen.findViewById(R.id.editText_incomepaymoney)).setText("9");
		click(screen, R.id.button_incomepaysave);
		Helper.restart(controller);
		// The edited row keeps its place and its other fields; only the amount changed to 9.
		assertEquals(List.of(Helper.today() + "|午饭|20|餐饮", Helper.today() + "|车票|9|交通"),
				rows(controller.get()));

		// Context item 1 deletes 午饭 at once: the list updates without a restart, and the table
		// keeps one row.
		Helper.contextItem(controller.get(), listView, 0, 1);
		assertEquals(List.of(Helper.today() + "|车票|9|交通"), rows(controller.get()));
		assertEquals(1, db.getpayRecordByCondition(null, null, 0f, 0f, null, null).getCount());
	}

	@Test
	public void advancedInquiryRefusesBadMoneyAndListsWhatMatches() throws Exception {
		db.createincomeRecord(Helper.today(), "工资", 30f, "工资", "爸爸", "");
		db.createincomeRecord(Helper.today(), "奖金", 30f, "奖金", "爸爸", "");
		db.createincomeRecord(Helper.today(), "大奖", 300f, "奖金", "妈妈", "");
		db.createincomeRecord(Helper.today(), "小奖", 3f, "奖金", "孩子", "");
		ActivityIncomePay income = list(0).get();
		income.findViewById(R.id.button_incomepayadinquiry).performClick();
		// The advanced inquiry is started for a result, so its intent is taken from the
		// result-request queue.
		Intent intent = shadowOf(income).peekNextStartedActivityForResult().intent;
		ActivityIncomePayadinquiry inquiry = Helper.<ActivityIncomePayadinquiry>start(intent).get();
		EditText min = (EditText) inquiry.findViewById(R.id.editText_incomepaymoneymin);
		EditText max = (EditText) inquiry.findViewById(R.id.editText_incomepaymoneymax);
		// Each case gives min, max and the expected refusal toast; none of them may close the
		// screen.
		String[][] cases = {{"", "5", "最小金额不能为空"}, {"1", "", "最大金额不能为空"}, {"1", "0", "最大金额不能为0"}};
		for (String[] c : cases) {
			min.setText(c[0]);
			max.setText(c[1]);
			inquiry.findViewById(R.id.button_incomepayadinquiry).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(inquiry.isFinishing());
		}
		min.setText("10");
		max.setText("500");
		((Spinner) inquiry.findViewById(R.id.spinner_incomepaycategoryadinquiry)).setSelection(2);
		ShadowLooper.idleMainLooper();
		inquiry.findViewById(R.id.button_incomepayadinquiry).performClick();
		assertEquals(2, shadowOf(inquiry).getResultCode());
		// Hands the inquiry's result back to the list, which shows only the matching rows.
		Helper.returnResult(inquiry, income);
		assertEquals(List.of(Helper.today() + "|奖金|30|奖金", Helper.today() + "|大奖|300|奖金"), rows(income));
	}
}
