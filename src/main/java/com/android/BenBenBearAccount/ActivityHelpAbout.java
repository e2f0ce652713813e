/*
 * Shows either a help page or an about page as one two-column list, picked by the integer extra
 * "select" in the starting intent. onCreate reads that extra and calls PrepareData, which turns
 * one pair of parallel string arrays into the row maps in data. It then binds data to a ListView
 * through a SimpleAdapter, so PrepareData must run first or the adapter gets a null list. A first
 * back press closes the screen.
 */
package com.android.BenBenBearAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHelpAbout extends Activity{
	private int ActivitySelect = 0;				//6 Help, otherwise About
	private ListView listView = null;
	/**
	 * One map per row, keyed "item1" and "item2", filled by PrepareData before the adapter is
	 * built.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Left-column texts for the help page, paired by index with helpitem2; both hold 11 entries,
	 * so entry 0 here sits beside the summary list at entry 0 there.
	 */
	public static final String[] helpitem1 =new String[]{"笨笨熊记账可以分为八部分：",
														 "一．我的收入",
														 "二．我的支出",
														 "三．我的报表",
														 "四．日记提醒",
														 "五．数据管理",
														 "六．系统配置",
														 "七．热情帮助",
														 "八．关于软件",
														 "九．更新说明",
														 " "};
	/**
	 * Right-column texts for the help page; must have at least as many entries as helpitem1, since
	 * PrepareData indexes both with the same i.
	 */
	public static final String[] helpitem2 =new String[]{"1.我的收入\n"+
														 "2.我的支出\n"+
														 "3.我的报表\n"+
														 "4.日记提醒\n"+
														 "5.数据管理\n"+
														 "6.系统配置\n"+
														 "7.热情帮助\n"+
														 "8.关于软件\n"+
														 "9.更新说明",
														 "点击主界面上“我的收入”图标进入。\n\n"+
														 "(1)查询：在“我的收入”界面顶部，选择日期范围，点击“查询”按钮即可查询相关时间段的收入；\n\n"+
														 "(2)添加收入：在“我的收入”界面底部，点击“添加收入”按钮进入添加收入界面，根据需要填写相关信息，点击“保存”按钮即可保存收入信息，同时返回“我的收入”界面。或者点击“继续”按钮保存收入信息，并停留在添加收入界面继续添加收入信息；\n\n"+
														 "(3)编辑收入：在“我的收入”界面中，长按收入记录即可弹出编辑菜单，点击“编辑”进入；\n\n"+
														 "(4)删除收入：操作同编辑收入；\n\n"+
														 "(5)高级查询：在“我的收入”界面底部，点击“高级查询”按钮进入高级查询界面，设置高级查询条件，点击“查询”按钮后相应的记录显示在我的收入界面。",
														 "操作同我的收入。",
														 "点击主界面上“我的报表”图标进入，可看到我的报表分：“成员收入”，“成员支出”，“类别收入”，“类别支出”，“逐月收入”，“逐月支出”，“收支对照”，“家庭余额”八部分。\n\n"+
														 "1. 成员收入\n\n"+
														 "(1)查询：在“成员收入”界面顶部，选择日期范围，点击“查询”按钮即可查询相关时间段的收入；\n\n"+
														 "(2)图表显示：在“成员收入”界面底部，可选择柱状图或饼状图两种图表显示当前列表。\n\n"+
														 "2. 成员支出，类别收入，类别支出\n"+
														 "操作同成员收入\n\n"+
														 "3. 逐月收入\n\n"+
														 "(1)高级查询：在“逐月收入”界面底部，点击“高级查询”按钮进入高级查询界面，设置高级查询条件，点击“查询”按钮后相应的记录显示在逐月收入界面；\n\n"+
														 "(2)图表显示：在“逐月收入”界面底部，可选择柱状图或折线图两种图表显示当前列表。\n\n"+
														 "4. 逐月支出，收支对照\n\n"+
														 "操作同逐月收入\n\n"+
														 "5. 家庭余额\n\n"+
														 "在“家庭余额”界面顶部，选择相应年份即可显示家庭余额。",
														 "点击主界面上“日记提醒”图标进入，可看到日记提醒分：“我的日记”，“我的提醒”两部分，操作类似我的收入。",
														 "点击主界面上“数据管理”图标进入，可看到数据管理分：“备份恢复”，“数据清理”，“邮箱配置”三部分\n\n"+
														 "1. 备份恢复\n\n"+
														 "(1)备份到SD卡：将数据备份到SD卡目录BenBenBearAccountBackUp下；\n\n"+
														 "(2)备份到Email：将数据备份到“邮箱配置”中配置的邮箱里，主题为：BenBenBearAccount；\n\n"+
														 "(3)从SD卡恢复：从SD卡目录BenBenBearAccountBackUp下获取数据进行恢复；\n\n"+
														 "(4)从Email恢复：从“邮箱配置”中配置的邮箱里获取数据进行恢复，如果邮箱里有多份数据，则会弹出时间对话框，选择何时备份的数据进行恢复。\n\n"+
														 "2. 数据清理\n\n"+
														 "点击相应的按钮清楚相关数据。\n\n"+
														 "3. 邮箱配置\n\n"+
														 "(1)邮箱设置：填写邮箱，密码，pop3服务器，smtp服务器，点击“保存”按钮保存；\n\n"+
														 "(2)测试邮箱：确保手机能联网，点击“测试邮箱”按钮测试能否连接到邮箱；\n\n"+
														 "(3)清除邮箱：点击清除邮箱；\n\n"+
														 "(4)常用邮箱服务器：点击查看常用邮箱的pop3服务器和smtp服务器。",
														 "点击主界面上“系统配置”图标进入，可看到系统配置分：“收入类别管理”，“支出类别管理”，“成员类别管理”，“本地密码设置”四部分\n\n" +
														 "1. 收入类别管理，支出类别管理，成员类别管理\n"+
														 "操作类似我的收入，其中系统类型不能编辑和修改。\n\n" +
														 "2. 本地密码设置\n" +
														 "如果设置密码，则进入软件时必须输入正确的密码才能使用。",
														 "软件使用说明",
														 "软件相关信息",
														 "(1)修正在输入密码的时候按返回键，就可以不用密码直接登录问题；\n\n"+
														 "(2)修正对已存在的日记的修改编辑，然后后保存，程序会崩溃问题；\n\n"+
														 "(3)增加日记导出txt文件功能，导出日记存放于SD卡目录BenBenBearAccountBackUp/Diary；\n\n"+
														 "(4)增大图标按钮以及一些按钮上的文字。",
														 "如有问题或建议请登录博客http://blog.example/或发送邮件到feedback@mail.example，主题：笨笨熊记账问题，并注明问题现象或相关信息。"};
	
	/**
	 * Left-column labels of the about page, paired by index with the 6 values in aboutitem2.
	 */
	public static final String[] aboutitem1 =new String[]{"  软件名称",
														   "  版本号",
														   "  作者",
														   "  Mail",
														   "  博客",
														   "  版权信息"};
	public static final String[] aboutitem2 =new String[]{"   笨笨熊记账",
														   "   V1.1 beta1",
														   "   无名氏",
														   "   feedback@mail.example",
														   "   http://blog.example/",
														   "   笨笨熊版权所有"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extras the field keeps its default 0, so the about page is shown.
		Bundle extras = getIntent().getExtras();		
		if (extras != null) {
			ActivitySelect=extras.getInt("select");
		}
		// Only the value 6 selects help; any other number, such as 0 or 7, falls through to about.
		if(ActivitySelect == 6) {
			setTitle("热情帮助");
			PrepareData(helpitem1, helpitem2);
		}
		else {
			setTitle("关于软件");
			PrepareData(aboutitem1, aboutitem2);
		}

		listView = new ListView(this);
        // The keys "item1" and "item2" must match those written in PrepareData, or the two
        // TextViews stay empty.
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.row2_2, new String[]{"item1", "item2"},
                new int[]{R.id.TextView_row2_2_1, R.id.TextView_row2_2_2});
        listView.setAdapter(adapter);
        setContentView(listView);        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check finishes on the first press only, ignoring auto-repeat while the
		// key is held.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		// Returns true for every key, so no key event is passed on to the default handling.
		return true;
	}
	
	
	/**
	 * Builds a new list on each call, replacing any earlier one; Item2 shorter than Item1 makes
	 * the loop throw ArrayIndexOutOfBoundsException.
	 */
	private void PrepareData(final String[] Item1, final String[] Item2) {
		// 数据依然是List<Map<String, Object>>类型，其中String是字段名，Object是对应结构中字段的值
		data = new ArrayList<Map<String, Object>>();
		// Row count follows Item1, so extra entries in Item2 are never shown.
		for (int i = 0; i < Item1.length; i++) {
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("item1", Item1[i]);
        	map.put("item2", Item2[i]);
        	data.add(map);
        }
	}

}
