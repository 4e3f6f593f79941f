package com.ixdalix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month grid of the recording calendar: a row of weekday names, then up to six weeks of day
 * numbers. Days in targetDay get a red disc, and curDate's day a light blue cell.
 */
public class CalendarView extends View {
	private static final int COLUMNS = 7;
	private static final int ROWS = 7; // weekday names plus six weeks
	/**
	 * onMeasure converts this to pixels: 7 rows of 30 dp at density 2 ask for 420 px in all.
	 */
	private static final int ROW_HEIGHT_DP = 30;

	/** Days with recordings; read on every draw, so the owner may clear and refill it. */
	public ArrayList<Date> targetDay = new ArrayList<Date>();
	/** The shown month, and the chosen day within it; starts today. */
	public Date curDate = new Date();

	private OnItemClickListener onItemClickListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] weekdays;

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		weekdays = new DateFormatSymbols().getShortWeekdays();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void calendarInvalidate() {
		invalidate();
	}

	/**
	 * Title of the shown month, for example "2024-03".
	 */
	public String getYearAndmonth() {
		// Date.getYear counts from 1900 and getMonth from 0, so March 2024 is stored as 124 and 2.
		return String.format(Locale.US, "%d-%02d", curDate.getYear() + 1900, curDate.getMonth() + 1);
	}

	/**
	 * Shows the given month (monthOfYear counts from 0) and returns its title.
	 */
	public String setYearAndmonth(int year, int monthOfYear) {
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Day 1 is set first so that a day such as 31 cannot roll over into the next month once
		// the shorter month is set.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		// Keeps the chosen day, or the last day of a shorter month.
		c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		curDate.setTime(c.getTimeInMillis());
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		return addMonth(1);
	}

	public String clickLeftMonth() {
		return addMonth(-1);
	}

	private String addMonth(int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		// Calendar.add keeps the day, or pins it to the last day of a shorter month.
		c.add(Calendar.MONTH, amount);
		curDate.setTime(c.getTimeInMillis());
		invalidate();
		return getYearAndmonth();
	}

	public int getMaxmumDaysOfMonth() {
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Column of the 1st of the shown month, 0 for Sunday.
	 */
	private int getFirstDayColumn() {
		// The Date constructor takes curDate's 1900-based year and 0-based month as they are, so
		// no conversion is needed.
		return new Date(curDate.getYear(), curDate.getMonth(), 1).getDay();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height is fixed by the row count and does not depend on content; the width is
		// whatever the parent offers.
		int height = (int) (ROWS * ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = (float) getWidth() / COLUMNS;
		float cellH = (float) getHeight() / ROWS;
		// The text takes 45% of the cell height, which leaves room above and below the digits.
		paint.setTextSize(cellH * 0.45f);
		canvas.drawColor(Color.WHITE);

		paint.setColor(Color.DKGRAY);
		for (int col = 0; col < COLUMNS; col++) {
			// getShortWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7), hence col +
			// 1.
			drawText(canvas, weekdays[col + 1], col, 0, cellW, cellH);
		}

		// Indexed by day of month, 1 to 31; slot 0 is never used.
		boolean[] marked = new boolean[32];
		// An index loop, since the reply thread may add days while this draws.
		for (int i = 0; i < targetDay.size(); i++) {
			Date d = targetDay.get(i);
			if (d.getYear() == curDate.getYear() && d.getMonth() == curDate.getMonth()) {
				marked[d.getDate()] = true;
			}
		}

		int first = getFirstDayColumn();
		int days = getMaxmumDaysOfMonth();
		for (int day = 1; day <= days; day++) {
			// Row 0 holds the weekday names. If the 1st falls on a Wednesday, first is 3: day 1
			// lands in cell 3 (row 1, col 3) and day 5 in cell 7 (row 2, col 0).
			int cell = first + day - 1;
			int col = cell % COLUMNS;
			int row = cell / COLUMNS + 1;
			// The chosen-day cell is drawn before the disc and the number so both stay on top of
			// it.
			if (day == curDate.getDate()) {
				paint.setColor(Color.rgb(0xBB, 0xDE, 0xFB));
				canvas.drawRect(col * cellW, row * cellH, (col + 1) * cellW, (row + 1) * cellH, paint);
			}
			if (marked[day]) {
				paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
				canvas.drawCircle((col + 0.5f) * cellW, (row + 0.5f) * cellH,
						Math.min(cellW, cellH) * 0.42f, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.BLACK);
			}
			drawText(canvas, String.valueOf(day), col, row, cellW, cellH);
		}
	}

	private void drawText(Canvas canvas, String text, int col, int row, float cellW, float cellH) {
		// ascent is negative, so subtracting half of descent plus ascent puts the text's middle at
		// the cell's middle.
		float y = (row + 0.5f) * cellH - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, (col + 0.5f) * cellW, y, paint);
	}

	/**
	 * A tap on a day hands that date to the listener; the owner decides what to do with it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// This reverses the mapping in onDraw. A tap at row 2, col 0 with first = 3 gives day
			// (2-1)*7 + 0 - 3 + 1 = 5.
			int col = (int) (event.getX() * COLUMNS / getWidth());
			int row = (int) (event.getY() * ROWS / getHeight());
			int day = (row - 1) * COLUMNS + col - getFirstDayColumn() + 1;
			// Taps on the weekday row, or on cells before the 1st or after the last day, are
			// ignored. The col check covers a tap exactly at the right edge, where x equals the
			// width.
			if (row >= 1 && col < COLUMNS && day >= 1 && day <= getMaxmumDaysOfMonth()) {
				if (onItemClickListener != null) {
					onItemClickListener.OnItemClick(new Date(curDate.getYear(), curDate.getMonth(), day));
				}
				// Redraws once the owner has moved curDate to the tapped day.
				invalidate();
			}
		}
		// The event is always consumed; if ACTION_DOWN were not consumed, ACTION_UP would never
		// reach this view.
		return true;
	}
}
