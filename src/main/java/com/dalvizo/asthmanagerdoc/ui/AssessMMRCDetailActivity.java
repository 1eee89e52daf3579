/*
 * Shows the detail of an mMRC dyspnoea assessment from two int intent extras: the level and an
 * acute risk level, each defaulting to -1. onCreate inflates the layout and reads the extras, then
 * bindViews looks up the views. bindViews then chooses the background and severity text from the
 * level and the acute image and description from the risk level. The CAT background drawables are
 * reused here, and the back button finishes the screen.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * COPD相关评估 :mMRC评估详情页面
 *
 */
public class AssessMMRCDetailActivity extends BaseActivity implements View.OnClickListener {

    //标题部分
    private ImageView backButton;
    private TextView titleText;

    private TextView scoreText;//分数
    private TextView stateText;//呼吸困难评分轻重

    //评分
    private int assessScore = -1;
    //acute venture level
    private int acuteVentureLevel = -1;

    private RelativeLayout resultLayout;//评估结果背景

    private ImageView acuteLevelImage;

    private TextView acuteDescribeText;

    private void readIntentExtras() {
        // Keys must match those put by the starting screen; -1 is returned for a missing extra.
        assessScore = getIntent().getIntExtra("intent_assess_score", -1);
        acuteVentureLevel = getIntent().getIntExtra("intent_acute_venture_result_level", -1);
    }

    private void bindViews() {

        backButton = (ImageView)findView(R.id.title_back);
        backButton.setOnClickListener(this);
        titleText = (TextView)findView(R.id.title_textView);
        titleText.setText("评估详情");

        resultLayout = (RelativeLayout)findView(R.id.assess_mrc_detail_rl);
        scoreText = (TextView)findView(R.id.assess_mmrc_score_tv);
        stateText = (TextView)findView(R.id.assess_mmrc_detail_state_tv);
        acuteLevelImage = (ImageView)findView(R.id.assess_mmrc_detail_acute_level_tv);
        acuteDescribeText = (TextView)findView(R.id.assess_mmrc_detail_acute_describe_tv);

        // The level is shown with the 级 suffix; for example, 3 becomes "3级", and a missing extra
        // shows "-1级".
        scoreText.setText(assessScore + "级");

        // 0、1级：症状轻；2、3、4级：症状重
        if (assessScore == 0 || assessScore == 1){
            // Levels 0 and 1 use the CAT light background, and 2 to 4 the CAT heavy one. Any other
            // value, such as the -1 default or 5, keeps the layout's background and state text.
            resultLayout.setBackgroundResource(R.drawable.copd_cat_s_bg);
            stateText.setText("mMRC呼吸困难评分：症状轻");

        }else if (assessScore == 2 || assessScore == 3 || assessScore == 4){
            resultLayout.setBackgroundResource(R.drawable.copd_cat_x_bg);
            stateText.setText("mMRC呼吸困难评分：症状重");

        }

        // Levels 0 to 3 map to images and descriptions a to d; other values leave the layout
        // defaults in place.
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
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation comes first because findView needs the layout, and extras are read before
        // bindViews uses them.
        setContentView(R.layout.assess_mmrc_detail_activity);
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
