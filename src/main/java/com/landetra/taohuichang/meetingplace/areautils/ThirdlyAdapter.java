/*
 * Fills AreaAdapter with third-level areas; each row shows ThirdlySpois.getName.
 */
package com.landetra.taohuichang.meetingplace.areautils;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 区域三级列表适配器
 */
public class ThirdlyAdapter extends AreaAdapter<ThirdlySpois> {

	public ThirdlyAdapter(Context context, List<ThirdlySpois> listData, int selectedId, int normalId, ListView listView) {
		super(context, listData, selectedId, normalId, listView);
	}

	@Override
	protected String getName(ThirdlySpois item) {
		return item.getName();
	}
}
