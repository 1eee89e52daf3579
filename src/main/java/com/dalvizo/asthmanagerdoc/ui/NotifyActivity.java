/*
 * Shows the doctor's notifications, fetched once from ApiClient.requestNotify when the screen is
 * created and handed to NotifyAdapter. The screen registers itself on a PostEvent bus in initBus
 * and unregisters in onDestroy. After each response with errorCode 0, it posts MsgTopNotifyOtto on
 * that bus before setting the list.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.NotifyData;
import com.dalvizo.asthmanagerdoc.otto.MsgTopNotifyOtto;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.patient.NotifyAdapter;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class NotifyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private PullUpListView listView;
    private NotifyAdapter adapter;
    private PostEvent bus;

    /**
     * Also creates the adapter, so it must run before initViews attaches it.
     */
    private void initBus() {
        bus = new PostEvent();
        bus.busRegister(this);
        adapter = new NotifyAdapter(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.notify_back);
        backButton.setOnClickListener(this);
        listView = (PullUpListView) findViewById(R.id.notify_listView);
        listView.setOnBottomStyle(true);
        // Paging stays off; loadNotifications makes the only request.
        listView.setHasMore(false);
        listView.setAdapter(adapter);
    }

    private void loadNotifications() {
        ApiClient.getInstance(this).requestNotify(new Callback<NotifyData>() {
            @Override
            public void onResponse(Call<NotifyData> call, Response<NotifyData> response) {
                // Hides the indicator shown in onCreate on every response; an unsuccessful HTTP
                // response then shows nothing else.
                hideLoading();
                if (response.isSuccessful()) {
                    NotifyData d = response.body();
                    if (AppUtils.parseInt(d.errorCode) == 0) {
                        // Posted for every response with errorCode 0, even when dataList is null.
                        bus.postObject(new MsgTopNotifyOtto());
                        if (d.dataList != null) {
                            adapter.setNotifications(d.dataList);
                        }
                    } else {
                        showToast(ErrorFormatter.formatError(d));
                    }
                }
            }

            @Override
            public void onFailure(Call<NotifyData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notify_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_layout);
        initBus();
        initViews();
        showLoading();
        loadNotifications();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with busRegister in initBus.
        bus.busUnregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
