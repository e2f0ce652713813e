package com.android.BenBenBearAccount.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.android.BenBenBearAccount.report.ActivityReport;

/**
 * Bar chart of the values a report passes: "xaxis" labels, "yaxis1" numbers and, for the income-pay
 * comparison (select INCOMEPAY), "yaxis2" beside them. ActivityReportlinechart draws the same axes
 * with lines instead of bars.
 */
public class ActivityReportbarchart extends Activity {
	protected String head;
	protected String[] xaxis;
	protected float[][] yaxis;
	protected String[][] yaxistext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		head = extras.getString(headKey());
		xaxis = extras.getStringArray("xaxis");
		if (extras.getInt("select") == ActivityReport.INCOMEPAY)
			yaxistext = new String[][] {extras.getStringArray("yaxis1"), extras.getStringArray("yaxis2")};
		else
			yaxistext = new String[][] {extras.getStringArray("yaxis1")};
		yaxis = new float[yaxistext.length][];
		for (int s = 0; s < yaxistext.length; s++) {
			yaxis[s] = new float[xaxis.length];
			for (int i = 0; i < xaxis.length; i++)
				yaxis[s][i] = Float.parseFloat(yaxistext[s][i]);
		}
		setTitle(head);
		setContentView(new ChartView(this));
	}

	protected String headKey() {
		return "barhead";
	}

	/** Series 0 (收入 in the comparison) is red, series 1 (支出) blue. */
	protected static int seriesColor(int s) {
		return ActivityReport.colors[s == 0 ? 0 : 4];
	}

	/** Sets the text size, text at most, at which s fits into width. */
	protected static void fitText(Paint paint, String s, float width, float text) {
		paint.setTextSize(text);
		float textwidth = paint.measureText(s);
		if (textwidth > width)
			paint.setTextSize(text * width / textwidth);
	}

	/**
	 * How far above its point, at the paint's text size, the highest value label may reach: the
	 * longest label that drawSeries turns along its bar, else a line of text.
	 */
	protected float labelRoom(Paint paint, float slot) {
		float room = paint.getTextSize(), width = slot * 0.8f / yaxis.length;
		for (String[] texts : yaxistext)
			for (String value : texts)
				if (paint.measureText(value) > width)
					room = Math.max(room, paint.measureText(value));
		return room + 4;
	}

	/**
	 * Draws series s in the paint's colour and text size; x[i] is the centre of label i's slot, y[i]
	 * the top of its value, slot the slot's width and base the x axis. A value label that is wider
	 * than its bar is drawn turned along it.
	 */
	protected void drawSeries(Canvas canvas, Paint paint, int s, float[] x, float[] y, float slot, float base) {
		float width = slot * 0.8f / yaxis.length, text = paint.getTextSize();
		for (int i = 0; i < x.length; i++) {
			float left = x[i] - slot * 0.4f + s * width;
			canvas.drawRect(left, y[i], left + width, base, paint);
			paint.setColor(Color.BLACK);
			if (paint.measureText(yaxistext[s][i]) <= width)
				canvas.drawText(yaxistext[s][i], left + width / 2, y[i] - 4, paint);
			else {
				float along = left + width / 2 + text * 0.35f;
				canvas.save();
				canvas.rotate(-90, along, y[i] - 4);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(yaxistext[s][i], along, y[i] - 4, paint);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.restore();
			}
			paint.setColor(seriesColor(s));
		}
	}

	/** Title, axes, labels under the x axis, the series scaled to the largest value, legend. */
	protected class ChartView extends View {
		public ChartView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float text = 14 * getResources().getDisplayMetrics().density;
			float left = 2 * text, right = getWidth() - text, base = getHeight() - 3 * text;
			float slot = (right - left) / Math.max(1, xaxis.length);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(text);
			// The plot starts low enough that the highest value label clears the title and legend.
			float top = Math.max(5 * text, (yaxis.length == 2 ? 4.5f : 2) * text + labelRoom(paint, slot));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(head == null ? "" : head, getWidth() / 2f, 1.5f * text, paint);
			paint.setStrokeWidth(2);
			canvas.drawLine(left, top - text, left, base, paint);
			canvas.drawLine(left, base, right, base, paint);

			float max = 0;
			for (float[] values : yaxis)
				for (float value : values)
					max = Math.max(max, value);
			float[] x = new float[xaxis.length];
			for (int i = 0; i < xaxis.length; i++) {
				x[i] = left + slot * (i + 0.5f);
				fitText(paint, xaxis[i], slot * 0.95f, text);
				canvas.drawText(xaxis[i], x[i], base + 1.5f * text, paint);
			}
			paint.setTextSize(text);
			for (int s = 0; s < yaxis.length; s++) {
				float[] y = new float[x.length];
				for (int i = 0; i < x.length; i++)
					y[i] = max > 0 ? base - yaxis[s][i] / max * (base - top) : base;
				paint.setColor(seriesColor(s));
				drawSeries(canvas, paint, s, x, y, slot, base);
			}
			if (yaxis.length == 2) {
				String[] legend = {"收入", "支出"};
				paint.setTextAlign(Paint.Align.LEFT);
				for (int s = 0; s < 2; s++) {
					float legendleft = right - 5 * text, legendtop = 2 * text + s * 1.2f * text;
					paint.setColor(seriesColor(s));
					canvas.drawRect(legendleft, legendtop, legendleft + text, legendtop + text, paint);
					paint.setColor(Color.BLACK);
					canvas.drawText(legend[s], legendleft + 1.5f * text, legendtop + text, paint);
				}
			}
		}
	}
}
