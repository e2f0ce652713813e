/*
 * Edits one diary entry. Its mode, date and row id come from the launching intent's extras, and
 * edit mode also pre-fills the title and body. Save requires a non-empty title and body, then
 * updates the row when the id is non-zero or inserts when it is zero, storing the date it was
 * given unchanged. Save and cancel both finish with RESULT_OK, so the caller reloads either way.
 */
package com.android.BenBenBearAccount.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.R;

public class ActivityDRdiaryadd extends Activity {

	private ActivityAccountadapter mDbHelper;
	private EditText mTitleText=null;
	private EditText mBodyText=null;
	private String mTitle=null;
	private String mBody=null;
	private String mDateTime=null;
	private Long mRowId;
	private int create_edit=0;//create

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbHelper = new ActivityAccountadapter(this);
		mDbHelper.open();
		setContentView(R.layout.drdiaryadd);

		mTitleText=(EditText)findViewById(R.id.editText_reminddiaryaddtitle);
		mBodyText=(EditText)findViewById(R.id.editText_reminddiaryaddbody);

		Button ButtonSave=(Button)findViewById(R.id.button_reminddiaryaddsave);
		Button ButtonCancel=(Button)findViewById(R.id.button_reminddiaryaddcancel);
		mRowId=null;
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{	create_edit=extras.getInt(ActivityDR.CREATE_EDIT);
		mDateTime=extras.getString("date");
		// Bundle.getLong returns 0 when the key is absent, which sends the save down the insert
		// path.
		mRowId=extras.getLong("_id");
			if(create_edit==ActivityDR.CREATE)
			{
				setTitle("添加日记");
			}
			else
			{
				setTitle("编辑日记");
				mTitle=extras.getString("title");
				mBody=extras.getString("body");
				mTitleText.setText(mTitle);
				mBodyText.setText(mBody);
			}
		}

		ButtonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String textshow=null;
				String title=mTitleText.getText().toString();
				String body=mBodyText.getText().toString();
				// The title is checked first, so when both fields are empty only the title message
				// is shown.
				if(title.equals("")||body.equals("")){
					if(title.equals(""))
					{
						textshow="标题不能为空";
					}
					else{
						textshow="内容不能为空";
					}
					Toast toast=Toast.makeText(getApplicationContext(), textshow,Toast.LENGTH_SHORT);
					toast.show();
				}
				else{
					// The list screen passes 0 for a new entry and the real row id for an edit.
					if(mRowId!=0){
						mDbHelper.updatediaryRecord(mRowId,title, body, mDateTime);
					}
					else{	
						mDbHelper.creatediaryRecord(title, body, mDateTime);
					}
					Intent mIntent=new Intent();
					// Cancel below sends the same result, so the caller cannot tell a save from a
					// cancel.
					setResult(RESULT_OK,mIntent);
					finish();
				}
			}
		});

		ButtonCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent mIntent=new Intent();
				setResult(RESULT_OK,mIntent);
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		mDbHelper.close();
	}
}
