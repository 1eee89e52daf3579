/*
 * Shows the About screen, with a back button that finishes the activity and the app's version name
 * read through DeviceInfo.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.DeviceInfo;

public class AboutActivity extends BaseActivity
{
    private TextView versionView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        findViewById(R.id.set_back_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AboutActivity.this.finish();
            }
        });

        String versionName = DeviceInfo.getVersionName(this);
        versionView = (TextView)this.findViewById(R.id.about_app_version);
        // An empty version name leaves the layout's default text in place. Otherwise the name is
        // shown with a "v" prefix, so "1.2" appears as "v1.2".
        if (!TextUtils.isEmpty(versionName)){
            versionView.setText("v"+versionName);
        }
    }
}
