/*
 * Shows a month-by-month symptom report for one user: a month wheel picks the month, a
 * SymptomHeadView loads that month's report, and the remark rows it delivers fill the list below.
 * onCreate reads the userId and date extras, builds the header and an empty adapter, then
 * initMonthWheel fills the wheel, limits its selectable range, positions it and requests the first
 * report. The header reports back through onLoading, onRemarksLoaded and onError, which drive the
 * loading indicator and replace the adapter's rows. Each time the wheel settles, year and month
 * are updated and a new report is requested.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.SyItemData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.param.RecordMonthParams;
import com.dalvizo.asthmanagerdoc.view.ReportWheelRecordView;
import com.dalvizo.asthmanagerdoc.view.SymptomHeadView;

import java.util.ArrayList;

public class SymptomActivity extends BaseActivity implements SymptomHeadView.OnSyHeadClickListener {

    private ListView listView;
    private SymptomHeadView headView;
    private SymptomAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Loaded from assets in onCreate before the wheel and list are built; used for the year label
     * and each row's time text.
     */
    private Typeface typeface;
    /**
     * Both come from the starting intent; date is split on "-" in initMonthWheel, so it must start
     * with numeric year and month parts or Integer.valueOf throws.
     */
    private String userId, date;

    private int year, month;
    private TextView yearText;

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            date = intent.getStringExtra("date");
        }
    }

    // 上下滚轮
    private ReportWheelRecordView.OnWheelItemSelectedListener wheelListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onItemSelected(ReportWheelRecordView wheel, int position) {

        }

        // Casts the settled item to RecordMonthParams, stores its year and month, refreshes the
        // year label and asks the header to load that month, using the date string AppUtils builds
        // from the pair.
        @Override
        public void onItemSettled(ReportWheelRecordView wheel, int position) {
            RecordMonthParams monthData = (RecordMonthParams) wheel.getItems().get(position);
            month = monthData.month;
            year = monthData.year;
            String date = AppUtils.formatDashPair(year, month);

            yearText.setText(year + "年");
            headView.loadSymptomReport(date, year, month);
        }

        @Override
        public void onTouchDown() {

        }
    };

    /**
     * Builds one wheel item per month from 2014 through the year after the current one, finds the
     * index of the passed-in month, and restricts selection to indices 12 through the current
     * month.
     */
    private void initMonthWheel() {
        int startPosition = 0;
        String curStartPosition[] = date.split("-");
        int startYear = Integer.valueOf(curStartPosition[0]);
        int startMonth = Integer.valueOf(curStartPosition[1]);
        boolean flag = false;

        String today = AppUtils.formatNow("yyyy-MM");
        String arr[] = today.split("-");
        ArrayList<RecordMonthParams> items = new ArrayList<RecordMonthParams>();
        // The loop runs from 2014 to nextYear inclusive, so with 12 years in that range it makes
        // 12 × 12 = 144 items.
        int nextYear = Integer.valueOf(arr[0]) + 1;

        for (int i = 2014; i <= nextYear; i++) {
            for (int j = 1; j < 13; j++) {
                // Years strictly between 2014 and the current year get status 1; in the current
                // year only months up to today's month do; 2014 and next year get status 0.
                RecordMonthParams monthRecord = new RecordMonthParams();
                monthRecord.year = i;
                monthRecord.month = j;
                monthRecord.date = i + "-" + j;

                // 设置时间状态 只有当前年月可以选中，之前可以选，之后的不能
                if (i > 2014 && i < nextYear - 1) {
                    monthRecord.status = 1;
                } else {
                    if ((arr[0]).equals("" + i)) {
                        monthRecord.status = ((j >= 1) && (j <= Integer.valueOf(arr[1]))) ? 1 : 0;
                    } else {
                        monthRecord.status = 0;
                    }
                }

                // 根据传入的月份来定位滚轮
                if (!flag) {
                    // startPosition counts items until the passed-in year and month match; if they
                    // never match it ends at items.size(), which is outside the selectable range.
                    if ((startYear == i) && (startMonth == j)) {
                        flag = true;
                    } else {
                        startPosition++;
                    }
                }
                items.add(monthRecord);
            }
        }

        // The last 24 items are the current and next year, so items.size() - 24 is January of this
        // year; adding the month and subtracting 1 gives today's month, e.g. 144 - 24 + 5 - 1 =
        // 124 for month 5.
        int selectMonth = items.size() - 24 + Integer.valueOf(arr[1]);
        selectMonth -= 1;

        ReportWheelRecordView recordWheelView = (ReportWheelRecordView) findViewById(R.id.symptom_month_change);
        recordWheelView.setOnWheelItemSelectedListener(wheelListener);
        recordWheelView.setItems(items);
        recordWheelView.setMaxSelectableIndex(selectMonth);
        // Index 12 is the first month of 2015, so no month of 2014 can be selected.
        recordWheelView.setMinSelectableIndex(12);
        recordWheelView.setNoScroll(false);

        // A passed-in month before 2015, after the current month, or not found at all falls back
        // to the current month.
        if ((startPosition < 12) || (startPosition > selectMonth)) { // 传入月份不可选时 定位到当月
            recordWheelView.setSelectedPosition(selectMonth);
        } else { // 定位到传入的月份
            recordWheelView.setSelectedPosition(startPosition);
        }

        // The label and the year/month fields take the passed-in year and month, and the first
        // report is requested for the passed-in date.
        yearText = (TextView) findViewById(R.id.symptom_month_year);
        yearText.setTypeface(typeface);
        year = startYear;
        month = startMonth;
        yearText.setText(startYear + "年");
        headView.loadSymptomReport(date, year, month);
    }

    @Override
    public void onLoading() {
        showLoading();
    }

    /**
     * Keeps one adapter and swaps its rows; the null branch only runs if this is called before
     * onCreate creates the adapter.
     */
    @Override
    public void onRemarksLoaded(ArrayList<SyItemData> items) {
        if (adapter == null) {
            adapter = new SymptomAdapter(items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }

        hideLoading();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
        hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);

        readIntentExtras();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.pef_history_lv);
        // Added as a list header before the adapter is set; it holds the userId, loads reports and
        // reports back through this activity's callbacks.
        headView = new SymptomHeadView(this, userId);
        headView.setOnSyHeadClickListener(this);
        listView.addHeaderView(headView);

        // Starts with an empty list so the header shows before any remarks arrive.
        if (adapter == null) {
            adapter = new SymptomAdapter(new ArrayList<SyItemData>());
            listView.setAdapter(adapter);
        }

        // Runs last because it needs headView and typeface, and it triggers the first report load.
        initMonthWheel();
    }

    private class SymptomAdapter extends BaseAdapter {
        private ArrayList<SyItemData> items;

        private SymptomAdapter(ArrayList<SyItemData> items) {
            this.items = items;
        }

        /**
         * Replaces the row list; on a non-empty list it scrolls back to the top so a new month
         * starts at its first row.
         */
        private void setItems(ArrayList<SyItemData> items) {
            this.items = items;
            if (items.size() > 0) {
                listView.smoothScrollToPosition(0);
            }

            notifyDataSetChanged();
        }

        public SyItemData getItemAt(int position) {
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
            SymptomItemHolder holder;
            // Inflates a row only when none is recycled and caches its views in a holder kept as
            // the tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new SymptomItemHolder();
                convertView = inflater.inflate(R.layout.sy_l_itm, null);
                holder.itemLayout = (View) convertView.findViewById(R.id.item_l);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_t);
                holder.remarkView = (TextView) convertView.findViewById(R.id.item_d);
                holder.timeView.setTypeface(typeface);

                convertView.setTag(holder);
            } else {
                holder = (SymptomItemHolder) convertView.getTag();
            }

            // Fields that are null or empty clear the row's text.
            SyItemData itemData = items.get(position);
            // If the item itself is null neither text is reset, so a recycled row keeps the text
            // it showed before.
            if (itemData != null) {
                String time = itemData.createdTime;
                if (!TextUtils.isEmpty(time)) {
                    holder.timeView.setText(time);
                } else {
                    holder.timeView.setText("");
                }

                String remarks = itemData.userRemark;
                if (!TextUtils.isEmpty(remarks)) {
                    holder.remarkView.setText(remarks);
                } else {
                    holder.remarkView.setText("");
                }
            }

            return convertView;
        }

        private class SymptomItemHolder {
            View itemLayout;
            TextView timeView;
            TextView remarkView;
        }
    }
}
