/*
 * Lists either income or expense records, picked by the "select" extra (0 for income, 1 for pay),
 * filtered by a date range or by criteria returned from the advanced-query screen. onCreate wires
 * the buttons, sets the table and column names, defaults the range to the current month and opens
 * the database helper before the first query. The two date buttons hold the chosen dates as text,
 * and inquiry reads that text back, so the display must be updated before a query runs.
 * renderListView replaces mCursor and closes the previous one; the context menu's edit and delete
 * work on the row at the clicked position in mCursor.
 */
package com.android.BenBenBearAccount.incomepay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.ActivityMain;
import com.android.BenBenBearAccount.R;

import java.util.Calendar;

public class ActivityIncomePay extends Activity {
	/**
	 * 0 makes renderListView use the income query; any other value uses the pay query. It is also
	 * passed to child screens under "select".
	 */
	private int ActivitySelect = 0;
	/**
	 * CREATE and EDIT are sent under the CREATE_EDIT key so the add screen knows whether it is
	 * making a new record or editing one.
	 */
	public static final int CREATE = 0;
	public static final int EDIT = 1;
	public static final String CREATE_EDIT = "createedit";
	/**
	 * Keys read from the advanced-query result extras in adinquiry.
	 */
	public static final String DATE_START = "datestart";
    public static final String DATE_END = "dateend";
    public static final String MONEY_MIN = "moneymin";
    public static final String MONEY_MAX = "moneymax";
    public static final String CATEGORY = "category";
    public static final String MEMBER = "member";
    /**
     * onActivityResult switches on the result code, not the request code, so adinquiry runs only
     * when the returned result code equals 2.
     */
    static final int ACTIVITY_ADINQUIRY    = 2;	// 高级查询的请求码
    
    View.OnClickListener listener_datestart = null;
    View.OnClickListener listener_dateend = null;
    View.OnClickListener listener_inquiry = null;
    View.OnClickListener listener_add = null;
    View.OnClickListener listener_adinquiry = null;
    
	Button button_datestart;
	Button button_dateend;
	Button button_inquiry;
    Button button_add;
	Button button_adinquiry;
	
    private ActivityAccountadapter mDbHelper;	
	private ListView list;	
	private Cursor mCursor;
	/**
	 * TABLE_NAME is used when deleting. The column names serve both as cursor column names and as
	 * extra keys for the edit intent. They are set only when the extras carry select 0 or 1.
	 */
	private String TABLE_NAME;
    private String INCOMEPAY_DATE;
    private String INCOMEPAY_NAME;
    private String INCOMEPAY_MONEY;
    private String INCOMEPAY_CATEGORY;
    private String INCOMEPAY_MEMBER;    
    private String INCOMEPAY_REMARK;
    
    private static final int DATE_DIALOG_ID1 = 1;		// 开始按钮，开始日期对话框
    private static final int DATE_DIALOG_ID2 = 2;		// 结束按钮，结束日期对话框
    /**
     * Months are zero-based, as in Calendar, and the display code adds 1.
     */
    private int mstartYear;
    private int mstartMonth;
    private int mstartDay;
    private int mendYear;
    private int mendMonth;
    private int mendDay;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// This must run before the setOnClickListener calls below, or null listeners would be
    	// attached.
    	prepareListeners();		// 准备监听器
    	setContentView(R.layout.incomepay);
    	
    	list = (ListView) findViewById(R.id.listView_incomepay);
    	button_datestart = (Button) findViewById(R.id.button_incomepaydatestart);
    	button_dateend = (Button) findViewById(R.id.button_incomepaydateend);
    	button_inquiry = (Button)findViewById(R.id.button_incomepayinquiry);
        button_add = (Button)findViewById(R.id.button_incomepayadd);
        button_adinquiry = (Button)findViewById(R.id.button_incomepayadinquiry);

