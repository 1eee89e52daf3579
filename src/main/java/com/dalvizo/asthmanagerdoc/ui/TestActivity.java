/*
 * Shows the test_activity layout with no behavior of its own beyond BaseActivity.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;

import com.dalvizo.asthmanagerdoc.R;

public class TestActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

    }
}
