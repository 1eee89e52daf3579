/*
 * Shows the result of an ACT assessment from Intent extras: a time string, a score string, an
 * assessment type and a user id. onCreate reads the extras into fields before initViews uses them.
 * initViews parses the score and picks a background, status text and tips from one of three score
 * bands. Type "2" uses drawables and a "总分: 27" label, and type "1" uses colours and a "总分: 25"
 * label. Any other type, or a score that is missing or not a number, gets a "no score" layout.
 * Both buttons only finish the activity, and the history link opens ActActivity for the user id.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * ACT 得分页
 */
public class ActScoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Raw extras; each stays null if the extra is absent or there is no Intent, and every later
	 * check copes with empty values.
	 */
	private String time, score, actType, userId;


	/**
	 * Must run before initViews, which reads these fields to choose the layout.
	 */
	private void loadIntentExtras(){
		Intent intent = getIntent();
		if (intent != null) {
			time = intent.getStringExtra("timeStr");
			score = intent.getStringExtra("scoreNum");
			actType = intent.getStringExtra("actType");
			userId = intent.getStringExtra("userId");
		}
	}

	private void initViews(){
		findViewById(R.id.act_score_back).setOnClickListener(this);

		// The asset font is applied only to the time, score and full-score views below.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");

		LinearLayout mAllLl = (LinearLayout) findViewById(R.id.act_score_ll);
		TextView mTimeTv = (TextView) findViewById(R.id.act_score_time);
		TextView mScoreTv = (TextView) findViewById(R.id.act_score_score);
		TextView mStatusTv = (TextView) findViewById(R.id.act_score_status);
		TextView mFullScoreTv = (TextView) findViewById(R.id.act_score_full_score);
		TextView mTipsTv = (TextView) findViewById(R.id.act_score_tips);
		TextView mTipsContentTv = (TextView) findViewById(R.id.act_score_tips_content);
		TextView mHistoryTv = (TextView) findViewById(R.id.act_history_btn);
		Button mAgainBtn = (Button) findViewById(R.id.act_score_btn);
		mAgainBtn.setOnClickListener(this);

		mTimeTv.setTypeface(tf);
		mScoreTv.setTypeface(tf);
		mFullScoreTv.setTypeface(tf);

		if (!TextUtils.isEmpty(time))
			mTimeTv.setText(time);

		// -1 acts as a "no score" marker: a null or non-numeric score makes parseInt throw, temp
		// stays -1, and neither type's bands match, so the else branch runs. For example, "abc"
		// gives -1 and the "-" layout.
		int temp = -1;
		try {
			temp = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Type "2" bands: 0–19, 20–22 and 23 or more; "21" lands in the middle band, and a
		// negative value such as "-3" falls through to the no-score branch.
		if (!TextUtils.isEmpty(actType) && actType.equals("2")) {
			mFullScoreTv.setText("总分: 27");

			if (temp >= 0 && temp <= 19){
				mAllLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_no_bg));
				// Shows the original string rather than the parsed int, so "07" is displayed as
				// "07".
				mScoreTv.setText("" + score);
				mStatusTv.setText(R.string.act_control_3);
				mTipsTv.setText(R.string.act_tips_head_3);
				mTipsContentTv.setText(R.string.act_tips_3);
			} else if (temp > 19 && temp <= 22){
				mAllLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_part_bg));
				mScoreTv.setText("" + score);
				mStatusTv.setText(R.string.act_control_2);
				mTipsTv.setText(R.string.act_tips_head_2);
				mTipsContentTv.setText(R.string.act_tips_2);
			} else if (temp > 22){
				mAllLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_yes_bg));
				mScoreTv.setText("" + score);
				mStatusTv.setText(R.string.act_control_1);
				mTipsTv.setText(R.string.act_tips_head_1);
				mTipsContentTv.setText(R.string.act_tips_1);
			} else {
				mAllLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_no_score_bg));
				mScoreTv.setText("-");
				mStatusTv.setText(R.string.act_control_5);
				mTipsTv.setText(R.string.act_tips_head_5);
				mTipsContentTv.setText(R.string.act_tips_5);
				// The time and total are hidden because no valid result exists, and the button is
				// relabelled, although its click still only finishes the activity.
				mFullScoreTv.setVisibility(View.INVISIBLE);
				mTimeTv.setVisibility(View.INVISIBLE);
				mAgainBtn.setText("开始 ACT 测评");
			}
		} else if (!TextUtils.isEmpty(actType) && actType.equals("1")) {
			// Type "1" bands differ from type "2": 0–19, 20–24 and 25 or more. For example, "22"
			// is the middle band here but the top band under type "2".
			mFullScoreTv.setText("总分: 25");

			if (temp >= 0 && temp < 20) {
				mAllLl.setBackgroundColor(getResources().getColor(R.color.act_complete_no_bg_color));
				mScoreTv.setText("" + score);
				mStatusTv.setText(R.string.act_control_3);
				mTipsTv.setText(R.string.act_tips_head_3);
				mTipsContentTv.setText(R.string.act_tips_3);
			} else if (temp >= 20 && temp <= 24) {
				mAllLl.setBackgroundColor(getResources().getColor(R.color.act_complete_part_bg_color));
				mScoreTv.setText("" + score);
				mStatusTv.setText(R.string.act_control_2);
				mTipsTv.setText(R.string.act_tips_head_2);
				mTipsContentTv.setText(R.string.act_tips_2);
			} else if (temp > 24) {
				mAllLl.setBackgroundColor(getResources().getColor(R.color.act_complete_yes_bg_color));
				mScoreTv.setText("" + score);
				mStatusTv.setText(R.string.act_control_1);
				mTipsTv.setText(R.string.act_tips_head_1);
				mTipsContentTv.setText(R.string.act_tips_1);
			} else {
				mAllLl.setBackgroundColor(getResources().getColor(R.color.act_complete_no_score_bg_color));
				mScoreTv.setText("-");
				mStatusTv.setText(R.string.act_control_5);
				mTipsTv.setText(R.string.act_tips_head_5);
				mTipsContentTv.setText(R.string.act_tips_5);
				mFullScoreTv.setVisibility(View.INVISIBLE);
				mTimeTv.setVisibility(View.INVISIBLE);
				mAgainBtn.setText("开始 ACT 测评");
			}
		} else {
			mAllLl.setBackgroundColor(getResources().getColor(R.color.act_complete_no_score_bg_color));
			mScoreTv.setText("-");
			mStatusTv.setText(R.string.act_control_5);
			mTipsTv.setText(R.string.act_tips_head_5);
			mTipsContentTv.setText(R.string.act_tips_5);
			mFullScoreTv.setVisibility(View.INVISIBLE);
			mTimeTv.setVisibility(View.INVISIBLE);
			mAgainBtn.setText("开始 ACT 测评");
		}

		mHistoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no user id, a toast is shown instead of opening the history screen.
				if(TextUtils.isEmpty(userId)){
					showToast("无法查看act历史");
				} else {
					ActActivity.start(ActScoreActivity.this, "", userId);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back and the "again"/"start" button both just close this screen, whichever label the
		// button shows.
		switch (v.getId()) {
			case R.id.act_score_back:
			case R.id.act_score_btn:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_score_layout);

		loadIntentExtras();
		initViews();
	}

}
