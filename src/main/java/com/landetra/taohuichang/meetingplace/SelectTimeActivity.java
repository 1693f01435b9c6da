/*
 * Edits an activity's time range: a start date, an end date, and a part of day for each, with a
 * checkbox for a single day that hides the end section. onCreate fills the pickers and radio
 * groups from the extras, never earlier than today. doSure reads them back, rejects an end before
 * the start, treats an equal start and end as one day, and returns the values together with a
 * readable "timeName". Dates are handled as milliseconds at local midnight.
 */
package com.landetra.taohuichang.meetingplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.utils.UiTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择活动时间：开始日期、结束日期（只选一天时不用），各自的时段（全天/上午/下午）
 * 传入并返回 startT、endT（毫秒）、startType、endType（2 上午，3 下午，其他 全天）、isOnly（只有一天），返回 timeName
 */
public class SelectTimeActivity extends BaseActivity {

	/**
	 * Values of the startType and endType extras; any value other than 2 or 3 is shown and named
	 * as a full day.
	 */
	public static final int FULL_DAY = 1;
	public static final int FORENOON = 2;
	public static final int AFTERNOON = 3;

	private CheckBox mcb_only;
	private DatePicker mdp_start;
	private DatePicker mdp_end;
	private RadioGroup mrg_start_part;
	private RadioGroup mrg_end_part;
	private LinearLayout mll_end;
	private Button mbt_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		initTitle(TitleStyle.LEFT, "选择时间");
		titleLeftLayout.setOnClickListener(this);

		mcb_only = (CheckBox) findViewById(R.id.cb_only);
		mdp_start = (DatePicker) findViewById(R.id.dp_start);
		mdp_end = (DatePicker) findViewById(R.id.dp_end);
		mrg_start_part = (RadioGroup) findViewById(R.id.rg_start_part);
		mrg_end_part = (RadioGroup) findViewById(R.id.rg_end_part);
		mll_end = (LinearLayout) findViewById(R.id.ll_end);
		mbt_sure = (Button) findViewById(R.id.bt_sure);

		Intent intent = getIntent();
		// With no extras the start defaults to now plus 24 hours and the end to the start.
		long tomorrow = System.currentTimeMillis() + 3600 * 24 * 1000;
		long startT = intent.getLongExtra("startT", tomorrow);
		long endT = intent.getLongExtra("endT", startT);
		// Also counts as a single day when both times fall on the same calendar day, even if the
		// extra says otherwise.
		boolean isOnly = intent.getBooleanExtra("isOnly", false) || dayOf(startT) == dayOf(endT);

		// 不能选今天以前的日期
		long today = dayOf(System.currentTimeMillis());
		// Today is at midnight, so all of the current day stays pickable.
		mdp_start.setMinDate(today);
		mdp_end.setMinDate(today);
		// A passed date earlier than today is moved forward to today.
		setDate(mdp_start, Math.max(startT, today));
		setDate(mdp_end, Math.max(endT, today));
		mrg_start_part.check(partToId(intent.getIntExtra("startType", FULL_DAY), true));
		mrg_end_part.check(partToId(intent.getIntExtra("endType", FULL_DAY), false));

		mcb_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mll_end.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		// The visibility is also set directly below, because setChecked does not fire the listener
		// when the state does not change, such as false to false.
		mcb_only.setChecked(isOnly);
		mll_end.setVisibility(isOnly ? View.GONE : View.VISIBLE);
		mbt_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_sure) {
			doSure();
		}
	}

	/**
	 * 确定：检查日期并返回
	 */
	private void doSure() {
		// getDate gives local midnight of the picked day, so two picks of the same day compare
		// equal.
		long startT = getDate(mdp_start);
		int startType = idToPart(mrg_start_part.getCheckedRadioButtonId());
		long endT = startT;
		int endType = startType;
		boolean isOnly = mcb_only.isChecked();
		if (!isOnly) {
			endT = getDate(mdp_end);
			endType = idToPart(mrg_end_part.getCheckedRadioButtonId());
			// Toast only; the activity stays open for a correction.
			if (endT < startT) {
				UiTools.myToastString(this, "结束日期不能早于开始日期");
				return;
			}
			if (endT == startT) {
				// 同一天按只选一天处理
				isOnly = true;
				// On a single day the end part always copies the start part.
				endType = startType;
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Gives "yyyy-MM-dd part" for one day, or "yyyy-MM-dd part 至 yyyy-MM-dd part" for a range.
		String timeName = format.format(new Date(startT)) + " " + partName(startType);
		if (!isOnly) {
			timeName += " 至 " + format.format(new Date(endT)) + " " + partName(endType);
		}
		Intent data = new Intent();
		// On a single day endT equals startT.
		data.putExtra("startT", startT);
		data.putExtra("endT", endT);
		data.putExtra("startType", startType);
		data.putExtra("endType", endType);
		data.putExtra("isOnly", isOnly);
		data.putExtra("timeName", timeName);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 当天零点的毫秒数
	 */
	private static long dayOf(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Only the date is moved into the picker; the time of day is ignored.
	 */
	private static void setDate(DatePicker picker, long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	private static long getDate(DatePicker picker) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields so the result is midnight of the picked date.
		calendar.clear();
		calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return calendar.getTimeInMillis();
	}

	/**
	 * isStart chooses between the two radio groups' ids; unknown types fall back to full day.
	 */
	private static int partToId(int type, boolean isStart) {
		if (type == FORENOON) {
			return isStart ? R.id.rb_start_morning : R.id.rb_end_morning;
		} else if (type == AFTERNOON) {
			return isStart ? R.id.rb_start_afternoon : R.id.rb_end_afternoon;
		}
		return isStart ? R.id.rb_start_full : R.id.rb_end_full;
	}

	/**
	 * Ids of both groups map to the same parts; any other id, such as -1 for nothing checked,
	 * gives FULL_DAY.
	 */
	private static int idToPart(int id) {
		if (id == R.id.rb_start_morning || id == R.id.rb_end_morning) {
			return FORENOON;
		} else if (id == R.id.rb_start_afternoon || id == R.id.rb_end_afternoon) {
			return AFTERNOON;
		}
		return FULL_DAY;
	}

	private static String partName(int type) {
		return type == FORENOON ? "上午" : (type == AFTERNOON ? "下午" : "全天");
	}
}
