/*
 * Opens each report from the report menu on the main screen, after seeding income and pay records
 * straight into the database, then checks rows, totals, headings and the extras sent to chart
 * screens. report(select) clicks 我的报表 and then position select, and checks that the report list
 * passes that position as the "select" extra. As these tests use them, positions 0–3 are member
 * and category reports for income and pay, 4–5 are month reports, 6 is the income and pay
 * comparison, and 7 is the surplus. Spinner changes are followed by idling the main looper so
 * listeners run before anything is asserted.
 */
package com.android.BenBenBearAccount.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.Helper;
import com.android.BenBenBearAccount.R;
import com.android.BenBenBearAccount.chart.ActivityReportbarchart;
import com.android.BenBenBearAccount.chart.ActivityReportlinechart;
import com.android.BenBenBearAccount.chart.ActivityReportpiechart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityReportTest {
	private ActivityAccountadapter db;
	/**
	 * Taken once per test instance; month is the "yyyy-MM" prefix and matches the month report's
	 * row keys.
	 */
	private final String today = Helper.today();
	private final String month = today.substring(0, 7);
	private final int year = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void seed() {
		Helper.main();
		db = Helper.db();
	}

	/** Opens report select from ActivityMain's 我的报表. */
	public static <T extends Activity> T report(int select) throws Exception {
		Helper.clickItem((ListView) Helper.content(Helper.main()), 2);
		ActivityReport reports = Helper.<ActivityReport>start(Helper.next()).get();
		Helper.clickItem((ListView) Helper.content(reports), select);
		Intent intent = Helper.next();
		// The report list must forward its clicked position unchanged as "select".
		assertEquals(select, intent.getIntExtra("select", -1));
		return Helper.<T>start(intent).get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> rows(Activity activity, int id) {
		return Helper.rows((ListView) activity.findViewById(id));
	}

	/** Clicks the chart button and checks the chart screen and the extras it was sent. */
	private static Intent chart(Activity report, int button, Class<?> chart, String[] xaxis, String[] yaxis1) {
		report.findViewById(button).performClick();
		Intent intent = Helper.next();
		assertEquals(chart.getName(), intent.getComponent().getClassName());
		// Pie charts receive names and values under "name" and "value", while bar and line charts
		// use "xaxis" and "yaxis1".
		assertArrayEquals(xaxis, intent.getStringArrayExtra(chart == ActivityReportpiechart.class ? "name" : "xaxis"));
		assertArrayEquals(yaxis1, intent.getStringArrayExtra(chart == ActivityReportpiechart.class ? "value" : "yaxis1"));
		return intent;
	}

	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Runs the spinner's selection listener now, so the screen has redrawn before the caller
		// reads it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void memberAndCategoryReportsGiveSumAndShareOfTheRange() throws Exception {
		db.createincomeRecord(today, "工资", 10f, "工资", "妈妈", "");
		db.createincomeRecord(today, "奖金", 2.5f, "奖金", "妈妈", "");
		db.createincomeRecord(today, "工资", 37.5f, "工资", "爸爸", "");
		db.createincomeRecord("2001-01-01", "旧账", 99f, "工资", "孩子", "");
		db.createpayRecord(today, "午饭", 20f, "餐饮", "孩子", "");

		// Member income for this month: 爸爸 37.5 and 妈妈 10+2.5=12.5, total 50, so shares are 75.0%
		// and 25.0%. The larger amount comes first, and the 2001 record is outside the default
		// range.
		ActivityReportmembercategory member = report(0);
		assertEquals("成员收入", member.getTitle());
		assertEquals(List.of("爸爸|37.5|75.0%", "妈妈|12.5|25.0%"), rows(member, R.id.listView_reportmembercategory));
		assertEquals("50.0", text(member, R.id.textView_reportmembercategorymoneyall));
		// The chart heading is the first of this month, 至, the end-date button's text and the
		// total.
		String head = today.substring(0, 8) + "01至" + text(member, R.id.button_reportmembercategorydateend) + " 总额50.0";
		Intent bar = chart(member, R.id.button_reportmembercategoryhistogram, ActivityReportbarchart.class,
				new String[] {"爸爸", "妈妈"}, new String[] {"37.5", "12.5"});
		assertEquals(head, bar.getStringExtra("barhead"));
		Intent pie = chart(member, R.id.button_reportmembercategorypiechart, ActivityReportpiechart.class,
				new String[] {"爸爸", "妈妈"}, new String[] {"75.0", "25.0"});
		assertEquals(head, pie.getStringExtra("piehead"));

		// Category income for this month: 工资 10+37.5=47.5 and 奖金 2.5 out of 50, which gives 95.0%
		// and 5.0%.
		ActivityReportmembercategory category = report(2);
		assertEquals("类别", text(category, R.id.textView_reportmembercategoryclass));
		assertEquals(List.of("工资|47.5|95.0%", "奖金|2.5|5.0%"), rows(category, R.id.listView_reportmembercategory));
		// Moving the start back to 2001-01-01 adds the 99 record: 工资 146.5 of 149 is 98.32%, shown
		// as 98.3%, and 奖金 2.5 of 149 is 1.68%, shown as 1.7%.
		Helper.pickDate(category.findViewById(R.id.button_reportmembercategorydatestart), 2001, 1, 1);
		category.findViewById(R.id.button_reportmembercategoryinquiry).performClick();
		assertEquals(List.of("工资|146.5|98.3%", "奖金|2.5|1.7%"), rows(category, R.id.listView_reportmembercategory));

		// Positions 1 and 3 are the pay versions, which see only the 20 lunch.
		assertEquals(List.of("孩子|20.0|100.0%"), rows(report(1), R.id.listView_reportmembercategory));
		assertEquals(List.of("餐饮|20.0|100.0%"), rows(report(3), R.id.listView_reportmembercategory));
	}

	/** 继续 stores a zero amount; a range holding only that has no shares to divide. */
	@Test
	public void zeroTotalGivesZeroShares() throws Exception {
		db.createincomeRecord(today, "红包", 0f, "奖金", "孩子", "");
		// The only row shows a 0.0 amount and a 0.0% share.
		assertEquals(List.of("孩子|0.0|0.0%"), rows(report(0), R.id.listView_reportmembercategory));
	}

	@Test
	public void monthReportAndItsAdvancedInquiry() throws Exception {
		db.createpayRecord(today, "午饭", 20f, "餐饮", "孩子", "");
		db.createpayRecord("2019-03-10", "晚饭", 30f, "餐饮", "爸爸", "");
		db.createpayRecord("2019-03-11", "车票", 5f, "交通", "爸爸", "");
		db.createpayRecord("2019-05-01", "早饭", 7f, "餐饮", "妈妈", "");
		db.createincomeRecord(today, "工资", 100f, "工资", "爸爸", "");

		// Position 5 is the month pay report. Its default range is this month only, so the 2019
		// records and the income are left out.
		ActivityReportmonth pay = report(5);
		assertEquals("逐月支出", pay.getTitle());
		assertEquals(List.of(month + "|20.0"), rows(pay, R.id.listView_reportmonth));
		assertEquals("总额：20.0", text(pay, R.id.textView_reportmonthhead3));
		ActivityReportmonth income = report(4);
		assertEquals(List.of(month + "|100.0"), rows(income, R.id.listView_reportmonth));
		chart(income, R.id.button_reportmonthhistogram, ActivityReportbarchart.class,
				new String[] {month}, new String[] {"100.0"});
		Intent line = chart(income, R.id.button_reportmonthlinechart, ActivityReportlinechart.class,
				new String[] {month}, new String[] {"100.0"});
		// The line chart gets the report's select (4, income) so it knows which series it draws.
		assertEquals(4, line.getIntExtra("select", 0));
		// The end day is matched by pattern because the month's last day varies.
		assertTrue(line.getStringExtra("linehead").matches(month + "-01至" + month + "-\\d\\d 总额：100.0"));

		pay.findViewById(R.id.button_reportmonthadinquiry).performClick();
		ActivityReportmonthadinquiry inquiry = Helper.<ActivityReportmonthadinquiry>start(
				shadowOf(pay).peekNextStartedActivityForResult().intent).get();
		// Year spinner position is year minus 2005, so 14 is 2019. Month positions count from 0,
		// so 1 is February and 4 is May.
		select(inquiry, R.id.spinner_reportmonthyearstart, 2019 - 2005);
		select(inquiry, R.id.spinner_reportmonthmonthstart, 1);
		select(inquiry, R.id.spinner_reportmonthyearend, 2019 - 2005);
		select(inquiry, R.id.spinner_reportmonthmonthend, 4);
		select(inquiry, R.id.spinner_reportmonthcategory, 1);
		assertEquals("餐饮", ((Spinner) inquiry.findViewById(R.id.spinner_reportmonthcategory)).getSelectedItem());
		inquiry.findViewById(R.id.button_reportmonthadinquiryinquiry).performClick();
		Intent result = shadowOf(inquiry).getResultIntent();
		assertEquals(2, shadowOf(inquiry).getResultCode());
		assertEquals("2019-02-01", result.getStringExtra("startdate"));
		// The end month resolves to its last day, 2019-05-31.
		assertEquals("2019-05-31", result.getStringExtra("enddate"));
		assertEquals("全部", result.getStringExtra("member"));
		Helper.returnResult(inquiry, pay);
		// Every month from February through May gets a row, with 0.0 for empty ones. March has
		// only the 30 meal because the 交通 ticket fails the category, and the total is 30+7=37.
		assertEquals(List.of("2019-02|0.0", "2019-03|30.0", "2019-04|0.0", "2019-05|7.0"), rows(pay, R.id.listView_reportmonth));
		assertEquals("类别：餐饮   成员：全部", text(pay, R.id.textView_reportmonthhead2));
		assertEquals("总额：37.0", text(pay, R.id.textView_reportmonthhead3));
	}

	@Test
	public void comparisonGivesIncomePayAndBalancePerMonthOfTheYear() throws Exception {
		db.createincomeRecord(year + "-01-05", "工资", 100f, "工资", "爸爸", "");
		db.createpayRecord(year + "-01-20", "房租", 40f, "购物", "妈妈", "");
		db.createpayRecord(year + "-03-02", "午饭", 20.5f, "餐饮", "孩子", "");
		db.createpayRecord((year - 1) + "-03-02", "去年", 1f, "餐饮", "孩子", "");
		ActivityReportincomepaycomparison comparison = report(6);
		List<String> rows = rows(comparison, R.id.listView_reportincomepaycomparison);
		// One row per month of the current year, each as month|income|pay|balance.
		assertEquals(12, rows.size());
		// January: income 100 minus pay 40 leaves 60.
		assertEquals(year + "-01|100.0|40.0|60.0", rows.get(0));
		assertEquals(year + "-02|0.0|0.0|0.0", rows.get(1));
		// March has only pay, so its balance is -20.5. Last year's March record is not counted.
		assertEquals(year + "-03|0.0|20.5|-20.5", rows.get(2));
		// Totals: income 100, pay 40+20.5=60.5, balance 39.5.
		assertEquals("收入：100.0支出：60.5余额：39.5", text(comparison, R.id.textView_reportincomepaycomparisonhead3));
		String[] months = new String[12], income = new String[12], pay = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = rows.get(i).substring(0, 7);
			income[i] = i == 0 ? "100.0" : "0.0";
			pay[i] = i == 0 ? "40.0" : i == 2 ? "20.5" : "0.0";
		}
		assertEquals(year + "-12", months[11]);
		// Both chart buttons send the months as x axis, income as the first series and pay as
		// "yaxis2", tagged with the INCOMEPAY select.
		for (int button : new int[] {R.id.button_reportincomepaycomparisonhistogram, R.id.button_reportincomepaycomparisonlinechart}) {
			Intent intent = chart(comparison, button, button == R.id.button_reportincomepaycomparisonhistogram
					? ActivityReportbarchart.class : ActivityReportlinechart.class, months, income);
			assertEquals(ActivityReport.INCOMEPAY, intent.getIntExtra("select", 0));
			assertArrayEquals(pay, intent.getStringArrayExtra("yaxis2"));
		}
	}

	@Test
	public void surplusOfAllYearsAndOfTheChosenYear() throws Exception {
		db.createincomeRecord("2020-05-01", "工资", 100f, "工资", "爸爸", "");
		db.createpayRecord("2020-06-01", "午饭", 30f, "餐饮", "孩子", "");
		db.createincomeRecord(today, "奖金", 50f, "奖金", "妈妈", "");
		ActivityReportsurplus surplus = report(7);
		// Default is 全部, all years: income 100+50=150, pay 30, surplus 120.
		assertEquals("全部", text(surplus, R.id.textView_reportsurplusyear));
		assertEquals("150.0", text(surplus, R.id.textView_reportsurplusincome));
		assertEquals("30.0", text(surplus, R.id.textView_reportsurpluspay));
		assertEquals("120.0", text(surplus, R.id.textView_reportsurplussurplus));
		// Position 2020-2004 selects 2020, where income 100 minus pay 30 leaves 70.
		select(surplus, R.id.spinner_reportsurplusyear, 2020 - 2004);
		assertEquals("2020", text(surplus, R.id.textView_reportsurplusyear));
		assertEquals("100.0", text(surplus, R.id.textView_reportsurplusincome));
		assertEquals("70.0", text(surplus, R.id.textView_reportsurplussurplus));
	}
}
