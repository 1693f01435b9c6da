/*
 * Base adapter for the three area lists: each row is a TextView showing a name taken from the
 * subclass's getName, with a selected or a normal background. The adapter keeps one selected
 * position. A tap on a row stores that position, redraws the list so only that row is highlighted,
 * and then tells the listener. A caller can also set the selection and swap the data through
 * setSelectedPositionNoNotify.
 */
package com.landetra.taohuichang.meetingplace.areautils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.taohuichang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域三级列表适配器的共用部分：显示名称，选中项换背景，点击回调
 */
public abstract class AreaAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mListData;
	/**
	 * Used only as the parent when inflating a row, with attachToRoot false, so the row gets
	 * layout params from the list without being added to it.
	 */
	private ListView mListView;// 所在的列表
	private int selectedDrawableId;// 选中背景
	private int normalDrawableId;// 未选中背景
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted until a row is
	 * tapped or set.
	 */
	private int selectedPos = -1;
	/**
	 * Size in sp, applied in every getView; a change takes effect the next time rows are drawn.
	 */
	private float textSize = 15;
	private OnItemClickListener mOnItemClickListener;

	public AreaAdapter(Context context, List<T> listData, int selectedId, int normalId, ListView listView) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mListData = listData == null ? new ArrayList<T>() : listData;
		selectedDrawableId = selectedId;
		normalDrawableId = normalId;
		mListView = listView;
	}

	/**
	 * 取一项的显示名称
	 */
	protected abstract String getName(T item);

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	/**
	 * 设置选中项，不刷新列表；数据集换了时换上新数据并刷新
	 */
	public void setSelectedPositionNoNotify(int pos, List<T> listData) {
		selectedPos = pos;
		// A refresh happens only for a different list object. For the same list or null, only the
		// index changes, and the highlight shows at the next redraw; for example, (2, sameList)
		// sets selectedPos to 2 without redrawing.
		if (listData != null && listData != mListData) {
			mListData = listData;
			notifyDataSetChanged();
		}
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			// The cast requires the root of choose_item to be a TextView.
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, mListView, false);
		} else {
			view = (TextView) convertView;
		}
		String name = getName(mListData.get(position));
		view.setText(name == null ? "" : name);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// The background is set on every bind because a recycled view still has the previous row's
		// background.
		view.setBackgroundResource(position == selectedPos ? selectedDrawableId : normalDrawableId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored and the list is redrawn before the listener runs, so the
				// old highlight is cleared and getSelectedPosition already returns this row inside
				// onItemClick.
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	/**
	 * 列表项点击回调
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
