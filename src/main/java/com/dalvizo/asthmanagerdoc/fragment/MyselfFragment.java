/*
 * Shows the signed-in doctor's profile and account balance, and starts the withdrawal flow.
 * Profile text and a cached balance come from preferences in initData, while loadBankInfo fetches
 * bank details, decrypts the sensitive ones, refreshes the balance and, when asked to navigate,
 * picks a withdrawal screen from the returned status. The fields filled by that request are shared
 * with navigateWithdraw, which passes them to the next activity. The fragment keeps one inflated
 * view across onCreateView calls, and it reloads bank data quietly when a RefreshCashOtto event
 * arrives on the bus.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.GetBankInfoData;
import com.dalvizo.asthmanagerdoc.otto.RefreshCashOtto;
import com.dalvizo.asthmanagerdoc.ui.BankInfoActivity;
import com.dalvizo.asthmanagerdoc.ui.EditWithdrawCashActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryOfCashFlowActivity;
import com.dalvizo.asthmanagerdoc.ui.SetActivity;
import com.dalvizo.asthmanagerdoc.ui.ShowWithdrawCashActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.util.crypto.AesHelper;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyselfFragment extends BaseFragment {

    /**
     * Inflated once and reused, so later onCreateView calls return the same view and skip the
     * setup and listener wiring.
     */
    private View rootView;
    private ImageView settingButton;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView hospitalView;
    private TextView descView;
    private LinearLayout cashLayout;
    private TextView cashView;
    private TextView pickUpView;

    /**
     * Filled only by a successful bank-info response (idCard, bankCard and bankName after
     * decryption) and forwarded unchanged to the withdrawal activities.
     */
    private String idCard;
    private String bankCard;
    private String bankName;
    private String balance;
    private String bankId;
    private String bankLogo;
    private String withdrawRemark;

    private Typeface typeface;
    /**
     * Becomes true after the first response with error code 0 and is never reset here, so
     * onCreateView stops re-requesting once it is set.
     */
    private boolean dataLoaded = false;
    private String userType;
    private String bankUserName;

    /**
     * cashView uses typeface, which is assigned in onCreate(Bundle). It stays null if that method has not
     * run first.
     */
    private void initData() {
        // 设置字体
        cashView.setTypeface(typeface);

        // Read once when the view is built, so a type change in preferences is not seen until the
        // view is rebuilt.
        userType = PreferenceUtils.getString(getActivity(), UserInfoKeys.doctorTypeKey, "");

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });

        pickUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showToast("请检查网络连接");
                    return;
                }

                // 类型为 3 的医生不能进行提现操作
                if(!TextUtils.isEmpty(userType) && "3".equals(userType)){
                    showToast("白鲸医生无法使用提现功能");
                    return;
                }

                // Both the network check and the doctor-type check run before any request; passing
                // true shows the loading dialog and, on success, moves to the screen that matches
                // the withdraw status.
                loadBankInfo(true);
            }
        });

        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(HistoryOfCashFlowActivity.class);
            }
        });


        // 加载头像
        String avatarUrl = (String) PreferenceUtils.getValue(getActivity(), UserInfoKeys.avatarKey, "");
        // Skipped when no avatar URL is stored, which leaves the layout's default image in place.
        if (!TextUtils.isEmpty(avatarUrl)) {
            com.squareup.picasso.Picasso.with(getActivity()).load(avatarUrl).resize(100, 100).into(avatarView);
        }

        // 加载姓名
        String nameText = (String) PreferenceUtils.getValue(getActivity(), UserInfoKeys.remarkNameKey, "");
        if (!TextUtils.isEmpty(nameText)) {
            nameView.setText(nameText);
        }

        // title
        String titleText = (String) PreferenceUtils.getValue(getActivity(), UserInfoKeys.doctorTitleKey, "");
        // The title row is hidden when empty, while the name, hospital and description views keep
        // their layout text in that case.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 加载医院
        String hospitalName = (String) PreferenceUtils.getValue(getActivity(), UserInfoKeys.orgNameKey, "");
        if (!TextUtils.isEmpty(hospitalName)) {
            hospitalView.setText(hospitalName);
        }

        // 加载简介
        String descText = (String) PreferenceUtils.getValue(getActivity(), UserInfoKeys.docIntroductionKey, "");
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }

        // 加载余额
        String balance = (String) PreferenceUtils.getValue(getActivity(), UserInfoKeys.balanceKey, "");
        // The local balance hides the field of the same name, so the field stays unset until a
        // bank-info response arrives.
        showBalance(balance);
    }

    /**
     * Relies on the fields set just before it in loadBankInfo. Status "1" opens the bank-info
     * screen, "2" the edit screen, and "3" to "8" the result screen with the time, audit text and
     * withdrawn amount. An empty or any other status only shows a toast.
     */
    private void navigateWithdraw(String withDrawStatus, String possibleTime, String auditInfo, String withDrawBalance){
        if(TextUtils.isEmpty(withDrawStatus)){
            showToast("网络异常");
        }else if("1".equals(withDrawStatus)){
            BankInfoActivity.start(getActivity(), idCard, bankCard, bankName
                    , balance, "", bankId, bankLogo, withdrawRemark);
        }else if("2".equals(withDrawStatus)){
            EditWithdrawCashActivity.start(getActivity(), idCard, bankCard, bankName
            , "", balance, "", bankId, bankLogo, withdrawRemark);
        }else if("3".equals(withDrawStatus) || "4".equals(withDrawStatus) || "5".equals(withDrawStatus)
                || "6".equals(withDrawStatus) || "7".equals(withDrawStatus) || "8".equals(withDrawStatus)){
            ShowWithdrawCashActivity.startWithFailMsg(getActivity(), withDrawStatus,
                    possibleTime, auditInfo, idCard, bankCard, bankName, withDrawBalance
                    , balance, bankId, bankLogo, withdrawRemark);
        }else {
            showToast("网络异常");
        }
    }

    // 余额以分为单位，显示为元
    private void showBalance(String balance){
        // Converts cents to yuan text. For "12345": yuan 123, cents 45, giving "123.45". For
        // "1205": 12 and 5, giving "12.05". For "1200" the cents are 0, so it shows "12". An empty
        // value shows "0", and a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(balance)) {
            int intBalance = Integer.valueOf(balance);
            int yuan = intBalance / 100;
            int cents = intBalance % 100;
            if (cents > 0) {
                // Pads one-digit cents so that 5 cents shows as ".05" rather than ".5".
                cashView.setText(yuan + "." + (cents < 10 ? ("0" + cents) : cents));
            } else {
                cashView.setText(yuan + "");
            }
        } else {
            cashView.setText("0");
        }
    }

    /**
     * navigationVisible controls both the loading dialog and the navigation after success. With
     * false, the request only refreshes the fields, the balance and the stored bank user name.
     */
    private void loadBankInfo(final boolean navigationVisible) {
        if (navigationVisible) showLoadingDialog();
        ApiClient.getInstance(getActivity()).requestBankInfo(new Callback<GetBankInfoData>() {
            @Override
            public void onResponse(Call<GetBankInfoData> call, Response<GetBankInfoData> response) {
                // If response.isSuccessful() is false, no message is shown and only the dialog is hidden.
                if (response.isSuccessful()) {
                    GetBankInfoData bankInfoData = response.body();
                    // An error code other than 0 leaves every field as it was and shows the
                    // formatted server error.
                    int errorCode = AppUtils.parseInt(bankInfoData.errorCode);
                    if (errorCode == 0) {
                        AesHelper aesHelper = AesHelper.getInstance("YOUR_AES_KEY_HEX");
                        idCard = bankInfoData.idCard;
                        // Only non-empty values are decrypted, so an empty or null value from the
                        // server is stored as it is.
                        if (!TextUtils.isEmpty(idCard)) idCard = aesHelper.decryptText(idCard);

                        bankCard = bankInfoData.bankCard;
                        if (!TextUtils.isEmpty(bankCard)) bankCard = aesHelper.decryptText(bankCard);

                        bankName = bankInfoData.newBankName;
                        if (!TextUtils.isEmpty(bankName)) bankName = aesHelper.decryptText(bankName);

                        balance = bankInfoData.balance;
                        showBalance(balance);
                        bankUserName = bankInfoData.bankUserName;
                        // The stored bank user name is overwritten only by a non-empty value, so
                        // an earlier saved name survives an empty one.
                        if(!TextUtils.isEmpty(bankUserName)){
                            PreferenceUtils.putString(getActivity(), PrefKeys.extraBankUserNameKey, bankUserName);
                        }
                        bankId = bankInfoData.bankId;
                        bankLogo = bankInfoData.bankLogo;
                        withdrawRemark = bankInfoData.withdrawRemark;
                        String withDrawStatus = bankInfoData.withdrawStatus;
                        String possibleTime = bankInfoData.possibleTime;
                        String updateTime = bankInfoData.updateTime;
                        String withDrawBalance = bankInfoData.withdrawBalance;
                        String auditInfo = bankInfoData.auditInfo;
                        String time;
                        // Statuses "3" and "5" pass possibleTime onward, and every other status,
                        // including an empty one, passes updateTime. For example, status "4" sends
                        // updateTime.
                        if(TextUtils.isEmpty(withDrawStatus)){
                            time = updateTime;
                        }else if("3".equals(withDrawStatus) || "5".equals(withDrawStatus)){
                            time = possibleTime;
                        }else{
                            time = updateTime;
                        }
                        if(navigationVisible) {
                            navigateWithdraw(withDrawStatus, time, auditInfo, withDrawBalance);
                        }
                        // Set even when no navigation happened, which stops the retry in
                        // onCreateView.
                        dataLoaded = true;

                    } else {
                        String errorMessage = ErrorFormatter.formatError(bankInfoData);
                        showToast(errorMessage);
                    }
                }
                // Runs for both successful and unsuccessful HTTP responses, so the dialog shown
                // for a navigating request is always dismissed here.
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<GetBankInfoData> call, Throwable t) {
                // A transport failure shows the generic network error and keeps the fields from
                // any earlier load.
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                hideLoadingDialog();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation this builds the view, fills it from preferences and starts a quiet
        // bank-info load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myself_fragment_layout, null);
            settingButton = (ImageView) rootView.findViewById(R.id.my_self_setting_iv);
            avatarView = (CircleImageView) rootView.findViewById(R.id.my_self_avatar);
            nameView = (TextView) rootView.findViewById(R.id.my_self_name);
            titleView = (TextView) rootView.findViewById(R.id.my_self_title);
            hospitalView = (TextView) rootView.findViewById(R.id.my_self_hos);
            descView = (TextView) rootView.findViewById(R.id.my_self_des);
            cashLayout = (LinearLayout) rootView.findViewById(R.id.my_self_crash_ll);
            cashView = (TextView) rootView.findViewById(R.id.my_self_crash);
            pickUpView = (TextView) rootView.findViewById(R.id.my_self_pick_up);

            initData();
            loadBankInfo(false);
        }
        // On later calls with the cached view, this retries until a load succeeds. On first
        // creation it can send a second request if the first has not yet set dataLoaded.
        if (!dataLoaded) {
            loadBankInfo(false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载金额字体
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/text_otf.otf");
        // This registration is paired with unregister(this) in onDestroy(), and it lets refreshCash receive
        // RefreshCashOtto.
        SharedClientHolder.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription spans onCreate to onDestroy rather than the view's lifetime. Because
        // rootView is kept, a refresh event still updates the same cashView while the view is
        // detached.
        SharedClientHolder.getInstance().unregister(this);
    }


    @Subscribe
    public void refreshCash(RefreshCashOtto e) {
        // Reloads without the dialog or navigation, which only updates the stored fields and the
        // shown balance.
        loadBankInfo(false);
    }
}
