/*
 * Shows a two-entry menu list and opens the diary list for the first entry or the reminder list
 * for the second. The constants below are the extra key and values that the child screens use to
 * tell the editor whether it is creating or editing a record.
 */
package com.android.BenBenBearAccount.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ActivityDR extends Activity {
	
	/**
	 * Intent extra key. Its value is CREATE or EDIT, and the editor screens branch on it.
	 */
	public static final String CREATE_EDIT="createedit";
	public static final int CREATE=0;
	public static final int EDIT=1;
	
	private String[] data=new String[]{"我的日记","我的提醒"};
	private ListView listView=null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setTitle("日记提醒");
    	
    	listView=new ListView(this);
    	listView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,data));
    	listView.setItemsCanFocus(true);
    	setContentView(listView);
    	
    	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent();
				
				// The position follows the order of the data array. Any other position does
				// nothing.
				switch(position){
				case 0:
					intent.setClass(ActivityDR.this, ActivityDRdiary.class);
					startActivity(intent);
					break;
					
				case 1:
					intent.setClass(ActivityDR.this, ActivityDRremind.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}			
    	};
    	
    	listView.setOnItemClickListener(listener);
   	}
}
