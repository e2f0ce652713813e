/*
 * Draws a pie chart from three extras. onCreate reads "piehead", "name" and "value" into fields,
 * and PieView.onDraw reads them back on every draw. Slice i takes value[i] percent of the full
 * circle. The slices are laid end to end from the top, and each name also gets a legend row under
 * the circle.
 */
package com.android.BenBenBearAccount.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.android.BenBenBearAccount.report.ActivityReport;

/**
 * Pie chart of "name" and "value" (percentages without '%'): a slice per name, from the top
 * clockwise, in the colours of ActivityReport.colors, with a legend of name and percentage.
 */
public class ActivityReportpiechart extends Activity {
	protected String head;
	protected String[] name;
	protected String[] value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		head = extras.getString("piehead");
		name = extras.getStringArray("name");
		value = extras.getStringArray("value");
		setTitle(head);
		setContentView(new PieView(this));
	}

	protected class PieView extends View {
		public PieView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float text = 14 * getResources().getDisplayMetrics().density;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(text);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(head == null ? "" : head, getWidth() / 2f, 1.5f * text, paint);

			// The radius must fit the width less one text size on each side, and the height left
			// after the title and 1.5 text sizes for each of name.length + 4 rows. For example,
			// with 2 names at text 14 on 480x800, min(452, 800 - 126) / 2 gives 226.
			float radius = Math.min(getWidth() - 2 * text, getHeight() - (name.length + 4) * 1.5f * text) / 2;
			float cx = getWidth() / 2f, cy = 3 * text + radius;
			RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
			// -90 degrees is 12 o'clock, and Canvas sweeps clockwise, so a first share of 25 fills
			// 12 to 3 o'clock.
			float start = -90;
			paint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < name.length; i++) {
				float sweep = Float.parseFloat(value[i]) / 100 * 360;
				// The modulo reuses the colours when there are more names than colours.
				paint.setColor(ActivityReport.colors[i % ActivityReport.colors.length]);
				// With many names the height term goes negative; the slices are then skipped, but
				// each legend row is still drawn.
				if (radius > 0)
					canvas.drawArc(oval, start, sweep, true, paint);
				// The next slice starts where this one ended, so the slices close the circle only
				// when the values add up to 100.
				start += sweep;
				float legendtop = cy + radius + text + i * 1.5f * text;
				canvas.drawRect(text, legendtop, 2 * text, legendtop + text, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(name[i] + "  " + value[i] + "%", 2.5f * text, legendtop + text, paint);
			}
		}
	}
}
