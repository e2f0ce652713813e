/*
 * Builds a month-by-month income versus pay report for a date range, shows it in a list, and
 * launches chart or filter screens from buttons. onCreate sets the range to the current calendar
 * year, opens the database helper and calls adinquiry, which clears four parallel lists before
 * reportlist refills them. For each month, reportlist totals the "money" column of that month's
 * income and pay records, then fills the three header views and the list adapter. The chart
 * buttons send those lists as arrays, and a filter result reruns the query with the returned
 * range, category and member.
 */
package com.android.BenBenBearAccount.report;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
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

public class ActivityReportincomepaycomparison extends Activity {
	/**
	 * The "select" extra read at start-up; it is forwarded to each launched screen and replaced by
	 * the value a filter result returns.
	 */
	private int ActivitySelect = 0;
	private Button button_adinquiry;
	private Button button_histogram;
	private Button button_linechart;

	View.OnClickListener listener_adinquiry = null;
	View.OnClickListener listener_histogram = null;
	View.OnClickListener listener_linechart = null;

	private static final int STARTDATE = Menu.FIRST;
	private static final int ENDDATE = Menu.FIRST + 1;
	private ActivityAccountadapter mDbHelper;
	
	private String mdatestart = null; // 起始日期
	private String mdateend = null;  //  结束日期
	private String mcategory = null;  //  类别
	private String mmember = null;  // 成员
	
	String mheadstring1 = null;
	String mheadstring2 = null;
	String mheadstring3 = null;
	String mheadstring4 = null;
	
	private TextView mhead1;
	private TextView mhead2;
	private TextView mhead3;
	private ListView list;
	
	private Cursor mmonthincomecursor;
	private Cursor mmonthpaycursor;
	
	private int mmonthincomeindex = 0;
	private int mmonthpayindex = 0;
	
	/**
	 * These four lists stay in step, one entry per month added by reportlist, so index i in each
	 * refers to the same month.
	 */
	private List<String> mmontharray = new ArrayList<String>(); // 月份
	private List<String> mmonthincomemoneyarray = new ArrayList<String>(); // 月收入总金额
	private List<String> mmonthpaymoneyarray = new ArrayList<String>(); // 月支出总金额
	private List<String> mmonthsurplusmoneyarray = new ArrayList<String>(); // 月余额
	
	private String mincomemoneyall = null; // 总收入
	private String mpaymoneyall = null; // 总支出
	private String msurplusmoneyall = null; // 总余额

	private List<Map<String, Object>> data;	
    static final int ACTIVITY_ADINQUIRY = 2;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareListeners();
		setContentView(R.layout.reportincomepaycomparison);
		setTitle("收支对照");
		
		mhead1 = (TextView) findViewById(R.id.textView_reportincomepaycomparisonhead1);
		mhead2 = (TextView) findViewById(R.id.textView_reportincomepaycomparisonhead2);
		mhead3 = (TextView) findViewById(R.id.textView_reportincomepaycomparisonhead3);
		list = (ListView) findViewById(R.id.listView_reportincomepaycomparison);
		
		button_adinquiry=(Button)findViewById(R.id.button_reportincomepaycomparisonadinquiry);
		button_histogram=(Button)findViewById(R.id.button_reportincomepaycomparisonhistogram);
		button_linechart=(Button)findViewById(R.id.button_reportincomepaycomparisonlinechart);
		
		button_histogram.setOnClickListener(listener_histogram);
		button_linechart.setOnClickListener(listener_linechart);
		button_adinquiry.setOnClickListener(listener_adinquiry);
		
	    Bundle extras = getIntent().getExtras();
	    if(extras != null)
	    {
	    	ActivitySelect = extras.getInt("select");  // 获得传递的参数
	    }

	    // The default range spans January 1 to December 31 of the year the device clock reports.
	    final Calendar c = Calendar.getInstance();
	    int yeartemp = c.get(Calendar.YEAR); // 年
	    
	    mdatestart = yeartemp + "-01-01"; // 查询起始的日期
	    mdateend = yeartemp + "-12-31"; // 查询结束的日期
	    

