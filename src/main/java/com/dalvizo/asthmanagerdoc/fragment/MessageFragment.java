/*
 * Shows a paged list of patient messages with a pull-to-refresh and load-more list, and lets the
 * user open, mark as replied or delete an entry. loadMessages fetches one page at a time. Page 1
 * replaces the list after mergeMessages puts notification rows in front, and later pages are
 * appended. Refreshes, results from the new-patient screen and bus events all post message 0 to
 * the handler, which restarts from page 1. Mark and delete change the local list first and then
 * call the server. List positions are offset by one, so entry i sits at position i + 1.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.NewMsgData;
import com.dalvizo.asthmanagerdoc.data.NewMsgList;
import com.dalvizo.asthmanagerdoc.data.NotifyList;
import com.dalvizo.asthmanagerdoc.patient.MessageListAdapter;
import com.dalvizo.asthmanagerdoc.otto.MsgTopNotifyOtto;
import com.dalvizo.asthmanagerdoc.otto.PatientApplyControlOtto;
import com.dalvizo.asthmanagerdoc.otto.MsgReplyOtto;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.ui.ConsultFeeDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.NewPatientApplyActivity;
import com.dalvizo.asthmanagerdoc.ui.NotifyActivity;
import com.dalvizo.asthmanagerdoc.ui.OtherWebContentActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.MySwipeRefreshLayout;
import com.dalvizo.asthmanagerdoc.widget.swipeMenuListView.SwipeMenu;
import com.dalvizo.asthmanagerdoc.widget.swipeMenuListView.SwipeMenuCreator;
import com.dalvizo.asthmanagerdoc.widget.swipeMenuListView.SwipeMenuItem;
import com.dalvizo.asthmanagerdoc.widget.swipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import com.orhanobut.logger.Logger;

public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private SwipeMenuListView messageListView;
    private MySwipeRefreshLayout refreshLayout;
    private MessageListAdapter adapter;
    private ImageView noMessageImage;
    private PostEvent postEvent;
    /**
     * Backing list for the adapter, indexed by list position minus one. It is created empty in the
     * constructor so item handlers and updateEmptyView have a list to read before the first
     * response arrives.
     */
    private List<NewMsgList> messages;
    /**
     * Header values from the last successful load. They are passed back to adapter.setData on
     * every local change so the header stays the same while rows change.
     */
    private String unReadNotifyContent = "";
    private int applyCount = 0;
    private int totalNotifyCount = 0;
    private int totalUnReadNotifyCount = 0;
    /**
     * Next page to request. It starts at 1, is reset to 1 on every full reload, and only a
     * successful response advances it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Counter for load requests. Each call to loadMessages increments it, so only the newest
     * request's callbacks may touch the list or the spinners.
     */
    private int loadSeq = 0;

    /**
     * The Handler is bound to the looper of the thread that builds the fragment, so reloads posted
     * from bus events or results run there in order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 means a full reload: the page is reset before loading so the
                    // response replaces the list instead of appending to it.
                    pageIndex = 1;
                    loadMessages();
                    break;
            }
        }
    };

    private MessageListAdapter.OnMessageActionListener adapterListener = new MessageListAdapter.OnMessageActionListener() {
        @Override
        public void onNewPatientClick() {
            // Request code 111 is matched in onActivityResult, which reloads page 1 when the apply
            // screen returns.
            startActivityForResult(new Intent(getActivity(), NewPatientApplyActivity.class), 111);
        }

        @Override
        public void onNotifyClick() {
            openActivity(NotifyActivity.class);
        }
    };

    public MessageFragment() {
        messages = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so returning to the fragment reuses the
        // inflated view and its data without another load. initAdapter must run before initViews
        // because initViews attaches the adapter to the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_fragment_layout, null);

            initAdapter();
            initViews();
            showLoadingDialog();
            loadMessages();
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for any result code, including a cancel, because the apply screen may have
        // changed the pending count.
        if (requestCode == 111) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more may have been disabled by an empty page or a failure. It is turned back on
        // here so paging works again after the refresh.
        pageIndex = 1;
        messageListView.setHasMore(true);
        postEvent.refreshPointPost();
        handler.sendEmptyMessage(0);
    }

    private void initViews() {
        refreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.inquiry_my_layout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(this);
        messageListView = (SwipeMenuListView) rootView.findViewById(R.id.message_swipe_listView);
        noMessageImage = (ImageView) rootView.findViewById(R.id.message_no_img);
        messageListView.setAdapter(adapter);
        messageListView.setMenuCreator(menuCreator);
        messageListView.setOnMenuItemClickListener(menuItemClickListener);
        messageListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 does not map to a message, so all lookups use position - 1.
                if (position == 0) return;

                // Notification rows made by mergeMessages carry content type 111 and open their
                // jumpUrl in a web page instead of a post.
                if (AppUtils.parseInt(messages.get(position - 1).contentType) == 111) {
                    OtherWebContentActivity.start(context, messages.get(position - 1).jumpUrl);
                } else {
                    int isPayPost = 0;
                    String postId = "";
                    // If reading the row fails, postId stays empty and isPayPost stays 0, so the
                    // code falls through to the ordinary post screen.
                    try {
                        postId = messages.get(position - 1).postId;
                        isPayPost = AppUtils.parseInt(messages.get(position - 1).isPayPostMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Paid posts (isPayPostMsg 1) open the fee detail screen with only the postId.
                    // Every other post opens the history detail screen with the row's userType.
                    if (isPayPost == 1) {
                        Intent intent = new Intent(context, ConsultFeeDetailActivity.class);
                        intent.putExtra("postId", postId);
                        startActivity(intent);
                    } else {
                        HistoryAskDetailsActivity.launch(context, postId, "", "1", AppUtils.parseInt(messages.get(position - 1).userType));
                    }
                }
            }
        });

        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returns true only when the dialog is shown. That consumes the long press, so the
                // normal item click does not also fire. Notification rows (type 111) and rows with
                // no content type get no dialog.
                boolean response = false;
                if (position != 0) {
                    String contentType = messages.get(position - 1).contentType;
                    if (!TextUtils.isEmpty(contentType) && !contentType.equals("111")) {
                        showDeleteDialog(position);
                        response = true;
                    }
                }
                return response;
            }
        });

        // Load-more calls loadMessages without resetting pageIndex, so it asks for the page after
        // the last one that loaded.
        messageListView.setOnLoadMore(new SwipeMenuListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        messageListView.setHasMore(true);

        messageListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
                // Position 0 never shows a swipe menu, so any swipe that ends there is closed at
                // once.
                if (position == 0) {
                    messageListView.closeMenu();
                }
            }
        });

    }

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // View types 0 and 7 get no swipe menu. All other types get two items in a fixed
            // order. That order matters, because menuItemClickListener maps index 0 to
            // mark-as-replied (the first title reads "mark as replied") and index 1 to delete.
            switch (menu.getViewType()) {
                case 0:
                case 7:
                    break;
                default:
                    SwipeMenuItem item = new SwipeMenuItem(context.getApplicationContext());
                    item.setBackground(R.color.swipe_open_background2);
                    item.setWidth(DisplayUtils.getInstance(context.getApplicationContext()).dpToPx(90));
                    item.setTitleColor(Color.WHITE);
                    item.setTitle("标为已回复");
                    item.setTitleSize(12);
                    menu.addMenuItem(item);

                    SwipeMenuItem del = new SwipeMenuItem(context.getApplicationContext());
                    del.setBackground(R.color.swipe_open_background);
                    del.setWidth(DisplayUtils.getInstance(context.getApplicationContext()).dpToPx(66));
                    del.setTitleColor(Color.WHITE);
                    del.setTitle("删除");
                    del.setTitleSize(12);
                    menu.addMenuItem(del);
                    break;
            }
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // position is a list position, like in the click handlers, so markItemReplied and
            // deleteItem subtract one. Any other index does nothing.
            switch (index) {
                case 0:
                    markItemReplied(position);
                    break;
                case 1:
                    deleteItem(position);
                    break;
            }
            return false;
        }
    };

    private List<NewMsgList> mergeMessages(List<NotifyList> notifyList, List<NewMsgList> dataList) {

        // Builds a new list instead of changing the caller's. When dataList is null the result is
        // empty even if notifications exist.
        List<NewMsgList> messages = new ArrayList<>();
        if (dataList != null) {
            messages.addAll(dataList);
            if (notifyList != null && notifyList.size() > 0) {

                for (int i = 0; i < notifyList.size(); i++) {

                    NewMsgList message = new NewMsgList();
                    message.notifyTitle = notifyList.get(i).notifyTitle;
                    message.notifyDescription = notifyList.get(i).notifyDescription;
                    message.jumpUrl = notifyList.get(i).jumpUrl;

                    // Type 111 marks these synthetic rows. The click and long-press handlers test
                    // for it.
                    message.contentType = String.valueOf(111);

                    // Inserting at index i keeps notifications in server order ahead of all
                    // messages. For example, notifications [A, B] and messages [x, y] give [A, B,
                    // x, y].
                    messages.add(i, message);
                }
            }
        }

        return messages;
    }

    private void markReplied(String postId, String userType) {
        // Asks the server to mark a non-paid post as replied. The row was already updated locally,
        // so a failure here only shows a toast and does not restore the old reply count.
        ApiClient.getInstance(context).requestMsgIgnore(postId, userType, new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(retrofit2.Call<CommonData> call, retrofit2.Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) != 0) {
                        showToast(data.errorMsg);
                    }
                    // Runs after any HTTP-successful response, even one with a nonzero errorCode,
                    // so the unread badge is re-read either way.
                    postEvent.refreshPointPost();
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(retrofit2.Call<CommonData> call, Throwable t) {
                showToastRes(R.string.network_error);
                hideLoadingDialog();
            }
        });
    }

    private void initAdapter() {
        adapter = new MessageListAdapter(context, adapterListener);
    }

    private void updateEmptyView() {
        // The empty image shows only when there are no rows and no pending applications
        // (applyCount < 1). This is because the adapter also shows the apply count, so such a list
        // is not empty.
        if (messages != null && messages.size() < 1 && applyCount < 1) {
            noMessageImage.setVisibility(View.VISIBLE);
        } else {
            noMessageImage.setVisibility(View.GONE);
        }
    }

    private void loadMessages() {
        messageListView.setLoading(true);
        // requestPage is fixed when the call starts. If a reload resets pageIndex during the call,
        // this response is still stored as the page it asked for.
        final int requestPage = pageIndex;
        final int seq = ++loadSeq;
        ApiClient.getInstance(context).requestNewMsg(String.valueOf(requestPage), String.valueOf(pageSize), new retrofit2.Callback<NewMsgData>() {
            @Override
            public void onResponse(retrofit2.Call<NewMsgData> call, retrofit2.Response<NewMsgData> response) {
                // Ignores a response from an older request. For example, a load-more with seq 3 is
                // in flight and a refresh starts seq 4. When seq 3 returns it is dropped, so its
                // page is not appended onto the new first page.
                if (seq != loadSeq) return;
                if (response.isSuccessful()) {
                    NewMsgData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {

                        applyCount = AppUtils.parseInt(data.applyCount);
                        totalNotifyCount = AppUtils.parseInt(data.totalNotifyCount);
                        totalUnReadNotifyCount = AppUtils.parseInt(data.totalUnReadNotifyCount);
                        unReadNotifyContent = data.unReadNotifyContent;
                        // An empty or missing page turns load-more off, and any non-empty page
                        // keeps it on. So one extra empty request marks the end of the list.
                        if (data.dataList != null) {
                            if(data.dataList.size()>0) messageListView.setHasMore(true);
                            else messageListView.setHasMore(false);

                            if (requestPage == 1){
                                messages = mergeMessages(data.notifyList, data.dataList);
                            } else {
                                messages.addAll(data.dataList);
                            }
                        }else{
                            messageListView.setHasMore(false);
                        }
                        adapter.setData(messages, applyCount, totalNotifyCount, totalUnReadNotifyCount, unReadNotifyContent);
                        // Only a response with errorCode 0 advances the page. After a server error
                        // the same page is requested again.
                        pageIndex = requestPage + 1;
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                }
                // The spinners and the empty view are reset on every non-stale response, including
                // HTTP errors and server error codes.
                updateEmptyView();
                refreshLayout.setRefreshing(false);
                messageListView.setLoading(false);
                hideLoadingDialog();
            }

            @Override
            public void onFailure(retrofit2.Call<NewMsgData> call, Throwable t) {
                if (seq != loadSeq) return;
                updateEmptyView();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                refreshLayout.setRefreshing(false);
                messageListView.setLoading(false);
                // After a network failure load-more stays off until a pull-to-refresh turns it
                // back on.
                messageListView.setHasMore(false);
                hideLoadingDialog();
            }
        });
    }

    private void markPaidAsRead(String postId) {
        // Same flow as markReplied, but it uses the paid-post endpoint, which takes no userType.
        ApiClient.getInstance(context).requestPayMsg(postId, new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(retrofit2.Call<CommonData> call, retrofit2.Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) != 0) {
                        showToast(data.errorMsg);
                    }
                    postEvent.refreshPointPost();
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(retrofit2.Call<CommonData> call, Throwable t) {
                showToastRes(R.string.network_error);
                hideLoadingDialog();
            }
        });
    }

    private void deleteMessage(String postId, String userType) {
        // Server side of deleteItem for non-paid posts. The row is already gone locally, so a
        // failure does not bring it back.
        ApiClient.getInstance(context).requestMsgDel(postId, userType, new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(retrofit2.Call<CommonData> call, retrofit2.Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) != 0) {
                        showToast(data.errorMsg);
                    }
                    postEvent.refreshPointPost();
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(retrofit2.Call<CommonData> call, Throwable t) {
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                hideLoadingDialog();
            }
        });
    }

    private void deletePaidMessage(String postId) {
        // Paid-post version of deleteMessage.
        ApiClient.getInstance(context).requestPayMsgMarkDel(postId, new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(retrofit2.Call<CommonData> call, retrofit2.Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) != 0) {
                        showToast(data.errorMsg);
                    }
                    postEvent.refreshPointPost();
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(retrofit2.Call<CommonData> call, Throwable t) {
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                hideLoadingDialog();
            }
        });
    }

    private void showDeleteDialog(final int position) {

        // Tapping outside the buttons hits the root view group, which only dismisses the dialog.
        final BaseDialog dialog = new BaseDialog(context, R.style.fullScreenNoTitleStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View group = inflater.inflate(R.layout.msg_del_pop, null);
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView del = (TextView) group.findViewById(R.id.delMsg_pop_del_btn);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before acting. deleteItem and markItemReplied receive
                // the list position captured when the long press happened.
                dialog.dismiss();
                deleteItem(position);
            }
        });
        TextView reply = (TextView) group.findViewById(R.id.delMsg_pop_reply_btn);

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                markItemReplied(position);
            }
        });

        TextView cancel = (TextView) group.findViewById(R.id.delMsg_pop_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(group);
        dialog.show();
    }

    private void deleteItem(int position) {
        try {
            // The row is read before it is removed so its postId and type can pick the endpoint.
            // Removing it first would send the wrong row's id.
            String postId = messages.get(position - 1).postId;
            Logger.d("delMsgControl list size is " + messages.size() + "position is " + position);
            if (AppUtils.parseInt(messages.get(position - 1).isPayPostMsg) == 1) {
                deletePaidMessage(postId);
            } else {
                deleteMessage(postId, messages.get(position - 1).userType);
            }
            // Removed locally before the server answers, so the list updates at once whatever the
            // request returns. Any bad position is caught below and nothing changes.
            messages.remove(position - 1);
            // When the last row is deleted the badge refresh is posted here. It does not wait for
            // the delete callback.
            if(messages.size()<= 0) postEvent.refreshPointPost();
            adapter.setData(messages, applyCount, totalNotifyCount, totalUnReadNotifyCount, unReadNotifyContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markItemReplied(int position) {
        try {
            NewMsgList msg = messages.get(position - 1);
            // Setting newReplyCount to "0" clears the row's reply marker locally. The server call
            // follows after the adapter is refreshed.
            msg.newReplyCount = "0";
            messages.set(position -1, msg);
            adapter.setData(messages, applyCount, totalNotifyCount, totalUnReadNotifyCount, unReadNotifyContent);
            if(messages.size()<= 0) postEvent.refreshPointPost();
            String postId = msg.postId;
            // Paid posts use their own endpoint with no userType. Other posts send the row's
            // userType.
            if (AppUtils.parseInt(messages.get(position - 1).isPayPostMsg) == 1) {
                markPaidAsRead(postId);
            } else {
                markReplied(postId, messages.get(position - 1).userType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // postEvent is created here. onRefresh and every mark and delete callback dereference it,
        // and the bus registration made here is undone in onDestroy().
        postEvent = new PostEvent();
        postEvent.busRegister(this);
    }

    @com.squareup.otto.Subscribe
    public void msgReplyEvent(MsgReplyOtto otto) {
        // Every bus event below does the same full reload through the handler, so changes reported
        // elsewhere rebuild the list from page 1.
        handler.sendEmptyMessage(0);
    }

    @com.squareup.otto.Subscribe
    public void msgTopNotifyEvent(MsgTopNotifyOtto event) {
        handler.sendEmptyMessage(0);
    }

    @com.squareup.otto.Subscribe
    public void patientApplyControlEvent(PatientApplyControlOtto event) {
        handler.sendEmptyMessage(0);
    }

    @com.squareup.otto.Subscribe
    public void pushNOtifiyReceivedEvent(PushNotifiyReceivedOtto otto) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the busRegister in onCreate. Leaving it out would let the bus keep delivering
        // events to a destroyed fragment.
        postEvent.busUnregister(this);
    }
}
