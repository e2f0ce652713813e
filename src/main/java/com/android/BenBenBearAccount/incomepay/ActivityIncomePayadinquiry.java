/*
 * Collects filter criteria for an advanced account query (a date range, an amount range, a
 * category and a member) and hands them back to the calling activity as intent extras. onCreate
 * opens the database helper, uses the "select" extra to choose the income or pay table, sets the
 * dates to the first and last day of the current month, and fills both spinners with
 * ActivityMain.SPINNERALL followed by names read from the database. Each date button opens a
 * DatePickerDialog through showDialog and onCreateDialog. The dialog's listener stores the chosen
 * date in fields and rewrites the button label, and the query button later reads that label as the
 * date string. The helper opened in onCreate is closed in onDestroy.
 */
package com.android.BenBenBearAccount.incomepay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.ActivityMain;
import com.android.BenBenBearAccount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//账目高级查询
public class ActivityIncomePayadinquiry extends Activity {
	/**
	 * Set from the "select" extra in onCreate; any value other than 0 selects the pay table, and
	 * the value is returned unchanged in the result intent.
	 */
	private int ActivitySelect=0;   //0 收入   1 支出	
	private String TABLE_NAME;		//数据库表名
	
	private ActivityAccountadapter mDbHelper;		//数据库
	
	private Button mdatestart;  //起始日期
	private Button mdateend;	//结束日期
	private EditText mmoneymin; //最小金额

	private EditText mmoneymax; //最大金额
	private Spinner mcategory;  //返回的类型
	private Spinner mmember;	//返回的成员
	
	private int mcategoryindex=0;   //分类列索引
	/**
	 * Scratch value used only inside the category fill loop in onCreate.
	 */
	private String mcategorytemp=null;
	private List<String> mcategoryarray = new ArrayList<String>(); //分类
	private ArrayAdapter<String> mcategoryadapter;	//分类表
	private Cursor mcategoryCursor;					//分类游标
	/**
	 * Text of the category spinner's current item, written only by the selection listener and sent
	 * as the "category" extra; it stays null until that listener first runs.
	 */
	private String category;		//类型
	
	private int mmemberindex=0;   //成员列索引
	private String mmembertemp=null;
	private List<String> mmemberarray = new ArrayList<String>(); //成员
	private ArrayAdapter<String> mmemberadapter;	//成员表
	private Cursor mmemberCursor;					//成员游标
	/**
	 * Text of the member spinner's current item, written only by its selection listener and sent
	 * as the "member" extra.
	 */
	private String member;		//成员

	
	//日期
	//起始日期
	private int mstartYear;  	//起始日期year
	/**
	 * Zero-based month as Calendar and DatePicker report it (0 is January); the display methods
	 * add 1 before printing.
	 */
	private int mstartMonth; 	//起始日期month
	private int mstartDay;		//起始日期Day
	
	//结束日期
	private int mendYear;  		//结束日期year
	private int mendMonth; 		//结束日期month
	private int mendDay;		//结束日期Day
	
	//定义常量
	private static final int DATE_DIALOG_ID1= 1;
	private static final int DATE_DIALOG_ID2= 2;

	//日期监听器
	 private DatePickerDialog.OnDateSetListener mDatestartSetListener =
	        new DatePickerDialog.OnDateSetListener() {
		 public void onDateSet(DatePicker view, int year,
				 int monthOfYear, int dayOfMonth) {
			 // The button label is the only place the query button reads the date from, so the
			 // display must be refreshed after the fields change.
			 mstartYear = year;
			 mstartMonth = monthOfYear;
			 mstartDay = dayOfMonth;
			 
			 upstartdateDisplay();
		 }
	 };
	 
	 private DatePickerDialog.OnDateSetListener mDateendSetListener =
	        new DatePickerDialog.OnDateSetListener() {
		 public void onDateSet(DatePicker view, int year,
				 int monthOfYear, int dayOfMonth) {
			 mendYear = year;
			 mendMonth = monthOfYear;
			 mendDay = dayOfMonth;
			 
			 upenddateDisplay();
		 }
	 };
	
	 //分类监听器
	 private AdapterView.OnItemSelectedListener m_SpinnerListener_category = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the item text rather than the position, so choosing the first entry sends
				// the ActivityMain.SPINNERALL text itself.
				category = mcategory.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		
		//成员监听器
		private AdapterView.OnItemSelectedListener m_SpinnerListener_member = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				member = mmember.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	
	//初始化Oncreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.incomepayadinquiry);
		 setTitle("高级查询");
		 
