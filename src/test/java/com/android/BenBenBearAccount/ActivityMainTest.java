/*
 * Robolectric tests of the launcher. They check that each of its entries starts the expected
 * screen with the expected "select" extra, and that repeated starts seed the add screen's
 * categories and members only once. They also check that 热情帮助 and 关于软件 open lists with the
 * expected titles, row counts and first rows.
 */
package com.android.BenBenBearAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.BenBenBearAccount.dr.ActivityDR;
import com.android.BenBenBearAccount.incomepay.ActivityIncomePay;
import com.android.BenBenBearAccount.incomepay.ActivityIncomePayadd;
import com.android.BenBenBearAccount.report.ActivityReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	@Test
	public void eachEntryOpensItsScreenWithItsExtras() {
		ListView list = (ListView) Helper.content(Helper.main());
		Class<?>[] screens = {ActivityIncomePay.class, ActivityIncomePay.class, ActivityReport.class,
				ActivityDR.class, ActivityHelpAbout.class, ActivityHelpAbout.class};
		// -1 stands for "no select sent"; getIntExtra returns it as the fallback for the three
		// entries that send none.
		int[] select = {0, 1, -1, -1, 6, -1};
		for (int i = 0; i < screens.length; i++) {
			Helper.clickItem(list, i);
			Intent intent = Helper.next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(select[i], intent.getIntExtra("select", -1));
		}
	}

	@Test
	public void addScreenOffersTheSeededCategoriesAndMembers() throws Exception {
		Helper.main();
		// With the start below, ActivityMain runs three times, so any repeated seeding would show
		// up as extra spinner items.
		Helper.main();	// a second start adds no second set
		Intent intent = new Intent(Helper.main(), ActivityIncomePayadd.class).putExtra("select", 1);
		ActivityIncomePayadd add = Helper.<ActivityIncomePayadd>start(intent).get();
		Spinner category = (Spinner) add.findViewById(R.id.spinner_incomepaycategory);
		Spinner member = (Spinner) add.findViewById(R.id.spinner_incomepaymember);
		// Select 1 is the expense side, whose seed is 餐饮, 购物, 交通 and 其他支出; a second seeding would
		// make 8.
		assertEquals(4, category.getCount());
		assertEquals("餐饮", category.getSelectedItem());
		assertEquals(3, member.getCount());
		assertEquals("爸爸", member.getSelectedItem());
	}

	@Test
	public void helpAndAboutListTheirRows() throws Exception {
		ListView main = (ListView) Helper.content(Helper.main());
		// Each entry holds the title, the expected row count, and the start of the first row,
		// whose text views are joined by "|".
		String[][] expected = {{"热情帮助", "11", "笨笨熊记账可以分为八部分：|1.我的收入"}, {"关于软件", "6", "  软件名称|   笨笨熊记账"}};
		for (int i = 0; i < 2; i++) {
			// The two entries are positions 4 and 5 of the launcher list.
			Helper.clickItem(main, 4 + i);
			ActivityHelpAbout screen = Helper.<ActivityHelpAbout>start(Helper.next()).get();
			assertEquals(expected[i][0], screen.getTitle());
			ListView list = (ListView) Helper.content(screen);
			assertEquals(Integer.parseInt(expected[i][1]), list.getAdapter().getCount());
			assertTrue(Helper.rows(list).get(0).startsWith(expected[i][2]));
		}
	}
}
