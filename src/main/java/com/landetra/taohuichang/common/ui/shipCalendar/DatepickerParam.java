/*
 * Serializable holder of mutable date-picker settings. Both dates start null and the range starts
 * at 0.
 */
package com.landetra.taohuichang.common.ui.shipCalendar;

import java.io.Serializable;
import java.util.Calendar;

public class DatepickerParam implements Serializable {
	public Calendar selectedDay = null;
	public Calendar startDate = null;
	public int dateRange = 0;
	public String title = "出发日期";
}
