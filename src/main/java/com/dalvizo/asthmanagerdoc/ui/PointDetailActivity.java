/*
 * Shows the doctor's point total and the history of point changes. Cached values from preferences
 * are shown first. loadHistory then fetches the list from the server, fills the adapter, and
 * writes the total, rate, fee rate and rule URL back to preferences, where PointToBalanceActivity
 * reads them. A visibility toggle, also kept in preferences, masks or reveals the total. While
 * alive, the activity is registered on the shared bus, so a PointsChangedEvent posted after a
 * conversion re-reads the stored total and reloads the history.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.adapter.base.BaseItemAdapter;
import com.dalvizo.asthmanagerdoc.adapter.base.ItemViewHolder;
import com.dalvizo.asthmanagerdoc.data.QueryDocPointHisList;
import com.dalvizo.asthmanagerdoc.data.QueryDocPointHistoryData;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.otto.PointsChangedEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description : 积分明细
 */
public class PointDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private ImageView lookView;
    private TextView pointView;
    private TextView convertView;
    private TextView ruleView;
    private RecyclerView listView;
    private PointHistoryAdapter adapter;

    private Typeface typeface;

    /**
     * Boxed flag read from preferences with a default of true. It is unboxed in several places, so
     * readPreferences has to run before any of them.
     */
    private Boolean pointVisible;
    /**
     * Last known point total as a string; it may be empty before the first successful load.
     */
    private String pointText;

    /**
     * 更新积分视图
     */
    private void updatePointView(String text, boolean visible) {
        // When text is present, the flag passed in chooses between the real value and a masked
        // string resource. When there is no text, the pointVisible field decides between "0" and
        // the mask. The icon follows the same choice in each branch, so text and icon must be
        // changed together.
        if (!TextUtils.isEmpty(text)) {
            if (visible) {
                pointView.setText(text);
                lookView.setImageResource(R.mipmap.content_look_icon);
            } else {
                pointView.setText(R.string.display_mark_short_text);
                lookView.setImageResource(R.mipmap.content_unloock_icon);
            }
        } else {
            if (pointVisible) {
                pointView.setText("0");
                lookView.setImageResource(R.mipmap.content_look_icon);
            } else {
                pointView.setText(R.string.display_mark_short_text);
                lookView.setImageResource(R.mipmap.content_unloock_icon);
            }
        }
    }

    /**
     * 读取相关的配置信息
     */
    private void readPreferences() {
        // Registering lets pointToBalanceEvent receive bus events; onDestroy unregisters to
        // balance it.
        SharedClientHolder.getInstance().register(this);
        pointVisible = PreferenceUtils.getBoolean(this, PrefKeys.POINT_VISIBLE, true);
        pointText = PreferenceUtils.getString(PointDetailActivity.this,PrefKeys.DOCTOR_POINT, "");
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // The custom font is applied only to the point total.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");

        backView = findView(R.id.point_detail_title_back_iv);
        backView.setOnClickListener(this);
        lookView = findView(R.id.point_detail_look_iv);
        lookView.setOnClickListener(this);
        pointView = findView(R.id.point_detail_tv);
        pointView.setTypeface(typeface);
        ruleView = findView(R.id.point_detail_rule_tv);
        ruleView.setOnClickListener(this);
        convertView = findView(R.id.point_detail_convert_tv);
        convertView.setOnClickListener(this);
        // Shows the cached total right away, before the network result arrives.
        updatePointView(pointText, pointVisible.booleanValue());

        listView = findView(R.id.point_detail_list);
        DividerItemDecoration mItemDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        listView.addItemDecoration(mItemDivider);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        adapter = new PointHistoryAdapter(this, R.layout.point_detail_item);
        listView.setAdapter(adapter);
    }

    /**
     * 加载记录
     */
    private void loadHistory() {
        ApiClient.getInstance(this).queryDocPointHistory(new Callback<QueryDocPointHistoryData>() {
            @Override
            public void onResponse(Call<QueryDocPointHistoryData> call, Response<QueryDocPointHistoryData> response) {
                // A non-2xx response only hides the loading indicator and shows no toast. An
                // errorCode that parses to 0 means success; any other value shows the formatted
                // server error.
                if (response.isSuccessful()) {
                    QueryDocPointHistoryData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        adapter.setData(data.dataList);
                        // These stored values feed PointToBalanceActivity: DOCTOR_POINT becomes
                        // its available points, POINT_RATE its rate and POINT_FEE_RATE its fee.
                        // POINT_RULE_URL is opened by the rule link on this page.
                        PreferenceUtils.putValue(PointDetailActivity.this, PrefKeys.DOCTOR_POINT, data.doctorPoint);
                        PreferenceUtils.putValue(PointDetailActivity.this, PrefKeys.POINT_RATE, AppUtils.parseInt(data.multiple));
                        PreferenceUtils.putValue(PointDetailActivity.this, PrefKeys.POINT_FEE_RATE, data.pointToBalanceTax);
                        PreferenceUtils.putValue(PointDetailActivity.this, PrefKeys.POINT_RULE_URL, data.pointRuleUrl);
                        pointText = data.doctorPoint;
                        updatePointView(pointText, pointVisible.booleanValue());
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                }

                // Runs on both branches so the indicator started in onCreate is cleared.
                hideLoading();
            }

            @Override
            public void onFailure(Call<QueryDocPointHistoryData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.point_detail_look_iv:
                // The new state is persisted, so the choice survives reopening the page; the view
                // is then redrawn with the current text.
                pointVisible = !pointVisible;
                PreferenceUtils.putBoolean(this, PrefKeys.POINT_VISIBLE, pointVisible.booleanValue());
                updatePointView(pointText, pointVisible.booleanValue());
                break;
            case R.id.point_detail_title_back_iv:
                finish();
                break;
            case R.id.point_detail_convert_tv:
                openActivity(PointToBalanceActivity.class);
                break;
            case R.id.point_detail_rule_tv:
                // The URL comes only from a successful loadHistory; until one has stored it,
                // tapping the rule link does nothing.
                String webContent = PreferenceUtils.getString(this, PrefKeys.POINT_RULE_URL, "");
                if (!TextUtils.isEmpty(webContent))
                    OtherWebContentActivity.start(this, webContent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. Preferences are read first so initViews can unbox pointVisible and
        // show the cached total. Loading is then shown before loadHistory, whose callbacks hide
        // it.
        setContentView(R.layout.point_detail_activity);

        // 读取相关数据
        readPreferences();
        // 初始化界面
        initViews();
        // 显示进度条
        showLoading();
        // 加载历史记录
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedClientHolder.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds one history entry per row; loadHistory supplies the entries through setData.
     */
    private class PointHistoryAdapter extends BaseItemAdapter<QueryDocPointHisList> {

        public PointHistoryAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
        }

        @Override
        public void convert(ItemViewHolder viewHolder, int position, QueryDocPointHisList data) {
            TextView contentView = (TextView) viewHolder.getView(R.id.point_detail_item_content_tv);
            TextView timeView = (TextView) viewHolder.getView(R.id.point_detail_item_time_tv);
            TextView valueView = (TextView) viewHolder.getView(R.id.point_detail_item_value_tv);

            if (data != null) {
                // Builds "type: user" from the non-empty parts. For example, pointTypeString "X"
                // and sourceUserName "Y" give "X: Y", only "Y" gives ": Y", and only "X" gives
                // "X".
                StringBuffer content = new StringBuffer();
                if (!TextUtils.isEmpty(data.pointTypeString))
                    content.append(data.pointTypeString);
                if (!TextUtils.isEmpty(data.sourceUserName))
                    content.append(": ").append(data.sourceUserName);
                contentView.setText(content);

                // An empty or null time or value is shown as blank text.
                timeView.setText(TextUtils.isEmpty(data.createTime) ? "" : data.createTime);
                valueView.setText(TextUtils.isEmpty(data.changePoint) ? "" : data.changePoint);
            }
        }
    }

    /**
     * 积分值更新刷新积分列表
     */
    @Subscribe
    public void pointToBalanceEvent(PointsChangedEvent event) {
        // The poster writes DOCTOR_POINT to preferences before posting, so re-reading here picks
        // up the new total. loadHistory then refreshes the list and the stored settings.
        pointText = PreferenceUtils.getString(PointDetailActivity.this,PrefKeys.DOCTOR_POINT, "");
        updatePointView(pointText, pointVisible.booleanValue());
        loadHistory();
    }
}
