/*
 * Shows a paged list of one user's past consultation posts and keeps it in step with reply and
 * refresh events. onCreate reads the launch extras, builds the views and requests page 1. Each
 * successful response appends rows to the shared dataList, which the inner adapter reads directly,
 * and then advances pageIndex. A pull-down refresh or a bottom-of-list click requests the next or
 * the first page again. The activity registers with SharedClientHolder in onCreate and unregisters
 * in onDestroy, and its two @Subscribe methods patch or reload dataList. A type of "1" switches
 * the screen to a video mode with its own title, no user-info or add buttons, and an empty-state
 * image.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.HistoryAskData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskListData;
import com.dalvizo.asthmanagerdoc.otto.RefreshListEvent;
import com.dalvizo.asthmanagerdoc.otto.MsgReplyOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.ActDetailDialog;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.MySwipeRefreshLayout;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkMode;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkTextView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import com.orhanobut.logger.Logger;

/**
 * 类说明:历史咨询
 */
public class HistoryAskActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView userInfoView;
    private String userId;
    /**
     * Echoed back to the API and checked against "1" in several places to choose the video-mode
     * layout and behaviour.
     */
    private String userName;
    private String type;
    /**
     * A value of 2 routes the user-info tap to the COPD detail screen. It is also sent to the API
     * as a string and forwarded to the detail and publish screens.
     */
    private int userType;
    private MySwipeRefreshLayout refreshLayout;
    private PullUpListView listView;
    /**
     * Shared with HistoryAskAdapter, which reads it directly, so every change must be followed by
     * adapter.notifyDataSetChanged() before the ListView next draws.
     */
    private List<HistoryAskListData> dataList = new ArrayList<>();
    private HistoryAskAdapter adapter;
    private ImageView videoNoView;
    private ImageView addButton;
    /**
     * 1-based number of the next page to request. It only advances after a non-null page has been
     * appended, so a failed request retries the same page.
     */
    private int pageIndex = 1;

    /**
     * Opens the tapped post. Paid posts (isPayPostMsg parsed as 1) go to the fee detail screen,
     * and all other posts go to the history detail screen. Any exception thrown while reading the
     * item or starting the screen is printed and the tap is dropped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // Ignores a second tap that arrives too soon, so one tap cannot start the same
                // screen twice.
                if (AppUtils.isRapidClick()) {
                    return;
                }
                // The detail screen is told where it was opened from: "2" in video mode (type "1")
                // and "0" otherwise.
                String sourceType = "0";
                if (!TextUtils.isEmpty(type) && type.equals("1")) {
                    sourceType = "2";
                } else {
                    sourceType = "0";
                }
                if (AppUtils.parseInt(((HistoryAskListData) adapterView.getAdapter().getItem(i)).isPayPostMsg) == 1) {
                    Intent intent = new Intent(HistoryAskActivity.this, ConsultFeeDetailActivity.class);
                    intent.putExtra("postId", ((HistoryAskListData) adapterView.getAdapter().getItem(i)).id);
                    startActivity(intent);
                } else {
                    HistoryAskDetailsActivity.launch(HistoryAskActivity.this, ((HistoryAskListData) adapterView.getAdapter().getItem(i)).id, userId, sourceType ,userType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_ask);
        // Registered before anything is loaded so reply and refresh events reach msgReplyEvent and
        // refreshListEvent for the whole life of the screen.
        SharedClientHolder.getInstance().register(this);
        // Must run before initViews and loadData, because both read type, userName, userId and
        // userType from the fields it fills.
        readIntentExtras();
        initViews();
        // pageIndex is 1 and isRefresh is false here, so the full-screen loading indicator is
        // shown for this first request.
        loadData(false , String.valueOf(userType));
    }

    /**
     * The extra keys written here are the ones readIntentExtras reads back, so the two must change
     * together.
     */
    public static void start(Context context , String userId , String userName , String type , int userType) {
        Intent intent = new Intent(context , HistoryAskActivity.class);
        intent.putExtra("userId" , userId);
        intent.putExtra("userName" , userName);
        intent.putExtra("type" , type);
        intent.putExtra("userType" , userType);
        context.startActivity(intent);
    }

    /**
     * Fetches page pageIndex and merges it into dataList. The String parameter userType shadows
     * the int field of the same name, and callers pass String.valueOf of that field.
     */
    private void loadData(final boolean isRefresh ,String userType) {
        // The loading indicator is used only for a first page that is not a swipe refresh, because
        // a swipe refresh already shows its own spinner.
        if (pageIndex == 1 && !isRefresh) {
            showLoading();
        }
        ApiClient.getInstance(this).requestHistoryAsk(userId , String.valueOf(pageIndex) , type , userType, new Callback<HistoryAskData>() {
            @Override
            public void onResponse(Call<HistoryAskData> call, Response<HistoryAskData> response) {
                if (response.isSuccessful()) {
                    HistoryAskData historyAskData = response.body();
                    Logger.t("devlog").d("historyAskData:" + new Gson().toJson(historyAskData));
                    if (AppUtils.parseInt(historyAskData.errorCode) == 0) {
                        ArrayList<HistoryAskListData> dataList = historyAskData.dataList;
                        if (dataList != null) {
                            // The old rows are cleared only after new data has arrived, so a
                            // refresh that fails or returns an error code leaves the current list
                            // on screen.
                            if (isRefresh) {
                                HistoryAskActivity.this.dataList.clear();
                            }
                            HistoryAskActivity.this.dataList.addAll(dataList);
                            String totalCount = historyAskData.totalCount;
                            // Paging stops once the rows held reach the server's total. For
                            // example, with totalCount "25" and pages of 10 rows, the third page
                            // brings size to 25 and hasMore is switched off.
                            if (!TextUtils.isEmpty(totalCount) && HistoryAskActivity.this.dataList.size() >= Integer.valueOf(totalCount)) {
                                listView.setHasMore(false);
                                listView.setOnBottomStyle(false);
                            }
                            adapter.notifyDataSetChanged();
                            // Advanced only after a page has been appended, so the next bottom
                            // click asks for the following page.
                            pageIndex++;
                        } else {
                            // A successful response with no list is treated as the end of the
                            // data.
                            listView.setOnBottomStyle(false);
                            listView.setHasMore(false);
                        }
                        String totalCount = historyAskData.totalCount;
                        // The empty-state image is shown only in video mode, and only when the
                        // server reports exactly zero posts.
                        if (!TextUtils.isEmpty(totalCount) && Integer.valueOf(totalCount) == 0) {
                            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                                videoNoView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Reached on every response, including HTTP errors and non-zero error codes, so
                // the spinner, the list footer and the loading indicator are always released.
                refreshLayout.setRefreshing(false);
                listView.loadComplete();
                hideLoading();
            }

            @Override
            public void onFailure(Call<HistoryAskData> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // A network failure also turns paging off. Only onRefresh (or a new screen) sets
                // hasMore back to true.
                listView.setHasMore(false);
                listView.setOnBottomStyle(false);
                listView.loadComplete();
                hideLoading();
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // If there is no intent, the fields keep their defaults: null strings and userType 0.
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            userName = intent.getStringExtra("userName");
            type = intent.getStringExtra("type");
            // A missing userType extra becomes 0, which takes the asthma branch in the user-info
            // click handler.
            userType = intent.getIntExtra("userType" , 0);
        }
    }

    private void initViews() {
        findViewById(R.id.patient_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.patient_details_name_tv)).setText(!TextUtils.isEmpty(type) && type.equals("1") ? "用药视频" : userName);
        // Hidden by default in the layout here; loadData makes it visible only for an empty
        // video-mode list.
        videoNoView = (ImageView) findViewById(R.id.video_no);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.inquiry_my_layout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(this);
        userInfoView = (TextView) findViewById(R.id.patient_details_user_info);
        // The user-info entry is hidden in video mode, the same condition that hides the add
        // button below.
        userInfoView.setVisibility(!TextUtils.isEmpty(type) && type.equals("1") ? View.GONE : View.VISIBLE);
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userType 2 opens the COPD patient screen and any other value opens the asthma
                // patient screen. Both receive the same userId and userName.
                if(userType == 2){
                    //COPD
                    COPDPatientDetailActivity.start(HistoryAskActivity.this,userId,userName);
                }else {
                    //哮喘
                    PatientDetailsNewActivity.start(HistoryAskActivity.this, userId, userName);
                }
                // The transition is applied right after starting the new screen. finish() then
                // closes this list, so Back does not return to it.
                overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                finish();
            }
        });
        addButton = (ImageView) findViewById(R.id.history_ask_add);
        // Shown unless type is "1". This is the inverse of the video-mode check used for the title
        // and the empty-state image.
        addButton.setVisibility(TextUtils.isEmpty(type) || !type.equals("1") ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the publish screen for the same user, passing userId and userType on to
                // it.
                Intent intent = new Intent(HistoryAskActivity.this, ConsultPublishActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userType" , userType);
                startActivity(intent);
            }
        });
        listView = (PullUpListView) findViewById(R.id.patient_details_listView);
        // Paging starts enabled. loadData switches it off when totalCount is reached, when the
        // list is null or when the request fails.
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        // Tapping the list bottom loads the page after the last one that succeeded, because
        // pageIndex was already advanced by that success.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false , String.valueOf(userType));
            }
        });
        adapter = new HistoryAskAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Swipe refresh: re-enables paging and restarts from page 1. With isRefresh true, the old rows
     * stay until the new page replaces them and no loading indicator is shown.
     */
    @Override
    public void onRefresh() {
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        pageIndex = 1;
        loadData(true ,String.valueOf(userType));
    }

    /**
     * Binds each element of the activity's dataList to one of six row layouts, chosen by the
     * element's contentType, and caches each row's views in a holder stored as the view's tag.
     */
    private class HistoryAskAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * One dialog for the whole adapter, reused by every ACT-type row. Each tap calls
         * updateData with that row's values before show.
         */
        private ActDetailDialog loadingDialog;
        private Typeface typeface;

        HistoryAskAdapter(Context context) {
            this.context = context;
            loadingDialog = new ActDetailDialog(context, R.style.fullLoadingStyle);
            inflater = LayoutInflater.from(context);
            // Loaded once per adapter from the app assets and applied to the tips and score text
            // of ACT score rows when they are inflated.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        }

        @Override
        public int getCount() {
            // Equivalent to dataList.size(), which is 0 for an empty list.
            return dataList.size() > 0 ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the ID, so IDs are not stable across refreshes.
            return i;
        }

        /**
         * Must match the range 0..5 returned by getItemViewType. The ListView recycles views per
         * type, so a convertView always carries the holder class of its own type.
         */
        @Override
        public int getViewTypeCount() {
            return 6;
        }

        /**
         * Maps contentType to a layout: 3 gives 2 (video), 4 gives 1 (audio), 6 and 9 give 4
         * (article), 7 and 8 give 3 (send card) and 10 gives 5 (score). Any other parsed value
         * gives 0, the text-and-images layout. For example, contentType "8" selects type 3.
         */
        @Override
        public int getItemViewType(int position) {
            if (dataList == null || dataList.size() <= 0) {
                return 0;
            }
            int contentType = AppUtils.parseInt(dataList.get(position).contentType);
            if (contentType == 3) {
                //视频
                return 2;
            } else if (contentType == 4) {
                //音频
                return 1;
            } else if (contentType == 6) {
                //视频百科
                return 4;
            } else if (contentType == 7) {
                //发送视频
                return 3;
            } else if (contentType == 8) {
                //发送ACT测试
                return 3;
            } else if (contentType == 9) {
                //百科
                return 4;
            } else if (contentType == 10) {
                //评分
                return 5;
            }
            // Covers every other parsed value, which is then drawn with the text-and-images
            // layout.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Works in three passes. It first inflates a new row or reuses the holder of a
            // recycled one, then binds the fields shared by all layouts, then binds the fields of
            // the chosen type. Only the holder variable matching viewType is ever non-null.
            int viewType = getItemViewType(position);
            BaseViewHolder baseViewHolder = null;
            NineGridViewHolder nineGridViewHolder = null;
            AudioViewHolder audioViewHolder = null;
            VideoViewHolder videoViewHolder = null;
            SendVideoViewHolder sendVideoViewHolder = null;
            SendArticleViewHolder sendArticleViewHolder = null;
            ActScoreViewHolder actScoreViewHolder = null;
            // A new row gets its holder stored as its tag right away, so later recycling can fetch
            // it with getTag.
            if (convertView == null) {
                switch (viewType) {
                    case 0:
                        convertView = inflater.inflate(R.layout.history_ask_item, null);
                        nineGridViewHolder = new NineGridViewHolder();
                        convertView.setTag(nineGridViewHolder);
                        nineGridViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_avatar);
                        nineGridViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_nickname);
                        nineGridViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_time);
                        nineGridViewHolder.replyNumberView = (TextView) convertView.findViewById(R.id.history_ask_reply_number_view);
                        nineGridViewHolder.timeLine = convertView.findViewById(R.id.history_ask_time_line);
                        nineGridViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_time_line2);
                        nineGridViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_time_line_point);
                        nineGridViewHolder.doctorTitleView = (TextView) convertView.findViewById(R.id.history_ask_doc_title);
                        nineGridViewHolder.contentView = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_content);
                        nineGridViewHolder.nineGridView = (NineGridlayout) convertView.findViewById(R.id.history_ask_nineGrid);
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.history_ask_audio_item, null);
                        audioViewHolder = new AudioViewHolder();
                        convertView.setTag(audioViewHolder);
                        audioViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_audio_avatar);
                        audioViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_audio_nickname);
                        audioViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_audio_time);
                        audioViewHolder.replyNumberView = (TextView) convertView.findViewById(R.id.history_ask_audio_reply_number_view);
                        audioViewHolder.timeLine = convertView.findViewById(R.id.history_ask_audio_time_line);
                        audioViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_audio_time_line2);
                        audioViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_audio_time_line_point);
                        audioViewHolder.doctorTitleView = (TextView) convertView.findViewById(R.id.history_ask_audio_doc_title);
                        audioViewHolder.audioView = (AudioPlayView) convertView.findViewById(R.id.history_ask_audio_view);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.history_ask_video_item, null);
                        videoViewHolder = new VideoViewHolder();
                        convertView.setTag(videoViewHolder);
                        videoViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_video_avatar);
                        videoViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_video_nickname);
                        videoViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_video_time);
                        videoViewHolder.replyNumberView = (TextView) convertView.findViewById(R.id.history_ask_video_reply_number_view);
                        videoViewHolder.timeLine = convertView.findViewById(R.id.history_ask_video_time_line);
                        videoViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_time_line2);
                        videoViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_time_line_point);
                        videoViewHolder.doctorTitleView = (TextView) convertView.findViewById(R.id.history_ask_video_doc_title);
                        videoViewHolder.contentView = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_video_content);
                        videoViewHolder.imageView = (ImageView) convertView.findViewById(R.id.history_ask_video_img);
                        break;
                    case 3:
                        convertView = inflater.inflate(R.layout.history_ask_send_video_item, null);
                        sendVideoViewHolder = new SendVideoViewHolder();
                        convertView.setTag(sendVideoViewHolder);
                        sendVideoViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_video_send_avatar);
                        sendVideoViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_video_send_nickname);
                        sendVideoViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_video_send_time);
                        sendVideoViewHolder.replyNumberView = (TextView) convertView.findViewById(R.id.history_ask_video_send_reply_number_view);
                        sendVideoViewHolder.timeLine = convertView.findViewById(R.id.history_ask_video_send_time_line);
                        sendVideoViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_send_time_line2);
                        sendVideoViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_send_time_line_point);
                        sendVideoViewHolder.contentView = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_video_send_content);
                        sendVideoViewHolder.doctorTitleView = (TextView) convertView.findViewById(R.id.history_ask_video_send_doc_title);
                        sendVideoViewHolder.imageView = (ImageView) convertView.findViewById(R.id.history_ask_video_send_img);
                        sendVideoViewHolder.statusView = (TextView) convertView.findViewById(R.id.history_ask_video_send_status);
                        sendVideoViewHolder.tipsView = (TextView) convertView.findViewById(R.id.history_ask_video_send_tips);
                        sendVideoViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.history_ask_video_send_rl);
                        break;
                    case 4:
                        convertView = inflater.inflate(R.layout.history_ask_send_article_item, null);
                        sendArticleViewHolder = new SendArticleViewHolder();
                        convertView.setTag(sendArticleViewHolder);
                        sendArticleViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_send_article_avatar);
                        sendArticleViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_send_article_nickname);
                        sendArticleViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_send_article_time);
                        sendArticleViewHolder.replyNumberView = (TextView) convertView.findViewById(R.id.history_ask_send_article_reply_number_view);
                        sendArticleViewHolder.timeLine = convertView.findViewById(R.id.history_ask_send_article_time_line);
                        sendArticleViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_send_article_time_line2);
                        sendArticleViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_send_article_time_line_point);
                        sendArticleViewHolder.contentView = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_send_article_content);
                        sendArticleViewHolder.doctorTitleView = (TextView) convertView.findViewById(R.id.history_ask_send_article_doc_title);
                        sendArticleViewHolder.titleView = (TextView) convertView.findViewById(R.id.history_ask_send_article_title);
                        sendArticleViewHolder.descView = (TextView) convertView.findViewById(R.id.history_ask_send_article_desc);
                        sendArticleViewHolder.imageView = (ImageView) convertView.findViewById(R.id.history_ask_send_article_img);
                        sendArticleViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.history_ask_send_article_rl);
                        break;
                    case 5:
                        convertView = inflater.inflate(R.layout.history_ask_act_item, null);
                        actScoreViewHolder = new ActScoreViewHolder();
                        convertView.setTag(actScoreViewHolder);
                        actScoreViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_act_avatar);
                        actScoreViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_act_nickname);
                        actScoreViewHolder.timeView = (TextView) convertView.findViewById(R.id.history_ask_act_time);
                        actScoreViewHolder.replyNumberView = (TextView) convertView.findViewById(R.id.history_ask_act_reply_number_view);
                        actScoreViewHolder.timeLine = convertView.findViewById(R.id.history_ask_act_time_line);
                        actScoreViewHolder.timeLine2 = convertView.findViewById(R.id.history_ask_act_time_line2);
                        actScoreViewHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_act_time_line_point);
                        actScoreViewHolder.doctorTitleView = (TextView) convertView.findViewById(R.id.history_ask_act_doc_title);
                        actScoreViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.history_ask_act_rl);
                        actScoreViewHolder.tipsView = (TextView) convertView.findViewById(R.id.history_ask_act_tips);
                        actScoreViewHolder.scoreView = (TextView) convertView.findViewById(R.id.history_ask_act_score);
                        // The font is applied only here, at inflation, because a recycled score
                        // row keeps its typeface.
                        actScoreViewHolder.tipsView.setTypeface(typeface);
                        actScoreViewHolder.scoreView.setTypeface(typeface);
                        break;
                    default:
                        break;
                }
            } else {
                // The cast is sound because the ListView only hands back a convertView with the
                // same view type as this position.
                switch (viewType) {
                    case 0:
                        nineGridViewHolder = (NineGridViewHolder) convertView.getTag();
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
                        sendArticleViewHolder = (SendArticleViewHolder) convertView.getTag();
                        break;
                    case 5:
                        actScoreViewHolder = (ActScoreViewHolder) convertView.getTag();
                        break;
                    default:
                        break;
                }
            }
            // Picks the holder as its BaseViewHolder type so the shared fields are bound by one
            // call, whatever the layout.
            switch (viewType) {
                case 0:
                    baseViewHolder = nineGridViewHolder;
                    break;
                case 1:
                    baseViewHolder = audioViewHolder;
                    break;
                case 2:
                    baseViewHolder = videoViewHolder;
                    break;
                case 3:
                    baseViewHolder = sendVideoViewHolder;
                    break;
                case 4:
                    baseViewHolder = sendArticleViewHolder;
                    break;
                case 5:
                    baseViewHolder = actScoreViewHolder;
                    break;
                default:
                    break;
            }
            // contentView is null for audio and score rows, since their holders never assign it;
            // bindCommonFields checks for that.
            bindCommonFields(baseViewHolder.avatar, baseViewHolder.nicknameView, baseViewHolder.contentView, baseViewHolder.timeView, baseViewHolder.replyNumberView, baseViewHolder.doctorTitleView, baseViewHolder.timeLine, baseViewHolder.timeLine2, baseViewHolder.timeLinePoint, position);
            switch (viewType) {
                case 0:
                    //图文
                    List<ImageItem> imageArray = AppUtils.parseImageList(dataList.get(position).picUrls);
                    // The image grid is hidden when the post has no parsed images, so a recycled
                    // row does not show another post's pictures.
                    if (imageArray.size() > 0) {
                        nineGridViewHolder.nineGridView.setVisibility(View.VISIBLE);
                        ImageGridHelper.bindImages(context, nineGridViewHolder.nineGridView, imageArray);
                    } else {
                        nineGridViewHolder.nineGridView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    //音频
                    audioViewHolder.audioView.loadAudio(dataList.get(position).audioUrl, AppUtils.parseInt(dataList.get(position).audioLength));
                    break;
                case 2: {
                    //视频
                    String coverPic = dataList.get(position).videoPic;
                    // When there is no cover, the colour resource is loaded instead. This replaces
                    // any picture left in a recycled ImageView by an earlier row.
                    if (!TextUtils.isEmpty(coverPic)) {
                        Picasso.with(context).load(coverPic).placeholder(R.color.invalidate_color).into(videoViewHolder.imageView);
                    } else {
                        Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(videoViewHolder.imageView);
                    }
                    // The URL is read from dataList at tap time, using the position captured for
                    // this bind, and the listener is replaced on every bind.
                    videoViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoUrl = dataList.get(position).videoUrl;
                            String coverPic = dataList.get(position).videoPic;
                            VideoPlayActivity.start(context, videoUrl, coverPic);
                        }
                    });
                    break;
                }
                case 3: {
                    //发送视频
                    int isComplete = AppUtils.parseInt(dataList.get(position).isComplete);
                    // View type 3 serves both contentType 7 (video sent) and 8 (ACT test sent), so
                    // the card's icon, tip and click action are chosen again here.
                    int contentType = AppUtils.parseInt(dataList.get(position).contentType);
                    if (contentType == 7) {
                        sendVideoViewHolder.imageView.setImageResource(R.mipmap.consult_publish_shipin);
                        sendVideoViewHolder.tipsView.setText(R.string.send_video_text);
                        // The listener is cleared for video cards because a recycled view last
                        // bound to an ACT card would otherwise keep its ACT-detail action.
                        sendVideoViewHolder.container.setOnClickListener(null);
                        sendVideoViewHolder.container.setClickable(false);
                    } else if (contentType == 8) {
                        sendVideoViewHolder.imageView.setImageResource(R.mipmap.consult_publish_act);
                        sendVideoViewHolder.tipsView.setText(R.string.send_act_text);
                        // If the ACT row has no stepValue, a toast is shown instead of the detail
                        // dialog.
                        sendVideoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String stepValue = dataList.get(position).stepValue;
                                int actType = AppUtils.parseInt(dataList.get(position).actType);
                                if (TextUtils.isEmpty(stepValue)) {
                                    showToast(R.string.no_act_detail_text);
                                } else {
                                    loadingDialog.updateData(stepValue, actType);
                                    loadingDialog.show();
                                }
                            }
                        });
                    }
                    // Only an isComplete value of 1 counts as done. Every other value, including
                    // one that is missing, shows the not-complete text and colour.
                    if (isComplete == 1) {
                        sendVideoViewHolder.statusView.setText(R.string.complete_text);
                        sendVideoViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_finish_color));
                    } else {
                        sendVideoViewHolder.statusView.setText(R.string.no_complete_text);
                        sendVideoViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_no_finish_color));
                    }
                    break;
                }
                case 4: {
                    //视频百科或百科
                    int contentType = AppUtils.parseInt(dataList.get(position).contentType);
                    // The values start empty so that a contentType other than 6 or 9 leaves the
                    // card blank instead of showing an earlier row's text.
                    String titleStr = "";
                    String descStr = "";
                    String imageStr = "";
                    // Type 6 reads the lesson-video fields and type 9 reads the wiki fields. Both
                    // are shown in the same card layout.
                    if (contentType == 6) {
                        //视频百科
                        titleStr = dataList.get(position).lessionVideoTitle;
                        descStr = dataList.get(position).lessionVideoDesc;
                        imageStr = dataList.get(position).lessionPreImg;
                    } else if (contentType == 9) {
                        //百科
                        titleStr = dataList.get(position).wikiTitle;
                        descStr = dataList.get(position).wikiSimpleDesc;
                        imageStr = dataList.get(position).wikiPreImg;
                    }
                    // The text is always set, even to "", because a recycled card would otherwise
                    // keep the previous row's title and description.
                    if (!TextUtils.isEmpty(titleStr)) {
                        sendArticleViewHolder.titleView.setText(titleStr);
                    } else {
                        sendArticleViewHolder.titleView.setText("");
                    }
                    if (!TextUtils.isEmpty(descStr)) {
                        sendArticleViewHolder.descView.setText(descStr);
                    } else {
                        sendArticleViewHolder.descView.setText("");
                    }
                    if (!TextUtils.isEmpty(imageStr)) {
                        Picasso.with(context).load(imageStr).placeholder(R.color.invalidate_color).into(sendArticleViewHolder.imageView);
                    } else {
                        Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(sendArticleViewHolder.imageView);
                    }
                    // The action is chosen when the card is tapped, from the contentType captured
                    // at bind time. Type 6 opens a video preview and type 9 opens a web page, and
                    // an empty URL does nothing.
                    sendArticleViewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (contentType == 6) {
                                //点击了视频百科
                                try {
                                    String videoUrl = dataList.get(position).lessionUrl;
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        VideoPreviewActivity.start(context, videoUrl, 1);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (contentType == 9) {
                                //点击了百科
                                try {
                                    String wikiUrl = dataList.get(position).wikiUrl;
                                    if (!TextUtils.isEmpty(wikiUrl)) {
                                        WikiWebActivity.start(context, wikiUrl, 1);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                }
                case 5: {
                    //评分
                    int actScore = AppUtils.parseInt(dataList.get(position).actScore);
                    int actType = AppUtils.parseInt(dataList.get(position).actType);
                    String stepValue = dataList.get(position).stepValue;
                    bindActScore(actScoreViewHolder.container, actScoreViewHolder.tipsView, actScoreViewHolder.scoreView, actScore, actType, stepValue);
                    break;
                }
                default:
                    break;
            }
            // Returns the same view instance it bound into, whether it was newly inflated or
            // recycled.
            return convertView;
        }

        /**
         * Fills the views every layout shares from the item at position. Every text field is set
         * on both branches, so a recycled row never shows stale values.
         */
        private void bindCommonFields(CircleImageView avatar, TextView nicknameView, AutoLinkTextView contentView, TextView timeView, TextView replyNumberView, TextView doctorTitleView, View timeLine, View timeLine2, ImageView timeLinePoint, int position) {
            String headUrl = dataList.get(position).senderPic;
            // Converts createTime from the "yyyy-MM-dd HH:mm:ss" form to a month/day-with-time
            // form. The empty-text fallback below covers a time that cannot be converted.
            String publishTime = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", dataList.get(position).createTime);
            String senderName = dataList.get(position).senderName;
            String totalCount = dataList.get(position).totalCount;
            String contentStr = dataList.get(position).content;
            if (!TextUtils.isEmpty(headUrl)) {
                // A fixed query suffix is appended to the avatar URL before it is loaded. An empty
                // URL loads the placeholder icon instead, so a recycled avatar is replaced.
                String compressUrl = headUrl + "?imageView2/0/h/100/w/100/";
                Picasso.with(context).load(compressUrl).placeholder(R.mipmap.login_account_icon).into(avatar);
            } else {
                Picasso.with(context).load(R.mipmap.login_account_icon).placeholder(R.mipmap.login_account_icon).into(avatar);
            }
            if (!TextUtils.isEmpty(senderName)) {
                nicknameView.setText(senderName);
            } else {
                nicknameView.setText("");
            }
            if (!TextUtils.isEmpty(publishTime)) {
                timeView.setText(publishTime);
            } else {
                timeView.setText("");
            }
            if (!TextUtils.isEmpty(totalCount)) {
                // The label reads "回复(n)" with the server's count as is. msgReplyEvent raises this
                // count locally when a reply arrives.
                replyNumberView.setText("回复(" + totalCount + ")");
            } else {
                replyNumberView.setText("");
            }
            // Link styling is set up on each bind: the URL colour, then a reset of the modes and
            // the URL mode alone, before the text is applied.
            if (!TextUtils.isEmpty(contentStr) && contentView != null) {
                contentView.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
                contentView.clearAutoLinkModes();
                contentView.addAutoLinkMode(AutoLinkMode.MODE_URL);
                contentView.setAutoLinkText(contentStr);
            } else if (contentView != null) {
                contentView.setAutoLinkText("");
            }
            String hasNewReply = dataList.get(position).hasNewReply;
            // Any count above zero marks the row with the red timeline point. msgReplyEvent sets
            // the value to "0" once the post has been answered.
            if (!TextUtils.isEmpty(hasNewReply) && Integer.valueOf(hasNewReply) > 0) {
                //有新回复
                timeLinePoint.setImageResource(R.mipmap.history_aks_line_red_point_icon);
            } else {
                timeLinePoint.setImageResource(R.mipmap.history_aks_line_point_icon);
            }
            int senderType = AppUtils.parseInt(dataList.get(position).senderType);
            // The doctor title is shown only for senderType 2 or 3, and only when a title is
            // present. Visibility is changed only when it actually differs.
            if ((senderType == 2 || senderType == 3) && !TextUtils.isEmpty(dataList.get(position).doctorTitle)) {
                doctorTitleView.setText(dataList.get(position).doctorTitle);
                if (doctorTitleView.getVisibility() == View.GONE) {
                    doctorTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (doctorTitleView.getVisibility() == View.VISIBLE) {
                    doctorTitleView.setVisibility(View.GONE);
                }
            }
            // The first row shows timeLine2 instead of timeLine. Every later row does the reverse,
            // so only position 0 is drawn differently.
            if (position == 0) {
                if (timeLine.getVisibility() != View.GONE) {
                    timeLine.setVisibility(View.GONE);
                }
                if (timeLine2.getVisibility() != View.VISIBLE) {
                    timeLine2.setVisibility(View.VISIBLE);
                }
            } else {
                if (timeLine.getVisibility() != View.VISIBLE) {
                    timeLine.setVisibility(View.VISIBLE);
                }
                if (timeLine2.getVisibility() != View.GONE) {
                    timeLine2.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets the card's label, score text and background band by actType, then adds the
         * detail-dialog action. Type 1 uses below 20 / 20–24 / 25 and up. Type 2 uses 19 and below
         * / 20–22 / 23 and up. Type 3 has only two bands, below 80 and 80 and up. For example, a
         * score of 22 falls in the middle band for types 1 and 2, and a score of 23 is in the top
         * band for type 2 only.
         */
        private void bindActScore(RelativeLayout container, TextView tipsView, TextView scoreView, int actScore, int actType, String stepValue) {
            if (actType == 1) {
                tipsView.setText(R.string.act_test_text);
                scoreView.setText(actScore + "");
                if (actScore < 20) {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else if (actScore >= 20 && actScore <= 24) {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                } else {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            } else if (actType == 2) {
                tipsView.setText(R.string.cact_test_text);
                scoreView.setText(actScore + "");
                if (actScore <= 19) {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else if (actScore > 19 && actScore <= 22) {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                } else {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            } else if (actType == 3) {
                tipsView.setText(R.string.track_text);
                scoreView.setText(actScore + "");
                if (actScore < 80) {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else {
                    container.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            } else {
                tipsView.setText(R.string.act_test_text);
                scoreView.setText("？");
                container.setBackgroundResource(R.drawable.patient_details_act_out_background);
            }
            // Attached on every bind with the values of this row. An empty stepValue shows a toast
            // instead of opening the shared dialog.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //显示ACT详情
                    if (TextUtils.isEmpty(stepValue)) {
                        showToast(R.string.no_act_detail_text);
                    } else {
                        loadingDialog.updateData(stepValue, actType);
                        loadingDialog.show();
                    }
                }
            });
        }

        /**
         * Holds the views all six layouts share, so bindCommonFields can work on any of them.
         * Audio and score holders leave contentView null.
         */
        private class BaseViewHolder {
            public CircleImageView avatar;
            public TextView nicknameView;
            public TextView timeView;
            public TextView replyNumberView;
            public TextView doctorTitleView;
            public AutoLinkTextView contentView;
            public View timeLine;
            public View timeLine2;
            public ImageView timeLinePoint;
        }

        private class NineGridViewHolder extends BaseViewHolder {
            public NineGridlayout nineGridView;
        }

        private class AudioViewHolder extends BaseViewHolder {
            public AudioPlayView audioView;
        }

        private class VideoViewHolder extends BaseViewHolder {
            public ImageView imageView;
        }

        /**
         * Used for both contentType 7 and 8. getView changes the icon, tip and click action
         * between the two.
         */
        private class SendVideoViewHolder extends BaseViewHolder {
            public ImageView imageView;
            public TextView statusView;
            public TextView tipsView;
            public RelativeLayout container;
        }

        /**
         * Used for both lesson-video (6) and wiki (9) rows. getView picks the matching fields and
         * the tap target.
         */
        private class SendArticleViewHolder extends BaseViewHolder {
            public TextView titleView;
            public TextView descView;
            public ImageView imageView;
            public RelativeLayout container;
        }

        private class ActScoreViewHolder extends BaseViewHolder {
            public RelativeLayout container;
            public TextView tipsView;
            public TextView scoreView;
        }

    }


    /**
     * Marks the first row whose id equals the event's post ID as answered. It clears hasNewReply
     * and adds one to totalCount, so "4" becomes "5" and an empty count becomes "1". Events with
     * an empty post ID are ignored, as are events that arrive while the list is empty.
     */
    @Subscribe
    public void msgReplyEvent(MsgReplyOtto msgReplyOtto) {
        String postId = msgReplyOtto.getPostId();
        if (TextUtils.isEmpty(postId) || dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            String id = dataList.get(i).id;
            if (!TextUtils.isEmpty(id) && id.equals(postId)) {
                HistoryAskListData historyAskListData = dataList.get(i);
                historyAskListData.hasNewReply = "0";
                String totalCount = historyAskListData.totalCount;
                if (!TextUtils.isEmpty(totalCount)) {
                    historyAskListData.totalCount = String.valueOf((Integer.valueOf(totalCount) + 1));
                } else {
                    historyAskListData.totalCount = "1";
                }
                dataList.set(i, historyAskListData);
                // Stops at the first matching row, so a duplicate ID further down is left
                // unchanged.
                break;
            }
        }
        // Runs whether or not a row matched, so the list redraws in both cases.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so no more events are delivered to this destroyed
        // activity. Audio playback is stopped here as well.
        SharedClientHolder.getInstance().unregister(this);
        AudioPlayView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any audio started from a row when the screen leaves the foreground.
        AudioPlayView.stopPlayback();
    }


    /**
     * Unlike a swipe refresh, this empties the list at once and then reloads page 1. isRefresh is
     * false and pageIndex is 1, so the full-screen loading indicator is shown.
     */
    @Subscribe
    public void refreshListEvent(RefreshListEvent event) {
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData(false , String.valueOf(userType));
    }
}
