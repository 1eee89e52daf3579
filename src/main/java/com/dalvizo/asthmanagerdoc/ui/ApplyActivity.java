/*
 * Doctor identity authentication screen, started with a status string and an entry type. Status
 * "4" shows a waiting layout in place of the apply icon, the close icon and the add button; any
 * other status shows the add button, which opens EditUserInfoActivity. The screen is registered on
 * a shared event bus from onCreate to onDestroy, and an ApplySuccessOM event switches it to the
 * waiting view. Both close icons and the back key use the same exit: entry type 0 goes to
 * LoginActivity, and any other value finishes with a slide-out animation.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.otto.ApplySuccessOM;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

/**
 * 医生身份认证页面
 */
public class ApplyActivity extends BaseActivity {

	private String status;
	private int enterType;

	private ImageView icon, closeIcon, closeIconB;
	private Button addButton;
	private RelativeLayout waitingLayout;

	/**
	 * Type 0 marks a launch from the login flow, as AdActivity does; the exit handlers below
	 * branch on it.
	 */
	public static void start(Context context, String status, int type) {
		Intent intent = new Intent(context, ApplyActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("enterType", type);
		context.startActivity(intent);
	}

	/**
	 * Switches between two exclusive sets of views; closeIcon is not toggled here.
	 */
	private void showWaiting(boolean isShow) {
		if (isShow) {
			closeIconB.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			waitingLayout.setVisibility(View.VISIBLE);
		} else {
			closeIconB.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			waitingLayout.setVisibility(View.GONE);
		}
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			status = intent.getStringExtra("status");
			// A missing extra defaults to 0, so it exits to LoginActivity like a launch from the
			// login flow.
			enterType = intent.getIntExtra("enterType", 0);
		}
	}

	/**
	 * Only delivered while registered on the shared bus, which lasts from onCreate to onDestroy.
	 */
	@Subscribe
	public void applySuccess(ApplySuccessOM om) {
		showWaiting(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);

		SharedClientHolder.getInstance().register(this);

		loadIntentExtras();

		icon = (ImageView) findViewById(R.id.apply_icon_1);
		addButton = (Button) findViewById(R.id.apply_add_btn);
		waitingLayout = (RelativeLayout) findViewById(R.id.apply_waiting_rl);
		closeIcon = (ImageView) findViewById(R.id.apply_waiting_rl_close);
		closeIconB = (ImageView) findViewById(R.id.apply_waiting_rl_close_b);
		closeIconB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enterType == 0) {
					openActivity(LoginActivity.class);
					finish();
				} else {
					finish();
					// Called after finish, so the slide-out animation applies to this activity's
					// exit.
					overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditUserInfoActivity.start(ApplyActivity.this);
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enterType == 0) {
					openActivity(LoginActivity.class);
					finish();
				} else {
					finish();
					overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
				}
			}
		});

		// A null or empty status, or any value other than "4", shows the apply form.
		showWaiting(!TextUtils.isEmpty(status) && "4".equals(status));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedClientHolder.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so a held key does not run the exit again. The method
		// then returns false instead of passing the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (enterType == 0) {
				openActivity(LoginActivity.class);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
			}

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