		button_datestart.setOnClickListener(listener_datestart);
		button_dateend.setOnClickListener(listener_dateend);
		button_inquiry.setOnClickListener(listener_inquiry);
        button_add.setOnClickListener(listener_add);
        button_adinquiry.setOnClickListener(listener_adinquiry);
        
    	Bundle extras = getIntent().getExtras();
	    if (extras != null) {
			ActivitySelect = extras.getInt("select");
			switch(ActivitySelect){
        	case 0:
        		setTitle("我的收入");
            	button_add.setText("添加收入");
                TABLE_NAME = "income";
                INCOMEPAY_DATE = "date"; 
                INCOMEPAY_NAME = "name";
                INCOMEPAY_MONEY = "money";
                INCOMEPAY_CATEGORY = "category";
                INCOMEPAY_MEMBER = "member";
                INCOMEPAY_REMARK = "remark"; 
        		break;
        	case 1:
        		setTitle("我的支出");
        		button_add.setText("添加支出");
        		TABLE_NAME = "pay";
                INCOMEPAY_DATE = "date"; 
                INCOMEPAY_NAME = "name";
                INCOMEPAY_MONEY = "money";
                INCOMEPAY_CATEGORY = "category";
                INCOMEPAY_MEMBER = "member";
                INCOMEPAY_REMARK = "remark"; 
        		break;
	        }   	        
	    }
	    
