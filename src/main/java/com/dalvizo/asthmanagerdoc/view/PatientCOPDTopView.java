/*
 * Shows the header of a patient's COPD record: profile text, a tag, bound-device icons, video
 * count, an assessment score and a bar chart. Building the view inflates the layout, binds its
 * children and then requests the report for patientId through ApiClient. When the response is
 * successful and its errorCode parses to 0, setDefaultData fills the texts and visibilities, and
 * the same report goes to the bar chart. The view is its own click listener, and onClick opens
 * other screens with patientId, patientName or the currentMonth captured in bindViews.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ActInfoData;
import com.dalvizo.asthmanagerdoc.data.COPDUserReport;
import com.dalvizo.asthmanagerdoc.data.PatientInfoData;
import com.dalvizo.asthmanagerdoc.ui.ConsultPublishActivity;
import com.dalvizo.asthmanagerdoc.ui.DrugTimesActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatientCOPDTopView extends RelativeLayout implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;

    //头像
    private SimpleDraweeView avatarView;
    //账号
    private TextView accountView;
    //性别
    private TextView sexView;
    //年龄
    private TextView ageView;
    //身高
    private TextView heightView;
    //体重
    private TextView weightView;
    //入组时间
    private TextView intoTimeView;
    //备注名、机构名
    private TextView docOrgView;
    //特殊标签
    private TextView tagView;
    private LinearLayout drugVideoLayout;
    //视频数量
    private TextView drugVideoCountView;
    //是否有新视频
    private ImageView newVideoImage;
    //COPD评估
    private LinearLayout actLayout;
    //COPD测试分数
    private TextView actScoreView;
    //COPD测试类型
    private TextView actTypeView;
    //柱状图区域
    private RelativeLayout drugViewLayout;
    //柱状图
    private BarCharView barChart;
    //设备
    private LinearLayout docDeviceLayout;
    //已绑定设备图标
    private ImageView sldDeviceImage, hcyDeviceImage, hcwDeviceImage;

    /**
     * Set only by the three-argument constructor; used as the id for the report request and passed
     * to every screen opened from onClick.
     */
    private String patientId;
    private String patientName;
    //本月年份月份
    private String currentMonth ="";
    /**
     * Loaded from the asset font once per instance in bindViews and applied to the numeric text
     * views.
     */
    private Typeface typeface;

    /**
     * 个人资料中需要用到的
     * 性别
     */
    private String gender;
    /**
     * The raw strings from the latest report. The fields keep them, and age is also the value
     * tested before the age text is shown.
     */
    private String age;
    private String height;
    //用户身份
    private String userRole;

    public PatientCOPDTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }


    public PatientCOPDTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * The ids are stored before init because init starts the report request with patientId at
     * once. The two XML constructors reach init with both fields still null.
     */
    public PatientCOPDTopView(Context context, String patientId, String patientName) {
        super(context);
        this.context = context;
        this.patientId = patientId;
        this.patientName = patientName;
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent and then added, so the child takes this RelativeLayout's default
        // layout parameters when added.
        View view = LayoutInflater.from(context).inflate(R.layout.patient_copd_top_layout, null);
        bindViews(view, context);
        addView(view);
        // Runs after bindViews because the response callback writes into the bound child views.
        loadReport(patientId);
    }

    /**
     * 绑定组件
     */
    private void bindViews(View view, Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        // Captured once as year and month joined by a hyphen. A view kept past a month change
        // still passes the old month to DrugTimesActivity.
        currentMonth = AppUtils.formatNow("yyyy-MM");
        // Empty when the preference is missing. setDefaultData compares it with "3" to decide the
        // doctor/device row and the remark/organisation text.
        userRole = PreferenceUtils.getString(context, UserInfoKeys.doctorTypeKey, "");
        avatarView = (SimpleDraweeView) view.findViewById(R.id.patient_copd_details_head_iv);
        accountView = (TextView) view.findViewById(R.id.patient_copd_details_account);
        sexView = (TextView) view.findViewById(R.id.patient_copd_details_sexy);
        ageView = (TextView) view.findViewById(R.id.patient_copd_details_age);
        heightView = (TextView) view.findViewById(R.id.patient_copd_details_height);
        weightView = (TextView) view.findViewById(R.id.patient_copd_details_weight);
        intoTimeView = (TextView) view.findViewById(R.id.patient_copd_details_into_time);
        docOrgView = (TextView) view.findViewById(R.id.patient_copd_details_doc_org);
        tagView = (TextView) view.findViewById(R.id.patient_copd_tag);
        drugVideoLayout = (LinearLayout) view.findViewById(R.id.patient_copd_details_drug_video_ll);
        drugVideoCountView = (TextView) view.findViewById(R.id.patient_copd_details_drug_video_count);
        newVideoImage = (ImageView) view.findViewById(R.id.patient_copd_details_has_new_video);
        actLayout = (LinearLayout) view.findViewById(R.id.patient_copd_details_act_ll);
        actScoreView = (TextView) view.findViewById(R.id.patient_copd_details_act_score);
        actTypeView = (TextView) view.findViewById(R.id.patient_copd_details_act_type);
        drugViewLayout = (RelativeLayout) view.findViewById(R.id.patient_copd_details_drug_view_rl);
        barChart = (BarCharView) view.findViewById(R.id.patient_copd_details_drug_view__bar_chart);
        docDeviceLayout = (LinearLayout) view.findViewById(R.id.patient_copd_doc_and_device_info_lr);
        hcwDeviceImage = (ImageView) view.findViewById(R.id.patient_copd_device_hcw);
        hcyDeviceImage = (ImageView) view.findViewById(R.id.patient_copd_device_hcy);
        sldDeviceImage = (ImageView) view.findViewById(R.id.patient_copd_device_sld);
        // Clicks on these regions all go to onClick, which picks the action by view id.
        drugVideoLayout.setOnClickListener(this);
        actLayout.setOnClickListener(this);
        drugViewLayout.setOnClickListener(this);
        view.findViewById(R.id.history_copd_ask_add).setOnClickListener(this);
        accountView.setTypeface(typeface);
        sexView.setTypeface(typeface);
        ageView.setTypeface(typeface);
        heightView.setTypeface(typeface);
        weightView.setTypeface(typeface);
        intoTimeView.setTypeface(typeface);
        drugVideoCountView.setTypeface(typeface);
        actScoreView.setTypeface(typeface);
    }

    /**
     * COPD 总体接口 从这个接口来拉取数据
     */

    private void loadReport(String userId) {
        // The request is asynchronous. On Android, Retrofit delivers the callback on the main
        // thread, so the views can be changed directly inside it.
        ApiClient.getInstance(context).requestCopdReport(userId, new Callback<COPDUserReport>() {
            @Override
            public void onResponse(Call<COPDUserReport> call, Response<COPDUserReport> response) {
                if (response.isSuccessful()) {
                    COPDUserReport userReport = response.body();
                    // Only an errorCode that parses to 0 goes on. Other codes and unsuccessful
                    // HTTP responses leave the header as inflated. Text fields are filled before
                    // the chart gets the report.
                    if (AppUtils.parseInt(userReport.errorCode) == 0) {
                        //设置默认数据
                        setDefaultData(userReport);
                        //设置柱状图数据
                        barChart.setValue(userReport);
                    }

                }
            }

            @Override
            public void onFailure(Call<COPDUserReport> call, Throwable t) {
                // A failure is only logged, so the header keeps its layout defaults and the
                // request is not retried.
                Logger.d("onFailure--------- " + t.toString());
            }
        });
    }

    /**
     * 设置默认数据
     */
    private void setDefaultData(COPDUserReport userReport) {
        // Everything except the assessment score depends on patientInfo. actInfo is handled on its
        // own further down, even when patientInfo is null.
        if (userReport.patientInfo != null) {
            PatientInfoData patientInfo = userReport.patientInfo;
            // Only non-empty values overwrite a view. Texts are never cleared here, so an empty
            // field leaves the view's existing text in place.
            if (!TextUtils.isEmpty(patientInfo.avatar)) {
                avatarView.setImageURI(Uri.parse(patientInfo.avatar));
            }
            if (!TextUtils.isEmpty(patientInfo.account)) {
                accountView.setText(patientInfo.account);
            }
            gender = patientInfo.gender;
            // Only "M" and "F" are mapped. Any other gender value leaves sexView unchanged, which
            // matters for the all-empty check below.
            if (!TextUtils.isEmpty(patientInfo.gender) && "M".equals(patientInfo.gender)) {
                sexView.setText("男");
            } else if (!TextUtils.isEmpty(patientInfo.gender) && "F".equals(patientInfo.gender)) {
                sexView.setText("女");
            }

            age = patientInfo.age;
            // For example, "45" becomes "45岁", while "0" or a value that does not parse above zero
            // shows nothing.
            if (!TextUtils.isEmpty(age) && AppUtils.parseInt(age) > 0) {
                ageView.setText(patientInfo.age + "岁");
            }

            height = patientInfo.height;
            if (!TextUtils.isEmpty(patientInfo.height)) {
                try {
                    // The "." test picks a float or an int parse only to check for a value above
                    // zero. The text shown is always the raw string: "172.5" shows "172.5cm", "0"
                    // shows nothing, and "abc" throws NumberFormatException, which is caught,
                    // leaving the text unchanged.
                    if (height.contains(".")) {
                        float hf = Float.valueOf(height);
                        if (hf > 0) {
                            heightView.setText(height + "cm");
                        }
                    } else {
                        int hf = Integer.valueOf(height);
                        if (hf > 0) {
                            heightView.setText(height + "cm");
                        }
                    }


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String weight = patientInfo.weight;
            if (!TextUtils.isEmpty(weight)) {
                try {
                    // Same rule as height with a Kg suffix. For example, "60.0" shows "60.0Kg",
                    // and a non-numeric value is caught without changing the text.
                    if (weight.contains(".")) {
                        float wf = Float.valueOf(weight);
                        if (wf > 0) {
                            weightView.setText(weight + "Kg");
                        }
                    } else {
                        int wf = Integer.valueOf(weight);
                        if (wf > 0) {
                            weightView.setText(weight + "Kg");
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(patientInfo.patiTime)) {
                intoTimeView.setText(patientInfo.patiTime + "入组");
            }
            //年龄，身高，体重，性别全部为空
            if (TextUtils.isEmpty(ageView.getText().toString()) && TextUtils.isEmpty(weightView.getText().toString()) && TextUtils.isEmpty(heightView.getText().toString()) && TextUtils.isEmpty(sexView.getText().toString())) {
                // The check reads back the four texts, so the placeholder appears only when none
                // of the branches above wrote anything and the layout left those views empty. The
                // placeholder goes into the age view.
                ageView.setText("暂未完善个人资料");
            }
            // Parsed from the constant "1". It decides the tag's visibility and is also one of the
            // conditions that keep the doctor/device row visible.
            int flag = AppUtils.parseInt("1");
            if (flag == 1) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }

            //用户身份不是3、无标签且未绑定任何设备时隐藏
            if ("3".equals(userRole) || flag == 1 || !TextUtils.isEmpty(userReport.bindSld) || !TextUtils.isEmpty(userReport.bindYjy) || !TextUtils.isEmpty(userReport.bindWhq)) {
                // The row stays visible when the role is "3", when flag is 1, or when any bind
                // field is non-empty. The test is non-empty, not "1", so bindSld "0" keeps the row
                // shown while the icon below is hidden.
                if(docDeviceLayout.getVisibility()==GONE){
                    docDeviceLayout.setVisibility(VISIBLE);
                }
            } else {
                docDeviceLayout.setVisibility(GONE);
            }

            // The remark name and organisation name are joined by a space and trimmed. An empty
            // remark with organisation "X" gives " X", which becomes "X".
            if (!TextUtils.isEmpty(userRole) && userRole.equals("3")) {
                //用户身份为3时显示备注名和机构名
                if (!TextUtils.isEmpty(patientInfo.remarkName) || !TextUtils.isEmpty(patientInfo.orgName)) {
                    docOrgView.setText(((TextUtils.isEmpty(patientInfo.remarkName) ? "" : patientInfo.remarkName) + " " + (TextUtils.isEmpty(patientInfo.orgName) ? "" : patientInfo.orgName)).trim());
                    docOrgView.setVisibility(VISIBLE);
                } else {
                    docOrgView.setVisibility(GONE);
                }
            } else {
                docOrgView.setVisibility(GONE);
            }

            // An icon is shown only for exactly "1". Empty and every other value hide it. The same
            // rule applies to bindYjy and bindWhq below.
            if (!TextUtils.isEmpty(userReport.bindSld)) {
                if (userReport.bindSld.equals("1")) {
                    sldDeviceImage.setVisibility(VISIBLE);
                } else {
                    sldDeviceImage.setVisibility(GONE);
                }
            } else {
                sldDeviceImage.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(userReport.bindYjy)) {
                if (userReport.bindYjy.equals("1")) {
                    hcyDeviceImage.setVisibility(VISIBLE);
                } else {
                    hcyDeviceImage.setVisibility(GONE);
                }
            } else {
                hcyDeviceImage.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(userReport.bindWhq)) {
                if (userReport.bindWhq.equals("1")) {
                    hcwDeviceImage.setVisibility(VISIBLE);
                } else {
                    hcwDeviceImage.setVisibility(GONE);
                }
            } else {
                hcwDeviceImage.setVisibility(GONE);
            }

            // "-" stands in when the report has no video count, so the count never keeps an older
            // value.
            if (!TextUtils.isEmpty(patientInfo.videoNum)) {
                drugVideoCountView.setText(patientInfo.videoNum);
            } else {
                drugVideoCountView.setText("-");
            }
            //hasNewVideo大于0时显示NEW图标
            if (!TextUtils.isEmpty(patientInfo.hasNewVideo) && AppUtils.parseInt(patientInfo.hasNewVideo) > 0) {
                // For example, "2" shows the new-video image, while "0", an empty string or a
                // value that does not parse above zero hides it.
                newVideoImage.setVisibility(VISIBLE);
            } else {
                newVideoImage.setVisibility(GONE);
            }
        }

        if (userReport.actInfo != null) {
            ActInfoData actInfo = userReport.actInfo;

            // The score text is written first and then replaced with "？" when the score falls
            // below zero.
            int scores = AppUtils.parseInt(actInfo.scores);
            //设置分数
            actScoreView.setText(scores+"");
            //按分数设置背景

            if (scores<=10&&scores>-1) {
                // The score picks a band: 0 to 10 uses the s background, 11 to 20 m, 21 to 30 x,
                // and above 30 xl. For example, 15 selects m, while -1 falls to the default
                // background and shows "？".
                actLayout.setBackgroundResource(R.drawable.copd_cat_s_bg);
            } else if (scores>10&&scores<= 20) {
                actLayout.setBackgroundResource(R.drawable.copd_cat_m_bg);
            } else if (scores>20&&scores<= 30) {
                actLayout.setBackgroundResource(R.drawable.copd_cat_x_bg);
            } else if (scores>30) {
                actLayout.setBackgroundResource(R.drawable.copd_cat_xl_bg);
            } else {
                actLayout.setBackgroundResource(R.drawable.patient_details_act_out_background);
                actScoreView.setText("？");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch is keyed on the clicked view's id. Each case passes patientId, so these
        // screens get null when the view came from an XML constructor.
        switch (v.getId()) {

            case R.id.history_copd_ask_add:
                // Opens the consult screen for this patient with the fixed argument 2.
                ConsultPublishActivity.start(context, patientId, 2);
                break;

            case R.id.patient_copd_details_drug_video_ll:
                //查看历史追问
                HistoryAskActivity.start(context, patientId, patientName, "1", 2);
                break;

            case R.id.patient_copd_details_drug_view_rl:
                //用药次数
                DrugTimesActivity.start(context, currentMonth, patientId);
                break;
        }
    }



}
