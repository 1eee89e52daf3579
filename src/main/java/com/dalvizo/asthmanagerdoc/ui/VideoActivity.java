/*
 * Shows a paged list of a user's question posts fetched with requestHistoryAskVideo. onCreate
 * registers with SharedClientHolder (undone in onDestroy), reads userId and calls initViews, which
 * sets up the list and loads page 1. Each tap on the list's bottom control loads the page held in
 * pageIndex; a successful page is appended to videoList, which the adapter reads directly, and
 * pageIndex moves on. Tapping a row opens HistoryAskDetailsActivity for that post.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.HistoryAskData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import com.orhanobut.logger.Logger;

public class VideoActivity extends BaseActivity {

    private VideoAdapter adapter;
    private PullUpListView listView;
    private ImageView noDataView;

    /**
     * Shared with VideoAdapter, which reads it directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<HistoryAskListData> videoList = new ArrayList<>();
    /**
     * One-based page to request next; it advances only after a page arrives with a non-null
     * dataList.
     */
    private int pageIndex = 1;
    private String userId;

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
        }
    }

    private void initViews() {
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataView = (ImageView) findViewById(R.id.video_no);
        listView = (PullUpListView) findViewById(R.id.video_listView);
        // The list starts by offering more pages; both flags are switched off once totalCount is
        // reached or a page comes back without data.
        listView.setHasMore(true);
        listView.setOnBottomStyle(true);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        adapter = new VideoAdapter(VideoActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Loads the first page right away; because pageIndex is 1 it also shows the loading
        // indicator.
        loadHistory();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Repeated rapid taps are ignored so only one detail screen opens.
                if (!AppUtils.isRapidClick()) {
                    Intent intent = new Intent(VideoActivity.this, HistoryAskDetailsActivity.class);
                    // The item is read through the parent's adapter rather than videoList, so the
                    // position is resolved by whichever adapter the list actually holds.
                    intent.putExtra("postId", ((HistoryAskListData) parent.getAdapter().getItem(position)).id);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception while building the intent, such as a NullPointerException or
                // ClassCastException from the lookup, is printed and the tap is ignored.
                e.printStackTrace();
            }
        }
    };

    private void loadHistory() {
        // Only the first page shows the loading indicator; later pages rely on the list's own
        // bottom state.
        if (pageIndex == 1) {
            showLoading();
        }

        ApiClient.getInstance(this).requestHistoryAskVideo(userId, String.valueOf(pageIndex), new Callback<HistoryAskData>() {
            @Override
            public void onResponse(Call<HistoryAskData> call, Response<HistoryAskData> response) {
                // The body is only read when response.isSuccessful() is true. If it is false, or errorCode is
                // not 0, nothing is appended and pageIndex stays the same, so the next bottom
                // click asks for the same page again.
                if (response.isSuccessful()) {
                    HistoryAskData historyAskData = response.body();
                    Logger.t("hcy").d("historyAskData:" + new Gson().toJson(historyAskData));

                    if (AppUtils.parseInt(historyAskData.errorCode) == 0) {
                        ArrayList<HistoryAskListData> answersData = historyAskData.dataList;
                        if (answersData != null) {
                            videoList.addAll(answersData);
                            String totalCount = historyAskData.totalCount;
                            if (!TextUtils.isEmpty(totalCount)) {
                                // e.g. with totalCount "25" and ten rows per page, the third page
                                // brings the list to 25 rows, so paging is switched off; a
                                // non-numeric totalCount makes Integer.valueOf throw.
                                if (videoList.size() >= Integer.valueOf(totalCount)) {
                                    listView.setHasMore(false);
                                    listView.setOnBottomStyle(false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                        } else {
                            // A page without dataList ends paging; if the server also reports
                            // totalCount 0, the empty-state image is shown.
                            String totalCount = historyAskData.totalCount;
                            if (!TextUtils.isEmpty(totalCount)) {
                                if (Integer.valueOf(totalCount) == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }
                            listView.setOnBottomStyle(false);
                            listView.setHasMore(false);
                        }
                    }
                }

                // Runs for every response, successful or not, to end the list's load-more state
                // and the indicator.
                listView.loadComplete();
                hideLoading();
            }

            // Only hides the indicator; pageIndex is unchanged, so the next bottom tap asks for
            // the same page.
            @Override
            public void onFailure(Call<HistoryAskData> call, Throwable t) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Paired with unregister in onDestroy.
        SharedClientHolder.getInstance().register(this);


        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedClientHolder.getInstance().unregister(this);
    }

    private class VideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public VideoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videoList.size() > 0 ? videoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoItemHolder holder;

            // Rows are inflated once and their views cached in a holder kept as the tag; because
            // rows are recycled, most fields below are reset on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_video_item, null);
                holder = new VideoItemHolder();
                holder.pointView = (ImageView) convertView.findViewById(R.id.video_time_line_point);//时间轴的点
                holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.video_head_iv);//头像
                holder.nicknameView = (TextView) convertView.findViewById(R.id.history_ask_nickname);//昵称
                holder.timeView = (TextView) convertView.findViewById(R.id.video_time);//时间
                holder.contentView = (TextView) convertView.findViewById(R.id.video_content);//内容
                holder.playIcon = (ImageView) convertView.findViewById(R.id.video_play_iv);//播放图标
                holder.replyCountView = (TextView) convertView.findViewById(R.id.video_reply_number_view);//回复详情数量

                convertView.setTag(holder);
            } else {
                holder = (VideoItemHolder) convertView.getTag();
            }

            HistoryAskListData askListData = videoList.get(position);

            String newReply = askListData.hasNewReply;
            if (!TextUtils.isEmpty(newReply)) {
                // A hasNewReply of "1" marks the timeline point red; any other value, or none,
                // uses the plain point.
                if ("1".equals(newReply)) {
                    holder.pointView.setBackgroundResource(R.mipmap.history_aks_line_red_point_icon);
                } else {
                    holder.pointView.setBackgroundResource(R.mipmap.history_aks_line_point_icon);
                }
            } else {
                holder.pointView.setBackgroundResource(R.mipmap.history_aks_line_point_icon);
            }

            String headImages = askListData.senderPic;
            if (!TextUtils.isEmpty(headImages)) {
                holder.headImage.setImageURI(Uri.parse(headImages));
            } else {
                holder.headImage.setImageURI(Uri.parse("res:///" + R.mipmap.head_default_video));
            }

            String nicknames = askListData.senderName;
            if (!TextUtils.isEmpty(nicknames)) {
                holder.nicknameView.setText(nicknames);
            } else {
                holder.nicknameView.setText("");
            }

            String times = askListData.createTime;
            if (!TextUtils.isEmpty(times)) {
                holder.timeView.setText(times);
            } else {
                holder.timeView.setText("");
            }

            String contents = askListData.content;
            if (!TextUtils.isEmpty(contents)) {
                holder.contentView.setText(contents);
            } else {
                holder.contentView.setText("");
            }

            String count = askListData.totalCount;//回复详情数量
            // An empty count leaves the view's text unchanged, so a recycled row keeps its
            // previous count.
            if (!TextUtils.isEmpty(count)) {
                holder.replyCountView.setText(count);
            }

            String videoPic = askListData.videoPic;
            if (!TextUtils.isEmpty(videoPic)) {
                Picasso.with(context).load(videoPic).placeholder(R.color.invalidate_color).into(holder.playIcon);//视频背景
            } else {
                // Cancelling first stops a Picasso load started for an earlier row from later
                // filling this recycled view.
                Picasso.with(context).cancelRequest(holder.playIcon);
                holder.playIcon.setImageResource(R.color.invalidate_color);
            }

            return convertView;
        }

        private class VideoItemHolder {
            private ImageView pointView;
            private SimpleDraweeView headImage;
            private TextView nicknameView;
            private TextView contentView;
            private TextView timeView;
            private TextView replyCountView;
            private ImageView playIcon;
        }
    }
}
