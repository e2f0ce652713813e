/*
 * Lists stored reminders, opens the reminder editor to add or change one, and deletes reminders
 * from a long-press menu while cancelling their pending alarm. It reuses the diary list layout,
 * relabels the add button and hides the export button. On creation it rebuilds the static
 * remindnum table from the stored rows, then draws the list.
 */
package com.android.BenBenBearAccount.dr;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.R;

public class ActivityDRremind extends Activity {
	
	private ActivityAccountadapter mDbHelper;
	private Cursor mCursor;
	private Cursor mCursorinit;
	ListView list;
	Button ButtonAdd;
	Button ButtonExport;
	View.OnClickListener listener = null;
	TextView mprompt;

	public static final String REMINDENABLE="启用";
	public static final String REMINDDISABLE="未启用";

	public static final int MAXREMIND=100;
	public static final int DATE_DIALOG_ID2 = 2;

	/**
	 * Static table of reminder slot numbers, shared across the process. Entry i holds i while slot
	 * i is free and 0 once a stored reminder uses num i, so slot 0 reads 0 either way.
	 */
	public static int remindnum[]=new int[MAXREMIND];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drdiaryremind);
		setTitle("我的提醒");

		list = (ListView) findViewById(R.id.listView_reminddiary);
		ButtonAdd = (Button) findViewById(R.id.button_reminddiaryadd);
		ButtonExport = (Button) findViewById(R.id.button_reminddiaryexport);

		mprompt=(TextView)findViewById(R.id.textView_reminddiary);

		ButtonAdd.setText("添加提醒");
		ButtonExport.setVisibility(View.GONE);

		mDbHelper = new ActivityAccountadapter(this);
		mDbHelper.open();

		remindnuminit();		
		renderListView();

		listener=new View.OnClickListener(){
			public void onClick(View v) {
				AddRecord();}};
				ButtonAdd.setOnClickListener(listener);


				list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0,"编辑");
						menu.add(0, 1, 0, "删除");
					}
				});
	}
	/**
	 * Resets every slot to free, then marks each stored reminder's num as used. A stored num
	 * outside 0 to 99 would throw ArrayIndexOutOfBoundsException. This class rebuilds the table
	 * only in onCreate.
	 */
	private void remindnuminit(){
		for(int i=0;i<MAXREMIND;i++)
		{remindnum[i]=i;}
		mCursorinit=mDbHelper.getRemindRecord();
		startManagingCursor(mCursorinit);
		int index=mCursorinit.getColumnIndexOrThrow("num");
        mCursorinit.moveToFirst();
        int num;
        while(!mCursorinit.isAfterLast()){
        	num=mCursorinit.getInt(index);
        	// For example, stored nums 3 and 7 set remindnum[3] and remindnum[7] to 0, while
        	// remindnum[4] keeps 4.
        	remindnum[num]=0;
        	mCursorinit.moveToNext();
        }
	}

	/**
	 * Same cursor-swap pattern as the diary list, binding the title, enable and datetime columns.
	 * The old cursor is closed only after the new adapter is set.
	 */
	private void renderListView(){
		Cursor old=mCursor;
		mCursor = mDbHelper.getRemindRecord();
		if(mCursor.getCount()==0)
		{
			mprompt.setText("您还没有提醒呢!点击下边的添加按钮添加提醒吧:)");
			mprompt.setVisibility(View.VISIBLE);
		}
		else{
			mprompt.setVisibility(View.GONE);
		}
		startManagingCursor(mCursor);
		String[] from = new String[] {"title","enable","datetime"};
		int[] to = new int[] {R.id.TextView_row3_1_1,R.id.TextView_row3_1_2,R.id.TextView_row3_1_3};
		SimpleCursorAdapter notes =
			new SimpleCursorAdapter(this, R.layout.row3_1,mCursor, from, to);
		list.setAdapter(notes);
		// The cursor of the list before is done with.
		if(old!=null){stopManagingCursor(old);old.close();}
	}

	/**
	 * Unlike the diary screen, no date is passed here. The reminder editor gets only the mode and
	 * row id 0.
	 */
	private void AddRecord() {
		Intent i = new Intent(this, ActivityDRremindadd.class);
		i.putExtra(ActivityDR.CREATE_EDIT, ActivityDR.CREATE);
		i.putExtra("_id",0);
		startActivityForResult(i,1);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Cursor c = mCursor;
		c.moveToPosition(info.position);
		if (item.getItemId() == 0) {
			Intent mIntent = new Intent(this,ActivityDRremindadd.class);
			mIntent.putExtra(ActivityDR.CREATE_EDIT, ActivityDR.EDIT);
			mIntent.putExtra("_id", info.id);
			mIntent.putExtra("num", 
					c.getInt(c.getColumnIndexOrThrow("num")));
			mIntent.putExtra("enable", 
					c.getString(c
							.getColumnIndexOrThrow("enable")));
			mIntent.putExtra("datetime",
					c.getString(c
							.getColumnIndexOrThrow("datetime")));
			mIntent.putExtra("title",
					c.getString(c
							.getColumnIndexOrThrow("title")));
			mIntent.putExtra("body", c.getString(c
					.getColumnIndexOrThrow("body")));
			mIntent.putExtra("shake", 
					c.getString(c
							.getColumnIndexOrThrow("shake")));
			mIntent.putExtra("ring", 
					c.getString(c
							.getColumnIndexOrThrow("ring")));
			mIntent.putExtra("repeat", c.getInt(c
					.getColumnIndexOrThrow("repeat")));
			startActivityForResult(mIntent, 1);
		} else {
            mDbHelper.deleteRecordById("remind", info.id);
            // num is read from the row cursor before renderListView replaces and closes that
            // cursor.
            int num=c.getInt(c.getColumnIndexOrThrow("num"));
            CancelRemindAlarm(num);
            renderListView();
		}
		return super.onContextItemSelected(item);
	}
	/**
	 * Cancels the alarm for slot num. AlarmManager matches by intent and request code, so this
	 * intent and num must match the ones used when the alarm was scheduled.
	 */
	private void CancelRemindAlarm(int num){
        Intent intent = new Intent(ActivityDRremind.this,ActivityDRremindcallalarm.class);         
        PendingIntent sender = PendingIntent.getBroadcast(ActivityDRremind.this,
                        num,intent,0);
        AlarmManager am;
        am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads for any result, since the editor's return is not inspected.
		renderListView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		mDbHelper.close();
	}
}
