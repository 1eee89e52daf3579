/*
 * Lists patients page by page with a header for the asthma and COPD lists. onCreateView builds the
 * views once, then loadCachedPatients shows the cached first page and always calls loadPatients.
 * Each reply either replaces the list and the cache (page 1) or appends to it, and page advances
 * only after a non-empty page. Pull-to-refresh, a tap on the empty-list image and push event 19
 * reset to page 1; the list's bottom loader requests the next page. requestSeq lets only the
 * newest request's successful reply update the screen.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.PatientData;
import com.dalvizo.asthmanagerdoc.data.PatientListData;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.patient.PatientListAdapter;
import com.dalvizo.asthmanagerdoc.ui.AsthmaOrCOPDPatientActivity;
import com.dalvizo.asthmanagerdoc.ui.COPDPatientDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.PatientDetailsNewActivity;
import com.dalvizo.asthmanagerdoc.ui.SearchPatientActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.CacheKeys;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.FileCache;
import com.dalvizo.asthmanagerdoc.util.JsonHelper;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.MySwipeRefreshLayout;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import java.util.ArrayList;
import com.orhanobut.logger.Logger;

public class PatientListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView titleText;
    private ImageView searchImage;
    private View rootView;
    private ImageView noUserImage;
    private PullUpListView listView;
    /**
     * Handed to the adapter at creation, then replaced on page 1 and passed again through
     * updateData.
     */
    private ArrayList<PatientListData> listData;
    private PatientListAdapter adapter;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * The 1-based number of the next page to request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True when cached data is on screen or a retry was tapped. It turns on the loading dialog for
     * page 1 and keeps the empty image hidden when a reply is empty.
     */
    private boolean hasCache = false;
    /**
     * Incremented for every request; a callback compares its own number against it.
     */
    private int requestSeq = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // position 0 is the list header
            if (i != 0) {
                // Row i maps to adapter item i-1, so tapping row 3 opens item 2. userType 2 opens
                // the COPD detail screen and every other type opens the general detail screen.
                PatientListData data = (PatientListData) adapterView.getAdapter().getItem(i - 1);
                if (data != null) {
                    if (AppUtils.parseInt(data.userType) == 2) {
                        COPDPatientDetailActivity.start(getContext(), data.userId, data.fullname);
                    } else {
                        PatientDetailsNewActivity.start(context, data.userId,
                                data.fullname);
                    }


                }
            }
        }
    };

    // Shows the cached patient list first, then refreshes it from the server.
    private void loadCachedPatients() {

        // Any read or parse error is printed and ignored, and the finally block still runs the
        // network request.
        try {
            FileCache cache = FileCache.getCache(getActivity());
            String data = cache.getString(CacheKeys.userCacheKey);
            if (!TextUtils.isEmpty(data)) {
                PatientData datas = (PatientData) JsonHelper.getInstance(
                        getActivity()).fromJson(data, PatientData.class);
                if (datas != null) {
                    ArrayList<PatientListData> dataList = datas.dataList;
                    if (dataList != null && dataList.size() > 0) {
                        // Set before the request starts, so it shows the loading dialog and an
                        // empty reply does not reveal the empty image.
                        hasCache = true;
                        updateNoUserView(true);
                        listData = dataList;
                        adapter.updateData(listData, AppUtils.parseInt(datas.totalCount), AppUtils.parseInt(datas.copdTotalCount));

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            loadPatients();

        }

    }

    private void loadPatients() {
        if (hasCache && page == 1) {
            showLoadingDialog();
        }
        // The number is taken before the call, so a reply whose number is no longer the latest is
        // ignored.
        final int seq = ++requestSeq;
        ApiClient.getInstance(getActivity()).requestPatient(page, "", "", new retrofit2.Callback<PatientData>() {
            @Override
            public void onResponse(retrofit2.Call<PatientData> call, retrofit2.Response<PatientData> response) {
                // A reply to a request that a newer one replaced is dropped.
                if (seq != requestSeq) {
                    return;
                }
                if (response.isSuccessful()) {

                    PatientData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {

                        ArrayList<PatientListData> dataList = data.dataList;
                        int totalCount = AppUtils.parseInt(data.totalCount);
                        int copdCount= AppUtils.parseInt(data.copdTotalCount);
                        if (dataList != null && dataList.size() > 0) {

                            if (page == 1) {
                                // The title shows the sum of both counts, e.g. totalCount 12 and
                                // copdCount 3 give "患者  (15)". It is updated only on page 1 and
                                // only when totalCount is positive.
                                if (AppUtils.parseInt(data.totalCount) > 0) {
                                    titleText.setText("患者  (" + (totalCount + copdCount) + ")");
                                }
                                listData = dataList;
                                Logger.d("mListData size is " + listData.size());
                                try {
                                    // The whole reply is cached under userCacheKey, which is what
                                    // loadCachedPatients reads on the next start. A failed write
                                    // is printed and skipped.
                                    String patientJson = new Gson().toJson(data);
                                    if (!TextUtils.isEmpty(patientJson)) {
                                        FileCache.getCache(getActivity()).putString(CacheKeys.userCacheKey, patientJson);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                listData.addAll(dataList);
                            }

                            updateNoUserView(true);
                            adapter.updateData(listData, totalCount, copdCount);
                            // Advanced only after a non-empty page, so an empty or failed page is
                            // requested again next time.
                            page += 1;
                            listView.setHasMore(true);
                            listView.setOnBottomStyle(true);
                            listView.loadComplete();

                        } else {

                            // An empty first page drops the cache and clears the shown list. An
                            // empty later page only stops further loading.
                            if (page == 1) {
                                FileCache.getCache(getActivity()).remove(CacheKeys.userCacheKey);
                                listData.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // With cached data on screen, an empty reply keeps the empty image
                            // hidden.
                            if (!hasCache) {
                                updateNoUserView(false);
                            }

                            listView.setHasMore(false);
                            listView.setOnBottomStyle(false);
                            listView.loadComplete();
                        }

                    } else {

                        showToast(ErrorFormatter.formatError(data));
                        listView.loadComplete();
                    }
                } else {
                    listView.loadComplete();
                }
                // Runs for both successful and unsuccessful HTTP responses of the current request.
                refreshLayout.setRefreshing(false);
                hideLoadingDialog();
            }

            @Override
            public void onFailure(retrofit2.Call<PatientData> call, Throwable throwable) {

                refreshLayout.setRefreshing(false);
                listView.setHasMore(false);
                listView.setOnBottomStyle(false);
                listView.loadComplete();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                hideLoadingDialog();
            }
        });
    }

    /**
     * Acts only while page is 1, which holds during the first page's handling because page is
     * advanced afterwards. INVISIBLE keeps the image's layout space.
     */
    private void updateNoUserView(boolean hasData) {

        if (page == 1) {

            if (hasData) {
                if (noUserImage.getVisibility() != View.INVISIBLE) {
                    noUserImage.setVisibility(View.INVISIBLE);
                }
            } else {
                if (noUserImage.getVisibility() != View.VISIBLE) {
                    noUserImage.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built once and reused, so returning to the fragment does not reload or rebind.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.patient_fragment_layout, null);

            titleText = (TextView) rootView.findViewById(R.id.patient_title_text);

            titleText.setText("患者");
            searchImage = (ImageView) rootView.findViewById(R.id.patient_fragment_search);
            noUserImage = (ImageView) rootView.findViewById(R.id.patient_fragment_no_user);
            listView = (PullUpListView) rootView.findViewById(R.id.patient_fragment_listView);
            listView.setOnBottomStyle(false);
            refreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.patient_fragment_refresh);
            refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
            refreshLayout.setOnRefreshListener(this);

            searchImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    SearchPatientActivity.start(context, 0, 0);
                }
            });

            // Retrying from the empty image restarts at page 1, with hasCache set so the loading
            // dialog appears.
            noUserImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    page = 1;
                    hasCache = true;
                    loadPatients();
                }
            });

            // The list must exist before the adapter, which receives it.
            listData = new ArrayList<PatientListData>();
            adapter = new PatientListAdapter(context, listData);
            adapter.setShowHeader(true);
            adapter.setHeaderClickListener(new PatientListAdapter.HeaderClickListener() {
                @Override
                public void onAsthmaClick() {
                    AsthmaOrCOPDPatientActivity.start(context,0,1);
                }

                @Override
                public void onCopdClick() {
                    AsthmaOrCOPDPatientActivity.start(context,1,2);
                }
            });
            // The next page loads only when the network is available; otherwise the tap does
            // nothing.
            listView.setOnBottomListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {

                        loadPatients();
                    }
                }
            });

            listView.setAdapter(adapter);
            listView.setHasMore(true);
            listView.setOnBottomStyle(true);
            listView.setOnItemClickListener(itemClickListener);

            // Called last because it needs the adapter and list view set up above.
            loadCachedPatients();
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        // hasCache is cleared so no loading dialog appears over the swipe indicator, and an empty
        // reply can show the empty image.
        page = 1;
        hasCache = false;
        loadPatients();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy(). Push events reach this fragment only between the two.
        SharedClientHolder.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }

    }

    @com.squareup.otto.Subscribe
    public void pushNOtifiyReceivedEvent(PushNotifiyReceivedOtto otto) {

        // Only push id 19 reloads the list from page 1; other push ids are ignored.
        if (AppUtils.parseInt(otto.getPushId()) == 19) {
            page = 1;
            hasCache = false;
            loadPatients();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedClientHolder.getInstance().unregister(this);
    }

}
