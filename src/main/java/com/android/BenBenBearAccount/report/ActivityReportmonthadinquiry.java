/*
 * Lets the user pick a month range, an income or spending category and a member, then hands these
 * back as an inquiry to the activity that started it. onCreate opens the database helper and fills
 * six spinners: years and zero-padded months are generated in code, while categories and members
 * are read from cursors with an "all" entry placed first. It also wires listeners that copy each
 * selection into string fields. The inquiry button reads only those fields, turns the range into a
 * first-day start date and a last-day end date, and finishes with them as result extras; cancel
 * finishes with an empty intent.
 */
package com.android.BenBenBearAccount.report;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.ActivityMain;
import com.android.BenBenBearAccount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityReportmonthadinquiry extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy; both the category list and the member list are
     * read through it.
     */
    private ActivityAccountadapter mDbHelper;
    private Button button_inquiry;
    private Button button_cancel;
    private Spinner spinner_myearstart;
    private Spinner spinner_mmonthstart;
    private Spinner spinner_myearend;
    private Spinner spinner_mmonthend;
    private Spinner spinner_mcategory;
    private Spinner spinner_mmember;
	/**
	 * Report mode passed in through the "select" extra; it stays 0 when there are no extras,
	 * chooses income or pay categories, and is sent back unchanged in the result.
	 */
	private int ActivitySelect = 0;

    /**
     * These four hold the four-digit year and two-digit month cut from the spinner labels by the
     * listeners; onClick reads only these fields, so each must have been set by a selection event
     * before the button is pressed.
     */
    private String myearstart;
    private String mmonthstart;
    private String myearend;
    private String mmonthend;
    private String mcategory;
    private String mmember;
    private String myeartemp = null;
    private String mmonthtemp = null;
    /**
     * The same year list backs both the start and end year adapters, and the same month list backs
     * both month adapters.
     */
    private List<String> myear = new ArrayList<String>();
    private List<String> mmonth = new ArrayList<String>();
    private int mcategoryindex = 0;
    private String mcategorytemp = null;
    private List<String> mcategoryarray = new ArrayList<String>();
    private Cursor mcategoryCursor;
    private ArrayAdapter<String> mcategoryadapter;
    private int mmemberindex = 0;
    private String mmembertemp = null;
    private List<String> mmemberarray = new ArrayList<String>();
    private Cursor mmemberCursor;
    private ArrayAdapter<String> mmemberadapter;
    private ArrayAdapter<String> mstartyearadapter;
    private ArrayAdapter<String> mstartmonthadapter;
    private ArrayAdapter<String> mendyearadapter;
    private ArrayAdapter<String> mendmonthadapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportmonthadinquiry);
        setTitle("高级查询");
        
        mDbHelper = new ActivityAccountadapter(this);
        mDbHelper.open();
        
        spinner_myearstart = (Spinner) findViewById(R.id.spinner_reportmonthyearstart);
        spinner_mmonthstart = (Spinner) findViewById(R.id.spinner_reportmonthmonthstart);
        spinner_myearend = (Spinner) findViewById(R.id.spinner_reportmonthyearend);
        spinner_mmonthend = (Spinner) findViewById(R.id.spinner_reportmonthmonthend);
        spinner_mcategory = (Spinner) findViewById(R.id.spinner_reportmonthcategory);
        spinner_mmember = (Spinner) findViewById(R.id.spinner_reportmonthmember);
        button_inquiry = (Button) findViewById(R.id.button_reportmonthadinquiryinquiry);
        button_cancel = (Button) findViewById(R.id.button_reportmonthadinquirycancel);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the "select" key is absent.
            ActivitySelect = extras.getInt("select");
        }
        
        //获取当前年份
        int cyear = Calendar.getInstance().get(Calendar.YEAR);
        
        //产生年份及月份数据
        for (int i = 2005; i < 2021; i++) {
            // Labels look like "2005年"; the year listeners keep only the first four characters, so
            // every label must begin with the four-digit year.
            myeartemp = String.valueOf(i) + "年";
            myear.add(myeartemp);
        }
        
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                // 个位数月份前补0
                mmonthtemp = "0" + String.valueOf(i) + "月";
            } else {
                mmonthtemp = String.valueOf(i) + "月";
            }
            // Labels run "01月" to "12月"; the two-character padding keeps substring(0, 2) valid and
            // gives dates such as 2019-03-01.
            mmonth.add(mmonthtemp);
        }
        
        // 当前年份超出列表范围时选中最后一年
        int cyearposition = Math.min(cyear - 2005, myear.size() - 1);
        
        //年份及月份Spinner
        mstartyearadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                myear);
        mstartyearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_myearstart.setAdapter(mstartyearadapter);
        // Example: cyear 2019 gives position 14, which is "2019年"; any year after 2020 is clamped
        // to 15, the last entry.
        spinner_myearstart.setSelection(cyearposition);
        spinner_myearstart.setOnItemSelectedListener(m_SpinnerListener_yearstart);
        
        mstartmonthadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                mmonth);
        mstartmonthadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_mmonthstart.setAdapter(mstartmonthadapter);
        // Start month January (index 0) and end month December (index 11), so the default range
        // covers one whole year.
        spinner_mmonthstart.setSelection(0);
        spinner_mmonthstart.setOnItemSelectedListener(m_SpinnerListener_monthstart);
        
        mendyearadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                myear);
        mendyearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_myearend.setAdapter(mendyearadapter);
        spinner_myearend.setSelection(cyearposition);
        spinner_myearend.setOnItemSelectedListener(m_SpinnerListener_yearend);
        
        mendmonthadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                mmonth);
        mendmonthadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_mmonthend.setAdapter(mendmonthadapter);
        spinner_mmonthend.setSelection(11);
        spinner_mmonthend.setOnItemSelectedListener(m_SpinnerListener_monthend);
        
        // ActivitySelect为4时列出收入类别，否则列出支出类别
        if (ActivitySelect == ActivityReport.MONTHINCOME) {
            mcategoryCursor = mDbHelper.getcategoryRecordByType("income");
        } else {
            mcategoryCursor = mDbHelper.getcategoryRecordByType("pay");
        }
        startManagingCursor(mcategoryCursor);
        // The "all" entry sits at position 0; no setSelection is made on this spinner, so it is
        // the default category.
        mcategoryarray.add(ActivityMain.SPINNERALL);
        
        // getColumnIndexOrThrow throws if the cursor has no "name" column; on an empty cursor
        // moveToFirst leaves it after the last row, so the list then holds only the "all" entry.
        mcategoryindex = mcategoryCursor.getColumnIndexOrThrow("name");
        mcategoryCursor.moveToFirst();
        while (!mcategoryCursor.isAfterLast()) {
            mcategorytemp = mcategoryCursor.getString(mcategoryindex);
            mcategoryarray.add(mcategorytemp);
            mcategoryCursor.moveToNext();
        }
        
        mcategoryadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                mcategoryarray);
        mcategoryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_mcategory.setAdapter(mcategoryadapter);
        spinner_mcategory.setOnItemSelectedListener(m_SpinnerListener_category);
        
        // Members are read through the same category lookup, using the type "member".
        mmemberCursor = mDbHelper.getcategoryRecordByType("member");
        startManagingCursor(mmemberCursor);
        mmemberarray.add(ActivityMain.SPINNERALL);
        
        mmemberindex = mmemberCursor.getColumnIndexOrThrow("name");
        mmemberCursor.moveToFirst();
        while (!mmemberCursor.isAfterLast()) {
            mmembertemp = mmemberCursor.getString(mmemberindex);
            mmemberarray.add(mmembertemp);
            mmemberCursor.moveToNext();
        }
        
        mmemberadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                mmemberarray);
        mmemberadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_mmember.setAdapter(mmemberadapter);
        spinner_mmember.setOnItemSelectedListener(m_SpinnerListener_member);
        
        //确定按钮
        button_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                String daysofmonth;
                int daysofmonthtemp;
                
                String adyears = myearstart; 
                String adyeare = myearend;
                String adstartdate, adenddate;
                Calendar cal = Calendar.getInstance();
                // Day 1 first, so a day such as 31 cannot roll a shorter end month into the next.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // parseInt throws if the end year field is still null, which is why the listeners
                // must have run first.
                cal.set(Calendar.YEAR,Integer.parseInt(adyeare));
                // Calendar months are zero-based, so the label text "02" becomes month 1,
                // February.
                cal.set(Calendar.MONTH, Integer.parseInt(mmonthend) - 1);
                // Worked example: end year 2020 and month "02" give 29, so the end date is
                // "2020-02-29"; end month "12" gives 31.
                daysofmonthtemp = cal.getActualMaximum(Calendar.DATE);
                if(daysofmonthtemp < 10){
                    daysofmonth = "0"+String.valueOf(daysofmonthtemp);
                }else{
                    daysofmonth = String.valueOf(daysofmonthtemp);
                }
                
                // The start date is always the first of the month, for example "2019-01-01".
                adstartdate = adyears + "-"+mmonthstart+"-"+"01";
                adenddate = adyeare + "-"+mmonthend+"-"+daysofmonth;
                
                mIntent.putExtra("select", ActivitySelect);
                mIntent.putExtra("startdate", adstartdate);
                mIntent.putExtra("enddate", adenddate);
                mIntent.putExtra("category", mcategory);
                mIntent.putExtra("member", mmember);
                // The result code is ActivityReportmonth.ACTIVITY_ADINQUIRY rather than RESULT_OK,
                // which lets the caller tell an inquiry from a cancel; category and member carry
                // the raw spinner label, which may be the "all" entry.
                ActivityReportmonthadinquiry.this.setResult(ActivityReportmonth.ACTIVITY_ADINQUIRY, mIntent);
                
                finish();
            }
            
        });
        
        // 取消按钮
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                Intent mIntent = new Intent();
                // Cancel returns RESULT_OK with no extras.
                ActivityReportmonthadinquiry.this.setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });
    }
    
    // 开始年及月份spinner监听器
    private AdapterView.OnItemSelectedListener m_SpinnerListener_yearstart = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            // Android also calls this for the initial selection once the spinner is laid out,
            // which is how the field gets its first value without user input.
            myearstart = spinner_myearstart.getSelectedItem().toString();
            myearstart = myearstart.substring(0, 4);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    private AdapterView.OnItemSelectedListener m_SpinnerListener_monthstart = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            mmonthstart = spinner_mmonthstart.getSelectedItem().toString();
            mmonthstart = mmonthstart.substring(0, 2);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    private AdapterView.OnItemSelectedListener m_SpinnerListener_yearend = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            myearend = spinner_myearend.getSelectedItem().toString();
            myearend = myearend.substring(0, 4);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    private AdapterView.OnItemSelectedListener m_SpinnerListener_monthend = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            mmonthend = spinner_mmonthend.getSelectedItem().toString();
            mmonthend = mmonthend.substring(0, 2);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    // 类别Spinner
    private AdapterView.OnItemSelectedListener m_SpinnerListener_category = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            // 获取类别
            mcategory = spinner_mcategory.getSelectedItem().toString();
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    // 成员Spinner
    private AdapterView.OnItemSelectedListener m_SpinnerListener_member = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            // 获取成员
            mmember = spinner_mmember.getSelectedItem().toString();
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; the cursors were handed to startManagingCursor, so
        // the activity manages them.
        mDbHelper.close();
    }
}