		mDbHelper = new ActivityAccountadapter(this);
		mDbHelper.open();
		
		// The money bounds are passed as 0.0f, and a null category and member show as
		// ActivityMain.SPINNERALL in the header.
		adinquiry(mdatestart, mdateend, 0.0f, 0.0f, mcategory, mmember);
	}
	
	private void prepareListeners() {
		// Opens the filter screen for a result so that onActivityResult can rerun the report with
		// the chosen conditions.
		listener_adinquiry = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent();
			    intent1.putExtra("select",ActivitySelect);
				intent1.setClass(ActivityReportincomepaycomparison.this, ActivityReportmonthadinquiry.class);
				startActivityForResult(intent1, ACTIVITY_ADINQUIRY);				
			}
		};
		listener_histogram = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent();
				// barchart需要传递的参数为xaxis（横坐标）、yaxis（纵坐标）
		    	
		    	int size = mmontharray.size();
		    	// mheadstring4, the bare "start至end" range text, serves as the chart title.
		    	String head = mheadstring4;
		    	// Each array is sized from the month list; this fits the other two because
		    	// reportlist adds one entry to every list per month.
		    	String[] montharray = mmontharray.toArray(new String[size]);
		    	String[] monthincomemoneyarray = mmonthincomemoneyarray.toArray(new String[size]);
		    	String[] monthpaymoneyarray = mmonthpaymoneyarray.toArray(new String[size]);
		    	
			    intent1.putExtra("select",ActivitySelect);
			    intent1.putExtra("barhead", head);
			    intent1.putExtra("xaxis", montharray); //x轴 下标（月份）
			    intent1.putExtra("yaxis1", monthincomemoneyarray); //y轴 数据1（月收入总金额）
			    intent1.putExtra("yaxis2", monthpaymoneyarray); //y轴 数据2（月支出总金额）
				intent1.setClass(ActivityReportincomepaycomparison.this, ActivityReportbarchart.class);
				startActivity(intent1);
			}
		};
		
		// Sends the same extras as the histogram listener, except the title key is "linehead", and
		// opens the line chart screen instead.
		listener_linechart = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent();
				// linechart需要传递的参数为xaxis（横坐标）、yaxis（纵坐标）	
				
		    	int size = mmontharray.size();
		    	String head = mheadstring4;
		    	String[] montharray = mmontharray.toArray(new String[size]);
		    	String[] monthincomemoneyarray = mmonthincomemoneyarray.toArray(new String[size]);
		    	String[] monthpaymoneyarray = mmonthpaymoneyarray.toArray(new String[size]);

			    intent1.putExtra("select",ActivitySelect);
			    intent1.putExtra("linehead", head);
			    intent1.putExtra("xaxis", montharray); //x轴 下标（月份）
			    intent1.putExtra("yaxis1", monthincomemoneyarray); //y轴 数据1（月收入总金额）
			    intent1.putExtra("yaxis2", monthpaymoneyarray); //y轴 数据2（月支出总金额）				
				intent1.setClass(ActivityReportincomepaycomparison.this, ActivityReportlinechart.class);
				startActivity(intent1);
			}
		};
	}
	
	/**
	 * Rebuilds the adapter rows from scratch, one map per month, keyed by the names reportlist
	 * binds to the row4 text views.
	 */
	private void PrepareData() {
		data = new ArrayList<Map<String, Object>>();
		
		for(int i=0; i<mmontharray.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			
			item.put("month", mmontharray.get(i));
			item.put("incomemoney", mmonthincomemoneyarray.get(i));
			item.put("paymoney", mmonthpaymoneyarray.get(i));
			item.put("surplusmoney", mmonthsurplusmoneyarray.get(i));
			data.add(item);
		}
	}
	
    /**
     * Dates must hold a four-digit year at characters 0–3 and a two-digit month at 5–6, or
     * parseInt throws. A start in November and an end in February of the next year gives 1*12 + 2
     * - 11 + 1 = 4. An end month earlier than the start yields zero or less, and reportlist then
     * loops no times.
     */
    private int MonthNumCount(String datestart, String dateend) { // 月数计算
    	
    	int yearstart = Integer.parseInt(datestart.substring(0, 4)); // 起始年
    	int yearend = Integer.parseInt(dateend.substring(0, 4)); // 结束年
    	int monthstart = Integer.parseInt(datestart.substring(5, 7)); // 起始月
    	int monthend = Integer.parseInt(dateend.substring(5, 7)); // 结束月
    	
    	int count = (yearend - yearstart) * 12 + monthend - monthstart + 1; 
    	
        return count;
    }
    
    /**
     * Returns the first or last day of the month n months after the start month, in yyyy-MM-dd
     * form.
     */
    private String DateCount(String datestart, String dateend, int n, int datetype) { // datetype: 1则为起始日期，2则为结束日期
    	
    	int year = Integer.parseInt(datestart.substring(0, 4)); // 起始年
    	int month = Integer.parseInt(datestart.substring(5, 7)); // 起始月
    	int dateOfMonth = 0;

        Calendar c = Calendar.getInstance();        
        // The day is set to 1 before the month changes, so a current day such as 31 cannot spill a
        // shorter month into the next one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        // add rolls the year forward as needed: start month 11 with n = 3 gives month 2 of the
        // following year.
        c.add(Calendar.MONTH, n);
        
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH)+1;

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        // getActualMaximum gives the real last day, such as 30 for April or 28 or 29 for February.
        // It is always two digits, so only the month needs padding.
        dateOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        String monthtemp;
        
        if(month < 10)
        	monthtemp = "0" + String.valueOf(month);
        else
        	monthtemp = String.valueOf(month);
        
    	String date;
    	
    	if(datetype == 1)  // 日期起始值
    		date = String.valueOf(year) + "-" + monthtemp + "-01";
    	else   // 日期终点值
    		date = String.valueOf(year) + "-" + monthtemp + "-" + dateOfMonth;
    	
    	return date;
    }
    
	private void reportlist(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member) {
		
		float monthincomemoneytemp = 0.0f;
		float monthpaymoneytemp = 0.0f;
		float incomemoneyalltemp = 0.0f;
		float paymoneyalltemp = 0.0f;
		
		int monthnum = MonthNumCount(datestart, dateend);
		
		// Each pass queries one calendar month, from its first to its last day, and appends one
		// entry to every parallel list.
		for(int i=0; i<monthnum; i++) {  // 月份循环
			monthincomemoneytemp = 0.0f;
			monthpaymoneytemp = 0.0f;
			
			String datestarttemp = DateCount(datestart, dateend, i, 1);
	    	String dateendtemp = DateCount(datestart, dateend, i, 2);

	    	// The month label is the "yyyy-MM" prefix of the month's start date.
	    	String monthtemp = datestarttemp.substring(0, 7);
	    	mmontharray.add(monthtemp);
	    	
	    	// 本月收入
	    	mmonthincomecursor = mDbHelper.getincomeRecordByCondition(datestarttemp, dateendtemp, moneymin, moneymax, category, member);
	    	
			// startManagingCursor ties the cursor to the activity lifecycle; a new cursor is
			// created and managed each pass.
			startManagingCursor(mmonthincomecursor);
			mmonthincomeindex = mmonthincomecursor.getColumnIndexOrThrow("money");
			
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and the month total stays 0.0.
			mmonthincomecursor.moveToFirst();
			while(mmonthincomecursor.isAfterLast() == false) {
				monthincomemoneytemp = monthincomemoneytemp + mmonthincomecursor.getFloat(mmonthincomeindex);
				mmonthincomecursor.moveToNext();
			}
			incomemoneyalltemp = incomemoneyalltemp + monthincomemoneytemp;
			mmonthincomemoneyarray.add(Float.toString(monthincomemoneytemp)); // 月收入总金额  
			
	    	// 本月支出
	    	mmonthpaycursor = mDbHelper.getpayRecordByCondition(datestarttemp, dateendtemp, moneymin, moneymax, category, member);
	    	
			startManagingCursor(mmonthpaycursor);
			mmonthpayindex = mmonthpaycursor.getColumnIndexOrThrow("money");
			
			mmonthpaycursor.moveToFirst();
			while(mmonthpaycursor.isAfterLast() == false) {
				monthpaymoneytemp = monthpaymoneytemp + mmonthpaycursor.getFloat(mmonthpayindex);
				mmonthpaycursor.moveToNext();
			}
			paymoneyalltemp = paymoneyalltemp + monthpaymoneytemp;
			mmonthpaymoneyarray.add(Float.toString(monthpaymoneytemp)); // 月支出总金额
			
			// The month balance is income minus pay; for example, 3000.0 income and 1200.5 pay
			// gives "1799.5".
			mmonthsurplusmoneyarray.add(Float.toString(monthincomemoneytemp - monthpaymoneytemp));   // 月余额
		}       
        
        mincomemoneyall = Float.toString(incomemoneyalltemp); // 总收入
        mpaymoneyall = Float.toString(paymoneyalltemp); // 总支出
        msurplusmoneyall = Float.toString(incomemoneyalltemp - paymoneyalltemp); // 总余额
        
        String categorytemp = category;
        String membertemp = member;
        // Null filters are shown as the SPINNERALL label in the header; the null values themselves
        // are still what go to the queries above.
        if(categorytemp == null) categorytemp = ActivityMain.SPINNERALL;
        if(membertemp == null) membertemp = ActivityMain.SPINNERALL;
        mheadstring1 = "日期范围：" + datestart + "至" + dateend;
        mheadstring4 = datestart + "至" + dateend;
		mheadstring2 = "类别：" + categorytemp + "   成员：" + membertemp;
    	mheadstring3 = "收入：" + mincomemoneyall + "支出：" + mpaymoneyall + "余额：" + msurplusmoneyall;
    	mhead1.setText(mheadstring1);
    	mhead2.setText(mheadstring2);
    	mhead3.setText(mheadstring3);
    	
        PrepareData();

		// The key array and view-id array pair up by position: month, income, pay and balance fill
		// textView_row4_1 to textView_row4_4.
		SimpleAdapter adapter = new SimpleAdapter(this, data, 
			R.layout.row4, new String[] {"month", "incomemoney", "paymoney", "surplusmoney"}, 
			new int[] {R.id.textView_row4_1, R.id.textView_row4_2, R.id.textView_row4_3, R.id.textView_row4_4});
		list.setAdapter(adapter);
	}
	
	private void adinquiry(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member) {
		
		// Clearing first matters because reportlist only appends; a rerun would otherwise stack
		// new months after the old ones.
		mmontharray.clear();
		mmonthincomemoneyarray.clear();
		mmonthpaymoneyarray.clear();
		mmonthsurplusmoneyarray.clear();
	
		reportlist(datestart, dateend, moneymin, moneymax, category, member);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The branch is chosen by the result code, so only a result returned with the value
		// ACTIVITY_ADINQUIRY triggers a rerun.
		switch(resultCode) {
			
			case ACTIVITY_ADINQUIRY:
				Bundle extras = intent.getExtras();
				if(extras != null)
				{
					ActivitySelect = extras.getInt("select");  // 获得activity传递的参数
					mdatestart = extras.getString("startdate");
					mdateend = extras.getString("enddate");
					mcategory = extras.getString("category");
					mmember = extras.getString("member");
				}
				// The filter screen sends SPINNERALL for "all"; it is turned back into null, the
				// same value onCreate starts with.
				if(mcategory.equals(ActivityMain.SPINNERALL)) mcategory = null;
				if(mmember.equals(ActivityMain.SPINNERALL)) mmember = null;
					
				adinquiry(mdatestart, mdateend, 0.0f, 0.0f, mcategory, mmember);
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate, after the activity's own teardown.
		mDbHelper.close();
	}
}