		 mDbHelper = new ActivityAccountadapter(this);
		 mDbHelper.open();
		 
	     mdatestart=(Button)findViewById(R.id.button_incomepayadinquirydatestart);
	     mdateend=(Button)findViewById(R.id.button_incomepayadinquirydateend);
	     mmoneymin=(EditText)findViewById(R.id.editText_incomepaymoneymin);
	     mmoneymax=(EditText)findViewById(R.id.editText_incomepaymoneymax);
	     mcategory=(Spinner)findViewById(R.id.spinner_incomepaycategoryadinquiry);
	     mmember=(Spinner)findViewById(R.id.spinner_incomepaymemberadinquiry);
	     
	     
	     Button Buttonadinquiry=(Button)findViewById(R.id.button_incomepayadinquiry);
	     Button Buttonadinquirycancel=(Button)findViewById(R.id.button_incomepayadinquirycancel);
	     
	     // Extras are null when the activity is started without any, and then ActivitySelect stays
	     // 0, which selects income.
	     Bundle extras = getIntent().getExtras(); 
			if(extras != null)  { 
				ActivitySelect = extras.getInt("select");
			}
			
		 //根据select值选择要操作的表中	 
		 if(ActivitySelect == 0)   //0 收入
			 TABLE_NAME = "income";
		 else
			 TABLE_NAME = "pay";    //1 支出
		 
		 //设置起始日期终止日期默认值是：起始日期是当月1号，结束是当月的最后一天
		 Calendar c = Calendar.getInstance();
		 //起始日期
		 mstartYear = c.get(Calendar.YEAR);
		 // The start date is the current month on day 1, and both dates share the current year and
		 // month.
		 mstartMonth = c.get(Calendar.MONTH);
		 mstartDay = 1;
		 
		 //结束日期
		 mendYear = c.get(Calendar.YEAR);
		 mendMonth = c.get(Calendar.MONTH);
		 // getActualMaximum follows the month's real length, so a 30-day month ends on day 30, and
		 // February's end date depends on whether it is a leap year.
		 mendDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		 
		 updefaultstartenddateDisplay();
		
