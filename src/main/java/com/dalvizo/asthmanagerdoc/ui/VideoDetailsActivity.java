/*
 * Shows one video post and its replies for the postId and userId passed in the intent. onCreate
 * adds a VideoDetailHeadView as the list header, sets an empty comment adapter and calls
 * loadDetails; the response fills the header, stores the video's URL and thumbnail, and appends
 * the replies to commentList, which CommentAdapter reads directly. Tapping the header opens
 * VideoPlayActivity with whatever playUrl and playerImg hold at that moment, which is null before
 * the response arrives.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.VideoDetailsData;
import com.dalvizo.asthmanagerdoc.data.VideoDetailsListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;
import com.dalvizo.asthmanagerdoc.view.VideoDetailHeadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class VideoDetailsActivity extends BaseActivity {

    private String postId;
    private String userId;
    /**
     * Shared with CommentAdapter; it is created in onCreate before setAdapter because getCount
     * reads it without a null check.
     */
    private ArrayList<VideoDetailsListData> commentList;
    private CommentAdapter adapter;
    private VideoDetailHeadView headerView;
    /**
     * Filled only by a successful response and passed on when the header is tapped.
     */
    private String playUrl;
    private String playerImg;

    /**
     * Fetches the post once; on success the header fields and replies are filled, and on any other
     * outcome only the loading indicator is hidden.
     */
    private void loadDetails() {
        showLoading();

        ApiClient.getInstance(this).requestVideoDetails(userId, postId, new Callback<VideoDetailsData>() {

            @Override
            public void onResponse(Call<VideoDetailsData> call, Response<VideoDetailsData> response) {
                if (response.isSuccessful()) {
                    VideoDetailsData detailsData = response.body();
                    // An errorCode that does not parse to 0 leaves the header and the list as they
                    // were.
                    if (AppUtils.parseInt(detailsData.errorCode) == 0) {
                        String headerUrl = detailsData.senderPic;
                        String name = detailsData.senderName;
                        String content = detailsData.content;
                        String date = "M月d日 HH:mm";
                        // Turns createTime from "yyyy-MM-dd HH:mm:ss" into the shorter month, day
                        // and time pattern above for the header.
                        String formatDate = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", date, detailsData.createTime);

                        // Each header field is set only when non-empty, so a missing value leaves
                        // whatever the header view already shows.
                        if (!TextUtils.isEmpty(headerUrl)) {
                            headerView.setHeadView(headerUrl);
                        }

                        if (!TextUtils.isEmpty(name)) {
                            headerView.setNikeNameTV(name);
                        }

                        if (!TextUtils.isEmpty(content)) {
                            headerView.setContent(content);
                        }

                        if (!TextUtils.isEmpty(formatDate)) {
                            headerView.setTime(formatDate);
                        }

                        playerImg = detailsData.videoPic;
                        playUrl = detailsData.videoUrl;

                        // The thumbnail is shown only when there is a video URL to play.
                        if (!TextUtils.isEmpty(playUrl)) {
                            headerView.setVideoShow(playerImg);
                        }
                        ArrayList<VideoDetailsListData> detailsListDatas = detailsData.dataList;
                        if (detailsListDatas != null) {
                            // Appended, not replaced; the list is still empty here because
                            // loadDetails is called only from onCreate.
                            commentList.addAll(detailsListDatas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                hideLoading();
            }

            @Override
            public void onFailure(Call<VideoDetailsData> call, Throwable throwable) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);

        postId = getIntent().getStringExtra("postId");
        userId = getIntent().getStringExtra("userId");

        findViewById(R.id.video_details_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PullUpListView listView = (PullUpListView) findViewById(R.id.video_details_listView);
        headerView = new VideoDetailHeadView(this);
        // The header sits above the replies, yet adapter positions still start at the first reply
        // because the ListView accounts for the header itself.
        listView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailsActivity.this, VideoPlayActivity.class);
                intent.putExtra("playUrl", playUrl);
                intent.putExtra("playerImg", playerImg);
                startActivity(intent);
            }
        });

        // Must exist before setAdapter, which makes the list call getCount.
        commentList = new ArrayList<VideoDetailsListData>();
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        loadDetails();
    }

    public class CommentAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Integer position, not the reply object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentItemHolder holder;

            // Inflates once per recycled view and caches the child views in a holder kept as the
            // tag.
            if (convertView == null) {
                holder = new CommentItemHolder();
                convertView = inflater.inflate(R.layout.video_details_comment_item, null);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.video_details_comment_nikename);//昵称
                holder.titleView = (TextView) convertView.findViewById(R.id.video_details_comment_title);//标题
                holder.timeView = (TextView) convertView.findViewById(R.id.video_details_comment_time);//时间
                holder.contentView = (TextView) convertView.findViewById(R.id.video_details_comment_content);//内容
                holder.audioView = (AudioPlayView) convertView.findViewById(R.id.video_details_comment_audio);//音频

                convertView.setTag(holder);
            } else {
                holder = (CommentItemHolder) convertView.getTag();
            }

            VideoDetailsListData listData = commentList.get(position);
            // If the reply itself is null nothing is reset, so a recycled row keeps what it showed
            // before.
            if (listData != null) {
                String name = listData.senderName;
                if (!TextUtils.isEmpty(name)) {
                    holder.nicknameView.setText(name);
                } else {
                    holder.nicknameView.setText("");
                }

                // Title and reply text are set to GONE when empty so the row takes no space for
                // them.
                String title = listData.doctorTitle;
                if (!TextUtils.isEmpty(title)) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(title);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                String replyContent = listData.replyContent;
                if (!TextUtils.isEmpty(replyContent)) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(replyContent);
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }

                String time = listData.createTime;
                if (!TextUtils.isEmpty(time)) {
                    holder.timeView.setText(time);
                } else {
                    holder.timeView.setText("");
                }

                // The audio view is shown only when audioLength parses to a positive number; a
                // non-numeric value makes Integer.valueOf throw.
                String voiceSize = listData.audioLength;
                if (!TextUtils.isEmpty(voiceSize)) {
                    if (Integer.valueOf(voiceSize) > 0) {
                        holder.audioView.setVisibility(View.VISIBLE);
                    } else {
                        holder.audioView.setVisibility(View.GONE);
                    }
                } else {
                    holder.audioView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private class CommentItemHolder {
            private TextView nicknameView;
            private TextView titleView;
            private TextView timeView;
            private TextView contentView;
            private AudioPlayView audioView;
        }
    }
}
