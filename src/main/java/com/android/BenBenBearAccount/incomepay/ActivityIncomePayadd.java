/*
 * Lets the user add or edit one income or pay record. The starting intent's extras choose the
 * table, the mode and any values to prefill, and onCreate fills one spinner from category rows of
 * that type and another from rows of type "member". The spinner listeners, the date picker and
 * updateDisplay keep category_t, member_t and date_t current, so the save and continue handlers
 * only have to read the text fields before calling the database helper. Save stores the record and
 * finishes with RESULT_OK, while continue stores it and clears the fields for another entry. The
 * helper is opened in onCreate and closed in onDestroy.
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityIncomePayadd extends Activity {
	private ActivityAccountadapter mDbHelper;
	private String TABLE_NAME;
    /**
     * Set from the "select" extra: 0 uses the income table and helper methods, 1 uses the pay
     * ones. Save and continue return it to the caller under the same key.
     */
    private int ActivitySelect=0;
    /**
     * Compared against ActivityIncomePay.CREATE and ActivityIncomePay.EDIT to choose between
     * insert and update.
     */
    private int create_edit=0;//0:create,1:edit
    private EditText mname;
    private EditText mmoney;
    private EditText mremark;
    private Spinner mcategory;
    private Spinner mmember;
    private Cursor mcategoryCursor;
	private Cursor mmemberCursor;
    private int mcategoryindex=0;
    private String mcategorytemp=null;
    private List<String> mcategoryarray = new ArrayList<String>();
    private int mmemberindex=0;
    private String mmembertemp=null;
    private List<String> mmemberarray = new ArrayList<String>();   
    
    /**
     * Row updated in edit mode. extras.getLong gives 0 when "_id" is absent.
     */
    private Long mRowId;
    private Button mdate;
    
    private int index=0;
    
    /**
     * Kept in Calendar form, so mMonth runs from 0 to 11. updateDisplay turns these values into
     * the button text and date_t.
     */
    private int mYear,mMonth,mDay;
	static final int DATE_DIALOG_ID = 0;
	
	private ArrayAdapter<String> mcategoryadapter;
	private ArrayAdapter<String> mmemberadapter;
	
	/**
	 * Values written to the database. date_t, category_t and member_t are kept current by
	 * listeners, while name_t and remark_t are read when a button is clicked.
	 */
	private String date_t,name_t,category_t,member_t,remark_t;
	/**
	 * Names passed in by the caller. They are used only to preselect the matching spinner entries.
	 */
	private String category_set,member_set;
    private Float money_t;
    
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incomepayadd);

        mDbHelper = new ActivityAccountadapter(this);
        mDbHelper.open();
        
        mdate=(Button)findViewById(R.id.button_incomepayadddate);
        
        mname =(EditText)findViewById(R.id.editText_incomepayname);
        mmoney =(EditText)findViewById(R.id.editText_incomepaymoney);
        mcategory = (Spinner) findViewById(R.id.spinner_incomepaycategory); 
        mmember = (Spinner) findViewById(R.id.spinner_incomepaymember);    
        mremark= (EditText)findViewById(R.id.editText_incomepayremark);
        
        Button ButtonSave=(Button)findViewById(R.id.button_incomepaysave);
        Button ButtonContinue=(Button)findViewById(R.id.button_incomepaycontinue);
        Button ButtonCancel=(Button)findViewById(R.id.button_incomepaycancel);
        
        mRowId = null;
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			String dateset;
			String nameset;
			Float moneyset;
			String remarkset;
			// Missing keys read back as 0 or null, so a caller that sends no "select" gets the
			// income table.
			ActivitySelect = extras.getInt("select");
			create_edit = extras.getInt(ActivityIncomePay.CREATE_EDIT);
			mRowId = extras.getLong("_id");
			dateset=extras.getString("date");
			nameset=extras.getString("name");
			moneyset= extras.getFloat("money");
			category_set= extras.getString("category");
			member_set= extras.getString("member");
			remarkset= extras.getString("remark");
			switch(ActivitySelect){
			case 0://income
				TABLE_NAME = "income";
				if(create_edit==ActivityIncomePay.CREATE){
					this.setTitle("添加收入");
				}
				else{
					this.setTitle("编辑收入");
				}
				break;
			case 1://pay
				TABLE_NAME = "pay";
				if(create_edit==ActivityIncomePay.CREATE){
					this.setTitle("添加支出");
				}
				else{
					this.setTitle("编辑支出");
				}
				break;
			}
			if (create_edit==ActivityIncomePay.CREATE)
				{
					// New records start on today's date.
					final Calendar c = Calendar.getInstance();
			        mYear = c.get(Calendar.YEAR);
			        mMonth = c.get(Calendar.MONTH);
			        mDay = c.get(Calendar.DAY_OF_MONTH);
				}
			else{
				mdate.setText(dateset);
				mname.setText(nameset);
				mmoney.setText(moneyset.toString());
				mremark.setText(remarkset);
				if(dateset!=null)
				{
					// Expects "yyyy-MM-dd": the year is at characters 0-3, the month at 5-6 and
					// the day at 8-9. The month is reduced by one because Calendar months start at
					// 0, so "03" becomes 2.
					mYear = Integer.parseInt((String) dateset.subSequence(0, 4));
					mMonth = Integer.parseInt((String) dateset.subSequence(5, 7)) - 1;
					mDay = Integer.parseInt((String) dateset.subSequence(8, 10));
				}
				
			}
		}
		
        // Runs in both modes, so in edit mode the date text set above is replaced by one rebuilt
        // from mYear, mMonth and mDay.
        updateDisplay();
        
        // Each row's "name" column becomes one spinner entry, in cursor order. startManagingCursor
        // hands the cursor's lifecycle to the activity.
        mcategoryCursor= mDbHelper.getcategoryRecordByType(TABLE_NAME);
		startManagingCursor(mcategoryCursor);
		mcategoryindex=mcategoryCursor.getColumnIndexOrThrow("name");
		mcategoryCursor.moveToFirst();
		while (!mcategoryCursor.isAfterLast()) {
			mcategorytemp = mcategoryCursor.getString(mcategoryindex);
			mcategoryarray.add(mcategorytemp);
			mcategoryCursor.moveToNext();
		}
		mcategoryadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mcategoryarray);
		mcategoryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mcategory.setAdapter(mcategoryadapter);	
		mcategory.setOnItemSelectedListener(m_SpinnerListener_category);
		
		mmemberCursor=mDbHelper.getcategoryRecordByType("member");
		startManagingCursor(mmemberCursor);
		mmemberindex=mmemberCursor.getColumnIndexOrThrow("name");
		mmemberCursor.moveToFirst();
		while (!mmemberCursor.isAfterLast()) {
			mmembertemp = mmemberCursor.getString(mmemberindex);
			mmemberarray.add(mmembertemp);
			mmemberCursor.moveToNext();
		}
		mmemberadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mmemberarray);
		mmemberadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mmember.setAdapter(mmemberadapter);
		mmember.setOnItemSelectedListener(m_SpinnerListener_member);
		// Every match calls setSelection, so with duplicate names the last one wins. With no match
		// the spinner keeps its first entry.
		if(category_set!=null)
		{
			for(index=0;index<mcategoryarray.size();index++)
			{
				if(category_set.equals(mcategoryarray.get(index)))
				{
						mcategory.setSelection(index);
				}
			}
		}
		if(member_set!=null)
		{
			for(index=0;index<mmemberarray.size();index++)
			{
				if(member_set.equals(mmemberarray.get(index)))
				{
						mmember.setSelection(index);
				}
			}
		}
        ButtonSave.setOnClickListener(new View.OnClickListener() {
	        	
	        	public void onClick(View v){
	        		// An empty name is reported before an empty amount. Only one toast is shown
	        		// per click.
	        		String incomemoneytemp=mmoney.getText().toString();
	        		name_t=mname.getText().toString();
	        		remark_t=mremark.getText().toString();
	        		if(name_t.equals("")||incomemoneytemp.equals("")){
	        			String textshow;
	        			if(name_t.equals("")){
	        				textshow = "名称不能为空";
	        			}
	        			else{
	        				textshow = "金额不能为空";
	        			}
	        			Toast toast =Toast.makeText(getApplicationContext(),textshow, Toast.LENGTH_SHORT);
	        			toast.show();
	        		}
	        		else if(Float.valueOf(incomemoneytemp)==0){
	        			String textshow = "金额不能为0";
	        			Toast toast =Toast.makeText(getApplicationContext(),textshow, Toast.LENGTH_SHORT);
	        			toast.show();
	        		}
	        		else{
	        		
		        		// Rounds to one decimal place before storing, as worked through at
		        		// moneycheck.
		        		money_t=moneycheck(incomemoneytemp);
		        		if(create_edit==ActivityIncomePay.EDIT){
		        			if(ActivitySelect==0){
		        				mDbHelper.updateincomeRecord(mRowId,date_t,name_t,money_t,category_t,member_t,remark_t);
		        			}
		        			else{//pay
		        				mDbHelper.updatepayRecord(mRowId,date_t,name_t,money_t,category_t,member_t,remark_t);
		        			}
		        		}
		        		else{
		        			if(ActivitySelect==0){
		        				mDbHelper.createincomeRecord(date_t,name_t,money_t,category_t,member_t,remark_t);
		        			}
		        			else{//pay
		        				mDbHelper.createpayRecord(date_t,name_t,money_t,category_t,member_t,remark_t);
		        			}
		        		}
		        		// The caller gets "select" back so it can tell whether an income or a pay
		        		// record changed.
		        		Intent mIntent = new Intent();
		 	           	mIntent.putExtra("select",ActivitySelect);
		 	            setResult(RESULT_OK, mIntent);
		 	            finish();
	        		}
	            }
	     });
        
        ButtonContinue.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v){
        		// Same checks as save, except that a zero amount is not rejected here.
        		String incomemoneytemp=mmoney.getText().toString();
        		name_t=mname.getText().toString();
        		remark_t=mremark.getText().toString();
        		if(name_t.equals("")||incomemoneytemp.equals("")){
        			String textshow;
        			if(name_t.equals("")){
        				textshow = "名称不能为空";
        			}
        			else{
        				textshow = "金额不能为空";
        			}
        			Toast toast =Toast.makeText(getApplicationContext(),textshow, Toast.LENGTH_SHORT);
        			toast.show();
        		}
        		else{
        		
	        		money_t=moneycheck(incomemoneytemp);
	        		if(create_edit==ActivityIncomePay.EDIT){
	        			if(ActivitySelect==0){
	        				mDbHelper.updateincomeRecord(mRowId,date_t,name_t,money_t,category_t,member_t,remark_t);
	        			}
	        			else{//pay
	        				mDbHelper.updatepayRecord(mRowId,date_t,name_t,money_t,category_t,member_t,remark_t);
	        			}
	        		}
	        		else{
	        			if(ActivitySelect==0){
	        				mDbHelper.createincomeRecord(date_t,name_t,money_t,category_t,member_t,remark_t);
	        			}
	        			else{//pay
	        				mDbHelper.createpayRecord(date_t,name_t,money_t,category_t,member_t,remark_t);
	        			}
	        		}
	 	            // The result is set now, so when the screen is later closed it still reports
	 	            // RESULT_OK with this type.
	 	            Intent mIntent = new Intent();
	 	            mIntent.putExtra("select",ActivitySelect);
	 	            setResult(RESULT_OK, mIntent);
	        		
	        		// The date is kept for the next entry. create_edit does not change, so in edit
	        		// mode a second press updates the same mRowId again.
	        		mdate.setText(date_t);
	 	            mname.setText("");
	 	            mmoney.setText("");
	 	            mremark.setText("");
        		}
            }
     });
        
        ButtonCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                           // Reports RESULT_OK but without a "select" extra.
                           Intent mIntent = new Intent();
                           setResult(RESULT_OK, mIntent);
                           finish();
                   }
        });
        
        mdate.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				    // On the first call the activity builds the dialog through onCreateDialog, and
				    // on later calls it reuses that same dialog.
				    showDialog(DATE_DIALOG_ID);
            }
        });
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens on the current mYear, mMonth and mDay, using the same zero-based
			// month.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}
   
    private DatePickerDialog.OnDateSetListener mDateSetListener =
    	    new DatePickerDialog.OnDateSetListener() {
   	        public void onDateSet(DatePicker view, int year, 
   	                                  int monthOfYear, int dayOfMonth) {
   	            mYear = year;
   	            mMonth = monthOfYear;
   	            mDay = dayOfMonth;
   	            // Refreshes both the button text and date_t, so the next save uses the picked
   	            // date.
   	            updateDisplay();
   	        }
   	    };
   	       
   		private OnItemSelectedListener m_SpinnerListener_category = new OnItemSelectedListener(){ 
   		         public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){
   		        	// Reads the adapter's selected item. category_t stays null until this listener
   		        	// has fired, which is also the case when the list is empty.
   		        	category_t=mcategory.getSelectedItem().toString();
   		        } 
   		         public void onNothingSelected(AdapterView<?> arg0){ 
   		        } 
   		};
   		private OnItemSelectedListener m_SpinnerListener_member = new OnItemSelectedListener(){ 
          public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){
        	  // Works the same way as the category listener and fills member_t.
        	  member_t=mmember.getSelectedItem().toString();
        } 
         public void onNothingSelected(AdapterView<?> arg0){ 
        } 
        };
   	       
	    /**
	     * Builds "yyyy-MM-dd" from the zero-based month. The shown month is mMonth+1, so padding
	     * is needed while mMonth<9: mMonth 8 gives "09", and mMonth 9 gives "10" with no padding.
	     */
	    private void updateDisplay() {
	    	StringBuffer date = new StringBuffer();
	    	date.append(mYear).append("-");
	    	if(mMonth<9){
	    		date.append("0");
	    	}
	    	date.append(mMonth+1).append("-"); 
	    	if(mDay<10){
	    		date.append("0");
	    	}
	    	date.append(mDay);
	    	mdate.setText(date);
	    	date_t=date.toString();
	    }
	    public static Float moneycheck(String incomemoney) {
	    	// new BigDecimal throws NumberFormatException for text that is not a number. Rounding
	    	// is half up to one decimal: "12.34" gives 12.3, "12.35" gives 12.4, and "7" becomes
	    	// "7.0" and then 7.0.
	    	BigDecimal moneytemp=new BigDecimal(incomemoney);
	 		  moneytemp=moneytemp.setScale(1,BigDecimal.ROUND_HALF_UP);
	 	      return Float.valueOf(moneytemp.toString());
	    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper that was opened in onCreate, after the superclass teardown.
		mDbHelper.close();
	}
}
