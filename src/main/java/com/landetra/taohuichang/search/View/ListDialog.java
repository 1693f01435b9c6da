/*
 * Title-less dialog that lists any items by their toString. The only way in is create, which
 * builds and wires the dialog but does not show it. On a tap the dialog dismisses itself first,
 * then, if a handler was given, posts a message whose what is the tapped position and whose obj is
 * that item's text.
 */
package com.landetra.taohuichang.search.View;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landetra.taohuichang.R;

import java.util.ArrayList;

/**
 * 列表选择对话框：点击一项后把选中的文字（msg.obj）和位置（msg.what）发给 Handler
 */
public class ListDialog extends Dialog {

	private Handler handler;// 接收选择结果
	private ArrayList dataList;// 选项

	private ListDialog(Activity activity, ArrayList dataList, Handler handler) {
		super(activity);
		this.dataList = dataList;
		this.handler = handler;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		// Tapping outside closes the dialog without any message reaching the handler.
		setCanceledOnTouchOutside(true);
		initView(activity);
	}

	/**
	 * 创建列表对话框
	 * 
	 * @param activity 所在页面
	 * @param dataList 选项（显示其 toString()）
	 * @param handler 接收选中的选项
	 */
	public static ListDialog create(Activity activity, ArrayList dataList,
			Handler handler) {
		return new ListDialog(activity, dataList, handler);
	}

	private void initView(Activity activity) {
		ListView listView = (ListView) findViewById(R.id.lv_dialog_list);
		listView.setAdapter(new ArrayAdapter<Object>(activity,
				R.layout.dialog_list_item, R.id.tv_dialog_item, dataList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				// A null handler is allowed; a tap then only closes the dialog.
				if (handler != null) {
					handler.obtainMessage(position,
							dataList.get(position).toString()).sendToTarget();
				}
			}
		});
	}
}
