/*
 * Shows a paged patient list fetched through ApiClient, with pull-to-refresh, tap-to-load-more at
 * the list bottom, and silent reloads when a bus event arrives. The pageIndex field is the shared
 * cursor. A swipe refresh, a tap on the empty-list image or a push event with category 19 resets
 * it to 1. A successful non-empty response advances it by one. Page 1 replaces the list and is
 * saved to FileCache as JSON, while later pages are appended. The activity registers with
 * SharedClientHolder in onCreate and unregisters in onDestroy, so pushNOtifiyReceivedEvent is only
 * called while the screen exists.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.patient.PatientListAdapter;
import com.dalvizo.asthmanagerdoc.data.PatientData;
import com.dalvizo.asthmanagerdoc.data.PatientListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.CacheKeys;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.FileCache;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.view.MySwipeRefreshLayout;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class AsthmaOrCOPDPatientActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * One-based number of the next page to request. It only increases after a non-empty page
     * arrives, so a failed or empty load asks for the same page again.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    private ImageView noPatientView;

    private TextView titleText;

    private ImageView backButton;

    private ImageView searchButton;

    private ArrayList<PatientListData> patients;

    private PatientListAdapter adapter;

    /**
     * Read from the intent. A value of 1 selects the first title string in initViews, and any
     * other value selects the second.
     */
    private int enterType = 0;

    private PullUpListView listView;

    /**
     * Sent to the server as a string filter. It also picks the detail screen: 2 opens
     * COPDPatientDetailActivity, and any other value opens PatientDetailsNewActivity.
     */
    private int userType = 0;

    private MySwipeRefreshLayout swipeRefresh;

    // show the loading dialog when the first page is reloaded from the empty view
    private boolean showLoading = false;

    /**
     * The extra keys must match those read in readIntentExtras, or both values fall back to 0.
     */
    public static void start(Context context, int type, int userType) {
        Intent intent = new Intent(context, AsthmaOrCOPDPatientActivity.class);
        intent.putExtra("enterType", type);
        intent.putExtra("userType", userType);
        context.startActivity(intent);
    }

    /**
     * true hides the empty-list image (INVISIBLE, so it keeps its layout space) and false shows
     * it. It acts only while pageIndex is 1, because the callbacks call it before pageIndex++. For
     * example, once page 1 has loaded, pageIndex is 2, so a failure while loading page 2 leaves
     * the list on screen and does not cover it with the image.
     */
    private void setNoUserVisible(boolean status) {
        if (pageIndex == 1) {
            if (status) {
                if (noPatientView.getVisibility() != View.INVISIBLE) {
                    noPatientView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (noPatientView.getVisibility() != View.VISIBLE) {
                    noPatientView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void readIntentExtras() {
        enterType = getIntent().getIntExtra("enterType", 0);
        userType = getIntent().getIntExtra("userType", 0);
    }

    /**
     * Must run after readIntentExtras, because the title choice and the click handlers depend on
     * enterType and userType.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.patient_ac_title_text);
        if (enterType == 1) {
            titleText.setText("慢阻肺");
        } else {
            titleText.setText("哮喘");
        }
        backButton = (ImageView) findViewById(R.id.patient_ac_back);
        backButton.setOnClickListener(this);


        searchButton = (ImageView) findViewById(R.id.patient_ac_fragment_search);
        noPatientView = (ImageView) findViewById(R.id.patient_ac_no_user);
        listView = (PullUpListView) findViewById(R.id.patient_ac_listView);
        listView.setOnBottomStyle(false);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.patient_ac_fragment_refresh);
        swipeRefresh.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        swipeRefresh.setOnRefreshListener(AsthmaOrCOPDPatientActivity.this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPatientActivity.start(AsthmaOrCOPDPatientActivity.this, userType, 1);
            }
        });

        // Tapping the empty-list image restarts from page 1 and, because showLoading is set, shows
        // the loading dialog.
        noPatientView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                showLoading = true;
                loadPatients();
            }
        });

        patients = new ArrayList<PatientListData>();
        // The adapter starts with this list instance. A page-1 response later reassigns patients,
        // so updateData is given the new reference.
        adapter = new PatientListAdapter(AsthmaOrCOPDPatientActivity.this, patients);

        //不显示慢阻肺管理
        adapter.setShowCopdTag(false);

        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the bottom tap is ignored. Otherwise loadPatients requests
                // pageIndex, which already points at the next unseen page.
                if (!NetworkUtils.isNetworkAvailable(AsthmaOrCOPDPatientActivity.this)) {
                    return;
                }
                loadPatients();
            }
        });
        listView.setAdapter(adapter);
        // More pages are assumed until a response reports pageCount.
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        listView.setOnItemClickListener(itemClickListener);
    }


    // 单击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the clicked view's adapter with the same position it
            // reports. A null item is ignored.
            PatientListData itemData = (PatientListData) parent.getAdapter().getItem(position);
            if (itemData != null) {
                if (userType == 2) {
                    COPDPatientDetailActivity.start(AsthmaOrCOPDPatientActivity.this, itemData.userId, itemData.nickname);
                } else {
                    PatientDetailsNewActivity.start(AsthmaOrCOPDPatientActivity.this, itemData.userId, itemData.nickname);
                }
            }
        }
    };

    /**
     * 说明:获取用户列表信息
     *
     * @Title: loadPatients
     */
    private void loadPatients() {
        // The dialog appears only for page-1 loads started from the empty-list image. Refresh and
        // push reloads clear showLoading, because the swipe spinner or nothing is shown instead.
        if (showLoading && pageIndex == 1) {
            showLoading();
        }

        // The callbacks skip a response whose page no longer matches pageIndex.
        final int requestedPage = pageIndex;
        ApiClient.getInstance(this).requestPatient(requestedPage, "", String.valueOf(userType), new Callback<PatientData>() {
            @Override
            public void onResponse(Call<PatientData> call, Response<PatientData> response) {
                // The bottom loader is reset even for a stale response that is ignored just below.
                listView.loadComplete();
                if (requestedPage != pageIndex) {
                    return;
                }
                if (response.isSuccessful()) {

                    PatientData info = response.body();
                    // An errorCode of 0 is success. Any other value shows the server's formatted
                    // message as a toast.
                    int errorCode = AppUtils.parseInt(info.errorCode);

                    if (errorCode == 0) {
                        ArrayList<PatientListData> data = info.dataList;
                        if (data != null && data.size() > 0) {
                            if (pageIndex == 1) {
                                // Page 1 replaces the list reference outright. It also stores the
                                // whole response as JSON under userCacheKey; a failure to
                                // serialize or write is only printed.
                                patients = data;
                                Logger.d("mListData size is " + patients.size());
                                try {
                                    String detailJson = new Gson().toJson(info);
                                    if (!TextUtils.isEmpty(detailJson)) {
                                        FileCache.getCache(AsthmaOrCOPDPatientActivity.this).putString(
                                                CacheKeys.userCacheKey, detailJson);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                patients.addAll(data);
                            }

                            setNoUserVisible(true);

                            String pageCount = info.pageCount;
                            if (!TextUtils.isEmpty(pageCount)) {
                                // Example: with pageCount "3", a response for page 3 turns off
                                // loading more, while page 2 keeps it on. A missing pageCount
                                // leaves loading enabled.
                                if (pageIndex >= Integer.valueOf(pageCount)) {
                                    listView.setHasMore(false);
                                    listView.setOnBottomStyle(false);
                                } else {
                                    listView.setHasMore(true);
                                    listView.setOnBottomStyle(true);
                                }
                            } else {
                                listView.setHasMore(true);
                                listView.setOnBottomStyle(true);
                            }
                            adapter.updateData(patients, 0, 0);
                            // The cursor advances only here, after the adapter has the new rows.
                            pageIndex++;
                        } else {
                            // An empty first page clears both the cache entry and the shown rows.
                            // An empty later page leaves the existing rows untouched.
                            if (pageIndex == 1) {
                                FileCache.getCache(AsthmaOrCOPDPatientActivity.this).remove(CacheKeys.userCacheKey);
                                patients.clear();
                                adapter.notifyDataSetChanged();
                            }

                            // When the load came from the empty-list image (showLoading set), its
                            // visibility is left as it was.
                            if (!showLoading) {
                                setNoUserVisible(false);
                            }
                        }
                    } else {
                        if (!showLoading) {
                            setNoUserVisible(false);
                        }
                        showToast(ErrorFormatter.formatError(info));
                    }
                } else {
                    if (!showLoading) {
                        setNoUserVisible(false);
                    }
                }
                // Both progress indicators are dismissed on every non-stale response path, whether
                // it succeeded or failed.
                swipeRefresh.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onFailure(Call<PatientData> call, Throwable t) {
                // A failure for a page the list has moved past only resets the bottom loader.
                if (requestedPage != pageIndex) {
                    listView.loadComplete();
                    return;
                }
                if (!showLoading) {
                    setNoUserVisible(false);
                }
                swipeRefresh.setRefreshing(false);
                // After a network failure, loading more stays off until a later successful
                // response reports more pages. A refresh still works, because it calls
                // loadPatients directly.
                listView.setHasMore(false);
                listView.setOnBottomStyle(false);
                listView.loadComplete();
                showToast(ErrorFormatter
                        .networkErrorMessage(ErrorFormatter.networkErrorCode));
                hideLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe restarts at page 1 without the dialog, since the swipe spinner already shows
        // progress.
        pageIndex = 1;
        showLoading = false;
        loadPatients();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_ac_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asthma_copd_activity);
        // Registering before the first load lets push events trigger reloads. It is paired with
        // the unregister in onDestroy.
        SharedClientHolder.getInstance().register(this);

        readIntentExtras();

        initViews();

        loadPatients();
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


    @Subscribe
    public void pushNOtifiyReceivedEvent(PushNotifiyReceivedOtto receivedDto) {
        // Only push category 19 reloads the list, from page 1 and without a dialog. Other
        // categories are ignored.
        int category = AppUtils.parseInt(receivedDto.getPushId());
        if (category == 19) {
            pageIndex = 1;
            showLoading = false;
            loadPatients();
        }
    }

}
