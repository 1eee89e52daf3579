/*
 * Lets the doctor choose a consultation price from four fixed options (10, 20, 30, 50) or a custom
 * amount, and sends it to the server. onCreate reads the current price from the launching intent,
 * and initViews builds the options, checks the one matching that price and sets the OK button's
 * enabled state. Each option click runs toggleSelection and then isSelectionValid to keep at most
 * one option checked and to keep OK in step. OK reads the checked value, uploads it multiplied by
 * 100, and on success posts the plain price on the SharedClientHolder bus before finishing. The
 * bus registration made in initViews is undone in onDestroy.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.ListSelectView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PriceActivity extends BaseActivity implements View.OnClickListener{
	private ListSelectView tenOption;
	private ListSelectView twentyOption;
	private ListSelectView thirtyOption;
	private ListSelectView fiftyOption;
	private ListSelectView otherOption;
	private ImageView backButton;
	/**
	 * Price from the launching intent, or -1 when the extra is absent; initViews uses it only to
	 * choose which option starts checked.
	 */
	private int price;
	/**
	 * Copies the typed custom amount into otherOption's value so getCheckedValue returns it; OK is
	 * enabled only if the custom option is checked, while emptying the text disables OK whichever
	 * option is checked.
	 */
	private TextWatcher customTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				otherOption.setValue(AppUtils.parseInt(s.toString()));
				if (otherOption.isChecked()) {
					okButton.setEnabled(true);
				}
			} else {
				okButton.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private Button okButton;
	/**
	 * Returns the value of the first checked view in argument order, or -1 if none is checked; the
	 * OK handler treats any result of 0 or less as no price.
	 */
	private int getCheckedValue(ListSelectView...views) {
		for (ListSelectView view : views) {
			if (view.isChecked()) {
				return view.getValue();
			}
		}
		return -1;
	}
	/**
	 * Flips the clicked view and unchecks all the others, so at most one option stays checked;
	 * clicking an already checked option leaves none checked, which isSelectionValid then rejects.
	 */
	private void toggleSelection(ListSelectView clickedView,ListSelectView...views) {
		if (clickedView.isChecked()) {
			clickedView.setChecked(false);
		} else {
			clickedView.setChecked(true);
		}
		for (ListSelectView view : views) {
			view.setChecked(false);
		}
	}
	/**
	 * Judges only the first checked view: a checked custom option with empty text is invalid, any
	 * other checked option is valid, and none checked is invalid.
	 */
	private boolean isSelectionValid(ListSelectView...views) {
		for (ListSelectView view : views) {
			if (view.isChecked()) {
				if (view.isShowCustom() && TextUtils.isEmpty(view.getCustom())) {
					return false;
				}
				return true;
			}
		}
		return false;
	}
	private void submitPrice(final int price) {
		// The price is sent multiplied by 100, e.g. 30 becomes "3000"; the two other arguments go
		// as empty strings. The caller has already shown the loading indicator, and every callback
		// path hides it.
		ApiClient.getInstance(this).requestUpdateDocInfo(String.valueOf(price*100), "", "", new Callback<CommonData>() {
			@Override
			public void onResponse(Call<CommonData> call,
					Response<CommonData> response) {
				hideLoading();
				if (response.isSuccessful()) {
					CommonData commonData = response.body();
					int errorCode = AppUtils.parseInt(commonData.errorCode);
					if (errorCode == 0) {
						// Subscribers receive the unmultiplied price, e.g. 30, not the uploaded
						// 3000.
						SharedClientHolder.getInstance().post(new Integer(price));
						finish();
					} else {
						String message = ErrorFormatter.formatError(commonData);
						showToast(message);
					}
				} else {
					// A non-2xx HTTP response gets the same network error message as a failed
					// call.
					String message = ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode);
					showToast(message);
				}
			}
			@Override
			public void onFailure(Call<CommonData> call, Throwable t) {
				hideLoading();
				String message = ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode);
				showToast(message);
			}
		});
	}
	private void readPriceExtra() {
		Intent extra = getIntent();
		price = extra.getIntExtra("price", -1);
	}
	private void initViews() {
		//把注册事件放到这里执行
		SharedClientHolder.getInstance().register(this);
		backButton = (ImageView)findViewById(R.id.price_back_btn);
		backButton.setOnClickListener(this);
		
		tenOption = (ListSelectView)findViewById(R.id.price_ten);
		tenOption.setLeftText(R.string.price_ten);
		tenOption.setValue(10);
		tenOption.setOnClickListener(this);
		twentyOption = (ListSelectView)findViewById(R.id.price_twenty);
		twentyOption.setValue(20);
		twentyOption.setLeftText(R.string.price_twenty);
		twentyOption.setOnClickListener(this);
		thirtyOption = (ListSelectView)findViewById(R.id.price_thirty);
		thirtyOption.setOnClickListener(this);
		thirtyOption.setValue(30);
		thirtyOption.setLeftText(R.string.price_thirty);
		fiftyOption = (ListSelectView)findViewById(R.id.price_fitry);
		fiftyOption.setLeftText(R.string.price_fifty);
		fiftyOption.setOnClickListener(this);
		fiftyOption.setValue(50);
		otherOption = (ListSelectView)findViewById(R.id.price_other);
		otherOption.setOnClickListener(this);
		otherOption.setTextChangeListener(customTextWatcher);
		otherOption.setLeftText(R.string.price_other);
		okButton = (Button)findViewById(R.id.price_ok_btn);
		okButton.setOnClickListener(this);
		
		// The four fixed amounts check their own option; any other value, including the -1
		// default, goes into the custom field.
		if (price == 10) {
			tenOption.setChecked(true);
		} else if (price == 20) {
			twentyOption.setChecked(true);
		} else if (price == 30) {
			thirtyOption.setChecked(true);
		} else if (price == 50) {
			fiftyOption.setChecked(true);
		} else {
			otherOption.setChecked(true);
			otherOption.setCustom(price+"");
			otherOption.getCustomEdit().setFocusable(true);
			// The keyboard request is posted with a 100 ms delay, so it runs after onCreate has
			// returned rather than during view setup.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeyboard(otherOption.getCustomEdit());
				}
			}, 100);
		}
		// Sets the starting state of OK, e.g. a checked custom option with empty text leaves it
		// disabled.
		if (isSelectionValid(otherOption,tenOption,twentyOption,thirtyOption,fiftyOption)) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_back_btn:
			finish();
			break;
		case R.id.price_ok_btn: {
			// Because toggleSelection leaves at most one option checked, the argument order does
			// not change the result.
			int price = getCheckedValue(tenOption,twentyOption,thirtyOption,fiftyOption,otherOption);
			if (price > 0) {
				showLoading();
				submitPrice(price);
			} else {
				showToast(R.string.price_is_zero_text);
			}
			break;
		}
		// Each option case toggles its own view against the other four and then re-checks
		// validity; the custom-field keyboard is hidden in every case, including a click on the
		// custom option itself.
		case R.id.price_ten:
			final ListSelectView[] views1 = {twentyOption,thirtyOption,fiftyOption,otherOption};
			toggleSelection(tenOption, views1);
			hideKeyboard(otherOption.getCustomEdit());
			if (isSelectionValid(otherOption,tenOption,twentyOption,thirtyOption,fiftyOption)) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			break;
		case R.id.price_twenty:
			hideKeyboard(otherOption.getCustomEdit());
			final ListSelectView[] views2 = {tenOption,thirtyOption,fiftyOption,otherOption};
			toggleSelection(twentyOption, views2);
			if (isSelectionValid(otherOption,tenOption,twentyOption,thirtyOption,fiftyOption)) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			break;
		case R.id.price_thirty:
			hideKeyboard(otherOption.getCustomEdit());
			final ListSelectView[] views3 = {tenOption,twentyOption,fiftyOption,otherOption};
			toggleSelection(thirtyOption, views3);
			if (isSelectionValid(otherOption,tenOption,twentyOption,thirtyOption,fiftyOption)) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			break;
		case R.id.price_fitry:
			hideKeyboard(otherOption.getCustomEdit());
			final ListSelectView[] views4 = {tenOption,twentyOption,thirtyOption,otherOption};
			toggleSelection(fiftyOption, views4);
			if (isSelectionValid(otherOption,tenOption,twentyOption,thirtyOption,fiftyOption)) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			break;
		case R.id.price_other:
			hideKeyboard(otherOption.getCustomEdit());
			final ListSelectView[] views5 = {tenOption,twentyOption,thirtyOption,fiftyOption};
			toggleSelection(otherOption, views5);
			if (isSelectionValid(otherOption,tenOption,twentyOption,thirtyOption,fiftyOption)) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_layout);
		readPriceExtra();
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initViews.
		SharedClientHolder.getInstance().unregister(this);
	}
}
