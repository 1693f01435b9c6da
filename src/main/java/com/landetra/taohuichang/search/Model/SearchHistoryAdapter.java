/*
 * Adapts stored SearchHistory records into search_list_item rows that show only the history name,
 * reusing the layout and view-holder pattern of the search suggestion list.
 */
package com.landetra.taohuichang.search.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchHistory> searchData;

    public SearchHistoryAdapter(Context mContext, List<SearchHistory> searchData) {
        this.mContext = mContext;
        this.searchData = searchData;
    }

    @Override
    public int getCount() {
        return this.searchData.size();
    }

    @Override
    public Object getItem(int i) {
        return this.searchData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is created once per inflated view and then fetched from the tag when the view
        // is recycled.
        ViewHorder horder;
        if (view == null) {
            horder = new ViewHorder();
            view = LayoutInflater.from(this.mContext).inflate(
                    R.layout.search_list_item, null);
            horder.titleView = (TextView) view.
                    findViewById(R.id.tv_store_name);
            horder.contentView = (TextView) view.
                    findViewById(R.id.tv_venue_number);
            view.setTag(horder);
        } else {
            horder = (ViewHorder) view.getTag();
        }

        SearchHistory searchHistory = this.searchData.get(i);
        // The title is the record's historyName, taken as is.
        horder.titleView.setText(searchHistory.getHistoryName());

        // The second text view in the shared layout holds a venue count in other lists; history
        // rows have no such value, so it is hidden.
        horder.contentView.setVisibility(View.GONE);
        return view;
    }

    class ViewHorder {
        protected TextView titleView;
        protected TextView contentView;
    }
}
