/*
 * Screen that hosts the nebuliser record fragment for one patient. start packs the month and user
 * id into the intent, and onCreate reads the user id back to build the fragment.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.fragment.WhqFragment;

/**
 * 雾化记录页：患者详情的雾化入口，单独承载 WhqFragment（按 userId 加载）。
 */
public class WHQActivity extends BaseActivity {

    /**
     * The userId extra key written here must match the one read in onCreate.
     */
    public static void start(Context context, String yearMonth, String userId) {
        Intent intent = new Intent(context, WHQActivity.class);
        intent.putExtra("yearMonth", yearMonth);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whq_activity);
        // The title back button closes only this screen.
        findViewById(R.id.whq_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra("userId");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.whq_container, WhqFragment.newInstance(userId))
                    .commit();
        }
    }
}
