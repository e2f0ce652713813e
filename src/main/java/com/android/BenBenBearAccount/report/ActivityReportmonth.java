/*
 * Builds a month-by-month report of income or pay records and shows it as a list with a three-line
 * header. onCreate reads the mode from the "select" extra, sets the range to the current calendar
 * month, opens the database helper and runs adinquiry. reportlist splits the range into calendar
 * months, sums each month's "money" column into two parallel lists of month labels and totals, and
 * fills the header and ListView. The inquiry screen's result reruns the report with the new range
 * and filters, and the chart buttons send the same parallel lists to a bar or line chart activity.
 */
package com.android.BenBenBearAccount.report;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.ActivityMain;
import com.android.BenBenBearAccount.R;
import com.android.BenBenBearAccount.chart.ActivityReportbarchart;
import com.android.BenBenBearAccount.chart.ActivityReportlinechart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityReportmonth extends Activity
{
	private TextView mhead1, mhead2, mhead3;
	private ListView list;
	private ActivityAccountadapter mDbHelper;
	private List<Map<String, Object>> data;
	/**
	 * Compared only against ActivityReport.MONTHINCOME, so any other value, including the default
	 * 0 when no extras arrive, gives the pay report.
	 */
	private int ActivitySelect = 0;
	private Button button_adinquiry, button_histogram, button_linechart;
	private static final int STARTDATE = 1;
	private static final int ENDDATE = 2;
	/**
	 * Month fields hold Calendar's zero-based months, so 0 is January; day fields are ordinary day
	 * numbers.
	 */
	private int mstartYear, mstartMonth, mstartDay;
	private int mendYear, mendMonth, mendDay;
	private String mdatestart = null;
	private String mdateend = null;
	/**
	 * Null means no filter; the "all" spinner value is turned into null before querying.
	 */
	private String mcategory = null;
	private String mmember = null;
	static final int ACTIVITY_ADINQUIRY = 2;
	String mheadstring1 = null;
	String mheadstring2 = null;
	String mheadstring3 = null;
	String mheadstring4 = null;
	private Cursor mmonthcursor;
	private int mmonthindex = 0;
	/**
	 * Parallel lists: the same index holds a yyyy-MM label and its total as a string, so both must
	 * always grow together.
	 */
	private List<String> mmontharray = new ArrayList<String>();
	private List<String> mmonthmoneyarray = new ArrayList<String>();
	private String mmoneyall = null;

	View.OnClickListener listener_adinquiry = null;
	View.OnClickListener listener_histogram = null;
	View.OnClickListener listener_linechart = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Listeners must exist before the setOnClickListener calls below, or the buttons would
		// receive null listeners.
		prepareListeners();
		setContentView(R.layout.reportmonth);
		mhead1 = (TextView) findViewById(R.id.textView_reportmonthhead1);
		mhead2 = (TextView) findViewById(R.id.textView_reportmonthhead2);
		mhead3 = (TextView) findViewById(R.id.textView_reportmonthhead3);
		list = (ListView) findViewById(R.id.listView_reportmonth);
		button_histogram = (Button) findViewById(R.id.button_reportmonthhistogram);
		button_linechart = (Button) findViewById(R.id.button_reportmonthlinechart);
		button_adinquiry = (Button) findViewById(R.id.button_reportmonthadinquiry);
		button_histogram.setOnClickListener(listener_histogram);
		button_linechart.setOnClickListener(listener_linechart);
		button_adinquiry.setOnClickListener(listener_adinquiry);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			ActivitySelect = extras.getInt("select");

			if (ActivitySelect == ActivityReport.MONTHINCOME)
				this.setTitle("逐月收入");
			else
				this.setTitle("逐月支出");

		}

		Calendar c = Calendar.getInstance();
		mstartYear = mendYear = c.get(Calendar.YEAR);
		mstartMonth = mendMonth = c.get(Calendar.MONTH);
		mstartDay = 1;
		// The default range ends on the last day of the current month, for example 30 in a 30-day
		// month.
		mendDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		updefaultstartenddateDisplay();

		mDbHelper = new ActivityAccountadapter(this);
		mDbHelper.open();
		adinquiry(mdatestart, mdateend, 0f, 0f, mcategory, mmember);
	}

	private void prepareListeners()
	{
		listener_adinquiry = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("select", ActivitySelect);
				intent.setClass(ActivityReportmonth.this, ActivityReportmonthadinquiry.class);
				startActivityForResult(intent, ACTIVITY_ADINQUIRY);

			}
		};

		listener_histogram = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Both lists have the same size, so the label and total arrays line up index by
				// index on the chart's axes.
				int xcount = mmontharray.size();
				String barhead = mheadstring4 + " " + mheadstring3;
				String[] montharray = mmontharray.toArray(new String[xcount]);
				String[] monthmoneyarray = mmonthmoneyarray.toArray(new String[xcount]);
				intent.putExtra("select", ActivitySelect);
				intent.putExtra("barhead", barhead);
				intent.putExtra("xaxis", montharray);
				intent.putExtra("yaxis1", monthmoneyarray);
				intent.setClass(ActivityReportmonth.this, ActivityReportbarchart.class);
				startActivity(intent);

			}
		};

		listener_linechart = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				int xcount = mmontharray.size();
				String linehead = mheadstring4 + " " + mheadstring3;
				String[] montharray = mmontharray.toArray(new String[xcount]);
				String[] monthmoneyarray = mmonthmoneyarray.toArray(new String[xcount]);
				intent.putExtra("select", ActivitySelect);
				intent.putExtra("linehead", linehead);
				intent.putExtra("xaxis", montharray);
				intent.putExtra("yaxis1", monthmoneyarray);
				intent.setClass(ActivityReportmonth.this, ActivityReportlinechart.class);
				startActivity(intent);

			}
		};
	}

	private void PrepareData()
	{
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mmontharray.size(); i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("month", mmontharray.get(i));
			item.put("money", mmonthmoneyarray.get(i));
			data.add(item);
		}
	}

	/**
	 * Counts calendar months inclusively from the year in characters 0-4 and the month in
	 * characters 5-7; for start month 11 and end month 2 of the next year, 1*12 + 2 - 11 + 1 = 4,
	 * and an end month before the start gives zero or less, so no rows are built.
	 */
	private int MonthNumCount(String datestart, String dateend)
	{
		int count = 0, yearstart = 0, yearend = 0, monthstart = 0, monthend = 0;
		yearstart = Integer.parseInt(datestart.substring(0, 4));
		yearend = Integer.parseInt(dateend.substring(0, 4));
		monthstart = Integer.parseInt(datestart.substring(5, 7));
		monthend = Integer.parseInt(dateend.substring(5, 7));
		count = (yearend - yearstart) * 12 + monthend - monthstart + 1;

		return count;
	}

	/**
	 * Returns the first day (datetype 1) or last day (any other value) of the month n months after
	 * the start month, as yyyy-MM-dd; the day of the start date is ignored.
	 */
	private String DateCount(String datestart, String dateend, int n, int datetype)
	{
		int year, month, dateOfMonth;
		String date = null, monthtemp = null;

		year = Integer.parseInt(datestart.substring(0, 4));
		month = Integer.parseInt(datestart.substring(5, 7));
		Calendar c = Calendar.getInstance();
		// start from the first day so that month arithmetic does not overflow into the next month
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		// Calendar carries the year, so month 11 plus 2 becomes month 1 of the following year.
		c.add(Calendar.MONTH, n);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		// Re-setting the resolved year and month makes getActualMaximum report that month's
		// length, such as 29 for February in a leap year.
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		dateOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		if (month < 10)
			monthtemp = "0" + String.valueOf(month);
		else
			monthtemp = String.valueOf(month);

		if (datetype == 1)
			date = String.valueOf(year) + "-" + monthtemp + "-" + "01";
		else
			date = String.valueOf(year) + "-" + monthtemp + "-" + dateOfMonth;
		return date;
	}

	private void reportlist(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member)
	{
		int monthnum = 0;
		float moneyalltemp = 0, monthmoneytemp = 0;
		String datestarttemp = null, dateendtemp = null, monthtemp = null;
		monthnum = MonthNumCount(datestart, dateend);
		for (int i = 0; i < monthnum; i++)
		{
			monthmoneytemp = 0;
			datestarttemp = DateCount(datestart, dateend, i, 1);
			dateendtemp = DateCount(datestart, dateend, i, 2);
			// The yyyy-MM prefix of the month's first day becomes the row label and chart x value.
			monthtemp = datestarttemp.substring(0, 7);
			if (ActivitySelect == ActivityReport.MONTHINCOME)
				mmonthcursor = mDbHelper.getincomeRecordByCondition(datestarttemp, dateendtemp, moneymin, moneymax, category, member);
			else
				mmonthcursor = mDbHelper.getpayRecordByCondition(datestarttemp, dateendtemp, moneymin, moneymax, category, member);
			// The activity manages each month's cursor; the field is simply replaced by the next
			// month's cursor on the next pass.
			startManagingCursor(mmonthcursor);
			// Throws IllegalArgumentException if the query result has no "money" column.
			mmonthindex = mmonthcursor.getColumnIndexOrThrow("money");
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and the month total stays 0.
			mmonthcursor.moveToFirst();
			while (!mmonthcursor.isAfterLast())
			{
				monthmoneytemp = monthmoneytemp + mmonthcursor.getFloat(mmonthindex);
				mmonthcursor.moveToNext();
			}

			moneyalltemp = moneyalltemp + monthmoneytemp;
			// Values are appended, not replaced, so the lists must be cleared before each run, as
			// adinquiry does.
			mmonthmoneyarray.add(Float.toString(monthmoneytemp));
			mmontharray.add(monthtemp);
		}

		mmoneyall = Float.toString(moneyalltemp);

		// Null filters are shown as the "all" label in the header only; these reassignments change
		// the parameters, not the fields.
		if (category == null)
			category = ActivityMain.SPINNERALL;

		if (member == null)
			member = ActivityMain.SPINNERALL;

		mheadstring1 = "日期范围：" + datestart + "至" + dateend;
		mheadstring4 = datestart + "至" + dateend;
		mheadstring2 = "类别：" + category + "   成员：" + member;
		mheadstring3 = "总额：" + mmoneyall;

		mhead1.setText(mheadstring1);
		mhead2.setText(mheadstring2);
		mhead3.setText(mheadstring3);

		PrepareData();

		// Binds each map's "month" and "money" keys to the two text views of the row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.row2, new String[]
		{ "month", "money" }, new int[]
		{ R.id.textView_row2_1, R.id.textView_row2_2 });
		list.setAdapter(adapter);
	}

	private void updefaultstartenddateDisplay()
	{

		// Builds zero-padded yyyy-MM-dd strings, adding 1 to the zero-based months; the end month
		// 11 and day 31 becomes "-12-31".
		StringBuffer datestart = new StringBuffer(), dateend = new StringBuffer();
		datestart.append(mstartYear).append("-");
		if (mstartMonth + 1 < 10)
			datestart.append("0");

		datestart.append(mstartMonth + 1).append("-");

		if (mstartDay < 10)
			datestart.append("0");
		datestart.append(mstartDay);

		dateend.append(mendYear).append("-");
		if (mendMonth + 1 < 10)
			dateend.append("0");
		dateend.append(mendMonth + 1).append("-");
		if (mendDay < 10)
			dateend.append("0");
		dateend.append(mendDay);
		mdatestart = datestart.toString();
		mdateend = dateend.toString();

	}

	private void adinquiry(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member)
	{
		// reportlist only appends, so without clearing a second inquiry would show its months
		// after the previous report's.
		mmontharray.clear();
		mmonthmoneyarray.clear();
		reportlist(datestart, dateend, moneymin, moneymax, category, member);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Bundle extras;

		// Dispatch is on the returned result code, so only a result code equal to
		// ACTIVITY_ADINQUIRY refreshes the report.
		switch (resultCode)
		{
			case ACTIVITY_ADINQUIRY:
				extras = intent.getExtras();
				if (extras != null)
				{
					ActivitySelect = extras.getInt("select");
					mdatestart = extras.getString("startdate");
					mdateend = extras.getString("enddate");
					mcategory = extras.getString("category");
					mmember = extras.getString("member");
				}

				// The "all" choice is stored as null so the database queries apply no category or
				// member filter.
				if (mcategory.equals(ActivityMain.SPINNERALL))
					mcategory = null;

				if (mmember.equals(ActivityMain.SPINNERALL))
					mmember = null;

				adinquiry(mdatestart, mdateend, 0f, 0f, mcategory, mmember);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate once the activity is finished.
		mDbHelper.close();
	}
}
