/*
 * Lets the user add a new reminder or edit an existing one, saves it through
 * ActivityAccountadapter and arms an AlarmManager alarm that broadcasts to
 * ActivityDRremindcallalarm at the chosen minute. onCreate reads the launching intent's extras to
 * choose add or edit mode and fills the form. In both modes it reserves a reminder number from the
 * shared static ActivityDRremind.remindnum pool; editing first cancels the old number's alarm and
 * returns that number to the pool. The date and time pickers and the ring file browser write into
 * fields that Save or Cancel read later. Save validates, writes the row and sets the alarm, while
 * Cancel and Back store and re-arm the values held in the fields.
 */
package com.android.BenBenBearAccount.dr;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.ActivityFilebrowser;
import com.android.BenBenBearAccount.R;

import java.io.File;
import java.util.Calendar;

public class ActivityDRremindadd extends Activity{
    private ActivityAccountadapter mDbHelper;
	
    /**
     * Database id of the row being edited; null in add mode, which makes Save insert a row instead
     * of updating one.
     */
    private Long mRowId;
    	
	private CheckBox mCheckBoxEnable;
	private CheckBox mCheckBoxShake;
	private CheckBox mCheckBoxRepeat;
	private EditText mEditTextTitle;
	private EditText mEditTextBody;
	private Button mButtonRing;
	private Button mButtonDate;
	private Button mButtonTime;
	private TextView mTextViewRingname;
	private EditText mEditTextRepeattime;
	
	/**
	 * Form state that Cancel stores and re-arms; mDate, mTime and mRing are also rewritten by the
	 * pickers and the ring browser.
	 */
	private String mEnable;
	private String mTitle;
	private String mBody;
	private String mRing;
	private String mShake;
	/**
	 * Repeat interval in minutes; 0 means a one-shot alarm.
	 */
	private int mRepeat;
	/**
	 * Reminder number, used as the alarm PendingIntent's request code and, in the receiver, as the
	 * notification id.
	 */
	private int mNum;
	private String mDate;
	private String mTime;
	private int mYear;
    /**
     * Zero-based like Calendar.MONTH; the text shown is mMonth + 1.
     */
    private int mMonth;
    private int mDay;
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String SHAKE = "shake";
    public static final String RING = "ring";
    public static final String RINGPATH = "ringpath";
    /**
     * Extra keys shared by the edit extras, the file browser result (RINGPATH) and
     * ActivityDRremindcallalarm.
     */
    public static final String NUM = "num";

	static final int FILE_QUERY_ACTIVITY = 2;
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	private int mHour;
	private int mMinute;
	
	/**
	 * Mode taken from the ActivityDR.CREATE_EDIT extra and compared against ActivityDR.CREATE.
	 */
	private int create_edit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mDbHelper = new ActivityAccountadapter(this);
        // Opened here and closed in onDestroy, so the Save and Cancel handlers can use it at any
        // point in between.
        mDbHelper.open();
        
        setContentView(R.layout.drremindadd);
        
        mCheckBoxEnable=(CheckBox) findViewById(R.id.checkBox_drremindaddenable);
        mButtonDate=(Button) findViewById(R.id.button_drremindadddate);
        mButtonTime=(Button) findViewById(R.id.button_drremindaddtime);
        mEditTextTitle=(EditText) findViewById(R.id.editText_drremindaddtitle);
        mEditTextBody=(EditText) findViewById(R.id.editText_drremindaddbody);
        mCheckBoxShake=(CheckBox) findViewById(R.id.checkBox_drremindaddshake);
        mButtonRing=(Button) findViewById(R.id.button_drremindaddring);
        mTextViewRingname=(TextView) findViewById(R.id.textView_drremindaddringname);
        mCheckBoxRepeat=(CheckBox) findViewById(R.id.checkBox_drremindaddrepeat);
        mEditTextRepeattime=(EditText) findViewById(R.id.editText_drremindaddrepeattime);

