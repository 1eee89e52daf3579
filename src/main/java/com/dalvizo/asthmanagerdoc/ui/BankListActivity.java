/*
 * Shows the bank list fetched from the server, with an "other" entry appended, and sends the
 * tapped bank out through the event poster before closing. onCreate builds the adapter first, then
 * the list view that uses it, and only then starts the request. A successful response fills both
 * bankList, which the click handler reads, and the adapter, so a clicked position maps to the same
 * entry in both.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.BankDataList;
import com.dalvizo.asthmanagerdoc.data.BankListInfo;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class BankListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private ListView listView;
    private BankAdapter adapter;
    /**
     * The same list object the adapter holds, so click positions index it directly; it stays null
     * until a successful response arrives.
     */
    private List<BankDataList> bankList;
    //事件分发中心
    private PostEvent eventPoster;

    private void initAdapter(){
        adapter = new BankAdapter(this);
    }

    private void initListView(){
        backButton = (ImageView)findViewById(R.id.bank_list_back);
        backButton.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.bank_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the id, logo and name of the tapped entry; for the appended "other" entry
                // the logo is null.
                eventPoster.selectBankPost(
                        bankList.get(position).bankId,bankList.get(position).bankLogo,bankList.get(position).bankName);
                finish();
            }
        });
    }

    private void loadBankList(){
        ApiClient.getInstance(this).requestBankList(new Callback<BankListInfo>() {
            @Override
            public void onResponse(Call<BankListInfo> call, Response<BankListInfo> response) {
                if (response.isSuccessful()) {
                    BankListInfo data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // If dataList is null, no "other" entry is added and the adapter receives
                        // null, which getCount turns into an empty list.
                        bankList = data.dataList;
                        if (bankList != null){
                            // extra "other" entry with id "0"
                            BankDataList other = new BankDataList();
                            // Id "0" is what BankInfoActivity checks to require a remark, and what
                            // getView checks to show the bundled icon.
                            other.bankId = String.valueOf(0);
                            other.bankName = "其他";
                            bankList.add(other);
                        }
                        adapter.setData(bankList);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankListInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bank_list_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_activity);
        // The poster must exist before any item can be clicked; it is registered here and
        // unregistered in onDestroy.
        eventPoster = new PostEvent();
        eventPoster.busRegister(this);
        initAdapter();
        initListView();
        loadBankList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventPoster.busUnregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class BankAdapter extends BaseAdapter{

        private Context context;
        private LayoutInflater inflater;
        /**
         * Stays null until setData is called; getCount returns 0 in that case.
         */
        private List<BankDataList> dataList;

        public  BankAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public void setData(List<BankDataList> data){
            this.dataList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bank entry; the click handler reads entries
            // from bankList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the view's tag, but the two child views are looked up
            // again on every call either way.
            ViewHolder holder = null;
            if (convertView == null){
                convertView = inflater.inflate(R.layout.bank_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.logoView = (SimpleDraweeView)convertView.findViewById(R.id.bank_item_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.bank_item_name);

            String icon = dataList.get(position).bankLogo;
            String code = dataList.get(position).bankId;
            String name = dataList.get(position).bankName;

            holder.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // bankId must be non-null here. The "other" entry gets a hint suffix asking for a
            // remark, plus a bundled icon instead of a remote logo.
            if (code.equals("0")){
                if (!TextUtils.isEmpty(name))holder.nameView.setText(name+"（请在备注中注明）");
                holder.logoView.setImageResource(R.mipmap.bank_other_icon);
            }else{
                if (!TextUtils.isEmpty(name))holder.nameView.setText(name);
                Uri url = Uri.parse(icon);
                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(url)
                        .setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH).build();
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setOldController(holder.logoView.getController()).build();
                holder.logoView.setController(controller);
            }
            return convertView;
        }

        class ViewHolder {
            public SimpleDraweeView logoView;
            public TextView nameView;
        }

    }
}
