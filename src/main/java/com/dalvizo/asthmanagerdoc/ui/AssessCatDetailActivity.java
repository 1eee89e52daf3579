/*
 * Shows the detail of a CAT assessment from two int intent extras: the score and an acute risk
 * level, each defaulting to -1. onCreate inflates the layout and then calls readIntentExtras,
 * which fills the fields. Only after that does it call bindViews, which looks up the views and
 * picks text, drawables and background from those values, so bindViews must run last. The title
 * bar's back button finishes the activity. Nothing is refreshed later, so the screen always
 * reflects the intent it was started with.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * COPD相关评估:CAT评分  详情页面
 *
 */
public class AssessCatDetailActivity extends BaseActivity implements View.OnClickListener {


    //标题部分
    private ImageView backButton;
    private TextView titleText;

    //评分
    private int assessScore = -1;
    //acute venture level
    private int acuteVentureLevel = -1;

    private TextView scoreText;

    private RelativeLayout resultLayout;//评估结果背景

    private TextView resultPerText;

    private TextView controlMethodsText;//控制建议/处置建议

    private ImageView acuteLevelImage;

    private TextView acuteDescribeText;

    private void readIntentExtras() {
        // The key names must match the extras put by the screen that starts this activity; when an
        // extra is absent, -1 is returned.
        assessScore = getIntent().getIntExtra("intent_assess_score", -1);
        acuteVentureLevel = getIntent().getIntExtra("intent_acute_venture_result_level", -1);

    }

    private void bindViews() {

        backButton = (ImageView)findView(R.id.title_back);
        backButton.setOnClickListener(this);
        titleText = (TextView)findView(R.id.title_textView);
        titleText.setText("评估详情");

        scoreText = (TextView)findView(R.id.assess_cat_d_score_tv);
        resultLayout = (RelativeLayout)findView(R.id.assess_cat_d_rl);
        resultPerText = (TextView)findView(R.id.assess_cat_d_result_per_value);
        controlMethodsText = (TextView)findView(R.id.assess_cat_d_result_control_methods_value);
        acuteLevelImage = (ImageView)findView(R.id.assess_cat_d_acute_level_tv);
        acuteDescribeText = (TextView)findView(R.id.assess_cat_d_acute_describe_tv);

        // The empty-string prefix turns the int into text; passing the bare int to setText would
        // make Android treat it as a string resource id.
        scoreText.setText("" + assessScore);

        //按评分区间显示评估结果、控制建议与背景
        if (assessScore <= 10){
            // Bands are inclusive at the top: 0–10, 11–20, 21–30 and above 30. For example, 20
            // takes the second band and 21 the third. A score of -1, the default when the extra is
            // missing, lands in this first band.
            resultPerText.setText(R.string.cat_result_per_s);
            controlMethodsText.setText(R.string.cat_control_methods_s);
            resultLayout.setBackgroundResource(R.drawable.copd_cat_s_bg);

        }else if (assessScore > 10 && assessScore <= 20){
            resultPerText.setText(R.string.cat_result_per_m);
            controlMethodsText.setText(R.string.cat_control_methods_m);
            resultLayout.setBackgroundResource(R.drawable.copd_cat_m_bg);


        }else if (assessScore > 20 && assessScore <= 30){
            resultPerText.setText(R.string.cat_result_per_x);
            controlMethodsText.setText(R.string.cat_control_methods_x);
            resultLayout.setBackgroundResource(R.drawable.copd_cat_x_bg);


        }else if (assessScore > 30 ){
            resultPerText.setText(R.string.cat_result_per_xl);
            controlMethodsText.setText(R.string.cat_control_methods_xl);
            resultLayout.setBackgroundResource(R.drawable.copd_cat_xl_bg);

        }

        // Levels 0 to 3 pick the images and descriptions a to d. Any other value, including the -1
        // default, leaves both as the layout defines them.
        if (acuteVentureLevel == 0){
            acuteLevelImage.setImageResource(R.mipmap.acute_v_a_tv);
            acuteDescribeText.setText(R.string.acute_venture_describe_a);

        }else if (acuteVentureLevel == 1){
            acuteLevelImage.setImageResource(R.mipmap.acute_v_b_tv);
            acuteDescribeText.setText(R.string.acute_venture_describe_b);


        }else if (acuteVentureLevel == 2){
            acuteLevelImage.setImageResource(R.mipmap.acute_v_c_tv);
            acuteDescribeText.setText(R.string.acute_venture_describe_c);


        }else if (acuteVentureLevel == 3){
            acuteLevelImage.setImageResource(R.mipmap.acute_v_d_tv);
            acuteDescribeText.setText(R.string.acute_venture_describe_d);


        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                // Finishing returns to the previous screen without setting a result.
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews looks up views in it. Extras are read
        // before binding because bindViews uses the score and the level.
        setContentView(R.layout.assess_cat_detail_activity);
        readIntentExtras();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
