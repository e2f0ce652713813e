/*
 * Opens each chart the way the app does, by clicking a report's chart button and starting the
 * intent it sent. The chart's content view is then laid out at 480x800 and drawn into a bitmap,
 * and the tests check pixel colours. Every test first starts ActivityMain so categories exist, and
 * writes its records straight through the database. The expected coordinates redo the chart's own
 * layout with a text size of 14 px: a left margin of 28, a right margin of 14, and a base 42 above
 * the bottom.
 */
package com.android.BenBenBearAccount.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.BenBenBearAccount.ActivityAccountadapter;
import com.android.BenBenBearAccount.Helper;
import com.android.BenBenBearAccount.R;
import com.android.BenBenBearAccount.report.ActivityReport;
import com.android.BenBenBearAccount.report.ActivityReportTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** Each chart opened from its report's button, drawn into a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
	/**
	 * Series 0 (income) and series 1 (expense) take these two entries of the report colours.
	 */
	private static final int RED = ActivityReport.colors[0], BLUE = ActivityReport.colors[4];
	private static final int WIDTH = 480, HEIGHT = 800;
	private ActivityAccountadapter db;
	/**
	 * Records are dated in the current year, and month m falls in slot m - 1 of the twelve.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void seed() {
		Helper.main();
		db = Helper.db();
	}

	/** Clicks the report's chart button, starts the chart it sent and draws it. */
	private static Bitmap draw(Activity report, int button) throws Exception {
		report.findViewById(button).performClick();
		Intent intent = Helper.next();
		View view = Helper.content(Helper.start(intent).get());
		// The view is not attached to a window, so without this measure and layout its width and
		// height would be 0 and onDraw would place everything at the origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** How many pixels of column x have the colour. */
	private static int height(Bitmap bitmap, int x, int color) {
		// Counts over the whole column, so the result is the bar's height in pixels as long as
		// nothing else in that column has the colour.
		int count = 0;
		for (int y = 0; y < HEIGHT; y++)
			if (bitmap.getPixel(x, y) == color)
				count++;
		return count;
	}

	/** Whether the colour is within radius of (x, y). */
	private static boolean near(Bitmap bitmap, int x, int y, int color, int radius) {
		for (int i = Math.max(0, x - radius); i <= Math.min(WIDTH - 1, x + radius); i++)
			for (int j = Math.max(0, y - radius); j <= Math.min(HEIGHT - 1, y + radius); j++)
				if (bitmap.getPixel(i, j) == color)
					return true;
		return false;
	}

	/** The x of the middle of label i's slot, of n, in the chart's own layout. */
	private static int slot(int i, int n) {
		// For example, slot(0, 2) gives 28 + 438 / 2 * 0.5 = 137.
		return (int) (28 + (WIDTH - 14 - 28) / (float) n * (i + 0.5f));
	}

	@Test
	public void barChartScalesEachBarToTheLargest() throws Exception {
		String today = Helper.today();
		db.createincomeRecord(today, "工资", 30f, "工资", "爸爸", "");
		db.createincomeRecord(today, "奖金", 10f, "奖金", "妈妈", "");
		Bitmap bars = draw(ActivityReportTest.report(0), R.id.button_reportmembercategoryhistogram);
		// 30 is the largest value, so its bar spans the whole plot, and 10 should come out a third
		// as tall, within 3 px.
		int tall = height(bars, slot(0, 2), RED), low = height(bars, slot(1, 2), RED);
		// The plot runs from at least 70 down to 758, so a full bar is far taller than half the
		// bitmap.
		assertTrue(tall > HEIGHT / 2);
		assertEquals(tall / 3.0, low, 3);

		db.createpayRecord(year + "-02-01", "房租", 40f, "购物", "妈妈", "");
		db.createincomeRecord(year + "-02-02", "工资", 20f, "工资", "爸爸", "");
		Bitmap pair = draw(ActivityReportTest.report(6), R.id.button_reportincomepaycomparisonhistogram);
		// Each slot is 36.5 px wide; the income bar fills the 14.6 px left of the centre and the
		// expense bar the 14.6 px right of it, so centre - 4 is red and centre + 4 is blue.
		int february = slot(1, 12);
		// February's expense of 40 is the largest value, so the income of 20 should be half its
		// height.
		assertEquals(height(pair, february + 4, BLUE) / 2.0, height(pair, february - 4, RED), 3);
	}

	@Test
	public void lineChartPutsThePointsAtTheirValues() throws Exception {
		db.createincomeRecord(year + "-03-01", "工资", 50f, "工资", "爸爸", "");
		db.createpayRecord(year + "-05-01", "房租", 25f, "购物", "妈妈", "");
		Bitmap lines = draw(ActivityReportTest.report(6), R.id.button_reportincomepaycomparisonlinechart);
		// With two series the plot top is max(70, 4.5 * 14 + 14 + 10) = 87, and the base is 800 -
		// 42.
		int top = 87, base = HEIGHT - 42;
		// March's income of 50 is the largest value, so its point sits at the top.
		assertTrue(near(lines, slot(2, 12), top, RED, 3));
		// May's expense of 25 is half of 50, so its point is halfway down.
		assertTrue(near(lines, slot(4, 12), (top + base) / 2, BLUE, 3));
		// January has no expense, so the expense line starts on the base.
		assertTrue(near(lines, slot(0, 12), base, BLUE, 3));
		assertTrue(!near(lines, slot(4, 12), top, BLUE, 3));
	}

	/** December's 1400.0 stands under the legend: its label clears it, and along its bar it stays full size. */
	@Test
	public void comparisonLabelsClearTheLegendAndStayReadable() throws Exception {
		// Both charts are drawn with no records first, to give a reference for the legend corner.
		int[] buttons = {R.id.button_reportincomepaycomparisonhistogram, R.id.button_reportincomepaycomparisonlinechart};
		Bitmap[] empty = {draw(ActivityReportTest.report(6), buttons[0]), draw(ActivityReportTest.report(6), buttons[1])};
		db.createincomeRecord(year + "-01-05", "工资", 300f, "工资", "爸爸", "");
		db.createincomeRecord(year + "-12-05", "工资", 1400f, "工资", "爸爸", "");
		db.createpayRecord(year + "-01-06", "房租", 120f, "购物", "妈妈", "");
		db.createpayRecord(year + "-12-06", "房租", 130f, "购物", "妈妈", "");
		Bitmap[] charts = {draw(ActivityReportTest.report(6), buttons[0]), draw(ActivityReportTest.report(6), buttons[1])};
		// The top-right corner, which holds the legend, must match the empty chart pixel for
		// pixel, so no value label may reach into it.
		for (int c = 0; c < 2; c++)
			for (int x = 380; x < WIDTH; x++)
				for (int y = 0; y < 60; y++)
					assertEquals(empty[c].getPixel(x, y), charts[c].getPixel(x, y));
		Bitmap bars = charts[0];
		// December's income bar spans the 14.6 px left of the slot centre, so 7 px left is its
		// middle.
		int label = 0, december = slot(11, 12) - 7;	// the middle of December's income bar
		// Each row with a pixel that is neither red nor white counts once. "1400.0" is wider than
		// the bar, so it is drawn turned along the bar, and more than 30 such rows show it kept
		// its full text size.
		for (int y = 60; y < HEIGHT - 42; y++)
			for (int x = december - 4; x <= december + 4; x++)
				if (bars.getPixel(x, y) != RED && bars.getPixel(x, y) != 0xFFFFFFFF) {
					label++;
					break;
				}
		assertTrue(label > 30);
	}

	@Test
	public void pieChartHasASlicePerShare() throws Exception {
		String today = Helper.today();
		db.createpayRecord(today, "午饭", 25f, "餐饮", "孩子", "");
		db.createpayRecord(today, "衣服", 75f, "购物", "妈妈", "");
		Bitmap pie = draw(ActivityReportTest.report(3), R.id.button_reportmembercategorypiechart);
		// This repeats the pie's layout for two names: min(452, 674) / 2 = 226, centred 42 + 226
		// from the top.
		int radius = (int) Math.min(WIDTH - 28, HEIGHT - 6 * 21) / 2, cx = WIDTH / 2, cy = 42 + radius;
		// 25 percent sweeps from 12 to 3 o'clock, so the top-right quarter holds the first colour.
		assertEquals(RED, pie.getPixel(cx + radius / 2, cy - radius / 2));	// 餐饮 25%: 12 to 3 o'clock
		// The 75 percent share covers the other three quarters, so both left quarters show the
		// second colour.
		assertEquals(ActivityReport.colors[1], pie.getPixel(cx - radius / 2, cy + radius / 2));
		assertEquals(ActivityReport.colors[1], pie.getPixel(cx - radius / 2, cy - radius / 2));
	}

	@Test
	public void emptyDataDrawsOnlyTheAxes() throws Exception {
		// With no records the largest value is 0, so no bar rises above the base and the middle
		// column has no red.
		Bitmap bars = draw(ActivityReportTest.report(0), R.id.button_reportmembercategoryhistogram);
		assertEquals(0, height(bars, WIDTH / 2, RED));
		// The x axis is still drawn in black along the base.
		assertEquals(0xFF000000, bars.getPixel(WIDTH / 2, HEIGHT - 42));
	}
}
