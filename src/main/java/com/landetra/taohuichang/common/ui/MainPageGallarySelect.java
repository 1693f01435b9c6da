/*
 * Gallery selection listener that checks the radio-button dot matching the selected banner. It
 * maps the gallery's position onto the dots by remainder.
 */
package com.landetra.taohuichang.common.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 轮播切换时选中对应的圆点
 */
public class MainPageGallarySelect implements AdapterView.OnItemSelectedListener {
	private final int pageSize;
	private final RadioGroup group;

	public MainPageGallarySelect(int pageSize, RadioGroup group) {
		this.pageSize = pageSize;
		this.group = group;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// pageSize must be above zero or the remainder throws. Example: with 4 dots, position 9
		// checks dot 9 % 4 = 1. A child that is not a RadioButton is left alone.
		View dot = group.getChildAt(position % pageSize);
		if (dot instanceof RadioButton) {
			((RadioButton) dot).setChecked(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
