/*
 * Shows one user's PEF records for a month picked on a horizontal month wheel, with a summary
 * header above the list. onCreate reads the user id and default PEF value from the intent, builds
 * the views and wheel, and loads the current month. After that, each settled wheel item reloads.
 * loadRecords asks ApiClient for the month, passes the response to the header, and flattens the
 * per-date groups into one row list for RecordAdapter. The rows carry a type flag so that only the
 * first row of each date shows the date. The adapter, the footer view, inflater and typeface are
 * shared fields, so the view setup must run before any response arrives.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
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

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.YjyRecordListData;
import com.dalvizo.asthmanagerdoc.data.YjyRecordListItemChildData;
import com.dalvizo.asthmanagerdoc.data.YjyRecordListItemData;
import com.dalvizo.asthmanagerdoc.param.RecordMonthParams;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.PefHistoryHeaderView;
import com.dalvizo.asthmanagerdoc.view.ReportWheelRecordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Pef 历史纪录页面
 */
public class PefHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Month the page opened on, as "yyyy-MM" from the device clock; it seeds the wheel's start
     * position and the first request.
     */
    private String currentYearMonth;
    private ImageView backButton;
    private RelativeLayout timeSelectLayout;
    private TextView timeDisplayView;
    private TextView monthYearView;
    private ListView listView;
    private PefHistoryHeaderView headerView;

    private LayoutInflater inflater;
    private Typeface typeface;
    private String userId;
    /**
     * Read from the "mDefPefValue" extra and passed on to the header on every bind.
     */
    private int defaultPefValue;
    /**
     * Year and month the wheel last settled on; set from the clock first and overwritten in
     * onItemSettled.
     */
    private int selectedYear;
    private int selectedMonth;
    private YjyRecordListData recordData;
    private RecordAdapter adapter;
    /**
     * Inflated "no data" footer that RecordAdapter.setData adds to the list when a month has no
     * rows and removes otherwise.
     */
    private View footerView;
    private boolean loading = false;

    /**
     * Only onItemSettled acts. Touch-down and in-between selections do nothing, so a request goes
     * out only once the wheel comes to rest.
     */
    private ReportWheelRecordView.OnWheelItemSelectedListener wheelListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onTouchDown() {

        }

        @Override
        public void onItemSelected(ReportWheelRecordView wheelView, int position) {

        }

        @Override
        public void onItemSettled(ReportWheelRecordView wheelView, int position) {
            // Items are the RecordMonthParams built in setupMonthWheel, so the cast holds for
            // every position.
            RecordMonthParams params = (RecordMonthParams) wheelView.getItems().get(position);
            selectedMonth = params.month;
            selectedYear = params.year;
            // Built as a dash-joined year and month pair for the request, while the labels below
            // use the raw numbers.
            String yearMonth = AppUtils.formatDashPair(selectedYear, selectedMonth);

            // Jumps the list back to the top (the header) before the new month loads, so the old
            // scroll offset does not carry over.
            listView.setSelection(0);
            monthYearView.setText(String.valueOf(selectedYear) + "年");
            timeDisplayView.setText(selectedYear + "年" + selectedMonth + "月");
            loadRecords(yearMonth, selectedYear, selectedMonth);
        }
    };

    /**
     * 填充头部UI
     */
    private void bindHeader(YjyRecordListData data, int displayYear, int displayMonth) {
        headerView.bindData(data, displayYear, displayMonth, defaultPefValue);
    }

    /**
     * 获取Pef记录
     */
    private void loadRecords(String yearMonth, final int displayYear, final int displayMonth) {

        showLoading();
        ApiClient.getInstance(this).requestYjyRecordList(yearMonth, userId, new Callback<YjyRecordListData>() {
            @Override
            public void onResponse(Call<YjyRecordListData> call, Response<YjyRecordListData> response) {
                if (response.isSuccessful()) {
                    YjyRecordListData body = response.body();
                    // The server reports success through errorCode inside the body, checked after
                    // the HTTP status.
                    int code = AppUtils.parseInt(body.errorCode);
                    if (code == 0) {
                        // The header gets the whole body and is refreshed before the list rows are
                        // rebuilt.
                        bindHeader(body, displayYear, displayMonth);
                        ArrayList<YjyRecordListItemData> items = body.dataList;
                        ArrayList<YjyRecordListItemChildData> allList = new ArrayList<YjyRecordListItemChildData>();
                        if (null != items) {
                            for (int i = 0; i < items.size(); i++) {
                                YjyRecordListItemData item = items.get(i);
                                String date = item.recordDate;
                                ArrayList<YjyRecordListItemChildData> list = item.recordList;
                                for (int j = 0; j < list.size(); j++) {
                                    YjyRecordListItemChildData recordChildData = list.get(j);
                                    // Worked case: dates A with 3 records and B with 2 become 5
                                    // rows typed 1,2,2,1,2. Only the two type-1 rows carry
                                    // dateStr, which getView uses to draw a date and divider once
                                    // per day.
                                    if (0 == j) {
                                        recordChildData.dateStr = date;
                                        recordChildData.type = "1";
                                        allList.add(recordChildData);
                                    } else {
                                        recordChildData.type = "2";
                                        allList.add(recordChildData);
                                    }

                                }

                            }
                        }
                        // The adapter is created on the first successful load. Later loads swap
                        // its list through setData, so footer handling and scroll-to-top run every
                        // time.
                        if (adapter == null) {
                            adapter = new RecordAdapter(allList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(allList);
                        }
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<YjyRecordListData> call, Throwable t) {
                hideLoading();
            }
        });
    }

    /**
     * 获取页面参数
     */
    private void readArguments() {
        // All three values come from the clock at launch. The wheel and the first load therefore
        // always start on the current month.
        currentYearMonth = AppUtils.formatNow("yyyy-MM");
        selectedYear = AppUtils.parseInt(AppUtils.formatNow("yyyy"));
        selectedMonth = AppUtils.parseInt(AppUtils.formatNow("MM"));
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getInt returns 0 when the key is absent.
            defaultPefValue = bundle.getInt("mDefPefValue");
            userId = bundle.getString("userId");

        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Inflated once and kept so setData can remove the same instance it added.
        footerView = LayoutInflater.from(this).inflate(R.layout.no_data_footer, null);
        backButton = (ImageView) findViewById(R.id.pef_history_back_btn);
        backButton.setOnClickListener(this);
        timeSelectLayout = (RelativeLayout) findViewById(R.id.pef_history_time_select);
        timeSelectLayout.setOnClickListener(this);
        timeDisplayView = (TextView) findViewById(R.id.pef_history_time_display_view);
        timeDisplayView.setText(AppUtils.formatNow("yyyy年M月"));
        monthYearView = (TextView) findViewById(R.id.pef_history_month_year);
        // The asset font is applied here, so onCreate must create typeface before calling
        // initViews.
        monthYearView.setTypeface(typeface);
        monthYearView.setText(String.valueOf(selectedYear) + "年");
        listView = (ListView) findViewById(R.id.pef_history_listview);
        headerView = new PefHistoryHeaderView(this);
        // The header is added before any adapter is set; ListView only accepts header views at
        // that point on older platform versions.
        listView.addHeaderView(headerView);

    }

    /**
     * 初始化滚轮
     */
    private void setupMonthWheel() {
        String[] chosenYearMonth = currentYearMonth.split("-");
        int currentMonth = Integer.valueOf(chosenYearMonth[1]);
        int currentYear = Integer.valueOf(chosenYearMonth[0]);

        String now = AppUtils.formatNow("yyyy-MM");
        String[] nowSplit = now.split("-");

        ArrayList<RecordMonthParams> items = new ArrayList<RecordMonthParams>();
        int maxYear = Integer.valueOf(nowSplit[0]) + 1;
        int position = 0;
        boolean reached = false;
        // The inner loop counts months 1 to 12. Year 2014 and the year after the current one get
        // status 0, all years in between get 1, and in the current year only months up to now get
        // 1.
        for (int i = 2014; i <= maxYear; i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams params = new RecordMonthParams();
                params.year = i;
                params.month = j;
                params.date = i + "-" + j;
                if (i > 2014 && i < maxYear - 1) params.status = 1;
                else {
                    if (nowSplit[0].equals("" + i)) {
                        if (j >= 1 && j <= Integer.valueOf(nowSplit[1])) {
                            params.status = 1;
                        } else
                            params.status = 0;

                    } else {
                        params.status = 0;
                    }

                }
                //选中的项
                if (!reached) {
                    if (currentYear == i && currentMonth == j) {
                        reached = true;
                    } else {
                        position++;
                    }
                }
                items.add(params);

            }
        }
        // The last 24 items are this year and next year, so size − 24 is this January. Adding the
        // month number minus 1 gives the current month; for month 5 that is this January's index +
        // 4.
        int maxSelectableIndex = items.size() - 24 + Integer.valueOf(nowSplit[1]) - 1;

        ReportWheelRecordView wheelView = (ReportWheelRecordView) findViewById(R.id.pef_history_month_change);
        wheelView.setOnWheelItemSelectedListener(wheelListener);
        wheelView.setItems(items);
        wheelView.setMaxSelectableIndex(maxSelectableIndex);
        // Index 12 is January 2015, so the 2014 items are shown but cannot be selected.
        wheelView.setMinSelectableIndex(12);
        wheelView.setNoScroll(false);
        // A start position outside the selectable range falls back to the current month.
        if (position < 12 || position > maxSelectableIndex) {
            wheelView.setSelectedPosition(maxSelectableIndex);
        } else {
            wheelView.setSelectedPosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case. Clicks on the time-select layout reach default and do
        // nothing.
        switch (v.getId()) {
            case R.id.pef_history_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pef_history_layout);
        // Registration here is paired with the unregister call in onDestroy.
        SharedClientHolder.getInstance().register(this);
        // Kept for RecordAdapter.getView, which inflates rows with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        // The order matters: readArguments sets the year and month that initViews writes into the
        // labels, and the views must exist before the header bind, the wheel setup and the first
        // load.
        readArguments();
        initViews();
        // recordData is never assigned in this class, so the header is first bound without record
        // data until the first response rebinds it.
        bindHeader(recordData, selectedYear, selectedMonth);
        setupMonthWheel();
        loadRecords(currentYearMonth, selectedYear, selectedMonth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedClientHolder.getInstance().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows are the flattened records from loadRecords. Each setData replaces the list, shows the
     * shared no-data footer only when the list is empty, and refreshes the list.
     */
    private class RecordAdapter extends BaseAdapter {
        private ArrayList<YjyRecordListItemChildData> records;

        private RecordAdapter(ArrayList<YjyRecordListItemChildData> records) {
            setData(records);
        }

        private void setData(ArrayList<YjyRecordListItemChildData> records) {
            this.records = records;
            if (records.size() > 0) {
                listView.smoothScrollToPosition(0);
            }
            if (null == records || records.size() <= 0) {
                if (null == listView) return;
                // Removing first keeps at most one copy of the footer; adding it twice would show
                // the empty marker twice.
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                listView.addFooterView(footerView);
            } else {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
            }
            notifyDataSetChanged();
        }

        public YjyRecordListItemChildData getRecord(int position) {
            return records.get(position);
        }

        @Override
        public int getCount() {
            // Empty lists report 0 so the list shows only the header and footer.
            return records.size() <= 0 ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are reused through a ViewHolder in the tag. Every visibility and text is set on
         * every call, so a recycled row never keeps a previous record's date, divider or values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pef_history_item_layout, null);
                holder.line = convertView.findViewById(R.id.pef_history_line);
                holder.dateText = (TextView) convertView.findViewById(R.id.pef_history_item_item_date);
                holder.timeText = (TextView) convertView.findViewById(R.id.pef_history_item_item_time);
                holder.pefText = (TextView) convertView.findViewById(R.id.pef_history_item_item_pef);
                holder.fev1Text = (TextView) convertView.findViewById(R.id.pef_history_item_item_fev1);
                holder.sourceText = (TextView) convertView.findViewById(R.id.pef_history_item_item_from);
                holder.dateText.setTypeface(typeface);
                holder.timeText.setTypeface(typeface);
                holder.pefText.setTypeface(typeface);
                holder.fev1Text.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YjyRecordListItemChildData record = records.get(position);
            if (null != record) {
                String type = record.type;
                if (!TextUtils.isEmpty(type) && type.equals("1")) {
                    String date = record.dateStr;
                    holder.dateText.setText(date);
                    // The first row of the list hides its divider, since nothing sits above it to
                    // separate from; later date rows show it.
                    if (position == 0) {
                        holder.line.setVisibility(View.INVISIBLE);
                    } else {
                        holder.line.setVisibility(View.VISIBLE);
                    }
                    holder.dateText.setVisibility(View.VISIBLE);
                } else {
                    // Continuation rows of the same date hide both date and divider, so a day's
                    // records read as one block.
                    holder.line.setVisibility(View.INVISIBLE);
                    holder.dateText.setVisibility(View.INVISIBLE);
                }
                String time = record.recordTime;
                if (!TextUtils.isEmpty(time)) {
                    holder.timeText.setText(time);
                } else {
                    holder.timeText.setText("");
                }
                String pef = record.pef;
                if (!TextUtils.isEmpty(pef)) {
                    holder.pefText.setText(pef);
                } else {
                    holder.pefText.setText("");
                }
                String fev1 = record.fev1;
                if (!TextUtils.isEmpty(fev1)) {
                    holder.fev1Text.setText(fev1);
                } else {
                    holder.fev1Text.setText("");
                }
                String source = record.source;
                if (!TextUtils.isEmpty(source)) {
                    holder.sourceText.setText(source);
                } else {
                    holder.sourceText.setText("");
                }
            }
            return convertView;
        }

        private class ViewHolder {
            View line;
            TextView dateText;
            TextView timeText;
            TextView pefText;
            TextView fev1Text;
            TextView sourceText;
        }
    }

}