		 //类型spinner
			 //从数据库中读取收入和支出的所有类型，分别填充到spinner的adapter中
				mcategoryCursor = mDbHelper.getcategoryRecordByType(TABLE_NAME);
				// Hands the cursor to the activity so the activity manages it through its
				// lifecycle.
				startManagingCursor(mcategoryCursor);
				// The list starts with ActivityMain.SPINNERALL, and database names follow in
				// cursor order starting at index 1.
				mcategoryarray.add(ActivityMain.SPINNERALL);
				// Throws IllegalArgumentException if the cursor has no "name" column.
				mcategoryindex = mcategoryCursor.getColumnIndexOrThrow("name");
				// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the
				// loop adds nothing and only the SPINNERALL entry remains.
				for(mcategoryCursor.moveToFirst();!mcategoryCursor.isAfterLast();mcategoryCursor.moveToNext())
				{
					mcategorytemp = mcategoryCursor.getString(mcategoryindex);
					mcategoryarray.add(mcategorytemp);
				}
				mcategoryadapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mcategoryarray);  
				mcategoryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mcategory.setAdapter(mcategoryadapter);
				mcategory.setOnItemSelectedListener(m_SpinnerListener_category);
						
			 //成员spinner
					mmemberCursor = mDbHelper.getcategoryRecordByType("member");
					startManagingCursor(mmemberCursor);		
					mmemberarray.add(ActivityMain.SPINNERALL);
					mmemberindex = mmemberCursor.getColumnIndexOrThrow("name");
					for(mmemberCursor.moveToFirst();!mmemberCursor.isAfterLast();mmemberCursor.moveToNext())
					{
						mmembertemp = mmemberCursor.getString(mmemberindex);
						mmemberarray.add(mmembertemp);
					}
					mmemberadapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mmemberarray);  
					mmemberadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mmember.setAdapter(mmemberadapter);
					mmember.setOnItemSelectedListener(m_SpinnerListener_member);		 
		 
		 
 
		 	 Buttonadinquiry.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {					
					//取得查询的条件
					String datestart = mdatestart.getText().toString();
					String dateend = mdateend.getText().toString();
					
					String textshow ="";
					
					//如果最小金额和最大金额至少一个没有填写应该报错，否则无意义
					if(mmoneymin.getText().toString().equals("") || mmoneymax.getText().toString().equals(""))
					{
						if(mmoneymin.getText().toString().equals(""))
						{
							textshow = "最小金额不能为空";
						}
						else
						{
							textshow = "最大金额不能为空";
						}
						Toast toast = Toast.makeText(getApplicationContext(),textshow, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						// Both values pass through ActivityIncomePayadd.moneycheck, but only the
						// maximum is compared to zero below, so a minimum of 0 is accepted.
						Float moneymin = ActivityIncomePayadd.moneycheck(mmoneymin.getText().toString());
						Float moneymax = ActivityIncomePayadd.moneycheck(mmoneymax.getText().toString());
						if(moneymax.floatValue()==0.0F)
						{
							textshow = "最大金额不能为0";
							Toast toast = Toast.makeText(getApplicationContext(),textshow, Toast.LENGTH_SHORT);
							toast.show();
						}
						else
						{
							//回到显示窗口
							Intent i = new Intent();
							// The extras carry the select flag, both dates as "yyyy-MM-dd" label
							// text, the amounts as Float, and the two spinner texts.
							i.putExtra("select", ActivitySelect);
							i.putExtra("datestart", datestart);
							i.putExtra("dateend", dateend);
							i.putExtra("moneymin", moneymin);
							i.putExtra("moneymax", moneymax);
							i.putExtra("category", category);
							i.putExtra("member", member);
			
							// The result code is ActivityIncomePay.ACTIVITY_ADINQUIRY, not
							// RESULT_OK, which lets the caller tell a query apart from a cancel.
							setResult(ActivityIncomePay.ACTIVITY_ADINQUIRY,i);
							finish();
						}
					}

				}
			 }); 
	     
	     
	      Buttonadinquirycancel .setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {
					// Cancel returns RESULT_OK with an empty intent, so no criteria reach the
					// caller.
					Intent mIntent = new Intent();
					setResult(RESULT_OK,mIntent);
					finish();
				}
		});

	      //日期按钮点击事件              
	      mdatestart.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                  showDialog(DATE_DIALOG_ID1);
	            }
	      });
	      mdateend.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                  showDialog(DATE_DIALOG_ID2);
	            }
	      });              
	 }
	 
	 @Override
	 protected Dialog onCreateDialog(int id) {
	     // With managed dialogs, Android calls this once per id and reuses the cached dialog on
	     // later showDialog calls, so the starting date comes from the fields at first creation.
	     switch (id) {
	     case DATE_DIALOG_ID1:
	         return new DatePickerDialog(this, mDatestartSetListener,mstartYear, mstartMonth,mstartDay);
	     case DATE_DIALOG_ID2:
	         return new DatePickerDialog(this, mDateendSetListener,mendYear, mendMonth,mendDay);
	     }
	     // Any id other than the two date ids produces no dialog.
	     return null;
	 }
	 
	//更新日期显示
	 private void updefaultstartenddateDisplay() {        
		// Builds both labels as year-MM-dd. The month is padded when mstartMonth < 9 because it
		// prints as mstartMonth + 1; for example, 8 gives "09" and 9 gives "10". A day of 5 gives
		// "05".
		StringBuffer datestart = new StringBuffer();
		StringBuffer dateend = new StringBuffer();
		//日期
		datestart.append(mstartYear).append("-");
		if(mstartMonth < 9)
			datestart.append("0");
		datestart.append(mstartMonth + 1).append("-");
		if(mstartDay < 10)
			datestart.append("0");
		datestart.append(mstartDay);
			
		
		dateend.append(mendYear).append("-");
		if(mendMonth < 9)
			dateend.append("0");
		dateend.append(mendMonth + 1).append("-");
		if(mendDay < 10)
			dateend.append("0");
		dateend.append(mendDay);
			
		mdatestart.setText(datestart);
		mdateend.setText(dateend);
	 }
	 
	 /**
	  * Same format as the default display, applied to the start label only.
	  */
	 private void upstartdateDisplay() {        
		StringBuffer date = new StringBuffer();
		//日期
		date.append(mstartYear).append("-");
		if(mstartMonth < 9)
			date.append("0");
		date.append(mstartMonth + 1).append("-");
		if(mstartDay < 10)
			date.append("0");
		date.append(mstartDay);
			
		mdatestart.setText(date);
	 }
	 
	 /**
	  * Same format again, applied to the end label only.
	  */
	 private void upenddateDisplay() {        
			StringBuffer date = new StringBuffer();
			//日期
			date.append(mendYear).append("-");
			if(mendMonth < 9)
				date.append("0");
			date.append(mendMonth + 1).append("-");
			if(mendDay < 10)
				date.append("0");
			date.append(mendDay);
				
			mdateend.setText(date);
		 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		mDbHelper.close();
	}
}
