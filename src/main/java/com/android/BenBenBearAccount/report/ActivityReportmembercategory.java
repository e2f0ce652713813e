/*
 * Shows income or spending totals for one date range, grouped by member or by category, as a list
 * of name, amount and percentage rows. The report kind comes from the launching intent's "select"
 * extra and is kept in ActivitySelect, which picks the title, the list of names and the record
 * query. The date buttons hold the range as yyyy-MM-dd text. inquiry reads that text back, clears
 * the shared result lists and has reportlist refill them from the database helper. The two chart
 * buttons read those same lists, so they show whatever the last inquiry produced.
 */
package com.android.BenBenBearAccount.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.R;
import com.android.BenBenBearAccount.chart.ActivityReportbarchart;
import com.android.BenBenBearAccount.chart.ActivityReportpiechart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityReportmembercategory extends Activity{
	 static final int ACTIVITY_ADINQUIRY=2;
	 private static final int DATE_DIALOG_ID1 = 1;
	 private static final int DATE_DIALOG_ID2 = 2;
	 private ListView list;
	 private Button button_datestart;
	 private Button button_dateend;
	 private Button button_inquiry;
	 private TextView mmoneyall;
	 private ActivityAccountadapter mDbHelper;
	 private List<Map<String,Object>> data;
	 /**
	  * Stays 0 when the intent carries no extras, and then no title or column label is set.
	  */
	 private int ActivitySelect=0;
	 private TextView textview_class;
	 private Button button_histogram;
	 private Button button_piechart;

	 OnClickListener listener_datestart=null;
	 OnClickListener listener_dateend=null;
	 OnClickListener listener_inquiry=null;
	 OnClickListener listener_histogram=null;
	 OnClickListener listener_piechart=null;
	 
	 /**
	  * Months are zero-based, as Calendar and DatePickerDialog use them, and are shown one higher
	  * on the buttons.
	  */
	 private int mstartYear;
	 private int mstartMonth;
	 private int mstartDay;
	 private int mendYear;
	 private int mendMonth;
	 private int mendDay;

	 
	 private Cursor mclasscursor;
	 private int mindex=0;
	 private String mclasstemp=null;
	 /**
	  * Holds every name from the name cursor, including names later dropped for having no records.
	  * Only inquiry clears it, so reportlist must not run without that clear or names would
	  * repeat.
	  */
	 private List<String> mclassarraytemp=new ArrayList<String>();
	 
	 private Cursor mmoneycursor;
	 private int mmoneyindex=0;
	 private Float mmoneytemp=null;
	 
	 /**
	  * Parallel lists: entry i of each describes the same row. PrepareData and both chart
	  * listeners index them together, so they must be filled and cleared as a set.
	  */
	 private List<String> mclassarray=new ArrayList<String>();
	 private List<BigDecimal> mmoneyarray=new ArrayList<BigDecimal>();
	 private List<String> mmoneyratioarray=new ArrayList<String>();

	 public void onCreate(Bundle savedInstanceState) 
	 {
	        super.onCreate(savedInstanceState);
	        // Must run before the setOnClickListener calls below, which would otherwise attach the
	        // still-null listener fields.
	        prepareListeners();
			setContentView(R.layout.reportmembercategory);
			list=(ListView)findViewById(R.id.listView_reportmembercategory);
			button_datestart=(Button) findViewById(R.id.button_reportmembercategorydatestart);
			button_dateend=(Button) findViewById(R.id.button_reportmembercategorydateend);
			button_inquiry=(Button) findViewById(R.id.button_reportmembercategoryinquiry);
			mmoneyall=(TextView) findViewById(R.id.textView_reportmembercategorymoneyall);
		    textview_class=(TextView) findViewById(R.id.textView_reportmembercategoryclass);
		    button_histogram=(Button) findViewById(R.id.button_reportmembercategoryhistogram);
		    button_piechart=(Button)findViewById(R.id.button_reportmembercategorypiechart);

			button_datestart.setOnClickListener(listener_datestart);
		    button_dateend.setOnClickListener(listener_dateend);
		    button_inquiry.setOnClickListener(listener_inquiry);
		    button_histogram.setOnClickListener(listener_histogram);
		    button_piechart.setOnClickListener(listener_piechart);
		    
		   
		    Bundle extras = getIntent().getExtras(); 
		    if(extras !=null)
		    {
		    	ActivitySelect=extras.getInt("select");
		    	switch(ActivitySelect)
		    	{
		    	case ActivityReport.MEMBERINCOME:
		    		setTitle("成员收入");
		    		textview_class.setText("成员");
		    		break;
		    	case ActivityReport.MEMBERPAY:
		    		setTitle("成员支出");
		    		textview_class.setText("成员");
		    		break;
		    	case ActivityReport.CATEGORYINCOME:
		    		setTitle("类别收入");
		    		textview_class.setText("类别");
		    		break;
		    	case ActivityReport.CATEGORYPAY:
		    		setTitle("类别支出");
		    		textview_class.setText("类别");
		    		break;
		    	}
		    }
		    
		    // The default range is the whole current month, from day 1 to the month's actual last
		    // day, for example 28 for a non-leap February.
		    Calendar c = Calendar.getInstance();
		    mstartYear=mendYear = c.get(Calendar.YEAR);
		    mstartMonth=mendMonth= c.get(Calendar.MONTH);
		    mstartDay=1;
		    mendDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		    // The button text must be set before inquiry, which reads the dates back from it.
		    updefaultstartenddateDisplay();
		    // Opened before the first inquiry and closed in onDestroy.
		    mDbHelper=new ActivityAccountadapter(this);
		    mDbHelper.open();
		    inquiry();
	  }
	 
	 /**
	  * The handlers read the buttons and result lists only when clicked, so they can be built
	  * before the views are looked up.
	  */
	 private void prepareListeners()
	 {
	    listener_datestart = new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID1);
			}
	    };   	 
	    listener_dateend = new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID2);
			}
	    };
	    listener_inquiry =  new OnClickListener(){
			@Override
			public void onClick(View v) {
				inquiry();
			}
	    };
	    listener_histogram =  new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Sends the current rows to the bar chart: names as the x axis, rounded
					// amounts as text for the first y series, and a heading of the form start至end
					// 总额total built from the on-screen texts.
					Intent intent1 = new Intent();	
					intent1.setClass(ActivityReportmembercategory.this,ActivityReportbarchart.class); 
					int size=mclassarray.size();
					String datestarttemp=button_datestart.getText().toString();
					String dateendtemp=button_dateend.getText().toString();
					String head=datestarttemp+"至"+dateendtemp+" 总额"+mmoneyall.getText().toString();
		        	List<String> moneyarraytemp=new ArrayList<String>();
		        	for(int i=0;i<size;i++)
		        	{
		        		// BigDecimal text keeps the one-decimal scale set in reportlist, for
		        		// example "12.3".
		        		String moneytemp=mmoneyarray.get(i).toString();
		        		moneyarraytemp.add(moneytemp);
		        	}
		        	String[] classarray = mclassarray.toArray(new String[size]); 
		        	String[] moneyarray = moneyarraytemp.toArray(new String[size]); 
		        	intent1.putExtra("select", ActivitySelect);
		        	intent1.putExtra("barhead", head);
		        	intent1.putExtra("xaxis", classarray);
		        	intent1.putExtra("yaxis1", moneyarray);
					startActivity(intent1);
				}
		    };
		    
		    listener_piechart =  new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent();	
					intent1.setClass(ActivityReportmembercategory.this,ActivityReportpiechart.class); 
					int size=mclassarray.size();
					String datestarttemp=button_datestart.getText().toString();
					String dateendtemp=button_dateend.getText().toString();
					String head=datestarttemp+"至"+dateendtemp+" 总额"+mmoneyall.getText().toString();
		        	List<String> moneyarraytemp=new ArrayList<String>();
		        	for(int i=0;i<size;i++)
		        	{
		        		String moneytemp=mmoneyarray.get(i).toString();
		        		moneyarraytemp.add(moneytemp);
		        	}
		        	String[] classarray = mclassarray.toArray(new String[size]); 
		        	// The pie chart gets the percentage strings without the "%" suffix, not the
		        	// amounts.
		        	String[] moneyratioarray = mmoneyratioarray.toArray(new String[size]); 
		        	intent1.putExtra("piehead", head);
		        	intent1.putExtra("name", classarray);
		        	intent1.putExtra("value", moneyratioarray);
					startActivity(intent1);
				}
		    };
	 }
  
  
    /**
     * Builds one map per row for SimpleAdapter, with keys matching the from-array in reportlist.
     * "%" is appended only here, so the chart extras carry bare numbers.
     */
    private void PrepareData(){
			data=new ArrayList<Map<String,Object>>();

			for(int i=0;i<mclassarray.size();i++)
			{
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("class", mclassarray.get(i));
				map.put("money", mmoneyarray.get(i));
				map.put("ratio", mmoneyratioarray.get(i).concat("%"));
				data.add(map);
			}
     }
  
     /**
      * Collects candidate names, queries and sums the records for each name, keeps names with at
      * least one record, then computes each kept row's share of the grand total.
      */
     private void reportlist(String datestart,String dateend,Float moneymin,Float moneymax,String category,String member)
     {
   	    // Member reports list member names. Category reports list the income or pay category
   	    // names.
   	    if((ActivitySelect==ActivityReport.MEMBERINCOME)||(ActivitySelect==ActivityReport.MEMBERPAY))
		{
			mclasscursor=mDbHelper.getcategoryRecordByType("member");
		}
		else if(ActivitySelect==ActivityReport.CATEGORYINCOME)
		{
			mclasscursor=mDbHelper.getcategoryRecordByType("income");			
		}
		else
		{
			mclasscursor=mDbHelper.getcategoryRecordByType("pay");			
		}
		// Hands the cursor's lifecycle to the activity, so it is not closed here.
		startManagingCursor(mclasscursor);  
		mindex=mclasscursor.getColumnIndexOrThrow("name");  
		mclasscursor.moveToFirst();
		while(!mclasscursor.isAfterLast())
		{
			mclasstemp=mclasscursor.getString(mindex);
			mclassarraytemp.add(mclasstemp);
			mclasscursor.moveToNext();
		}
		

		
		float moneycountall=0;
		for(int i=0;i<mclassarraytemp.size();i++)
		{
			float moneycount=0;
			// Member reports vary the member argument and pass category through. Category reports
			// vary the category and pass member through.
			switch(ActivitySelect)
			{
			case ActivityReport.MEMBERINCOME:
				mmoneycursor=mDbHelper.getincomeRecordByCondition(datestart, dateend, moneymin,moneymax, category, mclassarraytemp.get(i));
				break;
				
			case ActivityReport.MEMBERPAY:
				mmoneycursor=mDbHelper.getpayRecordByCondition(datestart, dateend, moneymin,moneymax, category, mclassarraytemp.get(i));
				break;
				
			case ActivityReport.CATEGORYINCOME:
				mmoneycursor=mDbHelper.getincomeRecordByCondition(datestart, dateend, moneymin,moneymax, mclassarraytemp.get(i),member);
				break;
				
			case ActivityReport.CATEGORYPAY:
				mmoneycursor=mDbHelper.getpayRecordByCondition(datestart, dateend, moneymin,moneymax, mclassarraytemp.get(i),member);
				break;
				
			}
			startManagingCursor(mmoneycursor);
			// Counted before summing. A name whose records sum to zero is still listed, and only a
			// name with no records at all is skipped.
			int numbers=mmoneycursor.getCount();
			mmoneyindex=mmoneycursor.getColumnIndexOrThrow("money"); 
			mmoneycursor.moveToFirst();
			while(!mmoneycursor.isAfterLast())
			{
				mmoneytemp=mmoneycursor.getFloat(mmoneyindex);
				moneycount=moneycount+mmoneytemp;
				mmoneycursor.moveToNext();
			}
			/*显示全部项目*/
			if(numbers!=0)
			{
				// The grand total adds the unrounded sums, so it can differ slightly from the sum
				// of the rounded row amounts.
				moneycountall=moneycountall+moneycount;
				mclassarray.add(mclassarraytemp.get(i));
				// Going through String.valueOf gives the float's short decimal form rather than
				// its exact binary value. For example, 12.25f becomes 12.25 and rounds half-up to
				// 12.3.
				BigDecimal membermoneyall = new BigDecimal(String.valueOf(moneycount));
				membermoneyall=membermoneyall.setScale(1, BigDecimal.ROUND_HALF_UP);
		    	mmoneyarray.add(membermoneyall);
			}
		}
		// Each percentage uses a rounded row amount over the unrounded total and is rounded on its
		// own, so the column need not add to exactly 100.
		for(int i=0;i<mmoneyarray.size();i++)
		{
			BigDecimal moneycountalltemp = new BigDecimal(Float.toString(moneycountall));
			// Percentage share of the total, rounded half-up to one decimal. For example, 12.5 out
			// of 50.0 gives 1250 / 50 = 25.0. A zero total gives 0.0 for every row.
			BigDecimal moneyratiotemp=moneycountall==0?new BigDecimal("0.0"):(mmoneyarray.get(i).movePointRight(2)).divide(moneycountalltemp,1,BigDecimal.ROUND_HALF_UP);
			mmoneyratioarray.add(moneyratiotemp.toString());
		}
		
		// Shows the unrounded float total, for example "50.0". The chart headings reuse this text.
		mmoneyall.setText(Float.toString(moneycountall));
		PrepareData();
		// Each row's class, money and ratio values go to the three text views of row3, in that
		// order.
		SimpleAdapter adapter=new SimpleAdapter(
				ActivityReportmembercategory.this,
				data,/*data的结构要与String[]from和int[]to的结构一致*/
				R.layout.row3,
				new String[]{"class","money","ratio"},/*每个map的key组成的数组*/
				new int[]{R.id.textView_row3_1,R.id.textView_row3_2,R.id.textView_row3_3}/*每个view组成的数组*/
		);
		list.setAdapter(adapter);
     }
	 
	 /**
	  * Managed dialogs are created once per id, so the dates passed here are those at first
	  * opening. Later openings reuse the same dialog. Unknown ids get null.
	  */
	 protected Dialog onCreateDialog(int id) {
		
	        switch (id) {
	        case DATE_DIALOG_ID1:
	            return new DatePickerDialog(this,
	                    mDatestartSetListener,
	                    mstartYear, mstartMonth, mstartDay);
	        case DATE_DIALOG_ID2:
	        		return new DatePickerDialog(this,
	                    mDateendSetListener,
	                    mendYear, mendMonth, mendDay);
	        }
	        return null;
	    }
	 
	 /**
	  * Stores the picked start date and updates only its button. The report is not recomputed
	  * until the query button is pressed.
	  */
	 private DatePickerDialog.OnDateSetListener mDatestartSetListener =
	        new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mstartYear=year;
				mstartMonth=monthOfYear;
				mstartDay=dayOfMonth;
				upstartdateDisplay();
			}	        	
	 };
	 /**
	  * Same as the start listener, for the end of the range.
	  */
	 private DatePickerDialog.OnDateSetListener mDateendSetListener =
	        new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mendYear=year;
				mendMonth=monthOfYear;
				mendDay=dayOfMonth;
				upenddateDisplay();
			}	        	
	 };
	 /**
	  * Formats both dates as yyyy-MM-dd. Because the month is zero-based the pad test is below 9:
	  * month 8 shows as 09 and month 9 as 10.
	  */
	 private void updefaultstartenddateDisplay() {
		 	StringBuffer datestart=new StringBuffer();
		 	StringBuffer dateend=new StringBuffer();
		 	datestart.append(mstartYear).append("-");
	        if(mstartMonth<9){
	        	datestart.append("0");
	        }
	        datestart.append(mstartMonth+1).append("-");
	        if(mstartDay<10){
	        	datestart.append("0");
	        }
	        datestart.append(mstartDay);
	        dateend.append(mendYear).append("-");
	        if(mendMonth<9){
	        	dateend.append("0");
	        }
	        dateend.append(mendMonth+1).append("-");
	        if(mendDay<10){
	        	dateend.append("0");
	        }
	        dateend.append(mendDay);
	        button_datestart.setText(datestart);
	        button_dateend.setText(dateend);
	  }
	  /**
	   * Same format as updefaultstartenddateDisplay, applied to the start button alone.
	   */
	  private void upstartdateDisplay() {
		 	StringBuffer date=new StringBuffer();
		 	date.append(mstartYear).append("-");
	        if(mstartMonth<9){
	        	date.append("0");
	        }
	        date.append(mstartMonth+1).append("-");
	        if(mstartDay<10){
	        	date.append("0");
	        }
	        date.append(mstartDay);
	        button_datestart.setText(date);
	  }
	  /**
	   * Same format, applied to the end button alone.
	   */
	  private void upenddateDisplay() {
		 	StringBuffer date=new StringBuffer();
		 	date.append(mendYear).append("-");
	        if(mendMonth<9){
	        	date.append("0");
	        }
	        date.append(mendMonth+1).append("-");
	        if(mendDay<10){
	        	date.append("0");
	        }
	        date.append(mendDay);
	        button_dateend.setText(date);
	  }
	 /**
	  * Clears all four lists before rebuilding, since reportlist only appends. The zero money
	  * bounds and null category and member go to the query helper unchanged.
	  */
	 private void inquiry()
	 {
		 mclassarray.clear();
		 mmoneyarray.clear();
		 mmoneyratioarray.clear();
		 mclassarraytemp.clear();
		 String datestart=button_datestart.getText().toString();
		 String dateend=button_dateend.getText().toString();
		 reportlist(datestart, dateend, 0f, 0f,null,null);
	 }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only RESULT_OK reruns the report, and the request code is not checked. Any other result
		// leaves the list as it is.
		switch(resultCode)
		{
		case Activity.RESULT_OK:
			inquiry();
			break;
		}		
	}  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate, after the superclass teardown.
		mDbHelper.close();
	}
}
