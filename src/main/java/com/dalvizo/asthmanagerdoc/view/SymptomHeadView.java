/*
 * Shows a symptom report header with four counts (cough, wheeze, wake, emergencies) and four bar
 * charts, all inflated from one layout and added as this layout's child. loadSymptomReport asks
 * the API client for a report by time and the stored user id. It then either draws the result
 * through showReport or draws an empty report and passes an error string to the listener. The
 * listener is called before the request starts, so setOnSyHeadClickListener must run before any
 * load.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.SyItemData;
import com.dalvizo.asthmanagerdoc.data.SymptomReportData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.orhanobut.logger.Logger;

public class SymptomHeadView extends RelativeLayout {

    private TextView coughText;
    private TextView wheezeText;
    private TextView wakeText;
    private TextView limitationText;
    private BarCharView2 coughChart;
    private BarCharView2 wheezeChart;
    private BarCharView2 wakeChart;
    private BarCharView2 limitationChart;

    private OnSyHeadClickListener listener;

    private Typeface typeface;
    private Context context;
    /**
     * Set only by the constructor that takes it; the two XML constructors leave it null, and
     * loadSymptomReport sends it as it stands.
     */
    private String userId;
    public SymptomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public SymptomHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    public SymptomHeadView(Context context,String userId){
        super(context);
        this.context = context;
        this.userId = userId;
        initViews(context);
    }

    /**
     * The asset font is applied to the four count labels only, not to the charts. The layout is
     * inflated without a parent and then added, so addView gives it this RelativeLayout's default
     * layout params.
     */
    private void initViews(Context context){
        typeface = Typeface.createFromAsset(getResources().getAssets(),"fonts/text_otf.otf");
        View view = LayoutInflater.from(context).inflate(R.layout.sy_h_v,null);
        coughText = (TextView)view.findViewById(R.id.symptom_cough);
        wheezeText = (TextView)view.findViewById(R.id.symptom_wheeze);
        wakeText = (TextView)view.findViewById(R.id.symptom_wake);
        limitationText = (TextView)view.findViewById(R.id.symptom_limitation);
        coughChart = (BarCharView2) view.findViewById(R.id.symptom_cough_bc);
        wheezeChart = (BarCharView2)view.findViewById(R.id.symptom_wheeze_bc);
        wakeChart = (BarCharView2)view.findViewById(R.id.symptom_wake_bc);
        limitationChart = (BarCharView2)view.findViewById(R.id.symptom_limitation_bc);

        coughText.setTypeface(typeface);
        wheezeText.setTypeface(typeface);
        wakeText.setTypeface(typeface);
        limitationText.setTypeface(typeface);

        addView(view);
    }

    /**
     * Null or empty count strings show as "0". The first argument to setReportData picks the
     * series (1 cough, 2 wheeze, 3 wake, 4 emergencies), matching the label order; index and state
     * pass through unchanged. Passing a new empty SymptomReportData is how the callbacks clear
     * every count and chart.
     */
    public  void showReport(SymptomReportData srd,int index,int state){
        coughText.setText(TextUtils.isEmpty(srd.cough)?"0":srd.cough);
        wheezeText.setText(TextUtils.isEmpty(srd.wheeze)?"0":srd.wheeze);
        wakeText.setText(TextUtils.isEmpty(srd.wake)?"0":srd.wake);
        limitationText.setText(TextUtils.isEmpty(srd.emergencies)?"0":srd.emergencies);

        coughChart.setReportData(1,srd,index,state);
        wheezeChart.setReportData(2,srd,index,state);
        wakeChart.setReportData(3,srd,index,state);
        limitationChart.setReportData(4,srd,index,state);
    }

    public void loadSymptomReport(String time,final int index, final int state){

        // Fires synchronously, before the request is queued, so the listener must already be set.
        listener.onLoading();
        ApiClient.getInstance(context).requestSymptomReport(time, userId, new Callback<SymptomReportData>() {
            @Override
            public void onResponse(Call<SymptomReportData> call, Response<SymptomReportData> response) {
                // An unsuccessful HTTP response resets the counts and charts and reports an error.
                if(response.isSuccessful()){
                    SymptomReportData data = response.body();
                    Logger.t("hcy").d("SymptomReportData:"+new Gson().toJson(data));
                    // When errorCode parses to 0 the report is drawn at once; the remark list then
                    // decides between onRemarksLoaded and the error path.
                    if(AppUtils.parseInt(data.errorCode) == 0){
                        showReport(data,index,state);
                        ArrayList<SyItemData> list = data.userRemarkList;
                        if(list != null){
                            listener.onRemarksLoaded(list);
                        }else{
                            // With errorCode 0 but no remark list, the report just drawn is
                            // replaced by an empty one, and onError gets the errorCode, or the
                            // fixed network message if it is empty.
                            showReport(new SymptomReportData(),index,state);
                            listener.onError(TextUtils.isEmpty(data.errorCode)?"网络异常":data.errorCode);
                        }
                    }else{
                        showReport(new SymptomReportData(),index,state);
                        listener.onError(TextUtils.isEmpty(data.errorCode)?"网络异常":data.errorCode);
                    }

                }else{
                    showReport(new SymptomReportData(),index,state);
                    listener.onError("网络异常");
                }
            }

            @Override
            public void onFailure(Call<SymptomReportData> call, Throwable t) {
                // A failure with no response clears the charts and reports the fixed network
                // message, the same as a non-2xx response.
                showReport(new SymptomReportData(),index,state);
                listener.onError("网络异常");
            }
        });

    }

    public void setOnSyHeadClickListener(OnSyHeadClickListener lis) {
        listener = lis;
    }

    /**
     * For each completed loadSymptomReport call, exactly one of onRemarksLoaded or onError runs
     * after onLoading.
     */
    public interface OnSyHeadClickListener {
        void onError(String errorCode);
        void onRemarksLoaded(ArrayList<SyItemData> list);
        void onLoading();
    }
}
