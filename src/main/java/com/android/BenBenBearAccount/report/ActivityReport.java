/*
 * Shows a list of eight report names and, when one is tapped, starts the activity for that report,
 * passing the tapped position under the "select" extra. Positions 0 to 3 open
 * ActivityReportmembercategory, 4 and 5 open ActivityReportmonth, and 6 and 7 each open their own
 * activity. The constants double as list positions, so the order of the data array must match
 * them.
 */
package com.android.BenBenBearAccount.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

//我的报表
public class ActivityReport extends Activity 
{
	/**
	 * Extra key under which the tapped position is passed to each report activity.
	 */
	public static final String SELECT="select";
	
	private ListView listView=null;
	
	/**
	 * Each constant equals the index of its name in data; reordering either one changes which
	 * report a tap opens.
	 */
	static final int MEMBERINCOME = 0;
	static final int MEMBERPAY = 1;
	static final int CATEGORYINCOME = 2;
	static final int CATEGORYPAY = 3;
	static final int MONTHINCOME = 4;
	static final int MONTHPAY = 5;
	public static final int INCOMEPAY = 6;
	static final int SURPLUS = 7;
	
	
	/**
	 * Seven colours, public and static so other classes can read them; the two literals are ARGB
	 * values with full alpha.
	 */
	public static int[] colors = new int[] {Color.RED, 0xFFFF7F00, Color.YELLOW, Color.GREEN,  
		Color.BLUE, Color.CYAN, 0xFFA020F0};

    //报表项目列表
    private String[] data = {"成员收入","成员支出","类别收入","类别支出","逐月收入","逐月支出","收支对照","家庭余额"};

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);   

		setTitle("我的报表");
		listView=new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, data)); //为listview适配
		listView.setItemsCanFocus(true);//onclist是否可以点击焦点
		 this.setContentView(listView);
		//选择事件事件
		 AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){
			 public void onItemClick(AdapterView<?> parent, View view,
					 int position, long id) {
				   Intent intent1 = new Intent();
				   // The shared report activities receive the position itself, which tells them
				   // which of their variants to show, such as member or category and income or
				   // pay.
				   switch(position)
				   {
					case MEMBERINCOME:
					case MEMBERPAY:
					case CATEGORYINCOME:
					case CATEGORYPAY:
						 intent1.putExtra(SELECT, position);
						 intent1.setClass(ActivityReport.this, ActivityReportmembercategory.class);  	
					     startActivity(intent1);
						 break;
					case MONTHINCOME:
					case MONTHPAY:
						 intent1.putExtra(SELECT, position);
						 intent1.setClass(ActivityReport.this, ActivityReportmonth.class);  	
					     startActivity(intent1);
						 break;
					case INCOMEPAY:
						intent1.putExtra(SELECT, position);
						 intent1.setClass(ActivityReport.this, ActivityReportincomepaycomparison.class);  	
					     startActivity(intent1);
						break;
					 case SURPLUS:
						intent1.putExtra(SELECT, position);
						 intent1.setClass(ActivityReport.this, ActivityReportsurplus.class);  	
					     startActivity(intent1);
						break;
					}
				   
			 } };
		listView.setOnItemClickListener(listener);//绑定事件
	}

}
