/*
 * Shows the member's saved invoices and lets the user pick one to return to the caller, open one's
 * details, add a new one, or delete one with a long press. getInvoice runs on every onResume, so
 * the list reloads after returning from the add screen. mHandler rebuilds invoideData from the
 * reply and refreshes the adapter. The selected index comes from the launching intent, changes
 * when a row's check area is tapped, and is returned with the chosen map on commit. A long press
 * stores the row in delete; when onDialogClick fires, deleteInvoice sends the request, and on
 * success the selection is reset and the list reloaded.
 */
package com.landetra.taohuichang.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:发票管理
 */

public class InvoiceActivity extends BaseActivity implements IDialogClickListener {

    private LinearLayout invoiceButtonAdd;
    private RelativeLayout layout_title_left;
    /**
     * Index into invoideData of the chosen invoice, where -1 means none. It comes from the
     * launching intent before any data loads, so it can point past the list, and the commit branch
     * checks for that.
     */
    public int selected = -1;
    private UserInfo userInfo;
    private ListView invoiceListView;
    private TextView invoiceCommit;
    /**
     * One map per invoice, with string values under the keys built in mHandler plus an isCheck
     * flag of "T" or "F". The adapter reads this list directly, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<HashMap> invoideData;
    private InvoideAdapter invoideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        userInfo = new UserInfo(InvoiceActivity.this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, rather than in onCreate, refreshes the list after returning from the add
        // or detail screen. The first load also comes through here, since onResume follows
        // onCreate.
        getInvoice();
    }

    public void initView() {
        invoiceButtonAdd = (LinearLayout) this.findViewById(R.id.invoice_bt_add);
        invoiceCommit = (TextView) this.findViewById(R.id.invoice_bt_commit);
        invoiceListView = (ListView) this.findViewById(R.id.invoice_list);
        layout_title_left = (RelativeLayout) this.findViewById(R.id.layout_title_left);
        invoideData = new ArrayList<HashMap>();
        invoiceButtonAdd.setOnClickListener(this);
        invoiceCommit.setOnClickListener(this);
        Intent intent = getIntent();
        selected = intent.getIntExtra("selected", -1);
        invoideAdapter = new InvoideAdapter();
        invoiceListView.setAdapter(invoideAdapter);
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invoice_bt_commit :
                // Rejects both -1 and any index beyond the loaded list. For example, selected 3
                // with two invoices loaded shows the prompt instead of returning.
                if (selected < 0 || selected >= invoideData.size()) {
                    UiTools.myToastString(InvoiceActivity.this,"请选择发票信息");
                } else {
                    Intent intent = new Intent();
                    // Returns the chosen map and its index to the caller with RESULT_OK.
                    intent.putExtra("data", invoideData.get(selected));
                    intent.putExtra("selected", selected);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.invoice_bt_add:
                Intent addIntent = new Intent(InvoiceActivity.this,AddInvoiceActivity.class);
                // The list is not reloaded here; onResume reloads it on return.
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Backed directly by invoideData, and each row's id is simply its position.
     */
    private class InvoideAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return invoideData.size();
        }

        @Override
        public Object getItem(int i) {
            return invoideData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Standard holder reuse: a new row view is inflated only when none is recycled, and
            // its holder is kept as the view's tag.
            ViewHorder horder;
            if (convertView == null) {
                horder = new ViewHorder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.invocie_item, null);
                horder.invoiceAdd = (TextView)convertView.findViewById(R.id.invoice_item_add);
                horder.invoiceTitle = (TextView)convertView.findViewById(R.id.invoice_item_title);
                horder.invoiceType = (TextView)convertView.findViewById(R.id.invoice_item_type);
                horder.invoiceImage = (ImageView)convertView.findViewById(R.id.invoice_select_iv);
                convertView.setTag(horder);
            } else {
                horder = (ViewHorder) convertView.getTag();
            }
            // The check area is looked up on each call instead of being kept in the holder. Its
            // listener captures this row's position, sets that map's flag to "T" and every other
            // map's flag to "F", then redraws the list.
            RelativeLayout checkLayout = (RelativeLayout)convertView.findViewById(R.id.layout_check);
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = position;
                    for (int i=0;i<invoideData.size();i++) {
                        if (selected == i) {
                            invoideData.get(i).put("isCheck", "T");
                        } else {
                            invoideData.get(i).put("isCheck", "F");
                        }
                    }
                    invoideAdapter.notifyDataSetChanged();
                }
            });
            // The isCheck flag sets the mark first, but the selected check below always sets it
            // again, so the mark shown depends only on selected. For example, with selected 1, row
            // 1 shows the selected icon even though a fresh reload left its flag as "F".
            if ("T" .equals(invoideData.get(position).get("isCheck"))) {
                horder.invoiceImage.setImageResource(R.mipmap.invoice_select_select);
            } else {
                horder.invoiceImage.setImageResource(R.mipmap.invoice_select_none);
            }

            if (selected == position) {
                horder.invoiceImage.setImageResource(R.mipmap.invoice_select_select);
            } else {
                horder.invoiceImage.setImageResource(R.mipmap.invoice_select_none);
            }
            HashMap invoiceMap = invoideData.get(position);
            // optString gives an empty string for absent fields, so every key read here is present
            // in maps built by mHandler.
            horder.invoiceAdd.setText(invoiceMap.get("address").toString());
            horder.invoiceTitle.setText(invoiceMap.get("invoiceTitle").toString());
            horder.invoiceType.setText(invoiceMap.get("invoiceName").toString());
            // Tapping the row body opens the detail screen with this row's map, while the check
            // area has its own listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent deIntent = new Intent(InvoiceActivity.this, InvoiceDeActivity.class);
                    deIntent.putExtra("data", invoideData.get(position));
                    startActivity(deIntent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Remembers which row to delete. deleteInvoice uses this index only after the
                    // user confirms in the dialog.
                    delete = position;
                    InfoDialog infoDialog = new InfoDialog(InvoiceActivity.this,"确定删除此发票信息？");
                    infoDialog.show();
                    // consume the long press so the detail page is not opened as well
                    return true;
                }
            });
            return convertView;
        }
    }

    /*ViewHolder类*/
    class ViewHorder {
        /**
         * Cached views of one row, stored as the row view's tag so a reused row skips
         * findViewById.
         */
        protected TextView invoiceAdd,invoiceTitle,invoiceType;
        protected ImageView invoiceImage;
    }

    @Override
    public void onDialogClick(Object obj) {
        deleteInvoice();
    }

    /**
     * Row index of the pending delete, -1 until the first long press and overwritten by each later
     * one.
     */
    private int delete = -1;
    /**
     * Sends the server id stored under invoiceId, together with the member id. The local list is
     * not touched here; it changes only when deleteHandler sees success and reloads.
     */
    private void deleteInvoice() {
        String invoiceId = invoideData.get(delete).get("invoiceId").toString();
        HashMap params = new HashMap();
        params.put("memberId", "" + userInfo.getUserId());
        params.put("id", invoiceId);
        params.put("version", "1.0");
        HttpClient http = new HttpClient(InvoiceActivity.this, deleteHandler,
                "http://app.venue-booking.example/uapi?method=taohuichang.member.invoicedelete", params);
        http.getRequestToArray();
    }

    /**
     * On what 0 the selection is cleared, since positions shift once a row is gone, and the list
     * is fetched again from the server instead of removing the row locally. Empty replies and
     * other codes are ignored without any message.
     */
    private Handler deleteHandler = new MyHandler(this)
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg == null || msg.obj.equals("")) {
                return;
            }
            ResponseParser response = null;
            try
            {
                response = (ResponseParser)msg.obj;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            switch (msg.what)
            {
                case 0: {
                    selected = -1;
                    getInvoice();
                    break;
                }
                case 1:
                default:
                    break;
            }
        }
    };

    /**
     * Requests the member's invoice list, and the reply goes to mHandler. It is called from
     * onResume and after a successful delete.
     */
    public void getInvoice() {
        HashMap params = new HashMap();
        params.put("memberId", "" + userInfo.getUserId());
        params.put("version", "1.0");
        HttpClient http = new HttpClient(InvoiceActivity.this, mHandler,
                "http://app.venue-booking.example/uapi?method=taohuichang.member.invoicepage", params);
        http.getRequestToArray();
    }

    /**
     * Handles the list reply. On what 0 the list is cleared before parsing, so each reply replaces
     * the rows instead of adding to them.
     */
    private Handler mHandler = new MyHandler(this)
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg == null || msg.obj.equals("")) {
                return;
            }
            ResponseParser response = null;
            try
            {
                response = (ResponseParser)msg.obj;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            switch (msg.what)
            {
                case 0: {
                    invoideData.clear();
                    TLog.out(response.toString());
                    // A parse error is caught after the clear, so a malformed reply leaves only
                    // the rows parsed before the error, possibly none, and the adapter is still
                    // refreshed.
                    try {
                        JSONArray tempArray = response.getReturnJsonArray("infos");
                        for (int i=0;i<tempArray.length();i++) {
                            JSONObject tempObj = tempArray.getJSONObject(i);
                            HashMap tempData = new HashMap();
                            tempData.put("memberId", tempObj.optString("memberId"));
                            // The server's id field is stored under invoiceId, which is the key
                            // deleteInvoice reads.
                            tempData.put("invoiceId", tempObj.optString("id"));
                            tempData.put("gmtCreate", tempObj.optString("gmtCreate"));
                            tempData.put("gmtModify", tempObj.optString("gmtModify"));
                            tempData.put("invoiceName", tempObj.optString("invoiceName"));
                            tempData.put("invoiceTitle", tempObj.optString("invoiceTitle"));
                            tempData.put("recipient", tempObj.optString("recipient"));
                            tempData.put("city", tempObj.optString("city"));
                            tempData.put("phone", tempObj.optString("phone"));
                            tempData.put("address", tempObj.optString("address"));
                            tempData.put("invoiceType", tempObj.optString("invoiceType"));
                            // Every rebuilt row starts with the flag "F", so flags set before the
                            // reload are lost.
                            tempData.put("isCheck", "F");
                            invoideData.add(tempData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        TLog.out("数据异常");
                    }
                    invoideAdapter.notifyDataSetChanged();
                    break;
                }
                case 1:
                default:
                    break;
            }
        }
    };
}
