/*
 * Shows total income, total spending and their difference, either for one chosen year or for all
 * records. A year spinner, with an "all" entry ahead of the generated years, sets a start and end
 * date string. adinquiry then queries income and pay records through the database helper using
 * those dates and no amount, category or member filter. It sums the money column of each cursor
 * and writes the three totals and the year label to text views. The query runs once in onCreate
 * and again on every year selection.
 */
package com.android.BenBenBearAccount.report;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.ActivityMain;
import com.android.BenBenBearAccount.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityReportsurplus extends Activity {

    private ActivityAccountadapter mDbHelper;
    private TextView textview_income;
    private TextView textview_pay;
    private TextView textview_surplus;
    private TextView textview_year;
    private Spinner spinner_year;
    private String myear;
    private String mdatestart = null;
    private String mdateend = null;
    private String myeartemp = null;
    private List<String> myeararray = new ArrayList<String>();
    private String moneyincomeall = null;
    private String moneypayall = null;
    private String moneysurplus = null;
    private ArrayAdapter<String> myearadapter;
    private Cursor mincomeCursor;
    private Cursor mpayCursor;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportsurplus);
        
        setTitle("家庭余额");
        
        spinner_year = (Spinner) findViewById(R.id.spinner_reportsurplusyear);
        textview_year = (TextView) findViewById(R.id.textView_reportsurplusyear);
        textview_income = (TextView) findViewById(R.id.textView_reportsurplusincome);
        textview_pay = (TextView) findViewById(R.id.textView_reportsurpluspay);
        textview_surplus = (TextView) findViewById(R.id.textView_reportsurplussurplus);
        
        mDbHelper = new ActivityAccountadapter(this);
        mDbHelper.open();
        
        // The "all" entry is index 0 and the default selection, so the first view covers every
        // date.
        myeararray.add(ActivityMain.SPINNERALL);
        
        for (int i = 2005; i < 2021; i++) {
            myeartemp = String.valueOf(i) + "年";
            myeararray.add(myeartemp);
        }
        
        myearadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                myeararray);
        myearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(myearadapter);
        spinner_year.setSelection(0);
        // This listener also fires for the initial selection after layout, so adinquiry runs again
        // after the direct call in onCreate.
        spinner_year.setOnItemSelectedListener(m_SpinnerListener_yearstart);
        // 查询
        adinquiry(mdatestart, mdateend, 0.0F, 0.0F, null, null);
        
    }
    
    // 年份spinner监听器
    private AdapterView.OnItemSelectedListener m_SpinnerListener_yearstart = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            myear = spinner_year.getSelectedItem().toString();
            // Choosing "all" sets both date bounds to null before querying.
            if (myear.equals(ActivityMain.SPINNERALL)) {
                mdateend = null;
                mdatestart = null;
            } else {
                // Example: "2019年" becomes "2019", giving the range "2019-01-01" to "2019-12-31".
                myear = myear.substring(0, 4);
                mdatestart = myear + "-01-01";
                mdateend = myear + "-12-31";
            }
            
            // 查询
            adinquiry(mdatestart, mdateend, 0.0F, 0.0F, null, null);
            
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            
        }
    };
    
    /**
     * Both callers pass 0.0F for the amount bounds and null for category and member, so only the
     * dates vary between calls.
     */
    private void adinquiry(String adstartdate, String adenddate, Float admoneymin, Float admoneymax,
            String adcategory, String admember) {
        // Each call opens new income and pay cursors and registers both with startManagingCursor.
        mincomeCursor = mDbHelper.getincomeRecordByCondition(adstartdate, adenddate, admoneymin,
                admoneymax, adcategory, admember);
        
        startManagingCursor(mincomeCursor);
        // 合计总收入
        float moneyincomealltemp = 0;
        int index = mincomeCursor.getColumnIndexOrThrow("money");
        // An empty cursor skips the loop, leaving the total at 0.0.
        mincomeCursor.moveToFirst();
        while (!mincomeCursor.isAfterLast()) {
            moneyincomealltemp += mincomeCursor.getFloat(index);
            mincomeCursor.moveToNext();
        }
        moneyincomeall = Float.toString(moneyincomealltemp);
        
        mpayCursor = mDbHelper.getpayRecordByCondition(adstartdate, adenddate, admoneymin,
                admoneymax, adcategory, admember);
        startManagingCursor(mpayCursor);
        
        // 合计总支出
        float moneypayalltemp = 0;
        index = mpayCursor.getColumnIndexOrThrow("money");
        mpayCursor.moveToFirst();
        while (!mpayCursor.isAfterLast()) {
            moneypayalltemp += mpayCursor.getFloat(index);
            mpayCursor.moveToNext();
        }
        moneypayall = Float.toString(moneypayalltemp);
        
        // 合计总收支差
        moneysurplus = Float.toString(moneyincomealltemp - moneypayalltemp);
        
        // On the first call from onCreate myear is still null; afterwards it holds either the
        // "all" label or the four-digit year.
        textview_year.setText(myear);
        // Worked example: income 500.0 and spending 120.5 display as "500.0", "120.5" and a
        // surplus of "379.5".
        textview_income.setText(moneyincomeall);
        textview_pay.setText(moneypayall);
        textview_surplus.setText(moneysurplus);
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        mDbHelper.close();
    }
}
