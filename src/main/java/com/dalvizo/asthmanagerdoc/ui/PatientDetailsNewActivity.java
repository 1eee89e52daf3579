/*
 * Shows one patient's consultation history as a paged list under a header view, and lets the user
 * open, publish or switch to related screens. start() passes the patient's id and name as extras.
 * onCreate reads them and registers on the event bus in initData, then initList builds the list
 * and fires the first loadHistory, and initViews wires the buttons. Each successful page is
 * appended to historyList, which the inner adapter reads directly; a refresh event clears the list
 * and uses loadGeneration to drop replies to older requests. The adapter maps each row's
 * contentType to one of six row layouts, each with its own view holder.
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
import com.dalvizo.asthmanagerdoc.otto.EditRemarksOM;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.RefreshListEvent;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.view.ActDetailDialog;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.PatientDetailsHeaderView;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkMode;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkTextView;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * ************************************************
 * <p/>
 * <p/>
 * 患者详情页面
 * <p/>
 * <p/>
 * ***********************************************
 */
public class PatientDetailsNewActivity extends BaseActivity {

    private TextView nameTextView;
    private PullUpListView listView;
    private PatientDetailsHeaderView headerView;
    private HistoryAskAdapter adapter;
    /**
     * Next page to request. It starts at 1, goes up by one only after a page with a non-null list
     * arrives, and goes back to 1 on a refresh event.
     */
    private int pageIndex = 1;
    /**
     * Counter that is raised on each refresh. Each request captures the value it was sent with,
     * and its callback returns early if the counter has moved on. For example, a request sent with
     * 0 is answered after a refresh raised the counter to 1; since 0 != 1, its rows are not
     * appended to the newly cleared list.
     */
    private int loadGeneration;
    /**
     * Backing data shared by the adapter and the network callbacks. Only loadHistory appends to it
     * and only refreshListEvent clears it, and both run their changes before notifying the
     * adapter.
     */
    private List<HistoryAskListData> historyList = new ArrayList<>();

    private String userId;
    private String username;

    private PostEvent postEvent;

    private ImageView addImage;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The extra keys "userId" and "username" must match the ones read back in initData.
     */
    public static void start(Context context, String userId, String username) {
        Intent intent = new Intent(context, PatientDetailsNewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * Must run before initList, because the header view and the first request both use userId and
     * username. Registering here makes editRemark and refreshListEvent live for the rest of the
     * activity's life.
     */
    private void initData() {
        postEvent = new PostEvent();
        postEvent.busRegister(this);

        Intent intent = getIntent();
        // With no intent, userId and username stay null and are passed on as null.
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            username = intent.getStringExtra("username");
        }
    }

    /**
     * Runs after initList, so the list request is already in flight when these click handlers are
     * attached.
     */
    private void initViews() {
        nameTextView = (TextView) findViewById(R.id.patient_details_name_tv);
        nameTextView.setText(username);

        addImage = (ImageView) findViewById(R.id.history_ask_add);
        // The publish screen gets only the patient id.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsNewActivity.this, ConsultPublishActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        // The name view and the history-ask entry below start HistoryAskActivity with the same
        // arguments and then finish this screen. overridePendingTransition is called right after
        // the start so the grow and shrink animation applies to that switch.
        findViewById(R.id.patient_details_name_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAskActivity.start(PatientDetailsNewActivity.this, userId, username, "0", 1);
                overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                finish();
            }
        });

