/*
 * Shows a doctor-facing detail screen for one patient: a header view built from the patient id and
 * name, followed by a paged list of that patient's history posts loaded from the API. The launch
 * extras are read first, and the event bus registration made at the same time lets a
 * RefreshListEvent reset and reload the list. Each page callback appends to historyList, the
 * single list that the inner adapter reads. A generation counter makes callbacks from loads
 * started before a refresh do nothing. The adapter maps each post's content type to one of six row
 * layouts, and every row's common fields go through bindItem.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.HistoryAskData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskListData;
import com.dalvizo.asthmanagerdoc.otto.RefreshListEvent;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.view.ActDetailDialog;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.PatientCOPDTopView;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkMode;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * COPD患者详情 Activity.
 */
public class COPDPatientDetailActivity extends BaseActivity {
    /**
     * Created and registered on the bus in readIntentExtras and unregistered in onDestroy, so
     * refreshListEvent can only be delivered between those two calls.
     */
    private PostEvent postEvent;

    private PullUpListView listView; // 显示历史问答的 ListView
    private ImageView addButton; // 添加按钮
    private PatientHistoryAdapter adapter; // ListView Adapter
    /**
     * The next page to request. It starts at 1, grows by one only after a page arrives with a
     * non-null list, and is reset to 1 by refreshListEvent. A failed or error-coded response
     * leaves it unchanged, so the next bottom click asks for the same page again.
     */
    private int pageNumber = 1; // 当前分页加载的页数
    /**
     * Each loadHistoryPage call captures this value. Callbacks compare their copy with the current
     * value and return at once if a refresh has increased it in the meantime.
     */
    private int loadGeneration = 0; // 刷新时递增，用于丢弃过期的分页结果
    private PatientCOPDTopView topView; // 顶部视图
    /**
     * The shared backing store for the adapter. Only the page callback appends to it and only
     * refreshListEvent clears it, and every adapter and bind method indexes into it by row
     * position.
     */
    private List<HistoryAskListData> historyList = new ArrayList<>(); // 历史问答 List
    private String patientId; // 用户 ID
    private String patientName; // 用户名

    private TextView nameView;

    /**
     * Intent 跳转方法.
     *
     * @param context - Context
     * @param userId - User ID
     * @param username - User Name
     */
    public static void start(Context context, String userId, String username) {
        Intent intent = new Intent(context, COPDPatientDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * Must run before initListView, because the header view and the first page request both use
     * patientId and patientName. If the launch intent has no extras, both fields stay null.
     */
    private void readIntentExtras() {
        postEvent = new PostEvent();
        postEvent.busRegister(this);

        Intent intent = getIntent();
        if (intent != null) {
            patientId = intent.getStringExtra("userId");
            patientName = intent.getStringExtra("username");
        }
    }

    /**
     * Wires the header controls. The name label and the history button both open
     * HistoryAskActivity with the same arguments, play the grow and shrink transition, and then
     * finish this screen. The add button opens ConsultPublishActivity and keeps this screen open.
     */
    private void initViews() {
        nameView = (TextView) findViewById(R.id.patient_details_name_tv);
        nameView.setText(patientName);

        addButton = (ImageView) findViewById(R.id.history_ask_add);
        // 添加问答
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultPublishActivity.start(COPDPatientDetailActivity.this, patientId, 2);
            }
        });

