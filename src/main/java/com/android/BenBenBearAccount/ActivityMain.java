/*
 * The launcher screen. On each start it first makes sure every default category and member type
 * has rows in the database, then shows the six module names in a plain ListView. A click on an
 * entry starts the matching screen. Positions 0 and 1 both open ActivityIncomePay and pass their
 * own position as "select" to choose between the two. Position 4 passes select 6 to
 * ActivityHelpAbout, and position 5 passes no select, so that screen shows its other page.
 */
package com.android.BenBenBearAccount;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.BenBenBearAccount.dr.ActivityDR;
import com.android.BenBenBearAccount.incomepay.ActivityIncomePay;
import com.android.BenBenBearAccount.report.ActivityReport;

//笨笨熊记账主界面
public class ActivityMain extends Activity
{
	/**
	 * The "all" entry that the spinners put first; the screens turn it into no filter (null).
	 */
	public static final String SPINNERALL = "全部";

	private ListView listView = null;

	//模块列表
	private String[] data = {"我的收入", "我的支出", "我的报表", "日记提醒", "热情帮助", "关于软件"};

	/**
	 * Default categories and members, written with properties "系统" when the table holds none of
	 * that type, since the add screens cannot save a record without both.
	 */
	private static final String[][] DEFAULTCATEGORY = {
		{ActivityAccountadapter.TABLE_CATEGORY_INCOMETYPE, "工资", "奖金", "其他收入"},
		{ActivityAccountadapter.TABLE_CATEGORY_PAYTYPE, "餐饮", "购物", "交通", "其他支出"},
		{ActivityAccountadapter.TABLE_CATEGORY_MEMBERTYPE, "爸爸", "妈妈", "孩子"}};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("笨笨熊记账");
		// Seeding runs before the list can be clicked, so any screen opened from here already
		// finds categories and members to choose from.
		initcategory();

		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data));
		listView.setItemsCanFocus(true);
		setContentView(listView);
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent1 = new Intent();
				// The cases follow the order of data, so reordering that array means reordering
				// these cases.
				switch (position)
				{
				case 0:
				case 1:
					// The position itself is the extra: 0 for 我的收入 and 1 for 我的支出.
					intent1.putExtra("select", position);
					intent1.setClass(ActivityMain.this, ActivityIncomePay.class);
					break;
				case 2:
					intent1.setClass(ActivityMain.this, ActivityReport.class);
					break;
				case 3:
					intent1.setClass(ActivityMain.this, ActivityDR.class);
					break;
				case 4:
					intent1.putExtra("select", 6);	// ActivityHelpAbout: 6 帮助, 其他 关于
					intent1.setClass(ActivityMain.this, ActivityHelpAbout.class);
					break;
				// Only position 5 (关于软件) gets here, and it sends no "select", so the help screen
				// reads its default and shows the about page.
				default:
					intent1.setClass(ActivityMain.this, ActivityHelpAbout.class);
					break;
				}
				startActivity(intent1);
			}
		};
		listView.setOnItemClickListener(listener);
	}

	private void initcategory()
	{
		ActivityAccountadapter mDbHelper = new ActivityAccountadapter(this);
		mDbHelper.open();
		for (String[] category : DEFAULTCATEGORY)
		{
			// A type counts as present once it has any row, system or user-added, so a second
			// start adds nothing and user edits are never topped up.
			Cursor c = mDbHelper.getcategoryRecordByType(category[0]);
			if (c.getCount() == 0)
			{
				for (int i = 1; i < category.length; i++)
					mDbHelper.createcategoryRecord(category[i], "系统", category[0]);
			}
			// Each type's cursor is closed before the next type is queried, and the helper is
			// closed only after all three types are checked.
			c.close();
		}
		mDbHelper.close();
	}
}
