/*
 * Shows the name of each SecondSpois item in a find_grid_item cell, listing at most the first six
 * items. A holder keeps the cell's TextView so recycled cells are not looked up again.
 */
package com.landetra.taohuichang.search.Model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {
    private Context mContext;
    private PackageManager pm;
    public static final int APP_PAGE_SIZE = 4;
    private List<SecondSpois> mList;

    public SearchGridAdapter(Context context, List<SecondSpois> apps, int page) {
        mContext = context;
        this.mList = apps;
       }


        @Override
        public int getCount() {
            TLog.out(">>>>>>>>>>>>>>>>>>>>>getCount" + mList.size());
            // Caps the grid at six cells: a list of ten gives 6, and a list of four gives 4.
            return Math.min(6, mList.size());
            //一页最多显示六个
        }

        @Override
        public Object getItem(int position) {

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TLog.out(">>>>>>>>>>>>>>>>>>>>>");
            // A new cell gets a fresh holder; a recycled one reuses the holder stored in its tag.
            AppItem newItem = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.find_grid_item, null);
                newItem = new AppItem();
                newItem.mAppName = (TextView) convertView.findViewById(R.id.find_grid_tv);

                convertView.setTag(newItem);
            } else {

                newItem = (AppItem) convertView.getTag();
            }

                // If getting the item or its name throws, the cell is returned without new text.
                try {
                    SecondSpois appInfo = mList.get(position);

                    newItem.mAppName.setText(appInfo.getName());
                } catch (Exception e) {
                    return convertView;
                }


            return convertView;

            }


    class AppItem {
        TextView mAppName;
    }

    }