		// Defaults to the whole current month. For example, with Calendar.MONTH 5 in a 30-day
		// month, the start is year-06-01 and the end is year-06-30.
		final Calendar c = Calendar.getInstance();
        mstartYear = mendYear = c.get(Calendar.YEAR);
        mstartMonth = mendMonth = c.get(Calendar.MONTH);
        mstartDay = 1;
        mendDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);	// 得到这个月最大天数
	    
        // This must run before inquiry, because inquiry reads the dates from the button text.
        updefaultstartenddateDisplay();
        
	    // 创建DB操作句柄
	    mDbHelper = new ActivityAccountadapter(this);
	    // The helper must be open before the first query and stays open until onDestroy.
	    mDbHelper.open();
	    
	    inquiry();
	    
        // Item ids 0 (edit) and 1 (delete) are the ids matched in onContextItemSelected.
        list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	            menu.add(0, 0, 0, "编辑");
	            menu.add(0, 1, 0, "删除");
	        }
	    });   
    }
    
    // 响应使用者设置方向改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if (this.getResources().getConfiguration().orientation
    			   == Configuration.ORIENTATION_LANDSCAPE) {
    	}
    	if (this.getResources().getConfiguration().orientation
    			   == Configuration.ORIENTATION_PORTRAIT) {
    	}
    	if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
    	}
    }
    
    private void prepareListeners() {
    	listener_datestart = new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID1);	// 创建一个指定ID的Dialog
			}	    	  		
    	};
    	listener_dateend = new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID2);	// 创建一个指定ID的Dialog
			}	    	  		
    	};
    	listener_inquiry = new View.OnClickListener() {
			public void onClick(View v) {
				inquiry();
			}	    	  		
    	};
    	listener_add = new View.OnClickListener() {
			public void onClick(View v) {
				// Started without a request code, so no onActivityResult callback follows this add
				// screen.
				Intent intent1 = new Intent (ActivityIncomePay.this, ActivityIncomePayadd.class);
				intent1.putExtra("select", ActivitySelect);				
				intent1.putExtra(CREATE_EDIT, CREATE);			        	
	        	startActivity(intent1);
			}	    	  		
    	};
    	listener_adinquiry = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent (ActivityIncomePay.this, ActivityIncomePayadinquiry.class);
				intent2.putExtra("select", ActivitySelect);				
				// Results from the advanced query come back through onActivityResult.
				startActivityForResult(intent2,ACTIVITY_ADINQUIRY);
			}	    	  		
    	};    	
    }
    
    // 将数据填充到表视图中
    private void renderListView(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member) {
    	// The old cursor is kept until the adapter has switched to the new one, and only then
    	// closed.
    	Cursor old = mCursor;
    	if (ActivitySelect == 0){
    		mCursor = mDbHelper.getincomeRecordByCondition(datestart, dateend, moneymin, moneymax, category, member);
    	}else{
    		mCursor = mDbHelper.getpayRecordByCondition(datestart, dateend, moneymin, moneymax, category, member);
    	}
        // 让Activity管理游标的生命周期
    startManagingCursor(mCursor); 
    // Each column in from fills the view at the same index in to: date, name, money, category.
    String[] from = new String[] {INCOMEPAY_DATE, INCOMEPAY_NAME, INCOMEPAY_MONEY, INCOMEPAY_CATEGORY};
    int[] to = new int[] {R.id.textView_row4_1, R.id.textView_row4_2, R.id.textView_row4_3, R.id.textView_row4_4};
    SimpleCursorAdapter notes =
        new SimpleCursorAdapter(this, R.layout.row4, mCursor, from, to);
    list.setAdapter(notes);
    // The cursor of the list before is done with.
    if (old != null) {
    	stopManagingCursor(old);
    	old.close();
    }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position matches the cursor row because the adapter is backed by mCursor. info.id
        // is the row's _id value from SimpleCursorAdapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();	        
        Cursor c = mCursor;
        c.moveToPosition(info.position);
        if (item.getItemId() == 0) {
        	Intent i = new Intent(this, ActivityIncomePayadd.class);
        	i.putExtra("select", ActivitySelect);
			i.putExtra(CREATE_EDIT, EDIT);	
	        i.putExtra("_id", info.id);
	        i.putExtra(INCOMEPAY_DATE, c.getString(c.getColumnIndexOrThrow(INCOMEPAY_DATE)));
	        i.putExtra(INCOMEPAY_NAME, c.getString(c.getColumnIndexOrThrow(INCOMEPAY_NAME)));
	        i.putExtra(INCOMEPAY_MONEY, c.getFloat(c.getColumnIndexOrThrow(INCOMEPAY_MONEY)));
	        i.putExtra(INCOMEPAY_CATEGORY, c.getString(c.getColumnIndexOrThrow(INCOMEPAY_CATEGORY)));
	        i.putExtra(INCOMEPAY_MEMBER, c.getString(c.getColumnIndexOrThrow(INCOMEPAY_MEMBER)));
	        i.putExtra(INCOMEPAY_REMARK, c.getString(c.getColumnIndexOrThrow(INCOMEPAY_REMARK)));
	        // With a negative request code, startActivityForResult acts like startActivity, so
	        // this edit returns no result.
	        startActivityForResult(i, -1);
        }
        else {
	        // After deleting, the list is queried again with only the button date range, so any
	        // advanced-query filters no longer apply.
	        mDbHelper.deleteRecordById(TABLE_NAME, info.id);
	        inquiry();
        }
		return super.onContextItemSelected(item);
    }
    
    // 日期选择器响应函数
    private DatePickerDialog.OnDateSetListener mDatestartSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        			mstartYear = year;
        			mstartMonth = monthOfYear;
        			mstartDay = dayOfMonth;
        			upstartdateDisplay();
        }
    };
    private DatePickerDialog.OnDateSetListener mDateendSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	mendYear = year;
        	mendMonth = monthOfYear;
        	mendDay = dayOfMonth;
        	upenddateDisplay();
        }
    };
    // 创建一个指定的Dialog,当调用showDialog()时会传递相同的ID
    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this only the first time each id is shown and reuses the dialog
        // afterwards, so the initial date is the one current at first opening.
        Dialog d = null;
        switch (id) {
        case DATE_DIALOG_ID1:
            d = new DatePickerDialog(this, mDatestartSetListener, mstartYear, mstartMonth, mstartDay);
            break;
        case DATE_DIALOG_ID2:
        	d = new DatePickerDialog(this, mDateendSetListener, mendYear,mendMonth, mendDay);
            break;
        }
        return d;
    }
    // 更新日期显示
    private void updefaultstartenddateDisplay(){
        StringBuffer datestart = new StringBuffer();		// 开始日期
        StringBuffer dateend = new StringBuffer();			// 结束日期  	
	    datestart.append(mstartYear).append("-");
	    if (mstartMonth < 9)
	    	datestart.append("0");
	    datestart.append(mstartMonth + 1).append("-");
	    if (mstartDay < 10)
	    	datestart.append("0");
	    datestart.append(mstartDay);	
	    dateend.append(mendYear).append("-");
	    if (mendMonth < 9)
	    	dateend.append("0");
	    dateend.append(mendMonth + 1).append("-");
	    if (mendDay < 10)
	    	dateend.append("0");
	    dateend.append(mendDay);
	    button_datestart.setText(datestart);
	    button_dateend.setText(dateend);
    }
    
    /**
     * Same format as the default display. For example, year, month 0 and day 12 give year-01-12.
     */
    private void upstartdateDisplay() {		// 更新开始日期显示
        StringBuffer date = new StringBuffer();
	    date.append(mstartYear).append("-");
	    if (mstartMonth < 9)
	    	date.append("0");
	    date.append(mstartMonth + 1).append("-");
	    if (mstartDay < 10)
	    	date.append("0");
	    date.append(mstartDay);
	    button_datestart.setText(date);
	    }
    
    /**
     * Same padding rules, applied to the end date.
     */
    private void upenddateDisplay() { 		// 更新结束日期显示    
        StringBuffer date = new StringBuffer();
	    date.append(mendYear).append("-");
	    if (mendMonth < 9)
	    	date.append("0");
	    date.append(mendMonth + 1).append("-");
	    if (mendDay < 10)
	    	date.append("0");
	    date.append(mendDay);
	    button_dateend.setText(date);
    }
    
    // 根据按钮条件查询
    private void inquiry(){
    	// The button texts are passed as the date range, with 0.0f for both money bounds and null
    	// category and member.
    	String datestart = button_datestart.getText().toString();
    	String dateend = button_dateend.getText().toString();
    	renderListView(datestart, dateend, 0.0f, 0.0f, null, null);  	
    }
    
    // 根据Activity条件查询
    private void adinquiry(Intent intent){
	    // 根据传过来的值进行查询
	    Bundle extras = intent.getExtras();
	    // Bundle getInt returns 0 when "select" is absent, which would switch the screen to
	    // income, and getFloat returns 0.0f when a money key is absent.
	    if (extras != null) {
    		ActivitySelect = extras.getInt("select");
       		String datestart = extras.getString(ActivityIncomePay.DATE_START);
       		String dateend = extras.getString(ActivityIncomePay.DATE_END);
       		Float moneymin = extras.getFloat(ActivityIncomePay.MONEY_MIN);
       		Float moneymax = extras.getFloat(ActivityIncomePay.MONEY_MAX);
       		String category = extras.getString(ActivityIncomePay.CATEGORY);
       		String member = extras.getString(ActivityIncomePay.MEMBER);
       		if (category.equals(ActivityMain.SPINNERALL))	// 判断如果是“全部”，则传NULL进行SQL语句
       			category = null;
       		if (member.equals(ActivityMain.SPINNERALL))
       			member = null;
        	renderListView(datestart, dateend, moneymin, moneymax, category, member);
	    }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK covers returns from add and edit screens. The advanced-query screen must
        // return result code ACTIVITY_ADINQUIRY for its criteria to be applied.
        switch (resultCode) {
        case RESULT_OK:    					// 快速添加和编辑
	        Bundle extras = intent.getExtras();
		    if (extras != null) {
		    	// The returned "select" replaces the current mode before the list is queried
		    	// again.
		    	ActivitySelect = extras.getInt("select");
		    }
        	inquiry();							// 根据收支的Activity号选择要显示的数据库
        	break;
        case ACTIVITY_ADINQUIRY:	
        	adinquiry(intent);
        	break;
        }
    } 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        mDbHelper.close();
    }
}