        // Looks up the same name view that was already stored in nameView, so tapping the name
        // acts exactly like tapping the history button.
        findViewById(R.id.patient_details_name_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAskActivity.start(COPDPatientDetailActivity.this, patientId, patientName, "0", 2);
                overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                finish();
            }
        });

        // 返回
        findViewById(R.id.patient_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 历史问答
        findViewById(R.id.patient_details_history_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAskActivity.start(COPDPatientDetailActivity.this, patientId, patientName, "0", 2);
                overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                finish();
            }
        });
    }

    /**
     * Builds the list. The header goes in first, then the adapter and the click listener, and
     * paging is enabled before the first page is requested. Each later page is asked for through
     * the bottom listener of the pull-up list.
     */
    private void initListView() {
        topView = new PatientCOPDTopView(this, patientId, patientName);
        listView = (PullUpListView) findViewById(R.id.asthma_report_history_ask_list_view);
        adapter = new PatientHistoryAdapter(this);
        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set. The list then wraps the adapter, so click positions count the header
        // as row 0.
        listView.addHeaderView(topView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Paging starts enabled. Only loadHistoryPage turns it off, when the total is reached, a
        // page has no list, or the request fails.
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        loadHistoryPage();
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistoryPage();
            }
        });
    }

    // 加载历史问答
    private void loadHistoryPage() {
        // Captured before the asynchronous call so the callback can tell whether a refresh
        // happened while the request was in flight.
        final int generation = loadGeneration;
        // The page number and the fixed arguments are all sent as strings. The callback then runs
        // outside this method and writes to the shared list and the list view.
        ApiClient.getInstance(this).requestHistoryAsk(patientId, String.valueOf(pageNumber), "0", String.valueOf(2), new Callback<HistoryAskData>() {
            @Override
            public void onResponse(Call<HistoryAskData> call, Response<HistoryAskData> response) {
                // A stale response is dropped before any state changes, so a reply for an old page
                // can never append rows after the list was cleared.
                if (generation != loadGeneration) {
                    return;
                }
                if (response.isSuccessful()) {
                    HistoryAskData data = response.body();
                    // Rows are only added when the server reports error code 0. A non-zero code,
                    // or an unsuccessful HTTP status, skips straight to loadComplete and keeps
                    // paging enabled.
                    int errorCode = AppUtils.parseInt(data.errorCode);
                    if (errorCode == 0) {
                        List<HistoryAskListData> list = data.dataList;
                        if (list != null) {
                            historyList.addAll(list);
                            // The total is compared with the accumulated size, not with the page
                            // size. For example, with totalCount "25" and pages of 10, 10 and 5
                            // rows, the sizes go 10, 20, 25, and only after the third page does 25
                            // >= 25 switch paging off. A non-numeric total would make
                            // Integer.valueOf throw.
                            String total = data.totalCount;
                            if (!TextUtils.isEmpty(total)) {
                                int totalCount = Integer.valueOf(total);
                                int size = historyList.size();
                                if (size >= totalCount) {
                                    listView.setHasMore(false);
                                    listView.setOnBottomStyle(false);
                                }
                            }
                            // The adapter is notified after the rows are added and before
                            // pageNumber moves on, so the list redraws with the new rows in place.
                            adapter.notifyDataSetChanged();
                            pageNumber++;
                        } else {
                            listView.setOnBottomStyle(false);
                            listView.setHasMore(false);
                        }
                    }
                }
                // Runs for every non-stale response, whatever its outcome, so the list's loading
                // state is always ended.
                listView.loadComplete();
            }

            @Override
            public void onFailure(Call<HistoryAskData> call, Throwable t) {
                // A stale failure is ignored just like a stale response, so an old request cannot
                // disable paging for the refreshed list.
                if (generation != loadGeneration) {
                    return;
                }
                // Any transport failure ends paging for the current list. Only refreshListEvent
                // turns it back on.
                listView.setHasMore(false);
                listView.setOnBottomStyle(false);
                listView.loadComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_details_new_layout);

        // The order matters: the extras and the bus registration come first, then the list (which
        // starts the first page load and needs patientId), then the header controls (which need
        // patientName).
        readIntentExtras();
        initListView();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the busRegister in readIntentExtras, so refresh events stop reaching a
        // destroyed activity.
        postEvent.busUnregister(this);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Opens the detail screen for a tapped post. Items are fetched through parent.getAdapter(),
     * the header-aware wrapper, so the header offset is already handled. A tap on the header row
     * yields no HistoryAskListData, and the exception from reading its fields is caught below.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Taps are ignored while AppUtils.isRapidClick reports a rapid repeat, so a double
                // tap does not open two screens.
                if (!AppUtils.isRapidClick()) {
                    String isPayPostMsg = ((HistoryAskListData) parent.getAdapter().getItem(position)).isPayPostMsg;
                    int redPacket = AppUtils.parseInt(isPayPostMsg);
                    // Posts whose isPayPostMsg parses to 1 open the consultation fee screen with
                    // the post id. Every other value, including an unparsable one as far as
                    // parseInt maps it away from 1, opens the history detail screen.
                    if (redPacket == 1) { // 咨询费
                        Intent intent = new Intent(COPDPatientDetailActivity.this, ConsultFeeDetailActivity.class);
                        intent.putExtra("postId", ((HistoryAskListData) parent.getAdapter().getItem(position)).id);
                        startActivity(intent);
                    } else { // 历史问答(包括回复)
                        String postId = ((HistoryAskListData) parent.getAdapter().getItem(position)).id;
                        HistoryAskDetailsActivity.launch(COPDPatientDetailActivity.this, postId, patientId, "0", 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Adapter.
     */
    private class PatientHistoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private ActDetailDialog loadingDialog;
        private Typeface typeface;

        /**
         * Builds the inflater, one CAT detail dialog shared by all rows, and the font loaded once
         * from assets for the score rows.
         */
        PatientHistoryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            loadingDialog = new ActDetailDialog(context, R.style.fullLoadingStyle);
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        }

        @Override
        public int getCount() {
            // Counts only the posts in historyList. The header is added by the list's wrapper, not
            // counted here.
            int size = historyList.size();
            return size > 0 ? historyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps contentType to a layout index: 4 gives 1 (audio), 3 gives 2 (video), 7 and 8
            // give 3 (send row), 6 and 9 give 4 (article row), and 10 gives 5 (CAT score). Any
            // other value, including an unparsable one that parseInt does not map to a listed
            // type, gives 0, the text layout. For example, contentType "8" returns 3.
            int viewType = 0;
            if (historyList != null && historyList.size() > 0) {
                int contentType = AppUtils.parseInt(historyList.get(position).contentType);
                if (contentType == 3) { // 视频消息
                    viewType = 2;
                } else if (contentType == 4) { // 语音消息
                    viewType = 1;
                } else if (contentType == 6) { // 实训视频
                    viewType = 4;
                } else if (contentType == 7) { // 发送视频
                    viewType = 3;
                } else if (contentType == 8) { // 发送CAT
                    viewType = 3;
                } else if (contentType == 9) { // wiki
                    viewType = 4;
                } else if (contentType == 10) { // 执行CAT
                    viewType = 5;
                }
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay one more than the largest index that getItemViewType returns (5).
            // Otherwise ListView could hand back a recycled view of the wrong layout.
            return 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 判断ViewType
            int type = getItemViewType(position);
            TextViewHolder holder = null;
            AudioViewHolder audioHolder = null;
            VideoViewHolder videoHolder = null;
            VideoSendViewHolder videoSendHolder = null;
            ArticleViewHolder articleHolder = null;
            ActViewHolder actHolder = null;
            if (convertView == null) {
                switch (type) {
                    case 0: // 文字消息
                        convertView = inflater.inflate(R.layout.out_history_ask_item, null);
                        holder = new TextViewHolder();
                        convertView.setTag(holder);
                        holder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_avatar);
                        holder.nickname = (TextView) convertView.findViewById(R.id.history_ask_nickname);
                        holder.time = (TextView) convertView.findViewById(R.id.history_ask_time);
                        holder.replyCount = (TextView) convertView.findViewById(R.id.history_ask_reply_number_view);
                        holder.timeLine = convertView.findViewById(R.id.history_ask_time_line);
                        holder.timeLine2 = convertView.findViewById(R.id.history_ask_time_line2);
                        holder.timePoint = (ImageView) convertView.findViewById(R.id.history_ask_time_line_point);
                        holder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_doc_title);
                        holder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_content);
                        holder.nineGrid = (NineGridlayout) convertView.findViewById(R.id.history_ask_nineGrid);
                        break;
                    case 1: // 语音消息
                        convertView = inflater.inflate(R.layout.out_history_ask_audio_item, null);
                        audioHolder = new AudioViewHolder();
                        convertView.setTag(audioHolder);
                        audioHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_audio_avatar);
                        audioHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_audio_nickname);
                        audioHolder.time = (TextView) convertView.findViewById(R.id.history_ask_audio_time);
                        audioHolder.replyCount = (TextView) convertView.findViewById(R.id.history_ask_audio_reply_number_view);
                        audioHolder.timeLine = convertView.findViewById(R.id.history_ask_audio_time_line);
                        audioHolder.timeLine2 = convertView.findViewById(R.id.history_ask_audio_time_line2);
                        audioHolder.timePoint = (ImageView) convertView.findViewById(R.id.history_ask_audio_time_line_point);
                        audioHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_audio_doc_title);
                        audioHolder.audioView = (AudioPlayView) convertView.findViewById(R.id.history_ask_audio_view);
                        break;
                    case 2: // 视频消息
                        convertView = inflater.inflate(R.layout.out_history_ask_video_item, null);
                        videoHolder = new VideoViewHolder();
                        convertView.setTag(videoHolder);
                        videoHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_video_avatar);
                        videoHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_video_nickname);
                        videoHolder.time = (TextView) convertView.findViewById(R.id.history_ask_video_time);
                        videoHolder.replyCount = (TextView) convertView.findViewById(R.id.history_ask_video_reply_number_view);
                        videoHolder.timeLine = convertView.findViewById(R.id.history_ask_video_time_line);
                        videoHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_time_line2);
                        videoHolder.timePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_time_line_point);
                        videoHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_video_doc_title);
                        videoHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_video_content);
                        videoHolder.image = (ImageView) convertView.findViewById(R.id.history_ask_video_img);
                        break;
                    case 3: // 发送视频or发送CAT
                        convertView = inflater.inflate(R.layout.out_history_ask_send_video_item, null);
                        videoSendHolder = new VideoSendViewHolder();
                        convertView.setTag(videoSendHolder);
                        videoSendHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_video_send_avatar);
                        videoSendHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_video_send_nickname);
                        videoSendHolder.time = (TextView) convertView.findViewById(R.id.history_ask_video_send_time);
                        videoSendHolder.replyCount = (TextView) convertView.findViewById(R.id.history_ask_video_send_reply_number_view);
                        videoSendHolder.timeLine = convertView.findViewById(R.id.history_ask_video_send_time_line);
                        videoSendHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_send_time_line2);
                        videoSendHolder.timePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_send_time_line_point);
                        videoSendHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_video_send_content);
                        videoSendHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_video_send_doc_title);
                        videoSendHolder.image = (ImageView) convertView.findViewById(R.id.history_ask_video_send_img);
                        videoSendHolder.status = (TextView) convertView.findViewById(R.id.history_ask_video_send_status);
                        videoSendHolder.tips = (TextView) convertView.findViewById(R.id.history_ask_video_send_tips);
                        videoSendHolder.layout = (RelativeLayout) convertView.findViewById(R.id.history_ask_video_send_rl);
                        break;
                    case 4: // 发送实训视频or发送wiki
                        convertView = inflater.inflate(R.layout.out_history_ask_send_article_item, null);
                        articleHolder = new ArticleViewHolder();
                        convertView.setTag(articleHolder);
                        articleHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_send_article_avatar);
                        articleHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_send_article_nickname);
                        articleHolder.time = (TextView) convertView.findViewById(R.id.history_ask_send_article_time);
                        articleHolder.replyCount = (TextView) convertView.findViewById(R.id.history_ask_send_article_reply_number_view);
                        articleHolder.timeLine = convertView.findViewById(R.id.history_ask_send_article_time_line);
                        articleHolder.timeLine2 = convertView.findViewById(R.id.history_ask_send_article_time_line2);
                        articleHolder.timePoint = (ImageView) convertView.findViewById(R.id.history_ask_send_article_time_line_point);
                        articleHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_send_article_content);
                        articleHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_send_article_doc_title);
                        articleHolder.title = (TextView) convertView.findViewById(R.id.history_ask_send_article_title);
                        articleHolder.desc = (TextView) convertView.findViewById(R.id.history_ask_send_article_desc);
                        articleHolder.image = (ImageView) convertView.findViewById(R.id.history_ask_send_article_img);
                        articleHolder.layout = (RelativeLayout) convertView.findViewById(R.id.history_ask_send_article_rl);
                        break;
                    case 5: // 执行CAT
                        convertView = inflater.inflate(R.layout.out_history_ask_act_item, null);
                        actHolder = new ActViewHolder();
                        convertView.setTag(actHolder);
                        actHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_act_avatar);
                        actHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_act_nickname);
                        actHolder.time = (TextView) convertView.findViewById(R.id.history_ask_act_time);
                        actHolder.replyCount = (TextView) convertView.findViewById(R.id.history_ask_act_reply_number_view);
                        actHolder.timeLine = convertView.findViewById(R.id.history_ask_act_time_line);
                        actHolder.timeLine2 = convertView.findViewById(R.id.history_ask_act_time_line2);
                        actHolder.timePoint = (ImageView) convertView.findViewById(R.id.history_ask_act_time_line_point);
                        actHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_act_doc_title);
                        actHolder.layout = (RelativeLayout) convertView.findViewById(R.id.history_ask_act_rl);
                        actHolder.tips = (TextView) convertView.findViewById(R.id.history_ask_act_tips);
                        actHolder.score = (TextView) convertView.findViewById(R.id.history_ask_act_score);

                        // The font is applied only when the row is created, because a reused CAT
                        // row already carries it.
                        actHolder.tips.setTypeface(typeface);
                        actHolder.score.setTypeface(typeface);
                        break;
                }
            } else {
                // The tag cast is valid only because ListView recycles views per view type, so a
                // convertView for a given type was always inflated by the same case above.
                switch (type) {
                    case 0: // 文字消息
                        holder = (TextViewHolder) convertView.getTag();
                        break;
                    case 1: // 语音消息
                        audioHolder = (AudioViewHolder) convertView.getTag();
                        break;
                    case 2: // 视频消息
                        videoHolder = (VideoViewHolder) convertView.getTag();
                        break;
                    case 3: // 发送视频or发送CAT
                        videoSendHolder = (VideoSendViewHolder) convertView.getTag();
                        break;
                    case 4: // 发送实训视频or发送wiki
                        articleHolder = (ArticleViewHolder) convertView.getTag();
                        break;
                    case 5: // 执行CAT
                        actHolder = (ActViewHolder) convertView.getTag();
                        break;
                }
            }
            // 设置数据
            switch (type) {
                case 0: // 文字消息
                    bindItem(holder.avatar, holder.nickname, holder.content, holder.time, holder.replyCount,
                            holder.docTitle, holder.timeLine, holder.timeLine2, holder.timePoint, position);
                    // Shows the image grid only when picUrls parses to at least one image. It is
                    // hidden otherwise, so a recycled row does not keep the previous post's
                    // pictures.
                    List<ImageItem> list = AppUtils.parseImageList(historyList.get(position).picUrls);
                    if (list.size() > 0) {
                        holder.nineGrid.setVisibility(View.VISIBLE);
                        ImageGridHelper.bindImages(context, holder.nineGrid, list);
                    } else {
                        holder.nineGrid.setVisibility(View.GONE);
                    }
                    break;
                case 1: // 语音消息
                    // Passes null for content because the audio layout has no text view. bindItem
                    // skips the body text when content is null.
                    bindItem(audioHolder.avatar, audioHolder.nickname, null, audioHolder.time, audioHolder.replyCount,
                            audioHolder.docTitle, audioHolder.timeLine, audioHolder.timeLine2, audioHolder.timePoint, position);
                    String audioUrl = historyList.get(position).audioUrl;
                    String audioLength = historyList.get(position).audioLength;
                    // The length string is turned into an int before it is handed to the player
                    // view, together with the audio URL.
                    int length = AppUtils.parseInt(audioLength);
                    audioHolder.audioView.loadAudio(audioUrl, length);
                    break;
                case 2: // 视频消息
                    bindItem(videoHolder.avatar, videoHolder.nickname, videoHolder.content, videoHolder.time, videoHolder.replyCount,
                            videoHolder.docTitle, videoHolder.timeLine, videoHolder.timeLine2, videoHolder.timePoint, position);
                    String videoPic = historyList.get(position).videoPic;
                    // With no preview URL, the placeholder colour is loaded as the image itself,
                    // which replaces any picture left in a recycled row.
                    if (!TextUtils.isEmpty(videoPic)) {
                        Picasso.with(context).load(videoPic).placeholder(R.color.invalidate_color).into(videoHolder.image);
                    } else {
                        Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(videoHolder.image);
                    }
                    // The listener is attached on every bind, so a reused row opens the video of
                    // the post it now shows. It reads the URL from the list at tap time, not at
                    // bind time.
                    videoHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoUrl = historyList.get(position).videoUrl;
                            String videoPic = historyList.get(position).videoPic;
                            VideoPlayActivity.start(PatientHistoryAdapter.this.context, videoUrl, videoPic);
                        }
                    });
                    break;
                case 3: // 发送视频or发送CAT
                    bindItem(videoSendHolder.avatar, videoSendHolder.nickname, videoSendHolder.content, videoSendHolder.time,
                            videoSendHolder.replyCount, videoSendHolder.docTitle, videoSendHolder.timeLine, videoSendHolder.timeLine2,
                            videoSendHolder.timePoint, position);
                    // Completion is kept in a final local so the CAT click listener sees the value
                    // from this bind.
                    final int complete = AppUtils.parseInt(historyList.get(position).isComplete);
                    int contentType = AppUtils.parseInt(historyList.get(position).contentType);
                    if (contentType == 7) { // 发送视频
                        // Setting a null listener still makes a View clickable, so
                        // setClickable(false) is needed afterward. This also clears a CAT listener
                        // left on a reused type-3 row.
                        videoSendHolder.image.setImageResource(R.mipmap.consult_publish_shipin);
                        videoSendHolder.tips.setText(R.string.send_video_text);
                        videoSendHolder.layout.setOnClickListener(null);
                        videoSendHolder.layout.setClickable(false);
                    } else if (contentType == 8) { // 发送CAT
                        videoSendHolder.image.setImageResource(R.mipmap.consult_publish_act);
                        videoSendHolder.tips.setText(R.string.send_copd_cat_text);

                        // A tap does something only when the CAT is complete. It then passes
                        // stepValue and the parsed actType to the shared dialog, or shows a toast
                        // when stepValue is empty.
                        videoSendHolder.layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (complete == 1) {
                                    String jsonData = historyList.get(position).stepValue;
                                    int type = AppUtils.parseInt(historyList.get(position).actType);
                                    if (TextUtils.isEmpty(jsonData)) {
                                        showToast(R.string.no_act_detail_text);
                                    } else {
                                        loadingDialog.updateData(jsonData, type);
                                        loadingDialog.show();
                                    }
                                }
                            }
                        });
                    }
                    // Only isComplete equal to 1 shows the finished text and colour. Any other
                    // value shows the unfinished state.
                    if (complete == 1) { // 已完成
                        videoSendHolder.status.setText(R.string.complete_text);
                        videoSendHolder.status.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_finish_color));
                    } else { // 未完成
                        videoSendHolder.status.setText(R.string.no_complete_text);
                        videoSendHolder.status.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_no_finish_color));
                    }
                    break;
                case 4: // 发送实训视频or发送wiki
                    bindItem(articleHolder.avatar, articleHolder.nickname, articleHolder.content,
                            articleHolder.time, articleHolder.replyCount, articleHolder.docTitle,
                            articleHolder.timeLine, articleHolder.timeLine2, articleHolder.timePoint, position);
                    // Assigned once, which lets the anonymous click listener below capture it.
                    int contentType1 = AppUtils.parseInt(historyList.get(position).contentType);
                    // The fields start empty, so a type-4 row whose contentType is neither 6 nor 9
                    // shows blank title, description and the placeholder image.
                    String title = "", desc = "", pic = "";
                    if (contentType1 == 6) { // 实训视频
                        title = historyList.get(position).lessionVideoTitle;
                        desc = historyList.get(position).lessionVideoDesc;
                        pic = historyList.get(position).lessionPreImg;
                    } else if (contentType1 == 9) { // wiki
                        title = historyList.get(position).wikiTitle;
                        desc = historyList.get(position).wikiSimpleDesc;
                        pic = historyList.get(position).wikiPreImg;
                    }
                    // Empty values are explicitly set to "" so recycled rows lose the previous
                    // post's text.
                    if (!TextUtils.isEmpty(title)) {
                        articleHolder.title.setText(title);
                    } else {
                        articleHolder.title.setText("");
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        articleHolder.desc.setText(desc);
                    } else {
                        articleHolder.desc.setText("");
                    }
                    if (!TextUtils.isEmpty(pic)) {
                        Picasso.with(context).load(pic).placeholder(R.color.invalidate_color).into(articleHolder.image);
                    } else {
                        Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(articleHolder.image);
                    }
                    // Re-attached on every bind. It opens the lesson video or the wiki page for
                    // the current post, and only when that post's URL is not empty.
                    articleHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentType1 == 6) { // 实训视频
                                try {
                                    String url = historyList.get(position).lessionUrl;
                                    if (!TextUtils.isEmpty(url)) {
                                        // 实训视频
                                        VideoPreviewActivity.start(context, url, 1);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (contentType1 == 9) { // WIKI
                                try {
                                    String url = historyList.get(position).wikiUrl;
                                    if (!TextUtils.isEmpty(url)) {
                                        // WIKI
                                        WikiWebActivity.start(context, url, 1);
                                    }
                                } catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case 5: // 执行CAT
                    // The content holder field is never assigned for CAT rows, so it is null here
                    // and bindItem skips the body text.
                    bindItem(actHolder.avatar, actHolder.nickname, actHolder.content, actHolder.time, actHolder.replyCount,
                            actHolder.docTitle, actHolder.timeLine, actHolder.timeLine2, actHolder.timePoint, position);
                    // Parses the score and lets bindCopdCat pick the background band.
                    int score = AppUtils.parseInt(historyList.get(position).actScore);
                    bindCopdCat(actHolder.layout, actHolder.tips, actHolder.score, score);
                    break;
            }
            return convertView;
        }

        /**
         * Text rows add the image grid to the common fields.
         */
        private class TextViewHolder extends BaseViewHolder {
            public NineGridlayout nineGrid; // 文本消息 图片区域
        }

        private class AudioViewHolder extends BaseViewHolder {
            public AudioPlayView audioView; // 语音消息 播放区域
        }

        private class VideoViewHolder extends BaseViewHolder {
            public ImageView image; // 视频预览图
        }

        /**
         * Shared by the send-video and send-CAT rows: the icon, completion status, prompt text and
         * clickable container.
         */
        private class VideoSendViewHolder extends BaseViewHolder {
            public ImageView image; // 类型图标
            public TextView status; // 完成状态
            public TextView tips;
            public RelativeLayout layout;
        }

        /**
         * Shared by lesson-video and wiki rows: title, summary, preview image and clickable
         * container.
         */
        private class ArticleViewHolder extends BaseViewHolder {
            public TextView title; // 文章标题
            public TextView desc; // 文章描述
            public ImageView image; // 文章预览图
            public RelativeLayout layout;
        }

        /**
         * CAT score rows. The content field inherited from BaseViewHolder stays unassigned.
         */
        private class ActViewHolder extends BaseViewHolder {
            public TextView tips; // 显示提示文字
            public TextView score; // 显示分数
            public RelativeLayout layout;
        }

        /**
         * Holds the views that every row type has, which lets bindItem fill them without knowing
         * the layout.
         */
        private class BaseViewHolder {
            public CircleImageView avatar; // 头像
            public TextView nickname; // 昵称
            public TextView time; // 时间
            public TextView replyCount; // 回复数量
            public View timeLine; // 轴线
            public View timeLine2; // 轴线2，第一项显示
            public ImageView timePoint; // 点
            public TextView docTitle; // 医生职称
            public AutoLinkTextView content; // 可识别链接的文本内容
        }
    }

    /**
     * Picks the background by score range: up to 10, 11 to 20, 21 to 30, and above 30. For
     * example, a score of 15 fails the first test and passes the second, so it gets the m
     * background. Zero and negative scores fall into the first band.
     */
    private void bindCopdCat(RelativeLayout layout, TextView tipsText, TextView scoreText, int score) {
        tipsText.setText(R.string.copd_cat_text);
        scoreText.setText("" + String.valueOf(score));
        if (score <= 10) {
            layout.setBackgroundResource(R.drawable.copd_cat_s_bg);
        } else if (score > 10 && score <= 20) {
            layout.setBackgroundResource(R.drawable.copd_cat_m_bg);
        } else if (score > 20 && score <= 30) {
            layout.setBackgroundResource(R.drawable.copd_cat_x_bg);
        } else if (score > 30) {
            layout.setBackgroundResource(R.drawable.copd_cat_xl_bg);
        }
    }

    /**
     *  统一绑定数据
     * @param avatar - 头像
     * @param nickname - 昵称
     * @param content - 文本内容
     * @param time - 时间
     * @param replyCount - 回复数量
     * @param docTitle - 医生职称
     * @param timeLine - 轴线
     * @param timeLine2 - 轴线2，第一项显示
     * @param timePoint - 点
     * @param position - 数组的游标
     */
    private void bindItem(CircleImageView avatar, TextView nickname, AutoLinkTextView content, TextView time,
                          TextView replyCount, TextView docTitle, View timeLine, View timeLine2, ImageView timePoint,
                          int position) {
        // Fills the fields that every row type shares, from the post at this position. All the
        // text fields get either a value or "" so recycled rows never show stale data.
        String avatarUrl = historyList.get(position).senderPic;
        // Converts createTime from the full date-time pattern to a month, day and hour-minute
        // label. An empty result leaves the time text blank.
        String timeStr = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm",
                historyList.get(position).createTime);
        String nicknameStr = historyList.get(position).senderName;
        String replyNumber = historyList.get(position).totalCount;
        String bodyText = historyList.get(position).content;

        if (!TextUtils.isEmpty(avatarUrl)) {
            // Asks for a resized avatar by adding a fixed processing suffix with height and width
            // 100 to the URL. Without a URL, the default icon is loaded so a recycled row drops
            // the old avatar.
            String url = avatarUrl + "?imageView2/0/h/100/w/100/";
            Picasso.with(this)
                    .load(url)
                    .placeholder(R.mipmap.login_account_icon)
                    .into(avatar);
        } else {
            Picasso.with(this).load(R.mipmap.login_account_icon).into(avatar);
        }
        if (!TextUtils.isEmpty(nicknameStr)) {
            nickname.setText(nicknameStr);
        } else {
            nickname.setText("");
        }
        if (!TextUtils.isEmpty(timeStr)) {
            time.setText(timeStr);
        } else {
            time.setText("");
        }
        if (!TextUtils.isEmpty(replyNumber)) {
            // Shows the count as "回复(n)", for example "回复(3)" for totalCount "3". The label is
            // blank when there is no count.
            replyCount.setText("回复(" + replyNumber + ")");
        } else {
            replyCount.setText("");
        }
        // 链接高亮
        if (!TextUtils.isEmpty(bodyText) && content != null) {
            // The auto-link modes are cleared before URL mode is added, so repeated binds of a
            // recycled view do not stack modes, and the text is set after the colour and mode so
            // links are highlighted.
            int colorId = ContextCompat.getColor(this, R.color.other_web_url_text_color);
            content.setUrlModeColor(colorId);
            content.clearAutoLinkModes();
            content.addAutoLinkMode(AutoLinkMode.MODE_URL);
            content.setAutoLinkText(bodyText);
        } else if (content != null) {
            content.setText("");
        }
        // The red dot appears only when hasNewReply is a non-empty number above 0. A non-numeric
        // string would make Integer.valueOf throw.
        if (!TextUtils.isEmpty(historyList.get(position).hasNewReply)
                && Integer.valueOf(historyList.get(position).hasNewReply) > 0) {
            // 出现提示圈
            timePoint.setImageResource(R.mipmap.history_aks_line_red_point_icon);
        } else {
            // 不出现提示圈
            timePoint.setImageResource(R.mipmap.history_aks_line_point_icon);
        }
        // The doctor title is shown only for sender types 2 or 3 that have a non-empty title.
        // Otherwise it is hidden, which clears it from recycled rows.
        int type = AppUtils.parseInt(historyList.get(position).senderType);
        if ((type == 2 || type == 3) && !TextUtils.isEmpty(historyList.get(position).doctorTitle)) {
            docTitle.setText(historyList.get(position).doctorTitle);
            if (docTitle.getVisibility() == View.GONE) {
                docTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (docTitle.getVisibility() == View.VISIBLE) {
                docTitle.setVisibility(View.GONE);
            }
        }
        // 第一项只显示轴线2.
        if (position == 0) {
            if (timeLine.getVisibility() != View.GONE)
                timeLine.setVisibility(View.GONE);
            if (timeLine2.getVisibility() != View.VISIBLE)
                timeLine2.setVisibility(View.VISIBLE);
        } else {
            if (timeLine.getVisibility() != View.VISIBLE)
                timeLine.setVisibility(View.VISIBLE);
            if (timeLine2.getVisibility() != View.GONE)
                timeLine2.setVisibility(View.GONE);
        }
    }

    // 刷新列表.
    @Subscribe
    public void refreshListEvent(RefreshListEvent marker) {
        loadGeneration++;
        historyList.clear();
        adapter.notifyDataSetInvalidated();
        pageNumber = 1;
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        loadHistoryPage();
    }
}
