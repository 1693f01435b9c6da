/*
 * Lets the user pick one start or end date within a 365-day window and returns it as yyyy-MM-dd.
 * initParam reads the extras into a DatepickerParam: the window starts at today's midnight, or at
 * beginTime for an end date, and the incoming selectDay is clamped into it. initView limits the
 * DatePicker to that window and keeps the label in step with the picker. The confirm button
 * returns the picked date under "timeName".
 */
package com.landetra.taohuichang.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.ui.shipCalendar.Constants;
import com.landetra.taohuichang.common.ui.shipCalendar.DatepickerParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历选择页面：选择活动的开始日期或结束日期
 * 传入：type（"begin" 开始日期，"end" 结束日期）、selectDay（当前选中的日期 yyyy-MM-dd）、
 * beginTime（选择结束日期时的开始日期 yyyy-MM-dd，结束日期不能早于它）
 * 返回：timeName（选中的日期 yyyy-MM-dd）
 */
public class ShipCalendarActivity extends BaseActivity {

	/**
	 * Used to parse every incoming date extra and to format the returned one.
	 */
	private static final String DAY_FORMAT = "yyyy-MM-dd";
	/**
	 * Number of days after the earliest date that may still be picked.
	 */
	private static final int DATE_RANGE = 365; // 可选的天数

	private TextView selectDayTV;
	private DatePicker datePicker;
	private Button sureBtn;

	private DatepickerParam param;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_calendar);
		Intent intent = getIntent();
		// Must be read before initParam, which chooses the title and earliest date from it.
		type = intent.getStringExtra("type");
		initParam(intent.getStringExtra("selectDay"), intent.getStringExtra("beginTime"));
		initView();
		setListener();
	}

	/**
	 * 日历参数：最早可选日期（开始日期从今天起，结束日期从开始日期起）、可选天数、选中日期
	 */
	private void initParam(String selectDay, String beginTime) {
		param = new DatepickerParam();
		param.dateRange = DATE_RANGE;
		Calendar today = Calendar.getInstance();
		// Parsed dates fall at midnight, so today is cut to midnight too; otherwise a selectDay of
		// today would count as before now and be replaced.
		clearTime(today);
		param.startDate = today;
		if ("end".equals(type)) {
			param.title = "结束日期";
			// A missing or unparseable beginTime leaves the end-date window starting today.
			Calendar begin = parseDay(beginTime);
			if (begin != null) {
				param.startDate = begin;
			}
		} else {
			param.title = "开始日期";
		}
		// Last pickable day is startDate plus 365 days, worked on a copy so startDate is
		// unchanged.
		Calendar lastDay = (Calendar) param.startDate.clone();
		lastDay.add(Calendar.DAY_OF_MONTH, param.dateRange);
		param.selectedDay = parseDay(selectDay);
		// Clamp: no date or one before the window becomes a copy of startDate, one after it
		// becomes lastDay, anything else is kept. The copy matters because selectedDay is later
		// changed in place by set().
		if (param.selectedDay == null || param.selectedDay.before(param.startDate)) {
			param.selectedDay = (Calendar) param.startDate.clone();
		} else if (param.selectedDay.after(lastDay)) {
			param.selectedDay = lastDay;
		}
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, param.title);
		selectDayTV = (TextView) findViewById(R.id.tv_select_day);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		sureBtn = (Button) findViewById(R.id.btn_sure);

		// Same window end as in initParam, recomputed here for the picker's limits.
		Calendar lastDay = (Calendar) param.startDate.clone();
		lastDay.add(Calendar.DAY_OF_MONTH, param.dateRange);
		datePicker.setMinDate(param.startDate.getTimeInMillis());
		datePicker.setMaxDate(lastDay.getTimeInMillis());
		datePicker.init(param.selectedDay.get(Calendar.YEAR), param.selectedDay.get(Calendar.MONTH),
				param.selectedDay.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Updates selectedDay in place; startDate is unaffected because
						// selectedDay is never the same object.
						param.selectedDay.set(year, monthOfYear, dayOfMonth);
						showSelectDay();
					}
				});
		showSelectDay();
	}

	private void setListener() {
		// Both clicks go to onClick below.
		titleLeftLayout.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sure:
			// 返回选中的日期
			param.selectedDay.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			Intent data = new Intent();
			data.putExtra("timeName", formatDay(param.selectedDay));
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选中的日期、星期和节日
	 */
	private void showSelectDay() {
		String day = formatDay(param.selectedDay);
		String text = param.title + "：" + day + " "
				+ new SimpleDateFormat("EEEE", Locale.CHINA).format(param.selectedDay.getTime());
		// Holidays are looked up by the same yyyy-MM-dd string that is shown and returned.
		String holiday = Constants.HOLIDAYS.get(day);
		if (!TextUtils.isEmpty(holiday)) {
			text += " " + holiday;
		}
		selectDayTV.setText(text);
	}

	private String formatDay(Calendar day) {
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(day.getTime());
	}

	/**
	 * Returns null for an empty or unparseable value; the format has no time fields, so a parsed
	 * date is at midnight.
	 */
	private Calendar parseDay(String day) {
		if (TextUtils.isEmpty(day)) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).parse(day));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
}
