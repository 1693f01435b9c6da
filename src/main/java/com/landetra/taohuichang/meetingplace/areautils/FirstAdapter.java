/*
 * Fills AreaAdapter with first-level areas; each row shows FirstSpois.getName.
 */
package com.landetra.taohuichang.meetingplace.areautils;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 区域一级列表适配器
 */
public class FirstAdapter extends AreaAdapter<FirstSpois> {

	public FirstAdapter(Context context, List<FirstSpois> listData, int selectedId, int normalId, ListView listView) {
		super(context, listData, selectedId, normalId, listView);
	}

	@Override
	protected String getName(FirstSpois item) {
		return item.getName();
	}
}
