/*
 * Shows one patient's details screen and a paged history of consultation entries underneath it.
 * onCreate runs its steps in a fixed order: read the intent extras, load the font, bind the views,
 * read one preference, then build the history list and request its first page. Each
 * loadHistoryAskPage response appends to historyAskList, which HistoryAskAdapter reads on every
 * getView. The scroll listener and the request callback pass the canLoadMore flag between them, so
 * only one page request runs at a time. Otto @Subscribe handlers update the screen between the
 * register call in onCreate and the unregister call in onDestroy. onClick opens other activities,
 * passing the patient id and the stored month fields.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.HistoryAskData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.otto.EditRemarksOM;
import com.dalvizo.asthmanagerdoc.otto.MsgReplyOtto;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.AutoListView;
import com.dalvizo.asthmanagerdoc.view.BarCharView;
import com.dalvizo.asthmanagerdoc.view.BarCharView3;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ColumnCharView2;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.LineCharView2;
import com.dalvizo.asthmanagerdoc.view.MyScrollView;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import com.orhanobut.logger.Logger;

/**
 * Implements View.OnClickListener itself, so one onClick switch on view id handles every clickable
 * view that bindViews wires up.
 */
public class PatientDetailsActivity extends BaseActivity implements View.OnClickListener {
    private AutoListView historyAskListView;
    private HistoryAskAdapter historyAskAdapter;
    private MyScrollView scrollView;
    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView nameView;
    private LinearLayout historyAskLayout;
    private ImageView historyAskImage;
    private TextView historyAskTextView;
    private View historyAskLine;
    private SimpleDraweeView headImage;
    private TextView accountView;
    private TextView sexView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;
    private TextView intoTimeView;
    private TextView introduceView;
    private TextView docOrgView;
    private LinearLayout drugVideoLayout;
    private TextView drugVideoCountView;
    private ImageView newVideoImage;
    private LinearLayout actLayout;
    private TextView actScoreView;
    private TextView actTypeView;
    private RelativeLayout symptomLayout;
    private TextView coughView;
    private TextView wheezeView;
    private TextView wakeView;
    private TextView limitationView;
    private RelativeLayout drugViewLayout;
    private BarCharView drugBarChart;
    private RelativeLayout whqLayout;
    private ColumnCharView2 whqColumnChart;
    private RelativeLayout pefLayout;
    private TextView pefHelpView;
    private TextView pefDefValueView;
    private LineCharView2 pefLineChart;
    private BarCharView3 drugBarChart3;
    private TextView monthYearView;
    private ListView reportListView;
    private TextView noListView;
    /**
     * Read from the "userId" intent extra. It is passed to the history request, to every activity
     * launched from here and to the item click handler, and it stays null if the extra is missing.
     */
    private String userId;
    /**
     * Read from the "username" extra and passed only to HistoryAskActivity.start.
     */
    private String username;
    /**
     * Holds the doctor-type preference string, or "" when the preference is absent.
     */
    private String sharedPrefValue;
    /**
     * Created in onCreate before bindViews runs, because bindViews applies it to thirteen text
     * views.
     */
    private Typeface typeface;

    /**
     * month, year and yearMonth are passed unchanged to the chart and history activities that
     * onClick opens.
     */
    private int month;
    private String yearMonth;
    /**
     * Starts at -1 and is passed to PefHistoryActivity under the key "mDefPefValue".
     */
    private int defPefValue = -1;
    /**
     * Added to the PEF bundle only when it is non-empty, so the receiving activity finds the key
     * absent rather than empty.
     */
    private String patientDetailsDataStr;
    /**
     * Gate for history paging: false while a page request is in flight (the first one from the
     * start) and after the last page has arrived.
     */
    private boolean canLoadMore = false;

    // 当前加载的历史问诊列表
    private List<HistoryAskListData> historyAskList;
    /**
     * Requests the next history page when the list scrolls near its end. The request runs only if
     * canLoadMore is true, and the flag is cleared before the call.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Records whether the most recent onScroll call met the load condition.
        private boolean isAtBottom = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Treats the list as at its end when the last visible index is within one item of the
            // total. Example: totalItemCount 10, firstVisibleItem 3 and visibleItemCount 6 give 9
            // >= 9, so a load starts. An empty list gives 0 >= -1, which also passes once
            // canLoadMore is true.
            if (canLoadMore && firstVisibleItem + visibleItemCount >= (totalItemCount - 1)) {
                isAtBottom = true;
                // Cleared before the request starts, so further onScroll calls during the same
                // fling cannot send a duplicate request. The response callback sets it again.
                canLoadMore = false;
                loadHistoryAskPage();
                Logger.t("hcy").d("loadmore");
            } else {
                isAtBottom = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 用户松手后
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (isAtBottom) {
                    if (canLoadMore) {
                    }

                }
            }
        }
    };

    /**
     * Opens the detail screen for the tapped history entry. The launch is passed the entry's id,
     * the patient id, "0" and 1.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The launch is skipped when AppUtils.isRapidClick() returns true.
                if (!AppUtils.isRapidClick()) {
                    // Reads the item through parent.getAdapter() rather than historyAskAdapter, so
                    // position is matched against whatever adapter the list view reports. Any
                    // exception thrown here, such as a failed cast, is caught below and printed
                    // instead of crashing the tap.
                    HistoryAskDetailsActivity.launch(PatientDetailsActivity.this, ((HistoryAskListData) parent.getAdapter().getItem(position)).id, userId, "0", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private int year;
    /**
     * Zero-based page number sent as a string. It advances only after a successful page that does
     * not complete the list, so a failed page is requested again with the same index.
     */
    int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bindViews and initHistoryList, because both of them look
        // up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_details);
        // Registered before the first request, so the @Subscribe methods can receive events for
        // the whole life of the screen. The matching unregister call is in onDestroy.
        SharedClientHolder.getInstance().register(this);

