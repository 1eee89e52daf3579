/*
 * Lists patients who have newly become this doctor's patients. Pages come from
 * ApiClient.requestApply into the shared patients list, which PatientApplyAdapter draws. onCreate
 * builds the adapter before the list view so it can be attached, then asks for page 1; the pull-up
 * list's bottom listener asks for each later page. Tapping a row opens COPDPatientDetailActivity
 * for userType 2, otherwise PatientDetailsNewActivity. If the row is still flagged new, the tap
 * clears the flag on screen and tells the server through requestUpdateUserToOld.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.PatientData;
import com.dalvizo.asthmanagerdoc.data.PatientListData;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class NewPatientApplyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView emptyImage;
    private PullUpListView listView;

    private PostEvent bus;
    private PatientApplyAdapter adapter;
    /**
     * Backing list for the adapter. Page 1 replaces it whole and later pages append to it, so the
     * adapter reads this outer field rather than keeping its own copy.
     */
    private List<PatientListData> patients = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and advances only after a page arrives with a non-null
     * dataList, so a failed or rejected page is asked for again with the same number.
     */
    private int pageIndex = 1;

    /**
     * Tells the server this patient is no longer new. markItemRead has already updated the row on
     * screen, so the flag is not restored here in any case. A non-zero errorCode shows the
     * server's errorMsg, a network failure shows the generic network message, and an unsuccessful
     * HTTP response shows nothing.
     */
    private void markPatientRead(final String userId) {
        ApiClient.getInstance(this).requestUpdateUserToOld(userId, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData d = response.body();
                    if (AppUtils.parseInt(d.errorCode) != 0) {
                        showToast(d.errorMsg);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                showToast(R.string.network_error);
                hideLoading();
            }
        });
    }

    /**
     * Treats any isNew other than exactly "0", including null or empty, as new. It writes "0"
     * back, redraws so the new icon goes away, then calls the server. Rows already at "0" send no
     * request, so repeated taps send at most one. An out-of-range position is caught and only
     * logged.
     */
    private void markItemRead(int position) {
        try {
            PatientListData record = patients.get(position);
            if (record != null) {
                if (!TextUtils.isEmpty(record.isNew) && record.isNew.equals("0")) {
                } else {
                    record.isNew = "0";
                    patients.set(position, record);
                    adapter.notifyDataSetChanged();
                    markPatientRead(record.userId);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws rows from the activity's patients field through a ViewHolder kept on each recycled
     * row, so callers must call notifyDataSetChanged after replacing or changing that list.
     */
    class PatientApplyAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public PatientApplyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Always equal to patients.size(), since a size is never negative.
            return patients.size() > 0 ? patients.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return patients.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are list positions, not patient ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Child views are looked up once per new row; a recycled row reuses the holder stored
            // in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.patient_apply_item, null);
                holder = new ViewHolder();
                holder.newIcon = (ImageView) view.findViewById(R.id.patient_apply_item_new);
                holder.avatar = (CircleImageView) view.findViewById(R.id.patient_apply_item_avatar);
                holder.genderText = (TextView) view.findViewById(R.id.patient_apply_item_gender);
                holder.ageText = (TextView) view.findViewById(R.id.patient_apply_item_age);
                holder.contentText = (TextView) view.findViewById(R.id.patient_apply_item_content);
                holder.nameText = (TextView) view.findViewById(R.id.patient_apply_item_name);
                holder.timeText = (TextView) view.findViewById(R.id.patient_apply_item_time);
                holder.copdTagText = (TextView) view.findViewById(R.id.patient_apply_item_copd_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each branch below sets its view in both cases, so a recycled row never keeps the
            // previous patient's text, icon or tag.
            String isNew = patients.get(i).isNew;
            String avatar = patients.get(i).avatar;
            String fullname = patients.get(i).fullname;
            String gender = patients.get(i).gender;
            String age = patients.get(i).age;
            String createTime = patients.get(i).createTime;
            int userType = AppUtils.parseInt(patients.get(i).userType);

            // The new icon shows only when isNew is exactly "1"; null, empty or any other value
            // hides it.
            if (!TextUtils.isEmpty(isNew) && "1".equals(isNew)) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }
            //头像
            if (!TextUtils.isEmpty(avatar)) {
                Picasso.with(context).load(avatar).placeholder(R.color.invalidate_color).into(holder.avatar);
            } else {
                // Cancels any load still pending for this recycled ImageView, so an image meant
                // for the row's previous patient cannot land after the placeholder is set.
                Picasso.with(context).cancelRequest(holder.avatar);
                holder.avatar.setImageResource(R.color.invalidate_color);
            }
            //名字
            if (!TextUtils.isEmpty(fullname)) {
                holder.nameText.setText(fullname);
                // The content line reads "<name> has become your patient". With no name it is left
                // blank and the name field shows a fixed unknown label.
                holder.contentText.setText(fullname + "已成为您的患者");
            } else {
                holder.nameText.setText("未知");
                holder.contentText.setText("");
            }
            //性别
            if (!TextUtils.isEmpty(gender)) {
                // Only "F" and "M" map to the female and male labels. Any other non-empty code
                // shows "-", and an empty one shows nothing.
                if (gender.equals("F")) {
                    holder.genderText.setText("女");
                } else if (gender.equals("M")) {
                    holder.genderText.setText("男");
                } else {
                    holder.genderText.setText("-");
                }
            } else {
                holder.genderText.setText("");
            }
            //年龄
            if (AppUtils.parseInt(age) > -1) {
                holder.ageText.setText(age + "岁");
            } else {
                holder.ageText.setText("");
            }
            //日期
            if (!TextUtils.isEmpty(createTime)) {
                holder.timeText.setText(createTime);
            } else {
                holder.timeText.setText("");
            }
            //copd标识
            if (userType == 2) {
                holder.copdTagText.setVisibility(View.VISIBLE);
            } else {
                holder.copdTagText.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            public ImageView newIcon;
            public ImageView avatar;
            public TextView genderText;
            public TextView nameText;
            public TextView ageText;
            public TextView contentText;
            public TextView timeText;
            public TextView copdTagText;
        }
    }

    private void initObjects() {
        bus = new PostEvent();
        adapter = new PatientApplyAdapter(this);
    }

    /**
     * Relies on initObjects having run, because the adapter is attached here.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.patient_apply_back);
        backButton.setOnClickListener(this);
        emptyImage = (ImageView) findViewById(R.id.patient_apply_no_img);
        listView = (PullUpListView) findViewById(R.id.patient_apply_list);
        // Paging starts on. loadPatients turns it off once every patient is loaded, when a success
        // response has no list, or on network failure.
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        listView.setAdapter(adapter);
        // Reaching the bottom asks for the page at pageIndex.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPatients();
            }
        });
        // A 10dp spacer under the last row, not selectable. Width -1 means match parent.
        ImageView footerView = new ImageView(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtils.getInstance(this).dpToPx(10)));
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through the parent's adapter gives the same item as
                // patients.get(position), because only a footer is added and no header.
                PatientListData data = (PatientListData) parent.getAdapter().getItem(position);
                if (AppUtils.parseInt(data.userType) == 2) {
                    // copd
                    COPDPatientDetailActivity.start(NewPatientApplyActivity.this, data.userId, data.fullname);
                } else {
                    // 哮喘
                    PatientDetailsNewActivity.start(NewPatientApplyActivity.this, data.userId, data.fullname);
                }
                // Runs after the detail screen is started. It clears the new flag and informs the
                // server only for rows still marked new.
                markItemRead(position);
            }
        });
    }

    /**
     * Shows the empty image only when no patients are loaded. It is called after every load
     * attempt, success or failure, and touches visibility only when it would change.
     */
    private void updateEmptyView() {
        if (patients.size() > 0) {
            if (emptyImage.getVisibility() != View.GONE) {
                emptyImage.setVisibility(View.GONE);
            }
        } else {
            if (emptyImage.getVisibility() != View.VISIBLE) {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadPatients() {
        // Only the first page shows the loading indicator; later pages load without it.
        if (pageIndex == 1) {
            showLoading();
        }
        ApiClient.getInstance(this).requestApply(String.valueOf(pageIndex), "", new Callback<PatientData>() {
            @Override
            public void onResponse(Call<PatientData> call, Response<PatientData> response) {
                if (response.isSuccessful()) {
                    PatientData d = response.body();
                    if (AppUtils.parseInt(d.errorCode) == 0) {
                        if (d.dataList != null) {
                            // Page 1 replaces the list with the server's list; any later page
                            // appends to it.
                            if (pageIndex <= 1) {
                                patients = d.dataList;
                            } else {
                                patients.addAll(d.dataList);
                            }
                            // Paging stops once the loaded count reaches totalCount. With
                            // totalCount 25, pages of 20 and 5 give 20 and then 25, so the second
                            // page turns paging off.
                            int tmp = AppUtils.parseInt(d.totalCount);
                            if (patients.size() >= tmp) {
                                listView.setHasMore(false);
                                listView.setOnBottomStyle(false);
                            }
                            ++pageIndex;
                            adapter.notifyDataSetChanged();
                        } else {
                            // A success response with no list is treated as the end of the data.
                            listView.setHasMore(false);
                            listView.setOnBottomStyle(false);
                        }
                    } else {
                        showToast(d.errorMsg);
                    }
                }
                // These run on every response path, errors included, so the list leaves its
                // loading state and the empty image matches the data.
                listView.loadComplete();
                updateEmptyView();
                hideLoading();
            }

            @Override
            public void onFailure(Call<PatientData> call, Throwable t) {
                // A network failure turns paging off the same way as reaching the end of the data.
                listView.setHasMore(false);
                listView.setOnBottomStyle(false);
                listView.loadComplete();
                updateEmptyView();
                showToast(R.string.network_error);
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.patient_apply_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_patient_apply);
        initObjects();
        initViews();
        // Order matters: initObjects creates the adapter that initViews attaches, and the list
        // must be set up before the first page's callback updates it.
        loadPatients();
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