        Button ButtonSave=(Button) findViewById(R.id.button_drremindaddsave);
        Button ButtonCancel=(Button) findViewById(R.id.button_drremindaddcancel);
        
        mRowId = null;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	create_edit= extras.getInt(ActivityDR.CREATE_EDIT);
        	if(create_edit==ActivityDR.CREATE){
        		setTitle("添加提醒");
        		CurrentDateTime();
        		mCheckBoxShake.setChecked(false);
                mTextViewRingname.setText("未设置");
                mCheckBoxRepeat.setChecked(false);
                mEditTextRepeattime.setText("1");
                mEditTextRepeattime.setEnabled(false);
                // An empty ring path means no sound; the receiver sets a sound only for a
                // non-empty path.
                this.mRing="";
                // Takes the first free number and zeroes its slot so it cannot be handed out
                // again. Setting i to MAXREMIND stops the loop. If every slot is 0, mNum keeps its
                // current value.
                for(int i=0;i<ActivityDRremind.MAXREMIND;i++){
        			if(ActivityDRremind.remindnum[i]!=0){
        				this.mNum=ActivityDRremind.remindnum[i];
        				ActivityDRremind.remindnum[i]=0;
        				i=ActivityDRremind.MAXREMIND;
        			}
        		}
        	}else{
        		setTitle("编辑提醒");
	            mRowId= extras.getLong("_id");
	            mNum=extras.getInt(NUM);
	        	mEnable=extras.getString("enable");
	        	String datetime=extras.getString("datetime");
	        	// datetime is kept as yyyy-MM-dd HH:mm: characters 0 to 9 hold the date and 11 to
	        	// 15 the time, skipping the space at index 10.
	        	this.mDate=datetime.substring(0, 10);
	        	this.mTime=datetime.substring(11,16);
	        	this.mTitle=extras.getString(TITLE);
	        	this.mBody=extras.getString(BODY);
	        	this.mShake=extras.getString(SHAKE);
	        	this.mRing=extras.getString(RING);
	        	this.mRepeat=extras.getInt("repeat");
	            if (this.mDate != null) {
	                this.mYear = Integer.parseInt((String)mDate.subSequence(0, 4));
	                // Subtracting 1 turns the stored 1-based month into the 0-based value that
	                // DatePickerDialog and updateDisplay expect; a stored 09 becomes 8.
	                this.mMonth = Integer.parseInt((String)mDate.subSequence(5, 7))-1;
	                this.mDay = Integer.parseInt((String)mDate.subSequence(8, 10));
	            }
	            if (this.mTime != null) {
	                this.mHour = Integer.parseInt((String)mTime.subSequence(0, 2));
	                this.mMinute = Integer.parseInt((String)mTime.subSequence(3, 5));
	            }
        		if(mEnable.equals(ActivityDRremind.REMINDENABLE)){
        			this.mCheckBoxEnable.setChecked(true);
        		}else this.mCheckBoxEnable.setChecked(false);
        		this.mButtonDate.setText(mDate);
        		this.mButtonTime.setText(mTime);
        		this.mEditTextTitle.setText(mTitle);
        		this.mEditTextBody.setText(mBody);
        		if(mShake.equals("1")){
        			this.mCheckBoxShake.setChecked(true);
        		}else this.mCheckBoxShake.setChecked(false);
        		// Only the file name of the stored path is shown.
        		if(mRing.equals("")){
        			this.mTextViewRingname.setText("未设置");
        		}else{
        			File file=new File(mRing);
        			this.mTextViewRingname.setText(file.getName());
        		}
        		if(mRepeat==0){
        			this.mCheckBoxRepeat.setChecked(false);
        			this.mEditTextRepeattime.setText("1");
					this.mEditTextRepeattime.setEnabled(false);
        		}else {
        			this.mCheckBoxRepeat.setChecked(true);
        			this.mEditTextRepeattime.setText(String.valueOf(mRepeat));
					this.mEditTextRepeattime.setEnabled(true);
        		}
	            // The old alarm is cancelled before the number changes, because afterwards mNum no
	            // longer names it.
	            this.CancelRemindAlarm(mNum);
	            // Swaps in a fresh number by taking the first free slot, zeroing it and putting
	            // the old number back at index mNum. With old number 3 and remindnum[5] the first
	            // nonzero slot, remindnum[5] becomes 0, remindnum[3] becomes 3 and mNum becomes 5.
	            // If no slot is free, mNum keeps the old number.
	            for(int i=0;i<ActivityDRremind.MAXREMIND;i++){
	    			if(ActivityDRremind.remindnum[i]!=0){
	    				int numtemp=ActivityDRremind.remindnum[i];
	    				ActivityDRremind.remindnum[i]=0;
	    				ActivityDRremind.remindnum[mNum]=mNum;
	    				mNum=numtemp;
	    				i=ActivityDRremind.MAXREMIND;
	    			}
	    		}
        	}	
        }
        
        ButtonSave.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			String title=mEditTextTitle.getText().toString();
    			String body=mEditTextBody.getText().toString();
    			boolean repeatcheck=mCheckBoxRepeat.isChecked();
    			// Parsed before validation. An empty field counts as 0, which is refused below when
    			// repeat is checked.
    			int repeattime=mEditTextRepeattime.getText().length()==0?0:Integer.valueOf(mEditTextRepeattime.getText().toString());
    			// The title is checked first, so when both fields are empty only the title message
    			// shows.
    			if(title.equals("")||body.equals("")){
    				String textshow;
    				if(title.equals("")){
    					textshow="标题不能为空";
    				}else textshow="内容不能为空";
    				Toast toast=Toast.makeText(getApplicationContext(), textshow, Toast.LENGTH_SHORT);
            		toast.show();
    			}else{
    				if(repeatcheck&&(repeattime==0)){
    					String textshow="重复间隔不能为0";
    					Toast toast=Toast.makeText(getApplicationContext(), textshow, Toast.LENGTH_SHORT);
    	        		toast.show();
    				}else{
    					int num=mNum;
    					String enable;
    					if(mCheckBoxEnable.isChecked())enable=ActivityDRremind.REMINDENABLE;
        				else enable=ActivityDRremind.REMINDDISABLE;
    					// The buttons show mDate and mTime, so this rebuilds the yyyy-MM-dd HH:mm
    					// text that SetRemindAlarm and the edit-mode parsing slice by position.
    					String datetime=mButtonDate.getText().toString()+" "+mButtonTime.getText().toString();
    					String shake;
    	    			if(mCheckBoxShake.isChecked())shake="1";
    	    				else shake="0";
    	    			String ring=mRing;
    	    			int repeat;
    	    			if(mCheckBoxRepeat.isChecked()){
    	    				// Read again from the field; the check above has already refused 0
    	    				// while repeat is checked.
    	    				repeat=Integer.valueOf(mEditTextRepeattime.getText().toString());
    	    			}else repeat=0;
    	    			if(mRowId!=null){
    	    				mDbHelper.updateremindRecord(mRowId,num,enable,datetime,title,body,shake,ring,repeat);
    	    			}else{
    	    				mDbHelper.createremindRecord(num,enable,datetime,title,body,shake,ring,repeat);
    	    			}
    	    			// Arms only when enable is REMINDENABLE, so a disabled reminder is stored
    	    			// without an alarm; in edit mode its old alarm was already cancelled in
    	    			// onCreate.
    	    			SetRemindAlarm(num,enable,datetime,title,body,shake,ring,repeat);
    	    			
    	    			Intent mIntent = new Intent();
    	    	        // RESULT_OK is returned on Save and on Cancel alike.
    	    	        setResult(RESULT_OK, mIntent);
                		finish();
    				}
    			}
    		}
        });

        ButtonCancel.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			// Re-arms the alarm from the values loaded at start, because editing already
    			// cancelled it, and stores them with the swapped number, so that the row names the
    			// armed alarm. In add mode mEnable is null, so nothing is armed or stored.
    			if(mRowId!=null) mDbHelper.updateremindRecord(mRowId,mNum,mEnable,mDate+" "+mTime,mTitle,mBody,mShake,mRing,mRepeat);
    			SetRemindAlarm(mNum,mEnable,mDate+" "+mTime,mTitle,mBody,mShake,mRing,mRepeat);
    			Intent mIntent = new Intent();
    	        setResult(RESULT_OK, mIntent);
        		finish();
    		}
        });
        
        mButtonDate.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	showDialog(DATE_DIALOG_ID);
            }
		});
        
        mButtonTime.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	showDialog(TIME_DIALOG_ID);
            }
		});
        
        // Keeps the interval field editable only while repeat is checked, matching the state set
        // in onCreate.
        mCheckBoxRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		if(isChecked){
        			mEditTextRepeattime.setEnabled(true);
        		}else mEditTextRepeattime.setEnabled(false);
        	}
        });
        
        mButtonRing.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View view) {
            	Intent intent=new Intent();
        		intent.setClass(ActivityDRremindadd.this, ActivityFilebrowser.class);
        		// The chosen path comes back in onActivityResult under RINGPATH.
        		startActivityForResult(intent,FILE_QUERY_ACTIVITY);
            }
		});
    }
    
    /**
     * Stores the picker's 0-based month unchanged; updateDisplay adds 1 when building the text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
		}
    };
    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            uptimeDisplay();
        }
    };
    /**
     * Activity calls this only the first time showDialog runs for an id and reuses that dialog
     * afterwards, so each picker starts from the fields as they were at that first call. Any other
     * id gives null.
     */
    @Override    
    protected Dialog onCreateDialog(int id) { 
         Dialog dialog; 
         switch(id) { 
             case DATE_DIALOG_ID:
            	dialog = new DatePickerDialog(ActivityDRremindadd.this,mDateSetListener,mYear,mMonth,mDay); 
                 break;
             case TIME_DIALOG_ID:
             	// The final true selects 24-hour mode, matching the HH:mm text.
             	dialog = new TimePickerDialog(ActivityDRremindadd.this,mTimeSetListener,mHour,mMinute,true); 
                 break;
             default:
             	dialog = null; 
                 break; 
         } 
         return dialog; 
    }
    
    /**
     * Sets the form to the current local date and time, padded in the same format as updateDisplay
     * and uptimeDisplay.
     */
    private void CurrentDateTime(){
  	  Calendar c=Calendar.getInstance();
  	  mYear=c.get(Calendar.YEAR);
  	  mMonth=c.get(Calendar.MONTH);
  	  mDay=c.get(Calendar.DAY_OF_MONTH);
  	  mHour=c.get(Calendar.HOUR_OF_DAY);
  	  mMinute=c.get(Calendar.MINUTE);
  	  
  	  StringBuffer date=new StringBuffer();
  	  StringBuffer time=new StringBuffer();
  	  
  	  date.append(mYear).append("-");
  	  // mMonth is 0-based, so below 9 means the shown month is below 10: mMonth 8 gives 09, mMonth
  	  // 9 gives 10.
  	  if(mMonth<9) date.append("0");
  	  date.append(mMonth+1).append("-");
  	  if(mDay<10) date.append("0");
  	  date.append(mDay);
  	  
  	  if(mHour<10) time.append("0");
  	  time.append(mHour).append(":");
  	  if(mMinute<10) time.append("0");
  	  time.append(mMinute);
  	  
  	  mDate=date.toString();
  	  mTime=time.toString();
  	  mButtonDate.setText(mDate);
  	  mButtonTime.setText(mTime);
	}
    
    /**
     * Builds yyyy-MM-dd from the picked fields; mMonth 0 and mDay 5 make the text end in -01-05.
     */
    private void updateDisplay() {
    	StringBuffer date=new StringBuffer();
        date.append(mYear).append("-");
		if (mMonth < 9) {
			date.append("0");
		}
		date.append(mMonth + 1).append("-");
		if (mDay < 10) {
			date.append("0");
		}
		date.append(mDay);
		mDate=date.toString();
		mButtonDate.setText(mDate);
    }
    
    /**
     * Zero-pads both parts: hour 7 and minute 5 give 07:05.
     */
    private void uptimeDisplay(){
    	StringBuffer time=new StringBuffer();
		if(mHour<10) time.append("0");
		time.append(mHour).append(":");
		if(mMinute<10) time.append("0");
		time.append(mMinute);
		mTime=time.toString();
		mButtonTime.setText(mTime);
	}
    
    /**
     * Schedules the broadcast only when enable equals REMINDENABLE; a null enable, which Cancel
     * passes in add mode, does nothing. The parts are sliced from fixed positions, so datetime
     * must be in yyyy-MM-dd HH:mm form.
     */
    private void SetRemindAlarm(int num,String enable,String datetime,String title,String body,String shake,String ring,int repeat){
    	if(ActivityDRremind.REMINDENABLE.equals(enable)){
    		Calendar c=Calendar.getInstance();	
			int year=Integer.parseInt(datetime.substring(0, 4));
			int month=Integer.parseInt(datetime.substring(5, 7));
			int day=Integer.parseInt(datetime.substring(8, 10));
			int hour=Integer.parseInt(datetime.substring(11, 13));
			int minute=Integer.parseInt(datetime.substring(14, 16));	
			// Seconds and milliseconds are zeroed below so that the alarm falls at the start of
			// the minute shown.
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.YEAR, year);
			// Stored months are 1-based, while Calendar.MONTH is 0-based.
			c.set(Calendar.MONTH, month-1);
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

	    	Intent intent=new Intent(this,ActivityDRremindcallalarm.class);
	    	intent.putExtra(NUM, num);
	    	intent.putExtra(TITLE, title);
	    	intent.putExtra(BODY, body);
	    	intent.putExtra(SHAKE, shake);
	    	intent.putExtra(RING, ring);
	    	// num is the request code. CancelRemindAlarm finds this alarm by the same class and
	    	// the same num, and extras do not take part in that match, so FLAG_UPDATE_CURRENT puts
	    	// this reminder's extras into a PendingIntent that is still held for num.
	    	PendingIntent sender= PendingIntent.getBroadcast(this, num, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	AlarmManager am;
	    	am=(AlarmManager)getSystemService(ALARM_SERVICE);
	    	// With repeat 0 the alarm fires once; otherwise it fires again every repeat minutes
	    	// from the first trigger.
	    	if(repeat==0){
	    		am.set(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(), sender);
	    	}else{
	    		// Converts minutes to milliseconds in long arithmetic: repeat 5 gives 300000.
	    		long times=repeat*60L*1000;
	    		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), times, sender);
	    	}
	    		
	    	Toast.makeText(this,"设置提醒时间为"+datetime, Toast.LENGTH_SHORT).show();
    	}
    }
    /**
     * Rebuilds an intent that matches the one SetRemindAlarm used for num, with the same class and
     * request code, so AlarmManager.cancel removes that reminder's alarm whatever extras it
     * carried.
     */
    private void CancelRemindAlarm(int num){
    	Intent intent=new Intent(this,ActivityDRremindcallalarm.class);
    	PendingIntent sender= PendingIntent.getBroadcast(this, num, intent, 0);
    	AlarmManager am;
    	am=(AlarmManager)getSystemService(ALARM_SERVICE);
    	am.cancel(sender);
    }
    /**
     * Back leaves as 取消 does, so an edited reminder's alarm is armed again.
     */
    @Override
    public void onBackPressed() {
    	findViewById(R.id.button_drremindaddcancel).performClick();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with the open call in onCreate.
    	mDbHelper.close();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// A browser closed without a result can deliver a null intent, and then mRing stays as it
    	// was.
    	Bundle extras=intent==null?null:intent.getExtras();
    	if(extras!=null){
    		this.mRing=extras.getString(RINGPATH);
    		File file=new File(mRing);
    		this.mTextViewRingname.setText(file.getName());
    	}
    }
}
