/*
 * Shows one user's PEF values for a month as a column chart, plus an FEV1 chart when the server
 * reports device type 2. onCreateView builds everything once and requests the current month. Each
 * date-switch bus event requests the chosen month again. A successful reply replaces the shared
 * dataList, redraws the charts and binds its first day. Column taps then search dataList by day to
 * bind that day and point the shared detail dialog at its records. Only one chart view sits in the
 * frame at a time, and each view's fourth action swaps in the other with an animation.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.LandPefDataList;
import com.dalvizo.asthmanagerdoc.data.LandPefDetailData;
import com.dalvizo.asthmanagerdoc.data.chart.Fev1Value;
import com.dalvizo.asthmanagerdoc.data.chart.PefEntry;
import com.dalvizo.asthmanagerdoc.data.chart.PefValue;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.ReportSwitchDateOtto;
import com.dalvizo.asthmanagerdoc.otto.SetPefOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.view.BaseLPefView;
import com.dalvizo.asthmanagerdoc.view.LandFevView;
import com.dalvizo.asthmanagerdoc.view.LandPefDetailDialog;
import com.dalvizo.asthmanagerdoc.view.LandPefView;
import com.dalvizo.asthmanagerdoc.view.PefColumnView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.orhanobut.logger.Logger;

public class LandPefFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built on the first onCreateView and kept, so later calls return the same view without
     * reloading.
     */
    private View contentView;
    private LandPefView pefView;
    private FrameLayout pefContainer;
    /**
     * Created with pefView but only added to the frame when the user switches to it.
     */
    private LandFevView fevView;

    private Typeface typeface;
    private Calendar calendar;
    /**
     * year and month start as today's and are overwritten by each date-switch event; month is
     * 1-based.
     */
    private int year;
    private int month;
    private String userId;
    /**
     * Day records from the latest successful reply, set to null on a network failure; both tap
     * listeners search it.
     */
    private List<LandPefDataList> dataList;
    /**
     * Set from the first record of a reply or from the tapped day, but only when that day has a
     * record.
     */
    private String recordDate;

    private LandPefDetailDialog detailDialog;

    private PostEvent postEvent;

    /**
     * Calendar.MONTH is 0-based, so March reads as 2 and is stored as 3. userId stays null when
     * the fragment has no arguments.
     */
    private void initData() {

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }
    }

    /**
     * initData reads userId back out of the arguments bundle this method builds.
     */
    public static LandPefFragment newInstance(String userId, int defPef) {

        LandPefFragment fragment = new LandPefFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("defPefValue", defPef);
        fragment.setArguments(bundle);
        return fragment;
    }

    // day is zero-based, dayIndex in the data is one-based
    private LandPefDataList findRecordByDay(int day, List<LandPefDataList> dataList) {
        // Returns the first match, or null when the list is null or no dayIndex matches. For
        // example, day 4 matches the record whose dayIndex parses to 5.
        LandPefDataList data = null;
        if (dataList == null) {
            return null;
        }
        for (LandPefDataList list : dataList) {
            if (AppUtils.parseInt(list.dayIndex) == day + 1) {
                data = list;
                break;
            }
        }

        return data;
    }

    // Chart range: observed extremes padded by 100, kept within 1..999.
    private PefValue buildPefValue(LandPefDetailData data, int year, int month) {

        PefValue value = new PefValue();

        if (data == null) {
            return value;
        }

        // Non-positive max or min values fall back to 999 and 1, so the padding below still gives
        // a usable range.
        int maxValue = (AppUtils.parseInt(data.pefMax) > 0) ? AppUtils.parseInt(data.pefMax) : 999;
        int minValue = (AppUtils.parseInt(data.pefMin) > 0) ? AppUtils.parseInt(data.pefMin) : 1;

        // The predicted value is truncated to an int. Without one, the max reading stands in, so
        // the 80% and 60% lines follow it.
        int defPefValue = (AppUtils.parseFloat(data.pefPredict) > 0) ? (int) AppUtils.parseFloat(data.pefPredict) : maxValue;

        int max80 = (int) (0.8 * defPefValue);

        int min60 = (int) (0.6 * defPefValue);

        // Example: pefMax 450, pefMin 200, pefPredict 500 give max80 400 and min60 300. The top is
        // min(999, max(550, 500)) = 550 and the bottom is max(1, min(100, 200)) = 100.
        maxValue += 100;
        maxValue = Math.min(999, Math.max(maxValue, max80 + 100));

        minValue = Math.max(1, Math.min(minValue - 100, min60 - 100));

        value.setMaxValue(maxValue);
        value.setMinValue(minValue);

        value.setPef80Value(max80);
        value.setPef60Value(min60);

        List<PefEntry> entries = buildPefEntries(data.dataList, year, month);

        value.setPefList(entries);

        return value;
    }

    // Two entries per day (day and night); -1 marks a day without a record.
    private List<PefEntry> buildPefEntries(List<LandPefDataList> listData, int year, int month) {

        List<PefEntry> pefEntries = new ArrayList<>();

        if (listData != null) {
            // Every calendar day gets a pair, so entry 2i holds day i's day value and 2i+1 its
            // night value. A null listData yields an empty list.
            int dayCounts = DateUtils.daysInMonth(year, month);

            LandPefDataList dataList = null;
            for (int i = 0; i < dayCounts; i++) {
                int daypefValue = -1;
                int nightPefValue = -1;

                dataList = findRecordByDay(i, listData);
                if (dataList != null) {

                    daypefValue = AppUtils.parseInt(dataList.dayPef);
                    nightPefValue = AppUtils.parseInt(dataList.nightPef);
                }

                pefEntries.add(new PefEntry(i, daypefValue));
                pefEntries.add(new PefEntry(i, nightPefValue));
            }
        }

        return pefEntries;
    }

    /**
     * year and month are final so the callback builds the charts for the month that was requested.
     * An unsuccessful HTTP response changes nothing and shows no message.
     */
    private void loadPefDetail(String userId, String recordDate, final int year, final int month, boolean first) {

        ApiClient.getInstance(context).requestLandPefDetail(recordDate, userId, new retrofit2.Callback<LandPefDetailData>() {
            @Override
            public void onResponse(retrofit2.Call<LandPefDetailData> call, retrofit2.Response<LandPefDetailData> response) {
                if (response.isSuccessful()) {

                    LandPefDetailData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // Replaced before the charts are redrawn, so taps on the new chart search
                        // the new month.
                        dataList = data.dataList;
                        pefView.setDefPefValue(data.pefPredict);
                        fevView.setDefPefValue(data.fev1Predict);
                        pefView.getPefColumnView().setData(buildPefValue(data, year, month), year, month);
                        // Only device type 2 fills the FEV1 chart and shows the switch. Otherwise
                        // the FEV1 chart keeps whatever it held before.
                        if (AppUtils.parseInt(data.pefDeviceType) == 2) {
                            pefView.setSwitchVisible(true);
                            fevView.getPefColumnView().setData(buildFevValue(data, year, month), year, month);
                        } else {

                            pefView.setSwitchVisible(false);
                        }

                        // The first record is bound by default, and the dialog shows its records
                        // until a column is tapped.
                        if (dataList != null && dataList.size() > 0) {

                            detailDialog.setRecords(dataList.get(0).recordList);
                            LandPefFragment.this.recordDate = dataList.get(0).recordDate;
                            pefView.bindData(dataList.get(0));
                            fevView.bindData(dataList.get(0));

                        } else {

                            pefView.showNoData();
                            fevView.showNoData();
                        }
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LandPefDetailData> call, Throwable throwable) {
                // Clearing dataList makes later column taps find no record.
                dataList = null;
                pefView.showNoData();
                fevView.showNoData();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    /**
     * Needs contentView inflated and year/month set by initData, which is why onCreateView calls
     * it after both.
     */
    private void setupViews() {

        // One dialog serves both charts. Whichever view last bound a day decides which records it
        // shows.
        detailDialog = new LandPefDetailDialog(context, R.style.fullScreenDialogStyle);

        pefContainer = (FrameLayout) contentView.findViewById(R.id.land_pef_frame);
        pefView = new LandPefView(context);
        fevView = new LandFevView(context);
        // Only the PEF view is shown at first.
        pefContainer.addView(pefView);
        pefView.getPefColumnView().setYearMonth(year, month);
        fevView.getPefColumnView().setYearMonth(year, month);
        // The tapped column index is treated as a zero-based day. bindData is called even with
        // null when that day has no record.
        pefView.getPefColumnView().setOnTouchClickListener(new PefColumnView.ColumnSelectListener() {
            @Override
            public void onColumnSelected(int index) {

                LandPefDataList data = findRecordByDay(index, dataList);
                pefView.bindData(data);
                if (data != null) {
                    // A day without a record leaves the dialog and recordDate on the previously
                    // selected day.
                    detailDialog.setRecords(data.recordList);
                    recordDate = data.recordDate;
                }
            }
        });
        fevView.getPefColumnView().setOnTouchClickListener(new PefColumnView.ColumnSelectListener() {
            @Override
            public void onColumnSelected(int index) {

                LandPefDataList data = findRecordByDay(index, dataList);
                fevView.bindData(data);
                if (data != null) {
                    detailDialog.setRecords(data.recordList);
                    recordDate = data.recordDate;
                }
            }
        });

        // The first two actions do nothing here. The third opens the detail dialog and the fourth
        // swaps in the FEV1 view.
        pefView.setPefClickListener(new BaseLPefView.PefClickListener() {
            @Override
            public void onFirstAction() {

            }

            @Override
            public void onSecondAction() {

            }

            @Override
            public void onThirdAction() {
                detailDialog.show();
            }

            @Override
            public void onFourthAction() {

                // Whatever child is currently shown is removed with the out animation before
                // fevView is added with the in animation, so the frame holds one view.
                if (pefContainer.getChildCount() > 0) {
                    View curView = pefContainer.getChildAt(0);
                    curView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pef_sw_out));
                    pefContainer.removeView(curView);
                }

                fevView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pef_sw_in));
                pefContainer.addView(fevView);
            }
        });

        fevView.setPefClickListener(new BaseLPefView.PefClickListener() {
            @Override
            public void onFirstAction() {

            }

            @Override
            public void onSecondAction() {

            }

            @Override
            public void onThirdAction() {
                detailDialog.show();
            }

            @Override
            public void onFourthAction() {

                // The mirror of the PEF switch: removes the current child and adds pefView back,
                // using the FEV1 animation pair.
                if (pefContainer.getChildCount() > 0) {
                    View curView = pefContainer.getChildAt(0);
                    curView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fev1_sw_out));
                    pefContainer.removeView(curView);
                }


                pefView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fev1_sw_in));
                pefContainer.addView(pefView);
            }
        });

    }

    // Chart range: observed extremes padded by 1, kept within 0..11.
    private Fev1Value buildFevValue(LandPefDetailData data, int year, int month) {
        Fev1Value value = new Fev1Value();

        if (data == null) {
            return value;
        }


        // Example: fev1Max 3.2, fev1Min 2.0, fev1Predict 3.5 give max80 2.8 and min60 2.1. The top
        // is min(11, max(4.2, 3.8)) = 4.2 and the bottom is max(0, min(1.0, 1.1)) = 1.0. Unlike
        // the PEF chart, no 80% or 60% lines are set here.
        float maxValue = (AppUtils.parseFloat(data.fev1Max) > 0) ? AppUtils.parseFloat(data.fev1Max) : 11f;
        float minValue = (AppUtils.parseFloat(data.fev1Min) > 0) ? AppUtils.parseFloat(data.fev1Min) : 0;

        float defPefValue = (AppUtils.parseFloat(data.fev1Predict) > 0) ? AppUtils.parseFloat(data.fev1Predict) : maxValue;

        float max80 = (float) (0.8 * defPefValue);

        float min60 = (float) (0.6 * defPefValue);

        maxValue += 1;
        maxValue = Math.min(11, Math.max(maxValue, max80 + 1));

        minValue = Math.max(0f, Math.min(minValue - 1, min60 - 1));

        value.setMaxValue(maxValue);
        value.setMinValue(minValue);

        List<PefEntry> entries = buildFevEntries(data.dataList, year, month);

        value.setPefList(entries);

        return value;
    }

    // Two entries per day (day and night); -1 marks a day without a record.
    private List<PefEntry> buildFevEntries(List<LandPefDataList> listData, int year, int month) {
        List<PefEntry> pefEntries = new ArrayList<>();

        if (listData != null) {
            int dayCounts = DateUtils.daysInMonth(year, month);

            LandPefDataList dataList = null;
            for (int i = 0; i < dayCounts; i++) {
                // Float values, since FEV1 readings are fractional; -1 still marks a missing day.
                float daypefValue = -1;
                float nightPefValue = -1;

                dataList = findRecordByDay(i, listData);
                if (dataList != null) {

                    daypefValue = AppUtils.parseFloat(dataList.dayFev1);
                    nightPefValue = AppUtils.parseFloat(dataList.nightFev1);
                }

                pefEntries.add(new PefEntry(i, daypefValue));
                pefEntries.add(new PefEntry(i, nightPefValue));
            }
        }

        return pefEntries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.land_pef_fragment, null);
            initData();

            setupViews();
            // The request date is today formatted as year-month, which matches the year and month
            // set in initData.
            loadPefDetail(userId, DateUtils.format(System.currentTimeMillis(), "yyyy-MM"), year, month, true);
        }

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy(). Date switch events arrive only between the two.
        postEvent = new PostEvent();
        postEvent.busRegister(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.land_pef_more:
                detailDialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postEvent.busUnregister(this);
    }

    @com.squareup.otto.Subscribe
    public void reportSwitchDateEvent(ReportSwitchDateOtto otto) {

        // year and month are overwritten before the request, so the reply's chart and any later
        // reads use the new month. The date string is passed through unchanged.
        String date = otto.getDate();
        year = otto.getYear();
        month = otto.getMonth();
        Logger.d("date " + date + " year " + year + " month is " + month);
        loadPefDetail(userId, date, year, month, false);
    }

    @com.squareup.otto.Subscribe
    public void setPefEvent(SetPefOtto otto) {

    }
}
