package com.android.BenBenBearAccount.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Line chart of the same extras as the bar chart, with "linehead" as its title: a polyline per
 * series with a point per label.
 */
public class ActivityReportlinechart extends ActivityReportbarchart {

	@Override
	protected String headKey() {
		return "linehead";
	}

	/** The value labels stand 10 px above their points, at most the text size high. */
	@Override
	protected float labelRoom(Paint paint, float slot) {
		return paint.getTextSize() + 10;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, int s, float[] x, float[] y, float slot, float base) {
		paint.setStrokeWidth(4);
		for (int i = 0; i < x.length; i++) {
			if (i > 0)
				canvas.drawLine(x[i - 1], y[i - 1], x[i], y[i], paint);
			canvas.drawCircle(x[i], y[i], 6, paint);
		}
		paint.setColor(Color.BLACK);
		float text = paint.getTextSize();
		for (int i = 0; i < x.length; i++) {
			fitText(paint, yaxistext[s][i], slot * 0.95f, text);
			canvas.drawText(yaxistext[s][i], x[i], y[i] - 10, paint);
		}
		paint.setTextSize(text);
		paint.setStrokeWidth(2);
	}
}
