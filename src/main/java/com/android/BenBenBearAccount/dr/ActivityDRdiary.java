/*
 * Lists diary entries from the database, opens the editor to add or change one, deletes entries
 * from a long-press menu, and exports every entry to a text file on external storage.
 * renderListView reloads the list after each editor return and each delete, and it leaves the row
 * count in mcount. ExportRecord checks the storage state and that count, then opens a file-name
 * dialog. Only the dialog's confirm button reads the entries, through ReadDiaryRecord, and writes
 * them out.
 */
package com.android.BenBenBearAccount.dr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class ActivityDRdiary extends Activity {

	/**
	 * Fixed absolute directory for exports. The success message repeats the same path, so the two
	 * must change together.
	 */
	private static final String PATH="/sdcard/BenBenBearAccountBackUp/Diary";

	private ActivityAccountadapter mDbHelper;
	private Cursor mCursor;
	ListView list;
	Button ButtonAdd;
	Button ButtonExport;

	TextView mprompt;

	public static final int DATE_DIALOG_ID2 = 2;

	private Cursor mCursorDiary;
	private int mtitleindex=0;
	private int mdateindex=0;
	private int mbodyindex=0;

	/**
	 * Row count from the last renderListView call. ExportRecord refuses to export when it is zero.
	 */
	private int mcount=0;
	/**
	 * Creation stamp built by AddRecord and passed to the editor as the entry's date.
	 */
	String DateTime=null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drdiaryremind);
		setTitle("我的日记");

		list = (ListView) findViewById(R.id.listView_reminddiary);
		ButtonAdd = (Button) findViewById(R.id.button_reminddiaryadd);
		ButtonExport = (Button) findViewById(R.id.button_reminddiaryexport);

		mprompt=(TextView)findViewById(R.id.textView_reminddiary);

		mDbHelper = new ActivityAccountadapter(this);
		mDbHelper.open();

		renderListView();

		ButtonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddRecord();}});

		ButtonExport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					ExportRecord();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}});

		// Add context menu Item
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0,0,0,"编辑");
				menu.add(0,1,0,"删除");
			}
		});
	}
	/**
	 * Swaps in a fresh cursor and adapter. The old cursor is closed only after the list holds the
	 * new adapter, so the list never reads from a closed cursor. The empty-list prompt is shown
	 * only when the query returns no rows.
	 */
	private void renderListView(){
		Cursor old=mCursor;
		mCursor = mDbHelper.getDiaryRecord();
		mcount=mCursor.getCount();
		if(mCursor.getCount()==0)
		{
			mprompt.setText("您还没有开始写日记呢!点击下边的添加按钮开始写日记吧:)");
			mprompt.setVisibility(View.VISIBLE);
		}
		else{
			mprompt.setVisibility(View.GONE);
		}
		
		// Ties the cursor to the activity lifecycle, so the activity deactivates and requeries it
		// with its own state changes.
		startManagingCursor(mCursor);
		String[] from = new String[] {"title","date"};
		int[] to = new int[] { R.id.TextView_row2_2_1,R.id.TextView_row2_2_2};
		SimpleCursorAdapter notes = 
			new SimpleCursorAdapter(this, R.layout.row2_2,mCursor, from, to);
		list.setAdapter(notes);
		// The cursor of the list before is done with.
		if(old!=null){stopManagingCursor(old);old.close();}
	}

	/**
	 * Builds a creation stamp of the form year-MM-dd HH:mm and opens the editor in create mode.
	 */
	private void AddRecord(){
		Calendar c=Calendar.getInstance();
		int Year=c.get(Calendar.YEAR);
		int Month=c.get(Calendar.MONTH);
		int Day=c.get(Calendar.DAY_OF_MONTH);
		int Hour=c.get(Calendar.HOUR_OF_DAY);
		int Minute=c.get(Calendar.MINUTE);
		StringBuffer date=new StringBuffer();
		StringBuffer time=new StringBuffer();
		date.append(Year).append("-");
		// Calendar.MONTH is zero-based, so the test pads before adding one. MONTH 8 becomes "09",
		// while MONTH 9 becomes "10" with no padding.
		if(Month<9)
		{date.append("0");}
		date.append(Month+1).append("-");
		if(Day<10)
		{date.append("0");}
		date.append(Day);
		if(Hour<10)
		{time.append("0");}
		time.append(Hour).append(":");
		if(Minute<10)
		{time.append("0");}
		time.append(Minute);
		DateTime=date.toString()+" "+time.toString();

		Intent i = new Intent(this, ActivityDRdiaryadd.class);
		i.putExtra(ActivityDR.CREATE_EDIT, ActivityDR.CREATE);
		// Row id 0 marks a new entry. The editor inserts rather than updates when the id is 0.
		i.putExtra("_id",0);
		i.putExtra("date",DateTime);
		// The request code is not checked on return, and onActivityResult reloads the list for any
		// result.
		startActivityForResult(i,1);
	}

	/**
	 * Checks in order that storage is present, that it is writable, and that there is at least one
	 * entry. The first check that fails shows its own toast, and only when all three pass is the
	 * file-name dialog opened.
	 */
	private void ExportRecord() throws IOException{
		String textshow=null;
		if(isExternalStorageAvailable()){
			if(!isExternalStorageReadOnly()){
				if(mcount!=0)
				{
					buildDialogDiaryName(this);
				}
				else
				{
					textshow="您还没有日记";
					Toast toast=Toast.makeText(getApplicationContext(),textshow,Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			else
			{
				textshow="SD卡只读";
				Toast toast=Toast.makeText(getApplicationContext(),textshow,Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		else
		{
			textshow="SD卡不存在";
			Toast toast=Toast.makeText(getApplicationContext(),textshow,Toast.LENGTH_SHORT);
			toast.show();
		}

	}


	//外部存储是否可用check
	public boolean isExternalStorageAvailable(){
		boolean state =false;
		String extStorageState=Environment.getExternalStorageState();
		// A read-only card is there too; ExportRecord refuses it by its own message.
		if(Environment.MEDIA_MOUNTED.equals(extStorageState)||Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)){
			state=true;
		}
		return state;
	}
	//外部存储是否可写check
	public boolean isExternalStorageReadOnly(){
		boolean state=false;
		String extStorageState=Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)){
			state=true;
		}
		return state;
	}

	/**
	 * Reads every diary row from a fresh cursor into one text. Each entry is title, three spaces,
	 * date, CRLF, body, then three CRLFs, and no rows gives an empty string.
	 */
	private String ReadDiaryRecord(){
		StringBuffer diarytexttmp=new StringBuffer();
		mCursorDiary=mDbHelper.getDiaryRecord();
		startManagingCursor(mCursorDiary);
		mtitleindex=mCursorDiary.getColumnIndexOrThrow("title");
		mdateindex=mCursorDiary.getColumnIndexOrThrow("date");
		mbodyindex=mCursorDiary.getColumnIndexOrThrow("body");	
		mCursorDiary.moveToFirst();
		while(!mCursorDiary.isAfterLast()){
			diarytexttmp.append(mCursorDiary.getString(mtitleindex)).append("   ")
			.append(mCursorDiary.getString(mdateindex)).append("\r\n")
			.append(mCursorDiary.getString(mbodyindex)).append("\r\n\r\n\r\n");
			mCursorDiary.moveToNext();
		}
		return diarytexttmp.toString();
	}

	/**
	 * Asks for a file name and, on confirm, writes all entries to PATH/name.txt.
	 */
	private Dialog buildDialogDiaryName(Context context){
		final View textEntryView=LayoutInflater.from(this).inflate(R.layout.diaryname,null);
		final AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.diaryname);
		builder.setTitle("请输入文件名");
		builder.setView(textEntryView);

		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				final EditText EditText_DiaryName=(EditText)textEntryView.findViewById(R.id.editText_diaryname);	
				String EnterDiaryName=EditText_DiaryName.getText().toString();
				// A blank name closes this dialog and opens a new one, so the user is asked again
				// until they enter a name or cancel.
				if(EnterDiaryName.equals(""))
				{dialog.dismiss();
				buildDialogDiaryName(ActivityDRdiary.this);
				return;
				}
				String DiaryName = "/"+EnterDiaryName+".txt";
				File path=new File(PATH);
				File f=new File(PATH+DiaryName);

				// Directory and file creation failures are only logged. Opening the stream below
				// is what decides whether the export can go on.
				if(!path.exists()){path.mkdirs();}
				if(!f.exists()){
					try{
						f.createNewFile();
					}
					catch(IOException e){
						e.printStackTrace();
					}
				}

				OutputStreamWriter osw=null;
				try{
					// FileOutputStream without append truncates the file, so exporting again under
					// the same name replaces its content.
					osw=new OutputStreamWriter(new FileOutputStream(f));
				}
				catch(FileNotFoundException e1){
					e1.printStackTrace();
					Toast.makeText(getApplicationContext(),"导出失败",Toast.LENGTH_SHORT).show();
					return;
				}

				String texttest=ReadDiaryRecord();

				// Close is still attempted after a failed write so the stream is released. A
				// failure in either step turns the toast into the failure message.
				boolean written=true;
				try {			
					osw.write(texttest);
				} catch (IOException e) {
					e.printStackTrace();
					written=false;
				}
				try{
					osw.close();
				}
				catch(IOException e){
					e.printStackTrace();
					written=false;
				}
				String textshow=written?"成功导出日记到SD卡/BenBenBearAccountBackUp/Diary"+DiaryName:"导出失败";
				Toast toast=Toast.makeText(getApplicationContext(),textshow,Toast.LENGTH_SHORT);
				toast.show();
			}

		});
		builder.setNegativeButton("退出",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		});
		// Returning false leaves the back key unconsumed, so default dialog handling still runs
		// after the dismiss.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();}
				return false;
			}});
		builder.show();
		return  builder.create();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Cursor c=mCursor;c.moveToPosition(info.position);
		if(item.getItemId()==0){
			Intent i=new Intent(this,ActivityDRdiaryadd.class);
			i.putExtra(ActivityDR.CREATE_EDIT,ActivityDR.EDIT);
			i.putExtra("_id",info.id);
			i.putExtra("title",c.getString(c.getColumnIndexOrThrow("title")));
			i.putExtra("body",c.getString(c.getColumnIndexOrThrow("body")));
			i.putExtra("date",c.getString(c.getColumnIndexOrThrow("date")));
			startActivityForResult(i,1);}
		else{mDbHelper.deleteRecordById("diary",info.id);
		renderListView();}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode,intent);
		renderListView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		mDbHelper.close();
	}
}
