/*
 * Fills AreaAdapter with second-level areas; each row shows SecondSpois.getName.
 */
package com.landetra.taohuichang.meetingplace.areautils;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 区域二级列表适配器
 */
public class SecondAdapter extends AreaAdapter<SecondSpois> {

	public SecondAdapter(Context context, List<SecondSpois> listData, int selectedId, int normalId, ListView listView) {
		super(context, listData, selectedId, normalId, listView);
	}

	@Override
	protected String getName(SecondSpois item) {
		return item.getName();
	}
}