        // Must come before initHistoryList, because the first history request sends userId.
        readIntentExtras();
        // Creates the font from an asset file. HistoryAskAdapter loads the same asset again for
        // its own use.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        bindViews();
        loadSharedPrefValue();
        initHistoryList();

    }

    /**
     * A null intent, or a missing extra, leaves userId or username null. The screen does not stop
     * in that case.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            username = intent.getStringExtra("username");
        }
    }

    /**
     * Looks up every view by id and casts it to the type the fields declare, so a view whose type
     * in the layout differs from the cast will throw. It also attaches this activity as the click
     * listener and applies typeface, which must already be non-null.
     */
    private void bindViews() {
        scrollView = (MyScrollView) findViewById(R.id.patient_details_scroll);
        topLayout = (RelativeLayout) findViewById(R.id.patient_details_top_rl);
        backImage = (ImageView) findViewById(R.id.patient_details_back);
        nameView = (TextView) findViewById(R.id.patient_details_name_tv);
        historyAskLayout = (LinearLayout) findViewById(R.id.patient_details_history_ask);
        historyAskImage = (ImageView) findViewById(R.id.patient_details_history_ask_iv);
        historyAskTextView = (TextView) findViewById(R.id.patient_details_history_ask_tv);
        historyAskLine = findViewById(R.id.patient_details_history_ask_line);
        headImage = (SimpleDraweeView) findViewById(R.id.patient_details_head_iv);
        accountView = (TextView) findViewById(R.id.patient_details_account);
        sexView = (TextView) findViewById(R.id.patient_details_sexy);
        ageView = (TextView) findViewById(R.id.patient_details_age);
        heightView = (TextView) findViewById(R.id.patient_details_height);
        weightView = (TextView) findViewById(R.id.patient_details_weight);
        intoTimeView = (TextView) findViewById(R.id.patient_details_into_time);
        introduceView = (TextView) findViewById(R.id.patient_details_introduce);
        docOrgView = (TextView) findViewById(R.id.patient_details_doc_org);
        drugVideoLayout = (LinearLayout) findViewById(R.id.patient_details_drug_video_ll);
        drugVideoCountView = (TextView) findViewById(R.id.patient_details_drug_video_count);
        newVideoImage = (ImageView) findViewById(R.id.patient_details_has_new_video);
        actLayout = (LinearLayout) findViewById(R.id.patient_details_act_ll);
        actScoreView = (TextView) findViewById(R.id.patient_details_act_score);
        actTypeView = (TextView) findViewById(R.id.patient_details_act_type);
        symptomLayout = (RelativeLayout) findViewById(R.id.patient_details_symptom_rl);
        coughView = (TextView) findViewById(R.id.patient_details_symptom_cough);
        wheezeView = (TextView) findViewById(R.id.patient_details_symptom_wheeze);
        wakeView = (TextView) findViewById(R.id.patient_details_symptom_wake);
        limitationView = (TextView) findViewById(R.id.patient_details_symptom_limitation);
        drugViewLayout = (RelativeLayout) findViewById(R.id.patient_details_drug_view_rl);
        drugBarChart = (BarCharView) findViewById(R.id.patient_details_drug_view__bar_chart);
        whqColumnChart = (ColumnCharView2) findViewById(R.id.asthma_report_whq_column_chart);
        whqLayout = (RelativeLayout) findViewById(R.id.asthma_report_whq_view);
        pefLayout = (RelativeLayout) findViewById(R.id.patient_details_pef_view_rl);
        pefHelpView = (TextView) findViewById(R.id.patient_details_pef_help);
        pefDefValueView = (TextView) findViewById(R.id.patient_details_pef_def_value);
        pefLineChart = (LineCharView2) findViewById(R.id.patient_details_pef_line_chart);
        drugBarChart3 = (BarCharView3) findViewById(R.id.asthma_report_drug_bar_chart3);
        monthYearView = (TextView) findViewById(R.id.patient_details_month_year);
        reportListView = (ListView) findViewById(R.id.asthma_report_list_view);
        reportListView.setFocusable(false);
        noListView = (TextView) findViewById(R.id.asthma_report_list_no_view);
        // The add button is not kept in a field. Its only use is the history_ask_add case in
        // onClick.
        findViewById(R.id.history_ask_add).setOnClickListener(this);
        backImage.setOnClickListener(this);
        historyAskLayout.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        drugVideoLayout.setOnClickListener(this);
        actLayout.setOnClickListener(this);
        symptomLayout.setOnClickListener(this);
        drugViewLayout.setOnClickListener(this);
        whqLayout.setOnClickListener(this);
        pefLayout.setOnClickListener(this);
        pefHelpView.setOnClickListener(this);
        // From here on the custom font is applied to the numeric and detail text views. The labels
        // and the name view keep their default font.
        accountView.setTypeface(typeface);
        sexView.setTypeface(typeface);
        ageView.setTypeface(typeface);
        heightView.setTypeface(typeface);
        weightView.setTypeface(typeface);
        intoTimeView.setTypeface(typeface);
        drugVideoCountView.setTypeface(typeface);
        actScoreView.setTypeface(typeface);
        coughView.setTypeface(typeface);
        wheezeView.setTypeface(typeface);
        wakeView.setTypeface(typeface);
        limitationView.setTypeface(typeface);
        pefDefValueView.setTypeface(typeface);
    }


    private void loadSharedPrefValue() {
        // The third argument is the default, so sharedPrefValue is never null after this call.
        sharedPrefValue = PreferenceUtils.getString(this, UserInfoKeys.doctorTypeKey, "");
    }

    /**
     * init 历史问诊 list
     */
    private void initHistoryList() {
        historyAskList = new ArrayList<>();
        historyAskListView = (AutoListView) findViewById(R.id.asthma_report_history_ask_list_view);
        historyAskAdapter = new HistoryAskAdapter(this);
        // The adapter reads the activity's historyAskList directly and keeps no copy, so
        // notifyDataSetChanged after an append is enough to show new rows.
        historyAskListView.setAdapter(historyAskAdapter);
        historyAskListView.setOnItemClickListener(itemClickListener);
        // Starts the first page while canLoadMore is still false. onScroll therefore cannot start
        // a second request until this first callback sets the flag.
        loadHistoryAskPage();
        historyAskListView.setOnScrollListener(scrollListener);
    }

    private Handler handler = new Handler();
    private boolean firstPage = true;

    /**
     * 获取历史问诊数据
     */
    private void loadHistoryAskPage() {
        ApiClient.getInstance(this).requestHistoryAsk(userId, String.valueOf(pageIndex), "0", String.valueOf(1), new Callback<HistoryAskData>() {

            @Override
            public void onResponse(Call<HistoryAskData> call, Response<HistoryAskData> response) {
                if (response.isSuccessful()) {
                    HistoryAskData data = response.body();
                    // errorCode is a string, and the page is used only when AppUtils.parseInt
                    // returns 0.
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        ArrayList<HistoryAskListData> dataList = data.dataList;
                        if (dataList != null) {
                            // Appends to the list and never replaces it, so entries from earlier
                            // pages stay in order ahead of the new ones.
                            historyAskList.addAll(dataList);
                            String totalCount = data.totalCount;
                            // Compares the total loaded so far, not the page size, with the server
                            // total. Example: with a total of "25" and ten items per page, the
                            // sizes go 10 and 20 (pageIndex moves to 1, then 2), then 25 >= 25
                            // stops paging. An empty totalCount never counts as complete.
                            if (!TextUtils.isEmpty(totalCount) && historyAskList.size() >= Integer.valueOf(totalCount)) {
                                historyAskAdapter.notifyDataSetChanged();
                                canLoadMore = false;
                                hideLoading();
                                // Returning here skips the canLoadMore = true below, which is what
                                // ends paging for good.
                                return;
                            } else {
                                historyAskAdapter.notifyDataSetChanged();
                                // A non-null but empty page also advances pageIndex when the total
                                // is not yet reached.
                                pageIndex++;
                            }
                        }
                    }
                }
                // Reached by every path except the completed-list return above. It re-opens the
                // gate so the next scroll to the end can load again.
                canLoadMore = true;
                hideLoading();
            }

            @Override
            public void onFailure(Call<HistoryAskData> call, Throwable t) {
                // A failed request re-opens paging with the same pageIndex, so the next scroll to
                // the end tries that page again.
                canLoadMore = true;
                hideLoading();
            }
        });
    }


    private void refreshStatus(String yearMonth, int year, int month) {

    }

    /**
     * Otto delivers edit results here. The text it sets is what onClick later passes back to
     * EditRemarksActivity as the current remark.
     */
    @Subscribe
    public void editRemark(EditRemarksOM editRemarksOM) {
        // Reads the event's field as it is named, cotent.
        introduceView.setText(editRemarksOM.cotent);
    }

    /**
     * Acts only while newVideoImage is VISIBLE. In any other state the reply event is ignored.
     */
    @Subscribe
    public void msgReplyEvent(MsgReplyOtto msgReplyOtto) {
        if (newVideoImage.getVisibility() == View.VISIBLE) {
            refreshStatus(yearMonth, year, month);
        }
    }

    /**
     * Routes clicks by view id. Most cases start another activity with userId, and the chart and
     * report cases also pass yearMonth.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_details_back:
                finish();
                break;
            case R.id.patient_details_history_ask:
                // Uses "0" as the third argument, while the drug video case passes "1" to the same
                // activity.
                HistoryAskActivity.start(this, userId, username, "0", 1);
                // overridePendingTransition must follow the start call to apply to that
                // transition. This screen then finishes, so going back does not return here.
                overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                finish();
                break;
            case R.id.patient_details_introduce:
                // Passes the remark currently shown, so the editor opens with that text.
                EditRemarksActivity.start(this, userId, introduceView.getText().toString());
                break;
            case R.id.patient_details_drug_video_ll:
                HistoryAskActivity.start(this, userId, username, "1", 1);
                break;
            case R.id.patient_details_act_ll:
                ActActivity.start(this, yearMonth, userId);
                break;
            case R.id.patient_details_symptom_rl:
                NewSymptomActivity.launch(this, yearMonth, userId);
                break;
            case R.id.asthma_report_whq_view:
                WHQActivity.start(this, yearMonth, userId);
                break;
            case R.id.patient_details_drug_view_rl:
                DrugTimesActivity.start(this, yearMonth, userId);
                break;
            case R.id.patient_details_pef_view_rl:
                // The PEF screen is the only target built here by hand, because it needs a bundle
                // of several keys instead of a start helper.
                Intent intent = new Intent(this, PefHistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putInt("mDefPefValue", defPefValue);
                bundle.putInt("year", year);
                bundle.putInt("month", month);
                bundle.putString("yearMonth", yearMonth);
                if (!TextUtils.isEmpty(patientDetailsDataStr))
                    bundle.putString("patientDetailsDataStr", patientDetailsDataStr);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.history_ask_add:
                ConsultPublishActivity.start(this, userId, 1);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the subscriber methods stop receiving events
        // once the activity is destroyed.
        SharedClientHolder.getInstance().unregister(this);
    }


    /**
     * 历史问诊适配器
     */
    private class HistoryAskAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private Typeface typeface;

        /**
         * Loads its own Typeface from the same asset. It is applied only to the tips and score
         * views of ACT rows.
         */
        HistoryAskAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        }

        @Override
        public int getViewTypeCount() {
            // The list view's recycler expects every value returned by getItemViewType to lie in 0
            // to 5. Adding a row layout means raising this count as well.
            return 6;
        }

        /**
         * Maps the string contentType to a row layout. 3 maps to 2 (video), 4 to 1 (audio), 6 and
         * 9 to 4 (article), 7 and 8 to 3 (sent item), 10 to 5 (ACT), and any other value to 0
         * (text and pictures). Example: contentType "9" gives 4, so the row uses
         * history_ask_send_article_item.
         */
        @Override
        public int getItemViewType(int position) {
            // An empty list returns type 0 without indexing into it.
            if (historyAskList != null && historyAskList.size() > 0) {
                int contentType = AppUtils.parseInt(historyAskList.get(position).contentType);
                if (contentType == 3) {
                    return 2;
                } else if (contentType == 4) {
                    return 1;
                } else if (contentType == 6) {
                    //课程视频
                    return 4;
                } else if (contentType == 7) {
                    //发送视频
                    return 3;
                } else if (contentType == 8) {
                    //发送测评
                    return 3;
                } else if (contentType == 9) {
                    //医学百科
                    return 4;
                } else if (contentType == 10) {
                    //测评
                    return 5;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public int getCount() {
            // Equals historyAskList.size() in every case, since a size is never negative.
            return historyAskList.size() > 0 ? historyAskList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the stored entry itself. The item click listener casts this result to
            // HistoryAskListData.
            return historyAskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow list order and do not stay tied to a
            // particular entry.
            return position;
        }

        /**
         * Works in two passes. The first either inflates the layout for this view type and stores
         * a new holder as its tag, or takes the holder from a recycled view. The second fills that
         * holder from historyAskList.get(position). The list view hands back a convertView only
         * for the same view type, so the cast to that type's holder matches.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = this.getItemViewType(position);
            PicViewHolder picViewHolder = null;
            AudioViewHolder audioViewHolder = null;
            VideoViewHolder videoViewHolder = null;
            SendVideoViewHolder sendVideoViewHolder = null;
            ArticleViewHolder articleViewHolder = null;
            ActViewHolder actViewHolder = null;
            if (convertView == null) {
                switch (viewType) {
                    case 0:
                        // Inflates with a null parent, so the layout_ attributes on the row's root
                        // element are not applied.
                        convertView = inflater.inflate(R.layout.history_ask_item, null);
                        picViewHolder = new PicViewHolder();
                        convertView.setTag(picViewHolder);
                        // The common header views are kept in BaseViewHolder fields, so
                        // bindHistoryItem can bind them the same way for every row type.
                        picViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.history_ask_avatar);
                        picViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_nickname);
                        picViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_time);
                        picViewHolder.replyCountView = (TextView) convertView.findViewById(R.id.history_ask_reply_number_view);
                        picViewHolder.timeLine = convertView.findViewById(R.id.history_ask_time_line);
                        picViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_time_line2);
                        picViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_time_line_point);
                        picViewHolder.docTitleView = (TextView) convertView.findViewById(R.id.history_ask_doc_title);
                        picViewHolder.contentView = (TextView) convertView.findViewById(R.id.history_ask_content);
                        picViewHolder.gridLayout = (NineGridlayout) convertView.findViewById(R.id.history_ask_nineGrid);
                        break;
                    case 1:
                        // The audio row has no content text view, so its contentView stays null
                        // and bindHistoryItem is passed null for it.
                        convertView = inflater.inflate(R.layout.history_ask_audio_item, null);
                        audioViewHolder = new AudioViewHolder();
                        convertView.setTag(audioViewHolder);
                        audioViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.history_ask_audio_avatar);
                        audioViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_audio_nickname);
                        audioViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_audio_time);
                        audioViewHolder.replyCountView = (TextView) convertView.findViewById(R.id.history_ask_audio_reply_number_view);
                        audioViewHolder.timeLine = convertView.findViewById(R.id.history_ask_audio_time_line);
                        audioViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_audio_time_line2);
                        audioViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_audio_time_line_point);
                        audioViewHolder.docTitleView = (TextView) convertView.findViewById(R.id.history_ask_audio_doc_title);
                        audioViewHolder.audioView = (AudioPlayView) convertView.findViewById(R.id.history_ask_audio_view);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.history_ask_video_item, null);
                        videoViewHolder = new VideoViewHolder();
                        convertView.setTag(videoViewHolder);
                        videoViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.history_ask_video_avatar);
                        videoViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_video_nickname);
                        videoViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_video_time);
                        videoViewHolder.replyCountView = (TextView) convertView.findViewById(R.id.history_ask_video_reply_number_view);
                        videoViewHolder.timeLine = convertView.findViewById(R.id.history_ask_video_time_line);
                        videoViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_time_line2);
                        videoViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_time_line_point);
                        videoViewHolder.docTitleView = (TextView) convertView.findViewById(R.id.history_ask_video_doc_title);
                        videoViewHolder.contentView = (TextView) convertView.findViewById(R.id.history_ask_video_content);
                        videoViewHolder.videoImage = (ImageView) convertView.findViewById(R.id.history_ask_video_img);
                        break;
                    case 3:
                        // contentTypes 7 and 8 share this layout. The icon and tips text that tell
                        // them apart are set while binding, not here.
                        convertView = inflater.inflate(R.layout.history_ask_send_video_item, null);
                        // 发送视频 holder
                        sendVideoViewHolder = new SendVideoViewHolder();
                        convertView.setTag(sendVideoViewHolder);
                        sendVideoViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.history_ask_video_send_avatar);
                        sendVideoViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_video_send_nickname);
                        sendVideoViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_video_send_time);
                        sendVideoViewHolder.replyCountView = (TextView) convertView.findViewById(R.id.history_ask_video_send_reply_number_view);
                        sendVideoViewHolder.timeLine = convertView.findViewById(R.id.history_ask_video_send_time_line);
                        sendVideoViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_send_time_line2);
                        sendVideoViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_send_time_line_point);
                        sendVideoViewHolder.contentView = (TextView) convertView.findViewById(R.id.history_ask_video_send_content);
                        sendVideoViewHolder.docTitleView = (TextView) convertView.findViewById(R.id.history_ask_video_send_doc_title);
                        sendVideoViewHolder.videoImage = (ImageView) convertView.findViewById(R.id.history_ask_video_send_img);
                        sendVideoViewHolder.statusView = (TextView) convertView.findViewById(R.id.history_ask_video_send_status);
                        sendVideoViewHolder.tipsView = (TextView) convertView.findViewById(R.id.history_ask_video_send_tips);
                        break;
                    case 4:
                        convertView = inflater.inflate(R.layout.history_ask_send_article_item, null);
                        //课程视频 or 医学百科
                        articleViewHolder = new ArticleViewHolder();
                        convertView.setTag(articleViewHolder);
                        articleViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.history_ask_send_article_avatar);
                        articleViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_send_article_nickname);
                        articleViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_send_article_time);
                        articleViewHolder.replyCountView = (TextView) convertView.findViewById(R.id.history_ask_send_article_reply_number_view);
                        articleViewHolder.timeLine = convertView.findViewById(R.id.history_ask_send_article_time_line);
                        articleViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_send_article_time_line2);
                        articleViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_send_article_time_line_point);
                        articleViewHolder.contentView = (TextView) convertView.findViewById(R.id.history_ask_send_article_content);
                        articleViewHolder.docTitleView = (TextView) convertView.findViewById(R.id.history_ask_send_article_doc_title);
                        articleViewHolder.titleView = (TextView) convertView.findViewById(R.id.history_ask_send_article_title);
                        articleViewHolder.descView = (TextView) convertView.findViewById(R.id.history_ask_send_article_desc);
                        articleViewHolder.articleImage = (ImageView) convertView.findViewById(R.id.history_ask_send_article_img);
                        articleViewHolder.articleLayout = (RelativeLayout) convertView.findViewById(R.id.history_ask_send_article_rl);
                        break;
                    case 5:
                        convertView = inflater.inflate(R.layout.history_ask_act_item, null);
                        //测评
                        actViewHolder = new ActViewHolder();
                        convertView.setTag(actViewHolder);
                        // ActViewHolder's contentView is never assigned, so bindHistoryItem
                        // receives null for it and skips the content text.
                        actViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.history_ask_act_avatar);
                        actViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_act_nickname);
                        actViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_act_time);
                        actViewHolder.replyCountView = (TextView) convertView.findViewById(R.id.history_ask_act_reply_number_view);
                        actViewHolder.timeLine = convertView.findViewById(R.id.history_ask_act_time_line);
                        actViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_act_time_line2);
                        actViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_act_time_line_point);
                        actViewHolder.docTitleView = (TextView) convertView.findViewById(R.id.history_ask_act_doc_title);
                        actViewHolder.actLayout = (RelativeLayout) convertView.findViewById(R.id.history_ask_act_rl);
                        actViewHolder.tipsView = (TextView) convertView.findViewById(R.id.history_ask_act_tips);
                        actViewHolder.scoreView = (TextView) convertView.findViewById(R.id.history_ask_act_score);
                        // The font is set only when the row is first inflated, because recycled
                        // ACT rows keep it.
                        actViewHolder.tipsView.setTypeface(typeface);
                        actViewHolder.scoreView.setTypeface(typeface);
                        break;
                }
            } else {
                switch (viewType) {
                    case 0:
                        picViewHolder = (PicViewHolder) convertView.getTag();
                        break;
                    case 1:
                        audioViewHolder = (AudioViewHolder) convertView.getTag();
                        break;
                    case 2:
                        videoViewHolder = (VideoViewHolder) convertView.getTag();
                        break;
                    case 3:
                        sendVideoViewHolder = (SendVideoViewHolder) convertView.getTag();
                        break;
                    case 4:
                        articleViewHolder = (ArticleViewHolder) convertView.getTag();
                        break;
                    case 5:
                        actViewHolder = (ActViewHolder) convertView.getTag();
                        break;
                }
            }

            // Every branch rewrites each view it uses, because a recycled row still holds the
            // previous entry's values.
            switch (viewType) {
                case 0:
                    HistoryAskAdapter.this.bindHistoryItem(picViewHolder.avatarImage, picViewHolder.nicknameView,
                            picViewHolder.contentView, picViewHolder.timeView, picViewHolder.replyCountView,
                            picViewHolder.docTitleView, picViewHolder.timeLine, picViewHolder.timeLine2,
                            picViewHolder.timeLinePoint, position);
                    // picUrls is parsed into ImageItem entries. An empty result hides the grid, so
                    // a recycled row does not show the previous entry's images.
                    List<ImageItem> imgList = AppUtils.parseImageList(historyAskList.get(position).picUrls);
                    if (imgList.size() > 0) {
                        picViewHolder.gridLayout.setVisibility(View.VISIBLE);
                        // 绑定图片
                        ImageGridHelper.bindImages(context, picViewHolder.gridLayout, imgList);
                    } else {
                        picViewHolder.gridLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Passes null for the content view because the audio layout has none. The
                    // audio view is then loaded with the entry's URL and its length parsed as an
                    // int.
                    HistoryAskAdapter.this.bindHistoryItem(audioViewHolder.avatarImage, audioViewHolder.nicknameView,
                            null, audioViewHolder.timeView, audioViewHolder.replyCountView,
                            audioViewHolder.docTitleView, audioViewHolder.timeLine, audioViewHolder.timeLine2,
                            audioViewHolder.timeLinePoint, position);
                    // 绑定语音播放view
                    audioViewHolder.audioView.loadAudio(historyAskList.get(position).audioUrl, AppUtils.parseInt(historyAskList.get(position).audioLength));
                    break;
                case 2:
                    HistoryAskAdapter.this.bindHistoryItem(videoViewHolder.avatarImage, videoViewHolder.nicknameView,
                            videoViewHolder.contentView, videoViewHolder.timeView, videoViewHolder.replyCountView,
                            videoViewHolder.docTitleView, videoViewHolder.timeLine, videoViewHolder.timeLine2,
                            videoViewHolder.timeLinePoint, position);
                    // 绑定视频封面
                    String coverUrl = historyAskList.get(position).videoPic;
                    // With no cover URL, the colour placeholder is loaded directly, which replaces
                    // any cover left in a recycled row.
                    if (!TextUtils.isEmpty(coverUrl)) {
                        com.squareup.picasso.Picasso.with(context).load(coverUrl).placeholder(R.color.invalidate_color).into(videoViewHolder.videoImage);
                    } else {
                        com.squareup.picasso.Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(videoViewHolder.videoImage);
                    }
                    // 点击播放视频
                    videoViewHolder.videoImage.setOnClickListener(new View.OnClickListener() {
                        // The listener is replaced on every bind and reads the entry at click
                        // time, so the URL and cover always belong to the row's current position.
                        @Override
                        public void onClick(View v) {
                            String url = historyAskList.get(position).videoUrl;
                            String cover = historyAskList.get(position).videoPic;
                            VideoPlayActivity.start(context, url, cover);
                        }
                    });
                    break;
                case 3:
                    HistoryAskAdapter.this.bindHistoryItem(sendVideoViewHolder.avatarImage, sendVideoViewHolder.nicknameView,
                            sendVideoViewHolder.contentView, sendVideoViewHolder.timeView, sendVideoViewHolder.replyCountView,
                            sendVideoViewHolder.docTitleView, sendVideoViewHolder.timeLine, sendVideoViewHolder.timeLine2,
                            sendVideoViewHolder.timeLinePoint, position);
                    // isComplete and contentType arrive as strings and are parsed here.
                    int isComplete = AppUtils.parseInt(historyAskList.get(position).isComplete);
                    int contentType = AppUtils.parseInt(historyAskList.get(position).contentType);
                    // Only contentTypes 7 and 8 map to view type 3, so exactly one of these two
                    // branches sets the icon and tips text.
                    if (contentType == 7) {
                        //上传视频
                        sendVideoViewHolder.videoImage.setImageResource(R.mipmap.consult_publish_shipin);
                        sendVideoViewHolder.tipsView.setText(R.string.send_video_text);
                    } else if (contentType == 8) {
                        //发送测评
                        sendVideoViewHolder.videoImage.setImageResource(R.mipmap.consult_publish_act);
                        sendVideoViewHolder.tipsView.setText(R.string.send_act_text);
                    }
                    // Only the value 1 counts as complete. Any other value, including one that
                    // cannot be parsed, shows the unfinished text and colour.
                    if (isComplete == 1) {
                        sendVideoViewHolder.statusView.setText(R.string.complete_text);
                        sendVideoViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_finish_color));
                    } else {
                        sendVideoViewHolder.statusView.setText(R.string.no_complete_text);
                        sendVideoViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_no_finish_color));
                    }
                    break;
                case 4:
                    HistoryAskAdapter.this.bindHistoryItem(articleViewHolder.avatarImage, articleViewHolder.nicknameView,
                            articleViewHolder.contentView, articleViewHolder.timeView, articleViewHolder.replyCountView,
                            articleViewHolder.docTitleView, articleViewHolder.timeLine, articleViewHolder.timeLine2,
                            articleViewHolder.timeLinePoint, position);
                    // The strings start empty, so the views below are cleared if neither field set
                    // applies.
                    String titleString = "", descString = "", picUrlString = "";
                    int typeContentType = AppUtils.parseInt(historyAskList.get(position).contentType);
                    // contentType 6 reads the lesson fields, and 9 reads the wiki fields. These
                    // are the only two types that map to view type 4.
                    if (typeContentType == 6) {
                        titleString = historyAskList.get(position).lessionVideoTitle;
                        descString = historyAskList.get(position).lessionVideoDesc;
                        picUrlString = historyAskList.get(position).lessionPreImg;
                    } else if (typeContentType == 9) {
                        titleString = historyAskList.get(position).wikiTitle;
                        descString = historyAskList.get(position).wikiSimpleDesc;
                        picUrlString = historyAskList.get(position).wikiPreImg;
                    }
                    // An empty title or description is written as "", so a recycled row does not
                    // keep the previous entry's text.
                    if (!TextUtils.isEmpty(titleString)) {
                        articleViewHolder.titleView.setText(titleString);
                    } else {
                        articleViewHolder.titleView.setText("");
                    }
                    if (!TextUtils.isEmpty(descString)) {
                        articleViewHolder.descView.setText(descString);
                    } else {
                        articleViewHolder.descView.setText("");
                    }
                    // As with the video cover, an empty preview URL loads the colour placeholder
                    // so any earlier image is replaced.
                    if (!TextUtils.isEmpty(picUrlString)) {
                        com.squareup.picasso.Picasso.with(context).load(picUrlString).placeholder(R.color.invalidate_color).into(articleViewHolder.articleImage);
                    } else {
                        com.squareup.picasso.Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(articleViewHolder.articleImage);
                    }
                    // The click handler captures typeContentType and position. A lesson row opens
                    // its video preview and a wiki row opens its web page, and each only when its
                    // URL is non-empty.
                    articleViewHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (typeContentType == 6) {
                                //课程视频
                                try {
                                    String url = historyAskList.get(position).lessionUrl;
                                    if (!TextUtils.isEmpty(url)) {
                                        VideoPreviewActivity.start(context, url, 1);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (typeContentType == 9) {
                                // 医学百科
                                try {
                                    String mUrl = historyAskList.get(position).wikiUrl;
                                    if (!TextUtils.isEmpty(mUrl)) {
                                        WikiWebActivity.start(context, mUrl, 1);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case 5:
                    HistoryAskAdapter.this.bindHistoryItem(actViewHolder.avatarImage, actViewHolder.nicknameView,
                            actViewHolder.contentView, actViewHolder.timeView, actViewHolder.replyCountView,
                            actViewHolder.docTitleView, actViewHolder.timeLine, actViewHolder.timeLine2,
                            actViewHolder.timeLinePoint, position);
                    // Both values arrive as strings and are parsed before they choose the label
                    // and background.
                    int actScore = AppUtils.parseInt(historyAskList.get(position).actScore);
                    int actType = AppUtils.parseInt(historyAskList.get(position).actType);
                    HistoryAskAdapter.this.bindActScore(actViewHolder.actLayout, actViewHolder.tipsView, actViewHolder.scoreView, actScore, actType);
                    break;
            }

            return convertView;
        }

        /**
         * Picks the label, the score text and a three-level background from actType and actScore.
         * For actType 1, a score below 20 is "no", 20 to 24 is "part" and 25 or more is
         * "complete". For actType 2, 19 or less is "no", 20 to 22 is "part" and 23 or more is
         * "complete". Example: a score of 23 is "part" for type 1 and "complete" for type 2. Any
         * other actType shows a full-width question mark on the out background.
         */
        private void bindActScore(RelativeLayout actLayout, TextView tipsView, TextView scoreView, int actScore, int actType) {
            if (actType == 1) {
                tipsView.setText(R.string.act_test_text);
                scoreView.setText(actScore + "");
                if (actScore < 20) {
                    actLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else if (actScore >= 20 && actScore <= 24) {
                    actLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                } else {
                    actLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            } else if (actType == 2) {
                tipsView.setText(R.string.cact_test_text);
                scoreView.setText(actScore + "");
                if (actScore <= 19) {
                    actLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else if (actScore > 19 && actScore <= 22) {
                    actLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                } else {
                    actLayout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            } else {
                // An unknown actType reuses the type 1 label but ignores the score entirely.
                tipsView.setText(R.string.act_test_text);
                scoreView.setText("？");
                actLayout.setBackgroundResource(R.drawable.patient_details_act_out_background);
            }
        }

        /**
         * Binds the header that every row type shares: avatar, name, time, reply count, optional
         * content, doctor title, timeline point and connector lines. Each text falls back to "" so
         * a recycled row does not keep stale values. contentView may be null, and it is then
         * skipped.
         */
        private void bindHistoryItem(CircleImageView avatarImage, TextView nicknameView, TextView contentView,
                                     TextView timeView, TextView replyCountView, TextView docTitleView, View line,
                                     View line2, ImageView timeLinePoint, int position) {
            String avatarString = historyAskList.get(position).senderPic;
            // Passes the input pattern "yyyy-MM-dd HH:mm:ss" and the output pattern "M月d日 HH:mm"
            // to AppUtils.reformatDate with createTime. An empty result leaves the time view
            // blank.
            String timeString = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", historyAskList.get(position).createTime);
            String nicknameString = historyAskList.get(position).senderName;
            String replyCountString = historyAskList.get(position).totalCount;
            String contentString = historyAskList.get(position).content;
            if (!TextUtils.isEmpty(avatarString)) {
                // Appends a fixed query suffix to the avatar URL before loading it. An empty URL
                // loads the default account icon in its place.
                String imgUrl = avatarString + "?imageView2/0/h/100/w/100/";
                com.squareup.picasso.Picasso.with(context).load(imgUrl)
                        .placeholder(R.mipmap.login_account_icon)
                        .into(avatarImage);
            } else {
                com.squareup.picasso.Picasso.with(context).load(R.mipmap.login_account_icon).into(avatarImage);
            }
            if (!TextUtils.isEmpty(nicknameString)) {
                nicknameView.setText(nicknameString);
            } else {
                nicknameView.setText("");
            }
            if (!TextUtils.isEmpty(timeString)) {
                timeView.setText(timeString);
            } else {
                timeView.setText("");
            }
            if (!TextUtils.isEmpty(replyCountString)) {
                // Wraps the reply count in the fixed label with parentheses. An empty count clears
                // the view.
                String countText = "回复(" + replyCountString + ")";
                replyCountView.setText(countText);
            } else {
                replyCountView.setText("");
            }
            // The null checks let rows with no content view, such as audio and ACT rows, share
            // this method.
            if (!TextUtils.isEmpty(contentString) && contentView != null) {
                contentView.setText(contentString);
            } else if (contentView != null) {
                contentView.setText("");
            }
            String hasNewReply = historyAskList.get(position).hasNewReply;
            // A parsed value greater than zero selects the red point icon. An empty value selects
            // the plain point.
            if (!TextUtils.isEmpty(hasNewReply) && Integer.valueOf(hasNewReply) > 0) {
                timeLinePoint.setImageResource(R.mipmap.history_aks_line_red_point_icon);
            } else {
                timeLinePoint.setImageResource(R.mipmap.history_aks_line_point_icon);
            }
            int senderType = AppUtils.parseInt(historyAskList.get(position).senderType);
            // The doctor title is shown only for senderType 2 or 3 with a non-empty title. The
            // visibility checks change the view only when its state actually differs.
            if ((senderType == 2 || senderType == 3) && !TextUtils.isEmpty(historyAskList.get(position).doctorTitle)) {
                docTitleView.setText(historyAskList.get(position).doctorTitle);
                if (docTitleView.getVisibility() == View.GONE) {
                    docTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (docTitleView.getVisibility() == View.VISIBLE) {
                    docTitleView.setVisibility(View.GONE);
                }
            }
            // The first row hides the upper connector and shows the second one, while every other
            // row does the opposite, so the timeline starts at the first entry.
            if (position == 0) {
                if (line.getVisibility() != View.GONE) {
                    line.setVisibility(View.GONE);
                }
                if (line2.getVisibility() != View.VISIBLE) {
                    line2.setVisibility(View.VISIBLE);
                }
            } else {
                if (line.getVisibility() != View.VISIBLE) {
                    line.setVisibility(View.VISIBLE);
                }
                if (line2.getVisibility() != View.GONE) {
                    line2.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Each holder subclass adds only the views of its own layout to the shared fields in
         * BaseViewHolder.
         */
        private class PicViewHolder extends BaseViewHolder {
            public NineGridlayout gridLayout;
        }

        private class AudioViewHolder extends BaseViewHolder {
            public AudioPlayView audioView;
        }

        private class VideoViewHolder extends BaseViewHolder {
            public ImageView videoImage;
        }

        /**
         * Shared by contentTypes 7 and 8. statusView shows whether the sent item is complete.
         */
        private class SendVideoViewHolder extends BaseViewHolder {
            public ImageView videoImage;
            public TextView statusView;
            public TextView tipsView;
        }

        /**
         * Shared by lesson videos and wiki entries. articleLayout is the clickable area that opens
         * the linked content.
         */
        private class ArticleViewHolder extends BaseViewHolder {
            public TextView titleView;
            public TextView descView;
            public ImageView articleImage;
            public RelativeLayout articleLayout;
        }

        /**
         * actLayout receives the score-level background chosen by bindActScore.
         */
        private class ActViewHolder extends BaseViewHolder {
            public RelativeLayout actLayout;
            public TextView tipsView;
            public TextView scoreView;
        }

        /**
         * Holds the header views that bindHistoryItem fills for every row type. contentView may
         * stay null where a layout has no content text.
         */
        private class BaseViewHolder {
            public CircleImageView avatarImage;
            public TextView nicknameView;
            public TextView timeView;
            public TextView replyCountView;
            public View timeLine;
            public View timeLine2;
            public ImageView timeLinePoint;
            public TextView docTitleView;
            public TextView contentView;
        }
    }
}
