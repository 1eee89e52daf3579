/*
 * Shows one user's medication record times for a chosen month as a list under a summary header,
 * with a horizontal month wheel to switch months. onCreate reads the user id and the opening month
 * from the launching intent, builds the views, fills the wheel and then calls loadRecords for that
 * month. Each settled wheel move updates year and month, refreshes the two title texts and calls
 * loadRecords again. loadRecords flattens the server's per-day groups into one list of rows,
 * rebinds the header and hands the rows to RecordAdapter, which swaps a no-data footer in or out
 * and draws a date marker only on each day's first row.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.SldRecordListData;
import com.dalvizo.asthmanagerdoc.data.SldRecordListItemChildData;
import com.dalvizo.asthmanagerdoc.data.SldRecordListItemData;
import com.dalvizo.asthmanagerdoc.param.RecordMonthParams;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.DrugTimeHeaderView;
import com.dalvizo.asthmanagerdoc.view.ReportWheelRecordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class DrugTimesActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private RecordAdapter adapter;
    private LayoutInflater inflater;
    private View footerView;
    private DrugTimeHeaderView headerView;
    private ImageView backButton;
    private RelativeLayout selectLayout;
    private TextView monthYearText, displayText;
    /**
     * currentMonth holds the opening month from the intent and is read by initParams and
     * initMonthWheel; year and month start from it and then follow the wheel.
     */
    private String userId, currentMonth;
    private int year, month;
    /**
     * Loaded once from assets in initViews and shared by the title year text and by the date and
     * time cells of every row.
     */
    private Typeface typeface;
    private ReportWheelRecordView.OnWheelItemSelectedListener wheelListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onTouchDown() {

        }

        @Override
        public void onItemSelected(ReportWheelRecordView wheel, int index) {

        }

        @Override
        public void onItemSettled(ReportWheelRecordView wheel, int index) {
            // The wheel's items are the RecordMonthParams list built in initMonthWheel, so the
            // settled index maps straight back to a year and month.
            RecordMonthParams params = (RecordMonthParams) wheel.getItems().get(index);
            month = params.month;
            year = params.year;
            String date = AppUtils.formatDashPair(year, month);
            // Jumps back to the first row so the new month is not shown from the old scroll
            // position.
            listView.setSelection(0);
            monthYearText.setText(String.valueOf(year) + "年");
            displayText.setText(year + "年" + month + "月");
            // The header and list change only when this request succeeds.
            loadRecords(date);
        }
    };

    /**
     * date is the month to open on, "yyyy-MM".
     */
    public static void start(Context context, String date, String userId) {
        Intent intent = new Intent(context, DrugTimesActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Requests the month's records for userId and passes the same date to the header so it labels
     * the data it shows. If the response is unsuccessful, the errorCode is non-zero or the call
     * fails, the previous list and header stay as they were and only the loading indicator is
     * cleared.
     */
    private void loadRecords(final String date) {
        showLoading();
        ApiClient.getInstance(this).requestSldRecordList(date, userId, new Callback<SldRecordListData>() {
            @Override
            public void onResponse(Call<SldRecordListData> call, Response<SldRecordListData> response) {
                if (response.isSuccessful()) {
                    SldRecordListData data = response.body();
                    Logger.t("hcy").d("SldRecordListData:" + new Gson().toJson(data));
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        ArrayList<SldRecordListItemData> listItemData = data.dataList;
                        // Builds the flat row list: each day adds its records in order, the first
                        // marked type "1" and given the day's recordDate, the rest type "2". A day
                        // with three records yields rows 1, 2, 2, so getView prints that day's
                        // date once, at the top of its group.
                        ArrayList<SldRecordListItemChildData> childData = new ArrayList<SldRecordListItemChildData>();
                        headerView.bindDateAndData(date, data);
                        if (listItemData != null) {
                            for (int i = 0; i < listItemData.size(); i++) {
                                SldRecordListItemData itemData = listItemData.get(i);
                                String recordDate = itemData.recordDate;
                                ArrayList<SldRecordListItemChildData> recordData = itemData.recordList;
                                for (int j = 0; j < recordData.size(); j++) {
                                    SldRecordListItemChildData record = recordData.get(j);
                                    if (j == 0) {
                                        record.dateStr = recordDate;
                                        record.type = "1";
                                        childData.add(record);
                                    } else {
                                        record.type = "2";
                                        childData.add(record);
                                    }
                                }
                            }
                        }
                        // The adapter is created on the first successful load and reused after
                        // that, so later months only replace its list.
                        if (adapter == null) {
                            adapter = new RecordAdapter(childData);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setRecords(childData);
                        }
                    }
                }
                // Reached for every response, successful or not, so the loading indicator is
                // cleared whatever the status.
                hideLoading();
            }

            @Override
            public void onFailure(Call<SldRecordListData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }

    private void initParams() {
        Intent it = getIntent();
        if (it != null) {
            userId = it.getStringExtra("userId");
            currentMonth = it.getStringExtra("date");
        }
        // Expects currentMonth as "yyyy-MM"; year and month seed the title texts that initViews
        // sets.
        year = AppUtils.parseInt(currentMonth.split("-")[0]);
        month = AppUtils.parseInt(currentMonth.split("-")[1]);
    }

    private void initViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shown only while the month has no rows; RecordAdapter.setRecords adds and removes it.
        footerView = inflater.inflate(R.layout.no_data_footer, null);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        backButton = (ImageView) findViewById(R.id.drug_times_title_back);
        backButton.setOnClickListener(this);
        selectLayout = (RelativeLayout) findViewById(R.id.drug_times_select_rl);
        selectLayout.setOnClickListener(this);
        displayText = (TextView) findViewById(R.id.drug_times_display);
        displayText.setText(year + "年" + month + "月");
        monthYearText = (TextView) findViewById(R.id.drug_times_month_year);
        monthYearText.setTypeface(typeface);
        monthYearText.setText(String.valueOf(year) + "年");
        headerView = new DrugTimeHeaderView(this);
        listView = (ListView) findViewById(R.id.drug_times_listView);
        headerView = new DrugTimeHeaderView(this);

        // 初始化ListView的表头
        String date = AppUtils.formatNow("MM-dd");
        // Until the first load returns, the header is bound with today's "MM-dd" and no data.
        headerView.bindDateAndData(date, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the wheel's months: twelve entries per year from 2014 through the year after the
     * current one, in order, so an entry's index is (year - 2014) * 12 + month - 1. status is 1
     * for every month from January 2015 up to the current month, and 0 for 2014, later months of
     * the current year and all of next year.
     */
    private void initMonthWheel() {
        int currentIndex = 0;
        boolean isFind = false;
        String[] arr = currentMonth.split("-");
        int currentYear = Integer.valueOf(arr[0]);
        // This int shadows the currentMonth field for the rest of the method.
        int currentMonth = Integer.valueOf(arr[1]);

        String[] nowStrs = AppUtils.formatNow("yyyy-MM").split("-");

        ArrayList<RecordMonthParams> recordMonths = new ArrayList<RecordMonthParams>();
        int endY = Integer.valueOf(nowStrs[0]) + 1;
        for (int i = 2014; i <= endY; i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams params = new RecordMonthParams();
                params.year = i;
                params.month = j;
                params.date = i + "-" + j;
                if (i > 2014 && i < endY - 1) {
                    params.status = 1;
                } else {
                    if (nowStrs[0].equals(i + "")) {
                        if (j >= 1 && j <= Integer.valueOf(nowStrs[1])) {
                            params.status = 1;
                        } else {
                            params.status = 0;
                        }
                    } else {
                        params.status = 0;
                    }
                }
                // 找到当前月份所在的位置
                if (!isFind) {
                    // currentIndex counts the entries before the opening month; if that month is
                    // not in the list it ends equal to the list size, which the range check below
                    // sends to maxIndex.
                    if (currentYear != i || currentMonth != j) {
                        currentIndex++;
                    } else {
                        isFind = true;
                    }
                }
                recordMonths.add(params);
            }
        }
        // The last 24 entries are the current and next year, so size - 24 is January of the
        // current year, and adding the current month minus one lands on the current month. With
        // the current year six years after 2014, the list spans eight years, 96 entries, and for
        // month 5 this gives 96 - 24 + 4 = 76, which is 6 * 12 + 4.
        int maxIndex = recordMonths.size() - 24 + Integer.valueOf(nowStrs[1]) - 1;

        ReportWheelRecordView monthWheel = (ReportWheelRecordView) findViewById(R.id.drug_times_month_change);
        monthWheel.setOnWheelItemSelectedListener(wheelListener);
        monthWheel.setItems(recordMonths);
        monthWheel.setMaxSelectableIndex(maxIndex);
        // Index 12 is January 2015, so the 2014 entries lie below the selectable range.
        monthWheel.setMinSelectableIndex(12);
        monthWheel.setNoScroll(false);
        // An opening month outside that range, including one that was not found, starts the wheel
        // on the current month instead.
        if (currentIndex >= 12 && currentIndex <= maxIndex) {
            monthWheel.setSelectedPosition(currentIndex);
        } else {
            monthWheel.setSelectedPosition(maxIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; selectLayout is registered too but falls through
        // the switch.
        switch (v.getId()) {
            case R.id.drug_times_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_times);
        // Order matters: initViews needs year and month from initParams, initMonthWheel reads
        // currentMonth, and loadRecords needs headerView and listView to exist.
        initParams();
        initViews();
        initMonthWheel();
        loadRecords(currentMonth);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private class RecordAdapter extends BaseAdapter {

        private ArrayList<SldRecordListItemChildData> records;

        private RecordAdapter(ArrayList<SldRecordListItemChildData> list) {
            setRecords(list);
        }

        /**
         * Replaces the rows and keeps at most one no-data footer. The footer is removed whenever
         * rows exist; when the list is empty it is removed before being added again, so repeated
         * empty loads don't stack it.
         */
        private void setRecords(ArrayList<SldRecordListItemChildData> list) {
            records = list;
            if (records != null && records.size() > 0) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
            } else {
                if (listView == null) {
                    return;
                }
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                listView.addFooterView(footerView);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size() > 0 ? records.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The typeface is applied only when a row is inflated, since recycled rows keep it;
            // the holder caches the view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_drug_time_item, null);
                holder.lineView = convertView.findViewById(R.id.drug_times_line);
                holder.dateView = (TextView) convertView.findViewById(R.id.drug_times_item_item_date);
                holder.timeView = (TextView) convertView.findViewById(R.id.drug_times_item_item_time);
                holder.drugView = (TextView) convertView.findViewById(R.id.drug_times_item_item_drug);
                holder.fromView = (TextView) convertView.findViewById(R.id.drug_times_item_item_from);

                holder.dateView.setTypeface(typeface);
                holder.timeView.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SldRecordListItemChildData data = (SldRecordListItemChildData) getItem(position);
            if (data != null) {
                String type = data.type;
                if (!TextUtils.isEmpty(type) && type.equals("1")) {
                    String dateStr = data.dateStr;
                    holder.dateView.setText(dateStr);
                    // The connector line above a day's date is hidden on the very first row, since
                    // no row lies above it.
                    if (position == 0) {
                        holder.lineView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.lineView.setVisibility(View.VISIBLE);
                    }
                    holder.dateView.setVisibility(View.VISIBLE);
                } else {
                    // Both branches set line and date visibility so a recycled row does not keep a
                    // date from its previous position.
                    holder.lineView.setVisibility(View.INVISIBLE);
                    holder.dateView.setVisibility(View.INVISIBLE);
                }

                String timeStr = data.recordTime;
                if (!TextUtils.isEmpty(timeStr)) {
                    holder.timeView.setText(timeStr);
                } else {
                    // Empty values are cleared explicitly for the same recycling reason.
                    holder.timeView.setText("");
                }
                String hasPill = data.hasPills;
                if (!TextUtils.isEmpty(hasPill)) {
                    holder.drugView.setText(hasPill);
                } else {
                    holder.drugView.setText("");
                }
                String source = data.source;
                if (!TextUtils.isEmpty(source)) {
                    holder.fromView.setText(source);
                } else {
                    holder.fromView.setText("");
                }
            }
            return convertView;
        }

        /**
         * 局部缓存
         */
        private class ViewHolder {
            private TextView dateView;
            private View lineView;
            private TextView timeView;
            private TextView drugView;
            private TextView fromView;
        }
    }
}
