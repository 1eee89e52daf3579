/*
 * Shows one patient's symptom report for a month: four counts (cough, wheeze, waking, and the
 * emergencies value shown in the limitation field), each with a bar chart. The starting month
 * comes from the "date" extra and is parsed into year and month. It is requested from
 * ApiClient.requestSymptomReport and selected on a month wheel. Settling the wheel on another
 * month updates year, month and the header texts, then asks for that month; each good response
 * fills the views through showReport.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.SymptomReportData;
import com.dalvizo.asthmanagerdoc.param.RecordMonthParams;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.BarCharView2;
import com.dalvizo.asthmanagerdoc.view.ReportWheelRecordView;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class NewSymptomActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private String currentMonth;
    private int year, month;

    private ImageView backButton;
    private RelativeLayout timeSelectLayout;
    private TextView timeDisplay;

    private TextView yearText;
    private TextView coughText, wheezeText, wakeText, limitationText;
    private BarCharView2 coughChart, wheezeChart, wakeChart, limitationChart;
    private Typeface typeface;

    /**
     * timeText must be a "yyyy-MM" string, because readIntentParams splits it on "-" and parses
     * both parts as numbers.
     */
    public static void launch(Context context, String timeText, String userId) {
        Intent intent = new Intent(context, NewSymptomActivity.class);
        intent.putExtra("date", timeText);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * userId, and the month to open on ("date", "yyyy-MM").
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            currentMonth = intent.getStringExtra("date");
        }
        // Integer.valueOf accepts leading zeros, so "2020-05" gives year 2020 and month 5.
        year = Integer.valueOf(currentMonth.split("-")[0]);
        month = Integer.valueOf(currentMonth.split("-")[1]);
    }

    private void initViews() {
        // The font from assets is applied to the year text and the four count texts.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        backButton = (ImageView) findViewById(R.id.symptom_title_back);
        backButton.setOnClickListener(this);
        timeSelectLayout = (RelativeLayout) findViewById(R.id.symptom_time_select_rl);
        timeSelectLayout.setOnClickListener(this);
        timeDisplay = (TextView) findViewById(R.id.symptom_time_display);
        // The header shows, for example, "2020年5月".
        timeDisplay.setText(year + "年" + month + "月");

        yearText = (TextView) findViewById(R.id.symptom_month_year);
        yearText.setTypeface(typeface);
        yearText.setText(String.valueOf(year) + "年");
        coughText = (TextView) findViewById(R.id.symptom_cough);
        wheezeText = (TextView) findViewById(R.id.symptom_wheeze);
        wakeText = (TextView) findViewById(R.id.symptom_wake);
        limitationText = (TextView) findViewById(R.id.symptom_limitation);
        coughChart = (BarCharView2) findViewById(R.id.symptom_cough_bc);
        wheezeChart = (BarCharView2) findViewById(R.id.symptom_wheeze_bc);
        wakeChart = (BarCharView2) findViewById(R.id.symptom_wake_bc);
        limitationChart = (BarCharView2) findViewById(R.id.symptom_limitation_bc);
        coughText.setTypeface(typeface);
        wheezeText.setTypeface(typeface);
        wakeText.setTypeface(typeface);
        limitationText.setTypeface(typeface);
    }

    /**
     * Builds one wheel entry per month, from January 2014 through December of next year. status is
     * 1 for months from January 2015 up to the current month. It is 0 for all of 2014, for the
     * rest of this year and for all of next year.
     */
    private void initMonthWheel() {
        int index = 0;
        boolean found = false;
        String[] tmp = currentMonth.split("-");
        int y = Integer.valueOf(tmp[0]);
        int m = Integer.valueOf(tmp[1]);
        String[] now = AppUtils.formatNow("yyyy-MM").split("-");
        ArrayList<RecordMonthParams> dataList = new ArrayList<>();
        // nowYear is next year, so the loop also adds twelve future months.
        int nowYear = Integer.valueOf(now[0]) + 1;
        for (int i = 2014; i <= nowYear; i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams record = new RecordMonthParams();
                record.year = i;
                record.month = j;
                record.date = i + "-" + j;
                if (i > 2014 && i < nowYear - 1) {
                    record.status = 1;
                } else {
                    if (now[0].equals("" + i)) {
                        if (j >= 1 && j <= Integer.valueOf(now[1])) {
                            record.status = 1;
                        } else {
                            record.status = 0;
                        }
                    } else {
                        record.status = 0;
                    }
                }
                // index counts the entries before the requested month. If that month is not in the
                // list, index ends equal to the list size.
                if (!found) {
                    if (y == i && m == j) {
                        found = true;
                    } else {
                        index++;
                    }
                }
                dataList.add(record);
            }
        }
        int dataSize = dataList.size();
        // the list ends with next year's twelve months, so this is the current month's index
        int idx = dataSize - 24 + Integer.valueOf(now[1]) - 1;
        ReportWheelRecordView wheel = (ReportWheelRecordView) findViewById(R.id.symptom_month_change);
        wheel.setOnWheelItemSelectedListener(wheelListener);
        wheel.setItems(dataList);
        // The user can select only from January 2015 (index 12) through the current month.
        wheel.setMaxSelectableIndex(idx);
        wheel.setMinSelectableIndex(12);
        wheel.setNoScroll(false);
        // A requested month in 2014, in the future, or not in the list falls back to the current
        // month.
        if (index < 12 || index > idx) {
            wheel.setSelectedPosition(idx);
        } else {
            wheel.setSelectedPosition(index);
        }
    }

    /**
     * Empty counts show as "0". Each chart gets the whole record, with year and month, plus a
     * series number from 1 to 4 in the order cough, wheeze, wake, emergencies.
     */
    public void showReport(SymptomReportData record, int year, int month) {
        coughText.setText(TextUtils.isEmpty(record.cough) ? "0" : record.cough);
        wheezeText.setText(TextUtils.isEmpty(record.wheeze) ? "0" : record.wheeze);
        wakeText.setText(TextUtils.isEmpty(record.wake) ? "0" : record.wake);
        limitationText.setText(TextUtils.isEmpty(record.emergencies) ? "0" : record.emergencies);
        coughChart.setReportData(1, record, year, month);
        wheezeChart.setReportData(2, record, year, month);
        wakeChart.setReportData(3, record, year, month);
        limitationChart.setReportData(4, record, year, month);
    }

    /**
     * Only onItemSettled acts, so a report is requested once the wheel stops, not for every month
     * it passes.
     */
    private ReportWheelRecordView.OnWheelItemSelectedListener wheelListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onTouchDown() {

        }

        @Override
        public void onItemSelected(ReportWheelRecordView wheel, int position) {

        }

        @Override
        public void onItemSettled(ReportWheelRecordView wheel, int position) {
            List<?> data = wheel.getItems();
            RecordMonthParams record = (RecordMonthParams) data.get(position);
            month = record.month;
            year = record.year;
            // Requests made from the wheel use AppUtils.formatDashPair(year, month), while
            // onCreate passes the intent's date string unchanged.
            final String date = AppUtils.formatDashPair(year, month);
            yearText.setText(String.valueOf(year) + "年");
            timeDisplay.setText(year + "年" + month + "月");
            loadReport(date, year, month);
        }
    };

    /**
     * year and month travel with the request to showReport, so the charts get the month that was
     * asked for. An unsuccessful HTTP code, a failure or a non-zero errorCode shows a toast, the
     * server's errorMsg when present, and leaves the previous report on screen.
     */
    public void loadReport(String selectDate, final int year, final int month) {
        showLoading();
        ApiClient.getInstance(this).requestSymptomReport(selectDate,
                userId, new Callback<SymptomReportData>() {
                    @Override
                    public void onResponse(Call<SymptomReportData> call, Response<SymptomReportData> response) {
                        if (response.isSuccessful()) {
                            SymptomReportData d = response.body();
                            if (AppUtils.parseInt(d.errorCode) == 0) {
                                showReport(d, year, month);
                            } else {
                                showToast(TextUtils.isEmpty(d.errorMsg) ? "网络异常" : d.errorMsg);
                            }
                        } else {
                            showToast("网络异常");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<SymptomReportData> call, Throwable t) {
                        hideLoading();
                        showToast("网络异常");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.symptom_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sy_h_v);
        readIntentParams();
        initViews();
        initMonthWheel();
        // Must follow readIntentParams, which sets currentMonth, year and month.
        loadReport(currentMonth, year, month);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