        findViewById(R.id.patient_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.patient_details_history_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAskActivity.start(PatientDetailsNewActivity.this, userId, username, "0", 1);
                overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                finish();
            }
        });
    }

    /**
     * The header is added before setAdapter, because ListView wraps the adapter to account for
     * headers. As a result, positions seen by the item click listener include the header.
     */
    private void initList() {
        headerView = new PatientDetailsHeaderView(this, userId, username);
        listView = (PullUpListView) findViewById(R.id.asthma_report_history_ask_list_view);
        adapter = new HistoryAskAdapter(PatientDetailsNewActivity.this);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Paging is switched on before the first load. The load callbacks switch it off once every
        // row is in, when a page comes back with no list, or when a request fails.
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        loadHistory();

        // Each trigger of the bottom view loads the page numbered by the current pageIndex.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
    }

    /**
     * Because of the header, parent.getAdapter() is the header-aware wrapper, so position maps to
     * the right row. The header itself maps to a null item, and reading its field throws, which
     * the catch below prints and ignores.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Clicks that AppUtils.isRapidClick reports as too quick are ignored.
                if (!AppUtils.isRapidClick()) {
                    // An isPayPostMsg of 1 opens the fee detail screen with the row id as
                    // "postId". Any other value, including an unparsable one, opens the
                    // consultation detail screen.
                    if (AppUtils.parseInt(((HistoryAskListData) parent.getAdapter().getItem(position)).isPayPostMsg) == 1) {
                        Intent intent = new Intent(PatientDetailsNewActivity.this, ConsultFeeDetailActivity.class);
                        intent.putExtra("postId", ((HistoryAskListData) parent.getAdapter().getItem(position)).id);
                        startActivity(intent);
                    } else {
                        HistoryAskDetailsActivity.launch(PatientDetailsNewActivity.this, ((HistoryAskListData) parent.getAdapter().getItem(position)).id, userId, "0", 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests one page of history for userId, using the current pageIndex and fixed "0" and "1"
     * arguments. The result is applied only if no refresh happened while the request was in
     * flight.
     */
    private void loadHistory() {
        final int generation = loadGeneration;
        ApiClient.getInstance(PatientDetailsNewActivity.this).requestHistoryAsk(userId, String.valueOf(pageIndex), "0", String.valueOf(1), new Callback<HistoryAskData>() {
            @Override
            public void onResponse(Call<HistoryAskData> call, Response<HistoryAskData> response) {
                // This is a stale reply from before a refresh. Returning also skips loadComplete,
                // so the list state set up by the newer request is not disturbed.
                if (generation != loadGeneration) {
                    return;
                }
                // An unsuccessful HTTP reply or a non-zero errorCode appends nothing and leaves
                // paging on, so the next bottom trigger asks for the same page again.
                if (response.isSuccessful()) {
                    HistoryAskData historyAskData = response.body();
                    if (AppUtils.parseInt(historyAskData.errorCode) == 0) {
                        ArrayList<HistoryAskListData> listData = historyAskData.dataList;
                        // A missing list ends paging. pageIndex is not advanced in that case.
                        if (listData != null) {
                            historyList.addAll(listData);
                            String totalCount = historyAskData.totalCount;
                            if (!TextUtils.isEmpty(totalCount)) {
                                // Paging stops once the rows held reach the server's totalCount.
                                // For example, with totalCount "25" and pages of 10, the sizes go
                                // 10, 20, 25, and the third page stops paging because 25 >= 25.
                                if (historyList.size() >= Integer.valueOf(totalCount)) {
                                    listView.setHasMore(false);
                                    listView.setOnBottomStyle(false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Advanced only after the rows are appended, so the next call asks for
                            // the following page.
                            pageIndex++;
                        } else {
                            listView.setOnBottomStyle(false);
                            listView.setHasMore(false);

                        }
                    }
                }
                // Reached for every current-generation success reply, whatever the body held, so
                // the list's loading state always ends.
                listView.loadComplete();
            }

            @Override
            public void onFailure(Call<HistoryAskData> call, Throwable t) {
                if (generation != loadGeneration) {
                    return;
                }
                listView.setHasMore(false);
                listView.setOnBottomStyle(false);
                listView.loadComplete();
            }
        });
    }

    /**
     * Bus subscriber that copies the edited remark text from the event's cotent field into the
     * header.
     */
    @Subscribe
    public void editRemark(EditRemarksOM editRemarksOM) {
        headerView.setRemarkText(editRemarksOM.cotent);
    }

    /**
     * setContentView must come first, because initList and initViews look up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_details_new_layout);
        initData();
        initList();
        initViews();
    }

    /**
     * postEvent is created in initData during onCreate, so it is set by the time this runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        postEvent.busUnregister(this);
    }

    /**
     * ***********************************************************
     * <p/>
     * <p/>
     * otto
     * <p/>
     * <p/>
     * *************************************************************
     */

    @Subscribe
    public void refreshListEvent(RefreshListEvent event) {
        // The counter is raised before the new request, so any reply still pending from the old
        // generation is discarded rather than mixed into the reloaded list.
        loadGeneration++;
        historyList.clear();
        // The list is emptied and the adapter invalidated before paging restarts from page 1 with
        // paging switched back on.
        adapter.notifyDataSetInvalidated();
        pageIndex = 1;
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        loadHistory();
    }

    /**
     * *****************************************************
     * <p/>
     * <p/>
     * 历史问诊列表适配器
     * <p/>
     * <p/>
     * *******************************************************
     */

    private class HistoryAskAdapter extends BaseAdapter {

        /**
         * The adapter holds no rows of its own; every method reads the activity's historyList.
         */
        private Context context;
        private LayoutInflater inflater;
        /**
         * A single dialog is shared by all rows. Each click refills it with that row's data
         * through updateData before show.
         */
        private ActDetailDialog actDialog;
        /**
         * Loaded once from the app assets and applied only when an act row is first inflated.
         * Recycled act rows keep it.
         */
        private Typeface typeface;

        HistoryAskAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            actDialog = new ActDetailDialog(context, R.style.fullLoadingStyle);
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        }

        @Override
        public int getCount() {
            // Returns the list size; an empty list gives 0.
            return historyList.size() > 0 ? historyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in historyList.
            return position;
        }

        /**
         * Must equal the number of distinct values getItemViewType returns, 0 through 5. ListView
         * sizes its recycling pools by this count.
         */
        @Override
        public int getViewTypeCount() {
            return 6;
        }

        /**
         * Maps contentType to a row layout: 3 to 2 (video), 4 to 1 (audio), 6 and 9 to 4
         * (article), 7 and 8 to 3 (send), 10 to 5 (act), and anything else, including unparsable
         * values, to 0 (text with image grid). For example, contentType "9" gives type 4, which is
         * bound with the wiki fields.
         */
        @Override
        public int getItemViewType(int position) {
            if (historyList != null && historyList.size() > 0) {
                int contentType = AppUtils.parseInt(historyList.get(position).contentType);
                if (contentType == 3) {
                    return 2;
                } else if (contentType == 4) {
                    return 1;
                } else if (contentType == 6) {
                    return 4;
                } else if (contentType == 7) {
                    return 3;
                } else if (contentType == 8) {
                    return 3;
                } else if (contentType == 9) {
                    return 4;
                } else if (contentType == 10) {
                    return 5;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);

            ImageHolder nineHolder = null;
            AudioHolder audioHolder = null;
            VideoHolder videoHolder = null;
            VideoSendHolder videoSendHolder = null;
            ArticleHolder articleHolder = null;
            ActHolder actHolder = null;

            // New rows are inflated and have their views looked up once. The holder is stored as
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = inflater.inflate(R.layout.out_history_ask_item, null);
                        nineHolder = new ImageHolder();
                        convertView.setTag(nineHolder);

                        nineHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_avatar);
                        nineHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_nickname);
                        nineHolder.time = (TextView) convertView.findViewById(R.id.history_ask_time);
                        nineHolder.replyNumber = (TextView) convertView.findViewById(R.id.history_ask_reply_number_view);
                        nineHolder.timeLine = convertView.findViewById(R.id.history_ask_time_line);
                        nineHolder.timeLine2 = convertView.findViewById(R.id.history_ask_time_line2);
                        nineHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_time_line_point);
                        nineHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_doc_title);
                        nineHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_content);

                        nineHolder.nineGridView = (NineGridlayout) convertView.findViewById(R.id.history_ask_nineGrid);
                        break;

                    case 1:
                        convertView = inflater.inflate(R.layout.out_history_ask_audio_item, null);
                        audioHolder = new AudioHolder();
                        convertView.setTag(audioHolder);

                        audioHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_audio_avatar);
                        audioHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_audio_nickname);
                        audioHolder.time = (TextView) convertView.findViewById(R.id.history_ask_audio_time);
                        audioHolder.replyNumber = (TextView) convertView.findViewById(R.id.history_ask_audio_reply_number_view);
                        audioHolder.timeLine = convertView.findViewById(R.id.history_ask_audio_time_line);
                        audioHolder.timeLine2 = convertView.findViewById(R.id.history_ask_audio_time_line2);
                        audioHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_audio_time_line_point);
                        audioHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_audio_doc_title);

                        audioHolder.audioView = (AudioPlayView) convertView.findViewById(R.id.history_ask_audio_view);
                        break;

                    case 2:
                        convertView = inflater.inflate(R.layout.out_history_ask_video_item, null);
                        videoHolder = new VideoHolder();
                        convertView.setTag(videoHolder);

                        videoHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_video_avatar);
                        videoHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_video_nickname);
                        videoHolder.time = (TextView) convertView.findViewById(R.id.history_ask_video_time);
                        videoHolder.replyNumber = (TextView) convertView.findViewById(R.id.history_ask_video_reply_number_view);
                        videoHolder.timeLine = convertView.findViewById(R.id.history_ask_video_time_line);
                        videoHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_time_line2);
                        videoHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_time_line_point);
                        videoHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_video_doc_title);
                        videoHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_video_content);
                        videoHolder.imageView = (ImageView) convertView.findViewById(R.id.history_ask_video_img);
                        break;

                    case 3:
                        convertView = inflater.inflate(R.layout.out_history_ask_send_video_item, null);
                        videoSendHolder = new VideoSendHolder();
                        convertView.setTag(videoSendHolder);

                        videoSendHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_video_send_avatar);
                        videoSendHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_video_send_nickname);
                        videoSendHolder.time = (TextView) convertView.findViewById(R.id.history_ask_video_send_time);
                        videoSendHolder.replyNumber = (TextView) convertView.findViewById(R.id.history_ask_video_send_reply_number_view);
                        videoSendHolder.timeLine = convertView.findViewById(R.id.history_ask_video_send_time_line);
                        videoSendHolder.timeLine2 = convertView.findViewById(R.id.history_ask_video_send_time_line2);
                        videoSendHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_video_send_time_line_point);
                        videoSendHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_video_send_content);
                        videoSendHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_video_send_doc_title);

                        videoSendHolder.imageView = (ImageView) convertView.findViewById(R.id.history_ask_video_send_img);
                        videoSendHolder.statusView = (TextView) convertView.findViewById(R.id.history_ask_video_send_status);
                        videoSendHolder.tipsView = (TextView) convertView.findViewById(R.id.history_ask_video_send_tips);
                        videoSendHolder.layout = (RelativeLayout) convertView.findViewById(R.id.history_ask_video_send_rl);
                        break;

                    case 4:
                        convertView = inflater.inflate(R.layout.out_history_ask_send_article_item, null);
                        articleHolder = new ArticleHolder();
                        convertView.setTag(articleHolder);

                        articleHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_send_article_avatar);
                        articleHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_send_article_nickname);
                        articleHolder.time = (TextView) convertView.findViewById(R.id.history_ask_send_article_time);
                        articleHolder.replyNumber = (TextView) convertView.findViewById(R.id.history_ask_send_article_reply_number_view);
                        articleHolder.timeLine = convertView.findViewById(R.id.history_ask_send_article_time_line);
                        articleHolder.timeLine2 = convertView.findViewById(R.id.history_ask_send_article_time_line2);
                        articleHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_send_article_time_line_point);
                        articleHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.history_ask_send_article_content);
                        articleHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_send_article_doc_title);

                        articleHolder.titleView = (TextView) convertView.findViewById(R.id.history_ask_send_article_title);
                        articleHolder.descView = (TextView) convertView.findViewById(R.id.history_ask_send_article_desc);
                        articleHolder.imageView = (ImageView) convertView.findViewById(R.id.history_ask_send_article_img);
                        articleHolder.layout = (RelativeLayout) convertView.findViewById(R.id.history_ask_send_article_rl);
                        break;

                    case 5:
                        convertView = inflater.inflate(R.layout.out_history_ask_act_item, null);
                        actHolder = new ActHolder();
                        convertView.setTag(actHolder);

                        actHolder.avatar = (CircleImageView) convertView.findViewById(R.id.history_ask_act_avatar);
                        actHolder.nickname = (TextView) convertView.findViewById(R.id.history_ask_act_nickname);
                        actHolder.time = (TextView) convertView.findViewById(R.id.history_ask_act_time);
                        actHolder.replyNumber = (TextView) convertView.findViewById(R.id.history_ask_act_reply_number_view);
                        actHolder.timeLine = convertView.findViewById(R.id.history_ask_act_time_line);
                        actHolder.timeLine2 = convertView.findViewById(R.id.history_ask_act_time_line2);
                        actHolder.timeLinePoint = (ImageView) convertView.findViewById(R.id.history_ask_act_time_line_point);
                        actHolder.docTitle = (TextView) convertView.findViewById(R.id.history_ask_act_doc_title);

                        actHolder.layout = (RelativeLayout) convertView.findViewById(R.id.history_ask_act_rl);
                        actHolder.tipsView = (TextView) convertView.findViewById(R.id.history_ask_act_tips);
                        actHolder.scoreView = (TextView) convertView.findViewById(R.id.history_ask_act_score);

                        // The font is set only here, at creation, because recycled act rows keep
                        // it.
                        actHolder.tipsView.setTypeface(typeface);
                        actHolder.scoreView.setTypeface(typeface);
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        nineHolder = (ImageHolder) convertView.getTag();
                        break;

                    case 1:
                        audioHolder = (AudioHolder) convertView.getTag();
                        break;

                    case 2:
                        videoHolder = (VideoHolder) convertView.getTag();
                        break;

                    case 3:
                        videoSendHolder = (VideoSendHolder) convertView.getTag();
                        break;

                    case 4:
                        articleHolder = (ArticleHolder) convertView.getTag();
                        break;

                    case 5:
                        actHolder = (ActHolder) convertView.getTag();
                        break;
                }
            }

            // Every case first fills the shared header fields through bindCommon, then its own
            // fields. Every field is set on each bind, because a recycled view still shows the
            // previous row's values.
            switch (type) {
                case 0:
                    bindCommon(nineHolder.avatar, nineHolder.nickname, nineHolder.content, nineHolder.time, nineHolder.replyNumber, nineHolder.docTitle, nineHolder.timeLine, nineHolder.timeLine2, nineHolder.timeLinePoint, position);
                    // The grid is shown only when picUrls parses to at least one image; otherwise
                    // it is hidden so a recycled row drops its old pictures.
                    List<ImageItem> imageList = AppUtils.parseImageList(historyList.get(position).picUrls);
                    if (imageList.size() > 0) {
                        nineHolder.nineGridView.setVisibility(View.VISIBLE);
                        ImageGridHelper.bindImages(context, nineHolder.nineGridView, imageList);
                    } else {
                        nineHolder.nineGridView.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    // Audio rows pass null for content, so bindCommon skips the text.
                    bindCommon(audioHolder.avatar, audioHolder.nickname, null, audioHolder.time, audioHolder.replyNumber, audioHolder.docTitle, audioHolder.timeLine, audioHolder.timeLine2, audioHolder.timeLinePoint, position);
                    audioHolder.audioView.loadAudio(historyList.get(position).audioUrl, AppUtils.parseInt(historyList.get(position).audioLength));
                    break;

                case 2:
                    bindCommon(videoHolder.avatar, videoHolder.nickname, videoHolder.content, videoHolder.time, videoHolder.replyNumber, videoHolder.docTitle, videoHolder.timeLine, videoHolder.timeLine2, videoHolder.timeLinePoint, position);
                    String videoImage = historyList.get(position).videoPic;
                    if (!TextUtils.isEmpty(videoImage)) {
                        // With no preview URL, the placeholder color is loaded as the image
                        // itself, which replaces any picture a recycled row still showed.
                        Picasso.with(context).load(videoImage).placeholder(R.color.invalidate_color).into(videoHolder.imageView);
                    } else {
                        Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(videoHolder.imageView);
                    }
                    // The listener is replaced on each bind so it captures the current position.
                    // It reads the URLs at click time.
                    videoHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoUrl = historyList.get(position).videoUrl;
                            String videoImage = historyList.get(position).videoPic;
                            VideoPlayActivity.start(context, videoUrl, videoImage);
                        }
                    });
                    break;

                case 3:
                    bindCommon(videoSendHolder.avatar, videoSendHolder.nickname, videoSendHolder.content, videoSendHolder.time, videoSendHolder.replyNumber, videoSendHolder.docTitle, videoSendHolder.timeLine, videoSendHolder.timeLine2, videoSendHolder.timeLinePoint, position);
                    // Declared final so the type-8 click handler below can read it.
                    final int isComplete = AppUtils.parseInt(historyList.get(position).isComplete);

                    int sendType = AppUtils.parseInt(historyList.get(position).contentType);
                    // Only type 8 rows attach a click handler on the layout; other rows clear the
                    // one a recycled view may carry. That handler opens the detail dialog only
                    // when the item is complete and has a non-empty stepValue.
                    if (sendType == 7) {
                        videoSendHolder.layout.setOnClickListener(null);
                        videoSendHolder.layout.setClickable(false);
                        videoSendHolder.imageView.setImageResource(R.mipmap.consult_publish_shipin);
                        videoSendHolder.tipsView.setText(R.string.send_video_text);
                    } else if (sendType == 8) {
                        // These values are looked up by position when the click happens, not when
                        // the row is bound.
                        videoSendHolder.imageView.setImageResource(R.mipmap.consult_publish_act);
                        videoSendHolder.tipsView.setText(R.string.send_act_text);
                        videoSendHolder.layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isComplete == 1) {
                                    String data = historyList.get(position).stepValue;
                                    int type = AppUtils.parseInt(historyList.get(position).actType);

                                    if (TextUtils.isEmpty(data)) {
                                        showToast(R.string.no_act_detail_text);
                                    } else {
                                        actDialog.updateData(data, type);
                                        actDialog.show();
                                    }
                                }
                            }
                        });
                    }

                    // Applies to both send types. A value of 1 shows the complete text and color;
                    // any other value shows the not-complete pair.
                    if (isComplete == 1) {
                        videoSendHolder.statusView.setText(R.string.complete_text);
                        videoSendHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_finish_color));
                    } else {
                        videoSendHolder.statusView.setText(R.string.no_complete_text);
                        videoSendHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_no_finish_color));
                    }
                    break;

                case 4:
                    bindCommon(articleHolder.avatar, articleHolder.nickname, articleHolder.content, articleHolder.time, articleHolder.replyNumber, articleHolder.docTitle, articleHolder.timeLine, articleHolder.timeLine2, articleHolder.timeLinePoint, position);

                    // Only contentType 6 and 9 reach this case, so one of the branches below
                    // always fills these values.
                    String title = "";
                    String desc = "";
                    String img = "";

                    // Declared final so the click handler can choose between the lesson and wiki
                    // targets.
                    final int contentType = AppUtils.parseInt(historyList.get(position).contentType);
                    if (contentType == 6) {
                        title = historyList.get(position).lessionVideoTitle;
                        desc = historyList.get(position).lessionVideoDesc;
                        img = historyList.get(position).lessionPreImg;
                    } else if(contentType == 9) {
                        title = historyList.get(position).wikiTitle;
                        desc = historyList.get(position).wikiSimpleDesc;
                        img = historyList.get(position).wikiPreImg;
                    }

                    // Title and description are always set; an empty image shows the placeholder color.
                    articleHolder.titleView.setText(title);
                    articleHolder.descView.setText(desc);
                    if (!TextUtils.isEmpty(img)) {
                        Picasso.with(context).load(img).placeholder(R.color.invalidate_color).into(articleHolder.imageView);
                    } else {
                        Picasso.with(context).load(R.color.invalidate_color).placeholder(R.color.invalidate_color).into(articleHolder.imageView);
                    }
                    // A contentType of 6 opens the lesson video URL and 9 opens the wiki URL. An
                    // empty URL does nothing, and a NullPointerException is printed and ignored.
                    articleHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentType == 6) {
                                try {
                                    String url = historyList.get(position).lessionUrl;
                                    if (!TextUtils.isEmpty(url)) {
                                        VideoPreviewActivity.start(context, url, 1);
                                    }
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }
                            } else if(contentType == 9) {
                                try {
                                    String url = historyList.get(position).wikiUrl;
                                    if (!TextUtils.isEmpty(url)) {
                                        WikiWebActivity.start(context, url, 1);
                                    }
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                    break;

                case 5:
                    // The act holder's content field is never looked up when the row is created,
                    // so it is null here and bindCommon leaves the text alone.
                    bindCommon(actHolder.avatar, actHolder.nickname, actHolder.content, actHolder.time, actHolder.replyNumber, actHolder.docTitle, actHolder.timeLine, actHolder.timeLine2, actHolder.timeLinePoint, position);
                    int score = AppUtils.parseInt(historyList.get(position).actScore);
                    int actType = AppUtils.parseInt(historyList.get(position).actType);
                    String stepValue = historyList.get(position).stepValue;
                    bindActScore(actHolder.layout, actHolder.tipsView, actHolder.scoreView, score, actType, stepValue);
                    break;
            }

            return convertView;
        }

        /**
         * Sets the label, the score and a background chosen by score band for each act type. Type
         * 1: below 20 is "no", 20 to 24 is "part", 25 and up is complete. Type 2: up to 19 is
         * "no", 20 to 22 is "part", 23 and up is complete. Type 3: below 80 is "no", otherwise
         * complete. For example, a score of 22 is "part" for type 1 and also for type 2. Any other
         * type shows "？" on the out background.
         */
        private void bindActScore(RelativeLayout layout, TextView tips, TextView score, int scoreValue, final int type, final String stepValue) {
            if (type == 1) {
                tips.setText(R.string.act_test_text);
                score.setText("" + scoreValue);

                if (scoreValue < 20) {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else if (scoreValue >= 20 && scoreValue <= 24) {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                } else {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }

            } else if (type == 2) {
                tips.setText(R.string.cact_test_text);
                score.setText("" + scoreValue);

                if (scoreValue <= 19) {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else if (scoreValue > 19 && scoreValue <= 22) {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                } else {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }

            } else if(type == 3) {
                tips.setText(R.string.track_text);
                score.setText("" + scoreValue);

                if(scoreValue < 80) {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                } else {
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }

            } else {
                tips.setText(R.string.act_test_text);
                score.setText("？");
                layout.setBackgroundResource(R.drawable.patient_details_act_out_background);
            }

            // The same dialog is used whatever the band. An empty stepValue shows a toast instead;
            // otherwise the dialog gets the step data and the act type.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(stepValue)) {
                        showToast(R.string.no_act_detail_text);
                    } else {
                        actDialog.updateData(stepValue, type);
                        actDialog.show();
                    }
                }
            });
        }

        /**
         * Fills the fields every row layout shares: avatar, sender name, formatted time, reply
         * count, optional text, new-reply marker, doctor title and timeline lines. A null content
         * skips the text.
         */
        private void bindCommon(CircleImageView avatar, TextView name, AutoLinkTextView content, TextView time, TextView replyNumber, TextView docTitle, View timeLine, View timeLine2, ImageView timeLinePoint, int position) {
            String url = historyList.get(position).senderPic;
            // Reformats createTime from the "yyyy-MM-dd HH:mm:ss" pattern to the "M月d日 HH:mm"
            // pattern.
            String formatDate = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", historyList.get(position).createTime);
            String username = historyList.get(position).senderName;
            String replyNum = historyList.get(position).totalCount;
            String text = historyList.get(position).content;

            if (!TextUtils.isEmpty(url)) {
                // Appends a fixed query suffix to the avatar URL before loading. With no URL, the
                // default icon is loaded directly, which also replaces any avatar a recycled row
                // still showed.
                url = url + "?imageView2/0/h/100/w/100/";
                Picasso.with(context).load(url).placeholder(R.mipmap.login_account_icon).into(avatar);
            } else {
                Picasso.with(context).load(R.mipmap.login_account_icon).into(avatar);
            }
            name.setText(username);
            time.setText(formatDate);
            // The row's totalCount is shown inside "回复(…)". When it is empty, the old text is
            // cleared.
            if (!TextUtils.isEmpty(replyNum)) {
                replyNumber.setText("回复(" + replyNum + ")");
            } else {
                replyNumber.setText("");
            }
            // Auto-link modes are cleared before URL mode is added, so repeated binds of a
            // recycled view start from the same single mode. Empty text still sets an empty string
            // to clear the old content.
            if (!TextUtils.isEmpty(text) && content != null) {
                content.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
                content.clearAutoLinkModes();
                content.addAutoLinkMode(AutoLinkMode.MODE_URL);
                content.setAutoLinkText(text);
            } else if (content != null) {
                content.setAutoLinkText("");
            }
            String hasNewReply = historyList.get(position).hasNewReply;
            // Any hasNewReply above 0 marks the timeline point red; empty or 0 shows the plain
            // point.
            if (!TextUtils.isEmpty(hasNewReply) && Integer.valueOf(hasNewReply) > 0) {
                timeLinePoint.setImageResource(R.mipmap.history_aks_line_red_point_icon);
            } else {
                timeLinePoint.setImageResource(R.mipmap.history_aks_line_point_icon);
            }

            // Only senderType 2 or 3 with a non-empty doctorTitle shows the title. Every other
            // case hides it. Visibility is read first so it is set only when it changes.
            int senderType = AppUtils.parseInt(historyList.get(position).senderType);
            if (senderType == 2 || senderType == 3) {
                if (!TextUtils.isEmpty(historyList.get(position).doctorTitle)) {
                    docTitle.setText(historyList.get(position).doctorTitle);
                    if (docTitle.getVisibility() == View.GONE) {
                        docTitle.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (docTitle.getVisibility() == View.VISIBLE) {
                        docTitle.setVisibility(View.GONE);
                    }
                }
            } else {
                if (docTitle.getVisibility() == View.VISIBLE) {
                    docTitle.setVisibility(View.GONE);
                }
            }

            // The first data row hides the upper line and shows the second line, and every other
            // row does the reverse. Both lines are set on each bind because views are reused
            // across positions.
            if (position == 0) {
                if (timeLine.getVisibility() != View.GONE)
                    timeLine.setVisibility(View.GONE);
                if (timeLine2.getVisibility() != View.VISIBLE) {
                    timeLine2.setVisibility(View.VISIBLE);
                }
            } else {
                if (timeLine.getVisibility() != View.VISIBLE)
                    timeLine.setVisibility(View.VISIBLE);
                if (timeLine2.getVisibility() != View.GONE) {
                    timeLine2.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fields shared by all six row layouts. Each subclass adds the views specific to its
         * layout, and a field a layout never looks up stays null.
         */
        private class BaseViewHolder {
            public CircleImageView avatar;
            public TextView nickname;
            public TextView time;
            public TextView replyNumber;
            public View timeLine;
            public View timeLine2;
            public ImageView timeLinePoint;
            public TextView docTitle;
            public AutoLinkTextView content;
        }

        private class ImageHolder extends BaseViewHolder {
            public NineGridlayout nineGridView;
        }

        private class AudioHolder extends BaseViewHolder {
            public AudioPlayView audioView;
        }

        private class VideoHolder extends BaseViewHolder {
            public ImageView imageView;
        }

        /**
         * Used for both contentType 7 and 8. layout receives a click handler only for type 8.
         */
        private class VideoSendHolder extends BaseViewHolder {
            public ImageView imageView;
            public TextView statusView;
            public TextView tipsView;
            public RelativeLayout layout;
        }

        /**
         * Used for both lesson (6) and wiki (9) rows. The same views show whichever source's
         * title, description and image apply.
         */
        private class ArticleHolder extends BaseViewHolder {
            public TextView titleView;
            public TextView descView;
            public ImageView imageView;
            public RelativeLayout layout;
        }

        /**
         * layout's background and click handler are set by bindActScore on every bind.
         */
        private class ActHolder extends BaseViewHolder {
            public RelativeLayout layout;
            public TextView tipsView;
            public TextView scoreView;
        }
    }

}
