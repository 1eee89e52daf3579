/*
 * Collects a user's ID-card number, bank card number, chosen bank and optional remark, uploads
 * them, and then either returns the values to the caller or opens the cash-withdrawal editor.
 * Starting values arrive as Intent extras read by initData, initView shows them, and the submit
 * handler reads them back from the views. The bank is picked in BankListActivity and arrives as a
 * BankSelectOtto event on the bus this activity registers with in onCreate, which updates bankId,
 * bankName and bankImg. Every text edit, agreement toggle and bank pick re-runs
 * refreshSubmitState, which enables the submit button only when the form is complete.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.UploadDocMoreInfoData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.otto.BankSelectOtto;
import com.dalvizo.asthmanagerdoc.otto.EditBnakInfoOtto;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.EditItemView;
import com.dalvizo.asthmanagerdoc.view.IntervalAddTagEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankInfoActivity extends BaseActivity {
    private TextView titleView;
    private CircleImageView avatarView;
    private TextView nickNameView;
    private EditItemView personIdView;
    private IntervalAddTagEditText bankCardView;
    private RelativeLayout bankNameLayout;
    private TextView bankNameView;
    private SimpleDraweeView bankImgView;
    private EditItemView bankRemarkView;
    private ImageView agreeIcon;
    private Button submitButton;
    private RelativeLayout bankCardLayout;

    private PostEvent eventPoster;
    private String personId;//身份证号
    private String bankCard;//银行卡号
    private String bankName;//银行名称
    /**
     * Neither shown nor edited here; it is only carried through to EditWithdrawCashActivity.
     */
    private String cash;
    /**
     * "1" selects edit mode: a different title and button text, and on success a result is
     * returned instead of opening the withdrawal screen.
     */
    private String comeFrom;
    private String nickName;
    /**
     * "0" marks the "other" bank entry, which needs a non-empty remark before the form can be
     * submitted.
     */
    private String bankId;//银行id
    private String bankImg;//银行图片
    private String bankRemark;//银行备注

    /**
     * Use this overload when the caller wants the edited values back: it starts with request code
     * 0, and in edit mode finishWithResult replies with result code 21 under the same extra keys.
     */
    public static void start(Activity from,
                             String personId,
                             String bankCard,
                             String bankName,
                             String cash,
                             String comeFrom,
                             String bankId,
                             String bankImg,
                             String bankRemark) {
        Intent i = new Intent(from, BankInfoActivity.class);
        i.putExtra("personId", personId);
        i.putExtra("bankCard", bankCard);
        i.putExtra("bankName", bankName);
        i.putExtra("cash", cash);
        i.putExtra("comeFrom", comeFrom);
        i.putExtra("bankId", bankId);
        i.putExtra("bankImg", bankImg);
        i.putExtra("bankRemark", bankRemark);
        from.startActivityForResult(i, 0);
    }

    /**
     * Takes the same extras as the Activity overload but uses startActivity, so no result reaches
     * the caller.
     */
    public static void start(Context from,
                             String personId,
                             String bankCard,
                             String bankName,
                             String cash,
                             String comeFrom,
                             String bankId,
                             String bankImg,
                             String bankRemark) {
        Intent i = new Intent(from, BankInfoActivity.class);
        i.putExtra("personId", personId);
        i.putExtra("bankCard", bankCard);
        i.putExtra("bankName", bankName);
        i.putExtra("cash", cash);
        i.putExtra("comeFrom", comeFrom);
        i.putExtra("bankId", bankId);
        i.putExtra("bankImg", bankImg);
        i.putExtra("bankRemark", bankRemark);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        // Registering here lets bankSelectEvent receive bank picks; onDestroy unregisters the
        // activity again.
        eventPoster = new PostEvent();
        eventPoster.busRegister(this);

        // Extras are read before the views are set up so that initView can fill them in.
        initData();
        titleView = (TextView) findViewById(R.id.bank_info_title_info);
        avatarView = (CircleImageView) findViewById(R.id.bank_info_avatar);
        nickNameView = (TextView) findViewById(R.id.bank_info_nike_name);
        personIdView = (EditItemView) findViewById(R.id.bank_info_person_id);
        bankCardView = (IntervalAddTagEditText) findViewById(R.id.bank_info_bank_id);
        bankNameLayout = (RelativeLayout) findViewById(R.id.bank_info_bank_name);
        bankNameView = (TextView) findViewById(R.id.bank_name_value);
        bankImgView = (SimpleDraweeView) findViewById(R.id.bank_name_img);
        bankRemarkView = (EditItemView) findViewById(R.id.bank_info_bank_remark);
        agreeIcon = (ImageView) findViewById(R.id.bank_info_agree_iv);
        submitButton = (Button) findViewById(R.id.bank_info_submit_btn);

        personIdView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        personIdView.setup();
        // Watchers are attached before initView fills the fields, so each prefilled value also
        // fires refreshSubmitState. That only works because every view it reads has already been
        // looked up above.
        addTextWatcher(personIdView.getEditView());
        addTextWatcher(bankCardView);
        bankRemarkView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        addTextWatcher(bankRemarkView.getEditView());

        personIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personIdView.getEditView().requestFocus();
                toggleKeyboard();
            }
        });

        bankNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(BankListActivity.class);
            }
        });

        findViewById(R.id.bank_info_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.bank_info_agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling agreement only flips the icon's selected state; refreshSubmitState
                // treats an unselected icon as an incomplete form.
                agreeIcon.setSelected(!agreeIcon.isSelected());
                refreshSubmitState();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are overwritten with what the views hold now, because submitToServer
                // and finishWithResult send these fields and not the views.
                personId = personIdView.getValue();
                // "\\s*" removes every run of whitespace, so "6222 0212 3456 7890" becomes
                // "6222021234567890", 16 characters, which passes the length check below.
                bankCard = bankCardView.getText().toString().replaceAll("\\s*", "");
                bankName = bankNameView.getText().toString().trim();
                bankRemark = bankRemarkView.getValue().trim();
                // Only lengths are checked: a 15-character ID passes and a 14-character one fails;
                // a card needs at least 16 characters once spaces are removed.
                if (personId.length() < 15) {
                    showToast("请输入合法身份证号");
                    return;
                }
                if (bankCard.length() < 16) {
                    showToast("请输入合法银行卡号");
                    return;
                }
                // Mirrors the rule in refreshSubmitState: for the "other" bank (id "0"), an empty
                // remark stops submission.
                if (!TextUtils.isEmpty(bankId) && bankId.equals("0") && TextUtils.isEmpty(bankRemark)) {
                    showToast("请在备注输入银行卡号");
                    return;
                }
                submitToServer();
            }
        });

        bankCardLayout = (RelativeLayout) findViewById(R.id.bank_card_layout);
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankCardView.requestFocus();
                toggleKeyboard();
            }
        });

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventPoster.busUnregister(this);
    }

    private void addTextWatcher(TextView editView) {
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        Intent in = getIntent();
        if (in != null) {
            personId = in.getStringExtra("personId");
            bankCard = in.getStringExtra("bankCard");
            bankName = in.getStringExtra("bankName");
            cash = in.getStringExtra("cash");
            comeFrom = in.getStringExtra("comeFrom");
            bankId = in.getStringExtra("bankId");
            bankImg = in.getStringExtra("bankImg");
            bankRemark = in.getStringExtra("bankRemark");
        }
    }

    private void initView() {
        // The avatar URL and display name come from preferences, not from the extras; an empty
        // stored value leaves the layout's defaults in place.
        String avatar = (String) PreferenceUtils.getValue(this, UserInfoKeys.avatarKey, "");
        if (!TextUtils.isEmpty(avatar)) {
            com.squareup.picasso.Picasso.with(this).load(avatar).into(avatarView);
        }
        nickName = (String) PreferenceUtils.getValue(this, PrefKeys.extraBankUserNameKey, "");
        if (!TextUtils.isEmpty(nickName)) {
            nickNameView.setText(nickName + "  (不可修改)");
        }
        if (!TextUtils.isEmpty(personId)) personIdView.setValue(personId);
        if (!TextUtils.isEmpty(bankCard)) {
            // Spaces in the passed card number are removed before it is put into bankCardView.
            bankCard = bankCard.replaceAll("\\s*", "");
            bankCardView.setText(bankCard);
        }
        if (!TextUtils.isEmpty(bankName)) bankNameView.setText(bankName);
        if (!TextUtils.isEmpty(bankRemark)) bankRemarkView.setValue(bankRemark);
        bankImgView.setImageURI(bankImg);

        // comeFrom "1" means editing existing bank info
        if (!TextUtils.isEmpty(comeFrom) && "1".equals(comeFrom)) {
            titleView.setText("修改资料");
            submitButton.setText("确认修改");
        } else {
            submitButton.setText("提交");
        }
        // Agreement starts ticked. The explicit refresh covers the case where no prefilled text
        // fired a watcher.
        agreeIcon.setSelected(true);
        refreshSubmitState();
    }

    private void refreshSubmitState() {
        // These locals shadow the fields, so checking the state never changes what submit sends.
        // The card text is not stripped of spaces here, so only emptiness matters at this point.
        String personId = personIdView.getValue();
        String bankCard = bankCardView.getText().toString();
        String bankName = bankNameView.getText().toString().trim();
        String bankRemark = bankRemarkView.getValue().trim();

        // Example: ID, card and bank name are filled and agreement is ticked, but bankId is "0"
        // and the remark is empty. The button stays disabled until a remark is typed.
        boolean hasContent = !TextUtils.isEmpty(personId)
                && !TextUtils.isEmpty(bankCard)
                && !TextUtils.isEmpty(bankName)
                && agreeIcon.isSelected();
        if (hasContent) {
            // bank id "0" is the "other" entry, which needs a remark
            if ("0".equals(bankId) && TextUtils.isEmpty(bankRemark)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Subscribe
    public void bankSelectEvent(BankSelectOtto event) {
        // Stores the pick in the fields used by submit and by the result. The name and logo are
        // shown; bankId only affects the remark rule.
        bankImg = event.getBankImage();
        bankId = event.getBankId();
        bankName = event.getBankName();
        bankNameView.setText(event.getBankName());
        bankImgView.setImageURI(event.getBankImage());
        refreshSubmitState();
    }

    private void finishWithResult() {
        // Posted on SharedClientHolder's bus in both modes, before choosing between returning a
        // result and opening the withdrawal screen.
        SharedClientHolder.getInstance().post(new EditBnakInfoOtto(personId,
                bankCard, bankName, bankId, bankImg, bankRemark));
        if (!TextUtils.isEmpty(comeFrom) && "1".equals(comeFrom)) {
            Intent in = new Intent();
            in.putExtra("personId", personId);
            in.putExtra("bankCard", bankCard);
            in.putExtra("bankName", bankName);
            in.putExtra("bankId", bankId);
            in.putExtra("bankImg", bankImg);
            in.putExtra("bankRemark", bankRemark);
            // Result code 21 carries the submitted values back to a caller that used the Activity
            // start overload.
            setResult(21, in);
            finish();
        } else {
            // Outside edit mode, the withdrawal editor opens with the new bank details and cash
            // carried over, and empty strings in two positions. This screen then closes.
            EditWithdrawCashActivity.start(
                    BankInfoActivity.this,
                    personId,
                    bankCard,
                    bankName,
                    "",
                    cash,
                    "",
                    bankId,
                    bankImg,
                    bankRemark);
            finish();
        }
    }

    private void submitToServer() {
        // The loading dialog stays up until one of the two callbacks hides it.
        showLoading();
        ApiClient.getInstance(this).requestUploadBankInfo(personId, bankCard, bankId, bankName, nickName, bankRemark, new Callback<UploadDocMoreInfoData>() {
            @Override
            public void onResponse(Call<UploadDocMoreInfoData> call, Response<UploadDocMoreInfoData> response) {
                if (response.isSuccessful()) {
                    UploadDocMoreInfoData data = response.body();
                    // Only a parsed errorCode of 0 counts as success. Any other code shows the
                    // server's errorMsg, or the generic network message when errorMsg is empty.
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // Only non-empty values overwrite the cached ID, card and bank name;
                        // bankId and the remark are not cached.
                        if (!TextUtils.isEmpty(personId))
                            PreferenceUtils.putString(BankInfoActivity.this, UserInfoKeys.idCardKey, personId);
                        if (!TextUtils.isEmpty(bankCard))
                            PreferenceUtils.putString(BankInfoActivity.this, UserInfoKeys.bankCardKey, bankCard);
                        if (!TextUtils.isEmpty(bankName))
                            PreferenceUtils.putString(BankInfoActivity.this, UserInfoKeys.bankNameKey, bankName);
                        finishWithResult();
                    } else {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    }
                } else {
                    showToast("网络异常");
                }
                // Runs after finishWithResult as well, so the dialog is dismissed even though the
                // activity is finishing.
                hideLoading();
            }

            @Override
            public void onFailure(Call<UploadDocMoreInfoData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }
}
