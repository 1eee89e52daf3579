/*
 * Shows a patient's monthly symptom report: four counts and four bar charts filled from one server
 * response. onCreateView builds the views once and requests the current month. Other months come
 * from ReportSwitchDateOtto events received through the PostEvent bus, which is registered in
 * onCreate and unregistered in onDestroy. The patient is identified by the userId argument set by
 * newInstance.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.SymptomReportData;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.ReportSwitchDateOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.view.BarCharView2;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 症状界面
 */
public class SymptomFragment extends BaseFragment {
    private View rootView;
    private TextView coughText, wheezeText, wakeText, limitationText;
    private BarCharView2 coughChart, wheezeChart, wakeChart, limitationChart;
    private Typeface typeface;
    private PostEvent bus;
    private String startDate = "", endDate = "", selectedDate = "";
    /**
     * Read from the arguments in loadArguments; stays empty when the fragment has no arguments.
     */
    private String userId = "";

    /**
     * 加载字体和参数
     */
    private void loadArguments() {
        // Loads the font applied to the four count texts in initViews, so loadArguments must run
        // before initViews.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        coughText = (TextView) rootView.findViewById(R.id.symptom_cough);
        wheezeText = (TextView) rootView.findViewById(R.id.symptom_wheeze);
        wakeText = (TextView) rootView.findViewById(R.id.symptom_wake);
        limitationText = (TextView) rootView.findViewById(R.id.symptom_limitation);

        coughChart = (BarCharView2) rootView.findViewById(R.id.symptom_cough_bc);
        wheezeChart = (BarCharView2) rootView.findViewById(R.id.symptom_wheeze_bc);
        wakeChart = (BarCharView2) rootView.findViewById(R.id.symptom_wake_bc);
        limitationChart = (BarCharView2) rootView.findViewById(R.id.symptom_limitation_bc);
        coughText.setTypeface(typeface);
        wheezeText.setTypeface(typeface);
        wakeText.setTypeface(typeface);
        limitationText.setTypeface(typeface);
    }

    public static SymptomFragment newInstance(String userId) {

        // Passes the id through the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        SymptomFragment symptomFragment = new SymptomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        symptomFragment.setArguments(bundle);
        return symptomFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and loads only for the first view; after that, the kept rootView is returned
        // without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.symptom_fragment, null);
            loadArguments();
            initViews();
            Calendar calendar = Calendar.getInstance();
            // Requests the current month: Calendar.MONTH is zero-based, so March (2) is passed as
            // 3, and the date string uses the pattern yyyy-MM.
            String daString = DateUtils.format(System.currentTimeMillis(), "yyyy-MM");
            loadSymptomData(daString, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
        }

        return rootView;
    }

    /**
     * 显示数据
     */
    public void showData(SymptomReportData data, int year, int month) {
        // An empty count shows 0; the fourth text shows the emergencies field.
        coughText.setText(TextUtils.isEmpty(data.cough) ? "0" : data.cough);
        wheezeText.setText(TextUtils.isEmpty(data.wheeze) ? "0" : data.wheeze);
        wakeText.setText(TextUtils.isEmpty(data.wake) ? "0" : data.wake);
        limitationText.setText(TextUtils.isEmpty(data.emergencies) ? "0" : data.emergencies);
        // Each chart receives the whole response, a type number 1–4 in the same order as the
        // texts, and the year and month.
        coughChart.setReportData(1, data, year, month);
        wheezeChart.setReportData(2, data, year, month);
        wakeChart.setReportData(3, data, year, month);
        limitationChart.setReportData(4, data, year, month);
    }

    /**
     * 加载症状报告信息
     */
    public void loadSymptomData(String selectedDate, final int year, final int month) {
        // year and month are final so the callback can pass them to showData. A non-zero errorCode
        // shows the server error as a toast, and a network failure shows a network error toast. An
        // unsuccessful HTTP status shows nothing.
        ApiClient.getInstance(context).requestSymptomReport(selectedDate, userId, new Callback<SymptomReportData>() {
            @Override
            public void onResponse(Call<SymptomReportData> call, Response<SymptomReportData> response) {
                if (response.isSuccessful()) {
                    SymptomReportData reportData = response.body();
                    if (AppUtils.parseInt(reportData.errorCode) == 0) {
                        showData(reportData, year, month);
                    } else {
                        showToast(ErrorFormatter.formatError(reportData));
                    }
                }
            }

            @Override
            public void onFailure(Call<SymptomReportData> call, Throwable t) {
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = new PostEvent();
        bus.busRegister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate, so events stop reaching this fragment.
        bus.busUnregister(this);
    }

    @Subscribe
    public void reportSwitchDateEvent(ReportSwitchDateOtto otto) {
        // Reloads the report for the date, year and month carried by the event.
        loadSymptomData(otto.getDate(), otto.getYear(), otto.getMonth());
    }



}
