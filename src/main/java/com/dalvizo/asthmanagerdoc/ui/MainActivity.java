package com.dalvizo.asthmanagerdoc.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.AppHelper;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonNotifyData;
import com.dalvizo.asthmanagerdoc.data.GetBankInfoData;
import com.dalvizo.asthmanagerdoc.data.LoginData;
import com.dalvizo.asthmanagerdoc.data.UpdateAppData;
import com.dalvizo.asthmanagerdoc.fragment.MessageFragment;
import com.dalvizo.asthmanagerdoc.fragment.MyselfFragment;
import com.dalvizo.asthmanagerdoc.fragment.PatientListFragment;
import com.dalvizo.asthmanagerdoc.fragment.ReportFragment;
import com.dalvizo.asthmanagerdoc.otto.LoginOutOtto;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiOpenOtto;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.otto.RefreshPointOtto;
import com.dalvizo.asthmanagerdoc.otto.RefreshCashOtto;
import com.dalvizo.asthmanagerdoc.service.UpdateAppService;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DeviceInfo;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.StorageUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.util.crypto.AesHelper;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.TabItem;
import com.dalvizo.mytablayout.CommonTabLayout;
import com.dalvizo.mytablayout.listener.OnTabSelectListener;
import com.dalvizo.mytablayout.listener.TabEntity;
import com.dalvizo.mytablayout.utils.FragmentSwitcher;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private AppHelper userSession;

    private ArrayList<TabEntity> tabItems = new ArrayList<>();
    private String[] tabTitles = {"消息", "患者", "数据", "我"};
    private int[] tabIconsBlue = {R.mipmap.message_b, R.mipmap.patient_b, R.mipmap.report_b, R.mipmap.my_b};
    private int[] tabIconsGray = {R.mipmap.message_g, R.mipmap.patient_g, R.mipmap.report_g, R.mipmap.my_g};
    private RxPermissions permissionRequester;
    private int currentTab;
    private int pushId;
    private CommonTabLayout tabLayout;
    private boolean exitPending = false;
    @Subscribe
    public void pushNotifiOpenEvent(final PushNotifiOpenOtto entity) {
        if (null != entity) {
            int code = entity.getPushId();
            handleWithdrawCode(code);
        }
    }

    @Subscribe
    public void loginOut(LoginOutOtto entity){
        finish();
    }

    @Subscribe
    public void pushNotifiyReciedEvent(final PushNotifiyReceivedOtto entity) {
        handler.sendEmptyMessage(0);
        String code = entity.getPushId();
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                case "30030":
                case "30031":
                    SharedClientHolder.getInstance().post(new RefreshCashOtto());
                    break;
            }
        }
    }

    @Subscribe
    public void refreshPointEvent(final RefreshPointOtto entity) {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatService.start(this);
        SharedClientHolder.getInstance().register(this);
        this.userSession = AppHelper.getInstance(this);
        permissionRequester = new RxPermissions(this);
        permissionRequester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted) {
                    showPermissionDialog(R.string.get_permission_text);
                }
            }
        });
        loadLoginState();
        initTabData();
        initTabs();
        handleNotifyCode(pushId);
        handleWithdrawCode(pushId);
        if(permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            String saveFileName = (String) PreferenceUtils.getValue(this, "saveFileName", "");
            if (TextUtils.isEmpty(saveFileName)) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    checkAppUpdate(DeviceInfo.getVersionCode(this));
                }
            }else {

                showUpdateDialog(saveFileName);
            }
        }
    }

    private void showUpdateDialog(final String saveName) {
        final BaseDialog dialog = new BaseDialog(this, R.style.fullLoadingStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.update_version_layout,
                null);
        Button cancel = (Button) view.findViewById(R.id.update_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button save = (Button) view.findViewById(R.id.update_save_btn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fileLocalPath = StorageUtils.getStoragePath() + "asthmaDocDownload" + saveName;
                DeviceInfo.installApk(fileLocalPath,MainActivity.this);
                PreferenceUtils.remove(MainActivity.this,"saveFileName");
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 处理从推送进入的逻辑
     */
    private void handleNotifyCode(int code) {
        switch (code) {
            case 13:
            case 14:
            case 15:
            case 19:
            case 40033:
            case 40044:
            case 40055:
            case 40060:
            case 40075:
                currentTab = 0;
                break;
        }
    }

    /**
     * 处理从推送进入的逻辑
     */
    private void handleWithdrawCode(int code) {
        switch (code) {
            case 30030:
            case 30031:
                boolean isAlive = AppUtils.isTopActivity("com.dalvizo.asthmanagerdoc.ui.ShowWithdrawCashActivity", this);
                if (!isAlive) {
                    checkWithdrawStatus();
                }
                SharedClientHolder.getInstance().post(new RefreshCashOtto());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        SharedClientHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    fetchNewMessageCount();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("currentPosition");
        tabLayout.setCurrentTab(currentTab);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentPosition", currentTab);
    }

    private OnTabSelectListener tabSelectListener =
            new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    currentTab = position;
                    handler.sendEmptyMessage(0);
                    tabLayout.setCurrentTab(position);
                }

                @Override
                public void onTabReselect(int position) {
                }
            };

    private void initTabs() {
        tabLayout = (CommonTabLayout) findViewById(R.id.main_tab);
        tabLayout.setTabData(tabItems, this, R.id.main_frame,
                new FragmentSwitcher.TabInfo(this, "main_message_tab", MessageFragment.class),
                new FragmentSwitcher.TabInfo(this, "main_patient_tab", PatientListFragment.class),
                new FragmentSwitcher.TabInfo(this, "main_report_tab", ReportFragment.class),
                new FragmentSwitcher.TabInfo(this, "main_myself_tab", MyselfFragment.class)
        );
        tabLayout.setCurrentTab(0);
        tabLayout.setOnTabSelectListener(tabSelectListener);
    }

    private void initTabData() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabItem(tabTitles[i], tabIconsBlue[i], tabIconsGray[i]));
        }
        currentTab = 0; // 默认为第一页
        pushId = getIntent().getIntExtra("pushId", -1);
    }

    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            showToast("再按一次退出程序");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 是否登录
     */
    private void loadLoginState() {
        ApiClient.getInstance(this).requestAuth(new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call,
                                   Response<LoginData> response) {
                if (response.isSuccessful()) {
                    LoginData body = response.body();
                    Logger.t("hcy").d("getAuth:" + new Gson().toJson(body));
                    int errorCode = AppUtils.parseInt(body.errorCode);
                    // 正常流程
                    if (errorCode == 0) {
                        UserInfoKeys.saveUserInfo(MainActivity.this, body);
                        String doctorStatus = body.doctorStatus;
                        if(!TextUtils.isEmpty(doctorStatus) && !"1".equals(doctorStatus)){
                            userSession.setLoginState("no_login");
                            userSession.setUserId("");
                            openActivity(LoginActivity.class);
                            finish();
                        }else {
                            if (!TextUtils.isEmpty(doctorStatus) && "1".equals(doctorStatus)) {
                                userSession.setLoginState("logined");
                                userSession.setUserId(body.userId);
                            }
                        }
                        if(!TextUtils.isEmpty(body.tipButton)) {
                            PreferenceUtils.putValue(MainActivity.this, PrefKeys.TIP_BUTTON,
                                    AppUtils.parseInt(body.tipButton));
                        }
                    } else if(errorCode == 216){
                        userSession.setLoginState("no_login");
                        userSession.setUserId("");
                        openActivity(LoginActivity.class);
                        finish();
                    }


                }
            }

            @Override
            public void onFailure(Call<LoginData>
                                          call, Throwable t) {
            }
        });
    }

    private void fetchNewMessageCount() {
        ApiClient.getInstance(this).requestCommonNotify(new Callback<CommonNotifyData>() {
            @Override
            public void onResponse(Call<CommonNotifyData> call, Response<CommonNotifyData> response) {
                if (response.isSuccessful()) {
                    CommonNotifyData data = response.body();
                    int code = AppUtils.parseInt(data.errorCode);
                    if (code == 0) {
                        int msgCount = AppUtils.parseInt(data.newMsgCount);
                        updateMessageBadge(msgCount);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonNotifyData> call, Throwable t) {

            }
        });
    }

    private void updateMessageBadge(int msgCount) {
        if (msgCount > 0) {
            tabLayout.showMsg(0, msgCount);
            tabLayout.setMsgMargin(0, -6.0F, 3.0F);
        } else {
            tabLayout.hideMsg(0);
        }
    }

    /**
     * 检查App是否需要升级
     */
    private void checkAppUpdate(final int versionCode) {
        ApiClient.getInstance(this).requestUpdateApp(String.valueOf(versionCode), new Callback<UpdateAppData>() {
            @Override
            public void onResponse(Call<UpdateAppData> call, Response<UpdateAppData> response) {
                if (response.isSuccessful()) {
                    UpdateAppData data = response.body();
                    if (null != data && AppUtils.parseInt(data.errorCode) == 0) {
                        int curVersionCode = AppUtils.parseInt(data.cd);
                        if (curVersionCode > versionCode) {
                            String apkLink = data.lk;
                            String version = data.ve;
                            if (!TextUtils.isEmpty(apkLink) && !TextUtils.isEmpty(version)) {
                                String saveFileName = "/"
                                        + "asthma_doc_release_" + version + ".apk";
                                Intent updateService = new Intent(MainActivity.this,UpdateAppService.class);
                                updateService.putExtra("apkUrl",apkLink);
                                updateService.putExtra("saveFileName",saveFileName);
                                startService(updateService);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateAppData> call, Throwable t) {
            }
        });
    }

    /**
     * 从服务器获取用户的提现状态 根据不同的状态马上直接跳转到提现界面
     */
    private void checkWithdrawStatus() {
        ApiClient.getInstance(this).requestBankInfo(new Callback<GetBankInfoData>() {
            @Override
            public void onResponse(Call<GetBankInfoData> call, Response<GetBankInfoData> response) {
                if (response.isSuccessful()) {
                    GetBankInfoData data = response.body();
                    int code = AppUtils.parseInt(data.errorCode);
                    if (code == 0) {
                        AesHelper decodeHelper = AesHelper.getInstance("<AES_KEY>");
                        String idCard = data.idCard;
                        if (!TextUtils.isEmpty(idCard)) {
                            idCard = decodeHelper.decryptText(idCard);
                        }
                        String bankNo = data.bankCard;
                        if (!TextUtils.isEmpty(bankNo)) {
                            bankNo = decodeHelper.decryptText(bankNo);
                        }
                        String bankName = data.newBankName;
                        if (!TextUtils.isEmpty(bankName)) {
                            bankName = decodeHelper.decryptText(bankName);
                        }
                        String balance = data.balance;
                        String status = data.withdrawStatus;
                        String arrivalTime = data.possibleTime;
                        String updateTime = data.updateTime;
                        String withdrawBalance = data.withdrawBalance;
                        String reason = data.auditInfo;
                        String bankid = data.bankId;
                        String logoUrl = data.bankLogo;
                        String withdrawRemark = data.withdrawRemark;
                        if (TextUtils.isEmpty(status) ||
                                (!TextUtils.isEmpty(status) && !"3".equals(status))) {
                            arrivalTime = updateTime;
                        }
                        if ("7".equals(status) || "6".equals(status)) {
                            ShowWithdrawCashActivity.startWithFailMsg(MainActivity.this, status,
                                    arrivalTime,
                                    reason, idCard, bankNo, bankName, withdrawBalance, balance, bankid,
                                    logoUrl, withdrawRemark);
                        }
                    } else {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常，错误码(code):"
                                + data.errorCode : data.errorMsg);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<GetBankInfoData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }

}
