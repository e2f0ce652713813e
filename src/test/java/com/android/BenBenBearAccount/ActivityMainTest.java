package com.android.BenBenBearAccount;

import static org.junit.Assert.assertEquals;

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
		Helper.main();	// a second start adds no second set
		Intent intent = new Intent(Helper.main(), ActivityIncomePayadd.class).putExtra("select", 1);
		ActivityIncomePayadd add = Helper.<ActivityIncomePayadd>start(intent).get();
		Spinner category = (Spinner) add.findViewById(R.id.spinner_incomepaycategory);
		Spinner member = (Spinner) add.findViewById(R.id.spinner_incomepaymember);
		assertEquals(4, category.getCount());
		assertEquals("餐饮", category.getSelectedItem());
		assertEquals(3, member.getCount());
		assertEquals("爸爸", member.getSelectedItem());
	}
}
