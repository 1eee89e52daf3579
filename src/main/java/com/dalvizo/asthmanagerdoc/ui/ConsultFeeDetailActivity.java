/*
 * Shows the reply thread of one paid consultation, identified by the postId extra, and lets the
 * doctor open a reply screen or see the payment state of a reply. onCreate registers on the bus
 * and creates the adapter, builds the views, and then loads the detail. loadDetail fills the
 * adapter and stores replyList and detailData, which the item click handler reads later. When a
 * ReplyPayMsgEvent arrives, the thread is loaded again so the new reply appears. The bus
 * registration made in initData is released in onDestroy.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ConsultPayDetailData;
import com.dalvizo.asthmanagerdoc.data.PayReplyList;
import com.dalvizo.asthmanagerdoc.otto.ReplyPayMsgEvent;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.patient.ConsultDetailAdapter2;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.view.PayStateDialog;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ConsultFeeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private Button replyButton;
    private PullUpListView listView;
    private ConsultDetailAdapter2 adapter;
    private String postId;
    /**
     * Set only after a successful load and null until then, so item clicks before the first load
     * do nothing.
     */
    private List<PayReplyList> replyList;
    private PayStateDialog payDialog;
    private PostEvent postEvent;
    /**
     * Supplies the patient avatar and name shown in the paid-state dialog.
     */
    private ConsultPayDetailData detailData;

    /**
     * hideLoading() is called in onResponse and onFailure. Adapter and scroll change only on an HTTP
     * success whose errorCode parses to 0.
     */
    private void loadDetail(String postId) {
        ApiClient.getInstance(this).requestConsultFeeDetail(postId, new Callback<ConsultPayDetailData>() {
            @Override
            public void onResponse(Call<ConsultPayDetailData> call, Response<ConsultPayDetailData> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    detailData = response.body();
                    if (AppUtils.parseInt(detailData.errorCode) == 0) {
                        replyList = detailData.replyList;
                        adapter.setDetail(detailData);
                        // Scrolls to the last reply; with 5 replies the selection is 5.
                        listView.setSelection(replyList.size());
                    } else {
                        showToast(ErrorFormatter.formatError(detailData));
                    }
                }
            }

            @Override
            public void onFailure(Call<ConsultPayDetailData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    private void initData() {
        postEvent = new PostEvent();
        postEvent.busRegister(this);
        postId = getIntent().getStringExtra("postId");
        // The adapter must exist before initViews attaches it to the list, which is why onCreate
        // runs initData first.
        adapter = new ConsultDetailAdapter2(this);
    }

    private void initViews() {
        payDialog = new PayStateDialog(this, R.style.fullLoadingStyle);
        backButton = (ImageView) findViewById(R.id.cf_detail_title_back);
        replyButton = (Button) findViewById(R.id.cf_detail_btn);
        backButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        listView = (PullUpListView) findViewById(R.id.cf_detail_listView);
        listView.setOnBottomStyle(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a reply, so row n maps to replyList index n-1; for example,
                // tapping position 3 reads reply 2. Replies with senderType 1 are ignored.
                if (replyList != null && position > 0 && AppUtils.parseInt(replyList.get(position - 1).senderType) != 1) {
                    // Only replies that ask for payment (payReply 1) open the dialog.
                    if (AppUtils.parseInt(replyList.get(position - 1).payReply) == 1) {
                        if (AppUtils.parseInt(replyList.get(position - 1).havePay) == 1) {
                            // Paid case: shows the pay time and the patient's avatar and name from
                            // detailData, with state 0.
                            payDialog.updateState(replyList.get(position - 1).payTime, detailData.avatar,
                                    replyList.get(position - 1).needPayMoney,
                                    detailData.fullname, 0);
                            payDialog.show();
                        } else {
                            // Unpaid case: shows the creation time and the sender's picture and
                            // name, with state 1.
                            payDialog.updateState(replyList.get(position - 1).createTime, replyList.get(position - 1).senderPic,
                                    replyList.get(position - 1).needPayMoney,
                                    replyList.get(position - 1).senderName, 1);
                            payDialog.show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cf_detail_title_back:
                finish();
                break;
            case R.id.cf_detail_btn:
                // The reply screen gets the same postId, and a ReplyPayMsgEvent it posts makes
                // replyPayMsgEvent reload this thread.
                Intent replyPayMsg = new Intent(this, ReplyPayMsgActivity.class);
                replyPayMsg.putExtra("postId", postId);
                startActivity(replyPayMsg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_fee_detail);
        initData();
        initViews();
        // Either callback of loadDetail hides this loader.
        showLoading();
        loadDetail(postId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        postEvent.busUnregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe()
    public void replyPayMsgEvent(ReplyPayMsgEvent event) {
        showLoading();
        // Notifies through PostEvent before reloading; the loader shown above is hidden when
        // loadDetail's callback runs.
        postEvent.MsgReplyPost(postId);
        loadDetail(postId);

    }
}
