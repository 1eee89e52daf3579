/*
 * Shows one month of the doctor's cash-flow records in a list. onCreate builds the list and its
 * adapter, then loads the current year-month through loadCashFlow. The asynchronous reply either
 * replaces the adapter's list or empties it. The adapter reads the inflater and typeface fields
 * that onCreate fills, so those must be set before the list is first drawn. Only the title back
 * button is handled, and it closes the screen.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.DocCashData;
import com.dalvizo.asthmanagerdoc.data.DocCashListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class HistoryOfCashFlowActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Loaded once from the app's assets and shared by every row the adapter inflates, instead of
     * being created per row.
     */
    private Typeface typeface;
    private CashFlowAdapter adapter;
    /**
     * Year-month key sent to the server. It is set once in onCreate, so this screen only ever asks
     * for the month it was opened in.
     */
    private String currentMonth;
    private PullUpListView listView;

    /**
     * Loading is shown before the request and hidden in both callbacks. Any path through the
     * reply, including a non-success HTTP status, therefore ends with the indicator gone.
     */
    private void loadCashFlow(String month) {
        showLoading();
        ApiClient.getInstance(this).requestDocCash(month, new Callback<DocCashData>() {
            @Override
            public void onResponse(Call<DocCashData> call, Response<DocCashData> response) {
                if (response.isSuccessful()) {
                    DocCashData data = response.body();
                    // A non-zero error code leaves the list exactly as it was. Only a zero code
                    // with data, or a zero code with a null or empty list, changes what is shown.
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        ArrayList<DocCashListData> docDatas = data.dataList;
                        if (docDatas != null && docDatas.size() > 0) {
                            // The reply's list object itself becomes the adapter's backing list,
                            // so later clear() calls empty that same list.
                            adapter.setItems(docDatas);
                        } else {
                            // A successful but empty month wipes any rows still showing, rather
                            // than keeping them on screen.
                            adapter.clear();
                        }
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<DocCashData> call, Throwable t) {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_of_cash_flow);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/text_otf.otf");
        findViewById(R.id.title_back).setOnClickListener(this);
        listView = findViewById(R.id.lv);
        listView.setHasMore(false);
        listView.setOnBottomStyle(false);
        // Starts with an empty, non-null list so getCount and clear work before the first reply
        // arrives.
        adapter = new CashFlowAdapter(new ArrayList<DocCashListData>());
        listView.setAdapter(adapter);
        currentMonth = AppUtils.formatNow("yyyy-MM");
        loadCashFlow(currentMonth);
    }

    private class CashFlowAdapter extends BaseAdapter {
        private ArrayList<DocCashListData> items;

        private CashFlowAdapter(ArrayList<DocCashListData> initList) {
            items = initList;
        }

        /**
         * Empties whichever list is currently held, in place, then redraws. The adapter always
         * keeps a list object and never sets it to null.
         */
        private void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * A null argument keeps the old list but still triggers a redraw.
         */
        private void setItems(ArrayList<DocCashListData> newItems) {
            if (newItems != null) {
                items = newItems;
            }
            notifyDataSetChanged();
        }

        public DocCashListData getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CashFlowViewHolder holder;
            // The holder is built and the typeface applied only when a row is first inflated.
            // Recycled rows reuse the tagged holder, so findViewById and setTypeface run once per
            // row view.
            if (convertView == null) {
                holder = new CashFlowViewHolder();
                convertView = inflater.inflate(R.layout.activity_history_of_cash_flow_item, null);
                holder.line = convertView.findViewById(R.id.list_line);
                holder.dateView = convertView.findViewById(R.id.list_date);
                holder.cashView = convertView.findViewById(R.id.list_cash);
                holder.remarkView = convertView.findViewById(R.id.list_remark);
                holder.dateView.setTypeface(typeface);
                holder.cashView.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (CashFlowViewHolder) convertView.getTag();
            }
            // Hides the separator on row 0 only, so the line appears between rows and never above
            // the first.
            holder.line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            DocCashListData itemData = getItemAt(position);
            // Empty fields are shown as blank text.
            if (null != itemData) {
                // Each field is set in both branches because recycled row views still hold the
                // previous item's text; skipping the empty case would show stale values.
                if (!TextUtils.isEmpty(itemData.createdTime))
                    holder.dateView.setText(itemData.createdTime);
                else
                    holder.dateView.setText("");

                if (!TextUtils.isEmpty(itemData.changeBalance))
                    holder.cashView.setText(itemData.changeBalance);
                else
                    holder.cashView.setText("");

                if (!TextUtils.isEmpty(itemData.balanceType))
                    holder.remarkView.setText(itemData.balanceType);
                else
                    holder.remarkView.setText("");
            }

            return convertView;
        }

        private class CashFlowViewHolder {
            View line;
            TextView dateView;
            TextView cashView;
            TextView remarkView;
        }
    }
}
