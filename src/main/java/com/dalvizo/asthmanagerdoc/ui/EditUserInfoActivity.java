/*
 * Shows a doctor registration form (avatar, nickname, email, hospital, location, department,
 * title, introduction and up to two work-card photos) and submits it. onCreate requests an upload
 * token and the option lists for the pickers from ApiClient. The option lists are cached in
 * FileCache, and the cache is read back when the request fails. Saved preferences prefill the
 * form. Text watchers, picker overlays and the agreement toggle each re-run updateSubmitState to
 * enable or disable submit. Submitting uploads a new avatar if there is one, then the work cards
 * one at a time through a Handler, then sends the application; on success it stores the user id
 * and finishes.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.AppHelper;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ApplyRegisterDoctorData;
import com.dalvizo.asthmanagerdoc.data.CityListData;
import com.dalvizo.asthmanagerdoc.data.DepartmentListData;
import com.dalvizo.asthmanagerdoc.data.DocRegisterInfoData;
import com.dalvizo.asthmanagerdoc.data.DoctorTitleListData;
import com.dalvizo.asthmanagerdoc.data.ProvinceListData;
import com.dalvizo.asthmanagerdoc.data.QiNiuTokenData;
import com.dalvizo.asthmanagerdoc.util.CacheKeys;
import com.dalvizo.asthmanagerdoc.util.FileCache;
import com.dalvizo.asthmanagerdoc.util.JsonHelper;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.otto.ApplySuccessOM;
import com.dalvizo.asthmanagerdoc.otto.ClipAvatarOttoModel;
import com.dalvizo.asthmanagerdoc.otto.PreviewRemoveOttoModel;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.EditItemView;
import com.dalvizo.asthmanagerdoc.view.MyGridView;
import com.dalvizo.asthmanagerdoc.view.PickerWheelView;
import com.dalvizo.asthmanagerdoc.imageselecter.util.BitmapDecoder;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.orhanobut.logger.Logger;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Built once when the class loads; onActivityResult joins it with cameraFileName to locate a
	 * photo taken with the camera.
	 */
	public static final String DCIM_PATH = Environment.getExternalStorageDirectory() + "/DCIM/";

	private CircleImageView avatarView;
	private ImageView agreeIcon;
	private RelativeLayout remarkLayout;
	private EditText remarkEdit;
	private EditItemView nicknameItem, emailItem, hospitalItem, localItem;
	private EditItemView departmentItem, titleItem;

	private Button submitButton;// 提交按钮
	private MyGridView workCardGrid;
	private GridAdapter workCardAdapter;
	/**
	 * Caps the work-card grid and is also passed to the image selector as its maximum, so both
	 * agree on two photos.
	 */
	private int maxImageCount = 2;
	private com.tbruyelle.rxpermissions2.RxPermissions permissions;
	private AppHelper loginState;
	/**
	 * Starts at -1 because message 1 increments it before use, so the first upload uses index 0;
	 * the submit click resets it.
	 */
	private int uploadIndex = -1;
	private String cameraFileName;// 拍照的文件名
	
	/**
	 * Set either by a saved avatar URL or by freshly cropped bytes; updateSubmitState requires it
	 * before submit can be enabled.
	 */
	private boolean avatarSelected = false;

	/**
	 * Kept index-aligned with provinceNames, so showLocalPicker can use a province picker position
	 * to find that province's cities.
	 */
	private ArrayList<ProvinceListData> provinceList = new ArrayList<>();
	private ArrayList<String> provinceNames = new ArrayList<>();
	private ArrayList<String> cityNames = new ArrayList<>();

	private String province, city;// 省, 市

	private String department;// 科室

	private ArrayList<String> departmentNames = new ArrayList<>();

	private String doctorTitle;// 医生职称

	private ArrayList<DoctorTitleListData> doctorTitleList = new ArrayList<>();
	private ArrayList<String> titleNames = new ArrayList<>();

	private RelativeLayout selectOneLayout;
	private TextView selectOneCancel, selectOneOk;
	private PickerWheelView selectOnePicker;

	private RelativeLayout selectTwoLayout;
	private TextView selectTwoCancel, selectTwoOk;
	private PickerWheelView selectTwoPicker1, selectTwoPicker2;

	private ArrayList<String> selectedImagePaths = new ArrayList<>();// 工作牌图片
	/**
	 * Filled by uploadWorkCard and joined with commas into the application, so its order follows
	 * upload order.
	 */
	private List<String> uploadedImagePaths = new ArrayList<>();// 已经上传的图片

	private UploadManager uploadManager;
	/**
	 * Holds the avatar key between uploadAvatar and avatarUploadCallback, which builds avatarUrl
	 * from it.
	 */
	private String uploadKey;
	/**
	 * Written only when a token response has error code 0; a failed request keeps the previous
	 * value.
	 */
	private String uploadToken;

	private String avatarUrl, nickname, email, hospital, remark;
			
	/**
	 * Cropped avatar bytes received over the event bus; when present they take priority over
	 * avatarUrl on submit.
	 */
	private byte[] avatarData;

	/**
	 * These two flags tell the shared one-column picker whether its OK button should fill
	 * department or title; each show method sets one and clears the other.
	 */
	private boolean selectingDepartment = false;
	private boolean selectingTitle = false;
	
	// 读取缓存的申请医生信息
	private void loadCachedDocInfo(){
		try {
			String privacyInfo = FileCache.getCache(this).getString(CacheKeys.privacyCacheKey);
			if (!TextUtils.isEmpty(privacyInfo)) {
				DocRegisterInfoData docRegisterInfoData = (DocRegisterInfoData) JsonHelper.getInstance(this).fromJson(privacyInfo, DocRegisterInfoData.class);
				if (docRegisterInfoData != null) {
					applyDocInfo(docRegisterInfoData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Convenience launcher; the activity reads no extras, so a plain Intent is enough.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, EditUserInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Appends to the picker lists without clearing them first, so it is meant to run once per
	 * screen. Empty names become "-" so every entry keeps its slot and indices stay aligned with
	 * the source lists.
	 */
	private void applyDocInfo(DocRegisterInfoData docRegisterInfoData) {
		// 省市区
		ArrayList<ProvinceListData> pvdList = docRegisterInfoData.provinceList;
		if (pvdList != null && pvdList.size() > 0) {
			// Adds the whole province objects alongside their names; showLocalPicker later reads
			// cityList from the same index.
			provinceList.addAll(pvdList);
			int pLen = pvdList.size();
			for (int i = 0; i < pLen; i++) {
				ProvinceListData plData = pvdList.get(i);
				String pName = plData.name;
				if (TextUtils.isEmpty(pName)) {
					pName = "-";
				}
				provinceNames.add(pName);
			}
		}
		// 科室
		ArrayList<DepartmentListData> departmentListDatas = docRegisterInfoData.departmentList;
		if (departmentListDatas != null && departmentListDatas.size() > 0) {
			int dLen = departmentListDatas.size();
			for (int i = 0; i < dLen; i++) {
				String dName = departmentListDatas.get(i).department;
				if (TextUtils.isEmpty(dName)) {
					dName = "-";
				}
				// Only department names are kept; the picker result is the name string itself.
				departmentNames.add(dName);
			}
		}
		// 职称
		ArrayList<DoctorTitleListData> doctorTitleDatas = docRegisterInfoData.doctorTitleList;
		if (doctorTitleDatas != null && doctorTitleDatas.size() > 0) {
			// Replaces the title list reference rather than appending, unlike the province and
			// department lists.
			doctorTitleList = doctorTitleDatas;
			int tLen = doctorTitleDatas.size();
			for (int i = 0; i < tLen; i++) {
				String tName = doctorTitleDatas.get(i).docTitle;
				if (TextUtils.isEmpty(tName)) {
					tName = "-";
				}
				titleNames.add(tName);
			}
		}
	}

	/**
	 * Every change to the field's text re-checks whether submit may be enabled, so the button
	 * tracks typing live.
	 */
	private void addValidationWatcher(EditItemView editItemView) {
		editItemView.getEditView().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateSubmitState();
			}
		});
	}

	/**
	 * Called from message 2 after all uploads. It writes the form fields to preferences before the
	 * request, so they are saved even if the request fails. The avatar key is written only when a
	 * URL exists, so an earlier one is not overwritten with empty text.
	 */
	private void submitApply(String avatarUrl, String nickname, String email,
							 String hospital, String doctorTitle, String remark,
							 String department, String province, String city,
							 String focusedDepartments) {
		if (!TextUtils.isEmpty(avatarUrl)) {
			PreferenceUtils.putString(this, UserInfoKeys.avatarKey, avatarUrl);
		}
		PreferenceUtils.putString(this, UserInfoKeys.nicknameKey, nickname);
		PreferenceUtils.putString(this, UserInfoKeys.emailKey, email);
		PreferenceUtils.putString(this, UserInfoKeys.orgNameKey, hospital);
		PreferenceUtils.putString(this, UserInfoKeys.doctorTitleKey, doctorTitle);
		PreferenceUtils.putString(this, UserInfoKeys.docIntroductionKey, remark);
		
		// The account saved at login is sent with the application; it defaults to an empty string
		// when none is stored.
		String loginAccount = (String)PreferenceUtils.getValue(this, UserInfoKeys.accountKey, "");
		ApiClient.getInstance(this).requestApplyRegisterDoctor(avatarUrl, nickname,
				email, hospital, doctorTitle, remark, department, province,
				city, loginAccount, focusedDepartments, new Callback<ApplyRegisterDoctorData>() {
					@Override
					public void onResponse(Call<ApplyRegisterDoctorData> call, Response<ApplyRegisterDoctorData> response) {
						if (response.isSuccessful()) {
							ApplyRegisterDoctorData applyRegisterDoctorData = response.body();
							Logger.t("EditUserInfo").d("applyToDoctor:" + new Gson().toJson(applyRegisterDoctorData));
							// A body-level error code of 0 means success; any other value shows
							// the server message, or a generic network message when that is empty.
							int errorCode = AppUtils.parseInt(applyRegisterDoctorData.errorCode);
							if (errorCode == 0) {
								String userId = applyRegisterDoctorData.userId;
								PreferenceUtils.putString(EditUserInfoActivity.this, UserInfoKeys.userIdKey, userId);
								loginState.setLoginState("logined");
								loginState.setUserId(userId);
								showToast("申请成功");
								// Posts ApplySuccessOM(2) on the shared bus so subscribers
								// elsewhere learn the application went through before this screen
								// closes.
								SharedClientHolder.getInstance().post(new ApplySuccessOM(2));
								finish();
							} else {
								String errorMsg = applyRegisterDoctorData.errorMsg;
								showToast(TextUtils.isEmpty(errorMsg) ? "网络异常" : errorMsg);
							}
						}
						// An HTTP response that is not successful shows no toast; loading is
						// hidden either way.
						hideLoading();
					}

					@Override
					public void onFailure(Call<ApplyRegisterDoctorData> call, Throwable t) {
						hideLoading();
						showToast("网络异常");
					}
				});
	}

	private void uploadAvatar(byte[] bytes) {
		// Key format is prefix/timestamp/uuid.jpg. The timestamp and random UUID make each upload
		// key distinct, so resubmitting does not reuse a key.
		String imageKey = "asthma-pro/pro/img/android";
		uploadKey = imageKey + "/" + System.currentTimeMillis() + "/"
				+ AppUtils.randomUuid() + ".jpg";
		// Runs asynchronously; avatarUploadCallback continues the chain with message 1 or stops it
		// on failure.
		uploadManager.put(bytes, uploadKey, uploadToken, avatarUploadCallback,
				uploadOptions);
	}

	/**
	 * Runs on a new thread so image decoding and compression stay off the main thread. The index
	 * comes from message 1, and each call uploads exactly one path.
	 */
	private void uploadWorkCard(final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (selectedImagePaths.size() > 0) {
					long currentTimestamp = System.currentTimeMillis();
					String imagePath = selectedImagePaths.get(index);

					byte[] bitmapBytes = null;
					// Stay 0 when decoding fails or returns null, so the key then carries 0 for
					// both sizes.
					int width = 0, height = 0;
					try {
						final float size = 1200f;
						final float size2 = 900f;
						// Decoded through BitmapDecoder with 1200 and 900 as its size arguments,
						// and the resulting dimensions go into the upload key.
						Bitmap bitmap = BitmapDecoder.decodeFile(imagePath, size,
								size2);
						if (bitmap != null) {
							width = bitmap.getWidth();
							height = bitmap.getHeight();
						}
						bitmapBytes = AppUtils.toPngBytes(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String randomName = AppUtils.randomUuid();
					String imageType = ".jpg";
					String imageType2 = "__";
					String imageKey = "asthma-pro/pro/img/android";
					// Key format is prefix/timestamp/uuid__width__height__.jpg. For example, a
					// 1200 by 900 bitmap yields ".../<timestamp>/<uuid>__1200__900__.jpg".
					String key = imageKey + "/" + currentTimestamp + "/"
							+ randomName + imageType2 + width + imageType2
							+ height + imageType2 + imageType;

					// The URL is added before the upload result is known. A failed upload stops the
					// chain, and the list is cleared before the next submit.
					uploadedImagePaths.add(ApiClient.fileUrl("https://images.example/", key));
					// The completion callback sends message 1 on success, which moves to the next
					// index.
					uploadManager.put(bitmapBytes, key, uploadToken,
							workCardUploadCallback, uploadOptions);
				}
			}
		}).start();
	}

	private void readIntentExtras() {
		getIntent();
	}

	/**
	 * Wires every row to onClick and attaches text watchers to the fields that updateSubmitState
	 * checks. The agreement icon starts selected. submitButton and agreeIcon are assigned before
	 * loadSavedInfo runs because updateSubmitState reads both. workCardAdapter must already exist,
	 * since onCreate builds it before calling this.
	 */
	private void initViews() {
		findViewById(R.id.edit_user_info_back_btn).setOnClickListener(this);
		findViewById(R.id.edit_user_info_notify).setOnClickListener(this);
		avatarView = (CircleImageView) findViewById(R.id.edit_user_avatar);
		avatarView.setOnClickListener(this);
		nicknameItem = (EditItemView) findViewById(R.id.edit_user_nickname);
		nicknameItem.setInputType(InputType.TYPE_CLASS_TEXT);
		nicknameItem.setOnClickListener(this);
		addValidationWatcher(nicknameItem);
		emailItem = (EditItemView) findViewById(R.id.edit_user_email);
		// TYPE_TEXT_VARIATION_EMAIL_ADDRESS 邮箱键盘
		emailItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailItem.setOnClickListener(this);
		addValidationWatcher(emailItem);
		hospitalItem = (EditItemView) findViewById(R.id.edit_user_hospital);
		hospitalItem.setInputType(InputType.TYPE_CLASS_TEXT);
		hospitalItem.setOnClickListener(this);
		addValidationWatcher(hospitalItem);
		
		localItem = (EditItemView)findViewById(R.id.edit_user_local);
		localItem.setOnClickListener(this);
		addValidationWatcher(localItem);
		

		departmentItem = (EditItemView) findViewById(R.id.edit_user_keshi);
		departmentItem.setOnClickListener(this);
		addValidationWatcher(departmentItem);

		titleItem = (EditItemView) findViewById(R.id.edit_user_title);
		titleItem.setOnClickListener(this);
		addValidationWatcher(titleItem);

		remarkLayout = (RelativeLayout) findViewById(R.id.edit_user_remark_Rl);
		remarkLayout.setOnClickListener(this);
		remarkEdit = (EditText) findViewById(R.id.edit_user_remark_et);

		// 是否同意协议
		findViewById(R.id.edit_user_agree_ll).setOnClickListener(this);
		agreeIcon = (ImageView) findViewById(R.id.edit_user_agree_iv);
		agreeIcon.setSelected(true);

		submitButton = (Button) findViewById(R.id.edit_user_submit_btn);
		submitButton.setOnClickListener(this);
		loadSavedInfo();

		selectOneLayout = (RelativeLayout) findViewById(R.id.edit_user_select_one_rl);
		selectOneCancel = (TextView) findViewById(R.id.edit_user_select_one_cancel);
		selectOneOk = (TextView) findViewById(R.id.edit_user_select_one_ok);
		selectOnePicker = (PickerWheelView) findViewById(R.id.edit_user_select_one_pick);
		selectOneCancel.setOnClickListener(this);
		selectOneOk.setOnClickListener(this);

		selectTwoLayout = (RelativeLayout) findViewById(R.id.edit_user_select_two_rl);
		selectTwoCancel = (TextView) findViewById(R.id.edit_user_select_two_cancel);
		selectTwoOk = (TextView) findViewById(R.id.edit_user_select_two_ok);
		selectTwoPicker1 = (PickerWheelView) findViewById(R.id.edit_user_select_two_pick1);
		selectTwoPicker2 = (PickerWheelView) findViewById(R.id.edit_user_select_two_pick2);
		selectTwoCancel.setOnClickListener(this);
		selectTwoOk.setOnClickListener(this);

		workCardGrid = (MyGridView) findViewById(R.id.edit_user_work_card_grid);
		// The adapter holds the same list reference, so adding to selectedImagePaths only needs
		// notifyDataSetChanged; reassigning the field needs another setData.
		workCardAdapter.setData(selectedImagePaths);
		workCardGrid.setAdapter(workCardAdapter);
		workCardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Permissions are asked on every tap; on denial a dialog is shown and neither the
				// selector nor the preview opens.
				permissions
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA)
						.subscribe(new io.reactivex.functions.Consumer<Boolean>() {
							@Override
							public void accept(Boolean granted)
									throws Exception {
								if (granted) {
									// The position equal to the list size is the trailing add tile
									// drawn by GridAdapter; any lower position is an existing
									// photo.
									if (selectedImagePaths.size() == position) {// 添加图片
										int size = selectedImagePaths.size();
										// With two photos the add tile is not drawn, so this
										// branch acts only as a guard.
										if (size >= maxImageCount) {
											showToast("已到上传图片最大限制");
										} else {
											openImageSelector();
										}
									} else {// 预览已选图片
										Intent intent = new Intent(
												EditUserInfoActivity.this,
												PreviewActivity.class);
										intent.putStringArrayListExtra(
												"previewList",
												selectedImagePaths);
										intent.putExtra(
												"position",
												position);
										startActivity(intent);
									}
								} else {
									showPermissionDialog(R.string.get_permission_text);
								}
							}
						});
			}
		});
	}

	/**
	 * Each stored value is applied only when non-empty. A saved avatar URL counts as a selected
	 * avatar, so submit can go straight to message 1 without uploading again. Location is shown
	 * when either the province or the city is stored, joined with a space.
	 */
	private void loadSavedInfo() {
		// 读取已经缓存的用户信息
		String imagePath = (String)PreferenceUtils.getValue(this, UserInfoKeys.avatarKey, "");
		String nicknameText = (String)PreferenceUtils.getValue(this, UserInfoKeys.nicknameKey, "");
		String emailText = (String)PreferenceUtils.getValue(this, UserInfoKeys.emailKey, "");
		String hospitalText = (String)PreferenceUtils.getValue(this, UserInfoKeys.orgNameKey, "");
		String doctorTitleText = (String)PreferenceUtils.getValue(this, UserInfoKeys.doctorTitleKey, "");
		String remarkTextValue = (String)PreferenceUtils.getValue(this, UserInfoKeys.docIntroductionKey, "");

		String provinceText = (String)PreferenceUtils.getValue(this, UserInfoKeys.provinceNameKey, "");
		String cityText = (String)PreferenceUtils.getValue(this, UserInfoKeys.cityNameKey, "");
		String keShiText = (String)PreferenceUtils.getValue(this, UserInfoKeys.departmentKey, "");

		if (!TextUtils.isEmpty(imagePath)) {
			avatarSelected = true;
			avatarUrl = imagePath;
			com.squareup.picasso.Picasso.with(this).load(avatarUrl).into(avatarView);
		}
		
		if (!TextUtils.isEmpty(nicknameText)) {
			nicknameItem.setValue(nicknameText);
		}
		
		if (!TextUtils.isEmpty(emailText)) {
			emailItem.setValue(emailText);
		}
		
		if (!TextUtils.isEmpty(hospitalText)) {
			hospitalItem.setValue(hospitalText);
		}
		
		if (!TextUtils.isEmpty(provinceText) || !TextUtils.isEmpty(cityText)) {
			localItem.setValue(provinceText + " " + cityText);
			province = provinceText;
			city = cityText;
		}
		
		if (!TextUtils.isEmpty(keShiText)) {
			departmentItem.setValue(keShiText);
			department = keShiText;
		}
		
		if (!TextUtils.isEmpty(doctorTitleText)) {
			titleItem.setValue(doctorTitleText);
			doctorTitle = doctorTitleText;
		}
		
		if (!TextUtils.isEmpty(remarkTextValue))  {
			remarkEdit.setText(remarkTextValue);
		}
	}

	/**
	 * Request code 1 routes the result to the case in onActivityResult that replaces
	 * selectedImagePaths; current paths are passed as the default selection.
	 */
	private void openImageSelector() {
		Intent intent = new Intent(EditUserInfoActivity.this,
				MultiImageSelectorActivity.class);

		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);

		// 最大可选择图片数量
		intent.putExtra("max_select_count",
				maxImageCount);

		// 选择模式
		intent.putExtra("select_count_mode",
				1);

		// 默认选择
		if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
			intent.putExtra("default_list",
					selectedImagePaths);
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Submit is enabled only when nickname, email, hospital, location, department and title all
	 * have text, an avatar is set, and the agreement icon is selected. The location row's combined
	 * "province city" text stands in for both parts.
	 */
	private void updateSubmitState() {
		String nicknameText = nicknameItem.getValue();
		String emailText = emailItem.getValue();
		String hospitalText = hospitalItem.getValue();

		String provinceText = localItem.getValue();
		// 科室
		String keShiText = departmentItem.getValue();
		// 职称
		String doctorTitleText = titleItem.getValue();
		if (!TextUtils.isEmpty(nicknameText) && !TextUtils.isEmpty(emailText)
				&& !TextUtils.isEmpty(hospitalText)
				&& !TextUtils.isEmpty(provinceText)
				&& !TextUtils.isEmpty(keShiText)
				&& !TextUtils.isEmpty(doctorTitleText) && avatarSelected) {
			if (agreeIcon.isSelected()) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		} else {
			submitButton.setEnabled(false);
		}
	}

	/**
	 * Shown on every onCreate. The red span covers characters 6 through 9 of the text (end index
	 * 10 exclusive).
	 */
	private void showNoticeDialog() {
		final BaseDialog commonDialog = new BaseDialog(this,
				R.style.commonDialogStyleNoBg);
		View viewDialog = View.inflate(this, R.layout.dialog_login_notify, null);

		TextView dialogTv = (TextView) viewDialog
				.findViewById(R.id.dialog_login_notify_tv);
		dialogTv.setText("1、上传本人真实清晰头");
		Spannable spannable = new SpannableString(dialogTv.getText());
		ForegroundColorSpan foregroundColor = new ForegroundColorSpan(Color.RED);
		spannable.setSpan(foregroundColor, 6, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialogTv.setText(spannable);

		View closeImage = viewDialog.findViewById(R.id.dialog_login_notify_close);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		commonDialog.setContentView(viewDialog);
		commonDialog.show();
	}

	/**
	 * Submit stays disabled while the overlay is open; cancel, OK and back re-run
	 * updateSubmitState. Before the option lists arrive the picker is empty and set disabled.
	 */
	private void showDepartmentPicker() {
		submitButton.setEnabled(false);
		selectingDepartment = true;
		selectingTitle = false;
		selectOneLayout.setVisibility(View.VISIBLE);
		selectOnePicker.setData(departmentNames);
		selectOnePicker.setEnable(departmentNames.size() > 0);
		// Finds the current department's position. If it is not found the loop ends at the list
		// size and the default falls back to 0. For example, names [A, B, C] with "B" give 1, and
		// "Z" gives 3, which becomes 0.
		int index = 0;
		if (!TextUtils.isEmpty(department)) {
			for (String name : departmentNames) {
				if (department.equals(name)) {
					break;
				}
				index++;
			}
		}
		selectOnePicker.setDefault(index < departmentNames.size() ? index : 0);
	}

	/**
	 * Same flow as showDepartmentPicker but over titleNames, and the flags route OK to the title
	 * row.
	 */
	private void showTitlePicker() {
		submitButton.setEnabled(false);
		selectingTitle = true;
		selectingDepartment = false;
		selectOneLayout.setVisibility(View.VISIBLE);
		selectOnePicker.setData(titleNames);
		selectOnePicker.setEnable(titleNames.size() > 0);
		int index = 0;
		if (!TextUtils.isEmpty(doctorTitle)) {
			for (String name : titleNames) {
				if (doctorTitle.equals(name)) {
					break;
				}
				index++;
			}
		}
		selectOnePicker.setDefault(index < titleNames.size() ? index : 0);
	}

	/**
	 * Uses two linked wheels: choosing a province rebuilds the city wheel. The initial city list
	 * comes from the saved province's index, or from the first province when the saved one is
	 * absent.
	 */
	private void showLocalPicker() {
		submitButton.setEnabled(false);
		selectTwoLayout.setVisibility(View.VISIBLE);
		selectTwoPicker1.setData(provinceNames);
		selectTwoPicker1.setEnable(provinceNames.size() > 0);

		int firstIndex = 0;
		if (!TextUtils.isEmpty(province)) {
			for (String pName : provinceNames) {
				if (province.equals(pName)) {
					break;
				}
				firstIndex++;
			}
		}
		selectTwoPicker1.setDefault(firstIndex >= provinceNames.size() ? 0
				: firstIndex);
		// Cleared before rebuilding because the same list object is handed to the city wheel each
		// time.
		cityNames.clear();
		if (provinceNames != null && provinceNames.size() > 0) {
			int pLoc = firstIndex >= provinceNames.size() ? 0 : firstIndex;
			// Safe to index provinceList here because applyDocInfo fills it at the same positions
			// as provinceNames.
			ArrayList<CityListData> cityListDatas = provinceList.get(pLoc).cityList;
			if (cityListDatas != null && cityListDatas.size() > 0) {
				int cLen = cityListDatas.size();
				for (int i = 0; i < cLen; i++) {
					String cName = cityListDatas.get(i).name;
					if (TextUtils.isEmpty(cName)) {
						cName = "-";
					}
					cityNames.add(cName);
				}
			}
		}

		selectTwoPicker2.setData(cityNames);
		selectTwoPicker2.setEnable(cityNames.size() > 0);
		int secondIndex = 0;
		if (!TextUtils.isEmpty(city)) {
			for (String cName : cityNames) {
				if (city.equals(cName)) {
					break;
				}
				secondIndex++;
			}
		}
		selectTwoPicker2.setDefault(secondIndex < cityNames.size() ? secondIndex : 0);

		// The listener is replaced every time the overlay opens. Each new province position
		// rebuilds the cities and resets the city wheel to its first entry.
		selectTwoPicker1.setOnSelectListener(new PickerWheelView.OnItemSelectListener() {
			@Override
			public void onItemSelected(final int position, String text) {
				// Posted to the UI thread because it changes the city wheel's views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cityNames.clear();
						// Out-of-range positions leave the city list empty, which disables the
						// city wheel.
						if (position >= 0 && position < provinceList.size()) {
							ArrayList<CityListData> cityListDatas = provinceList.get(position).cityList;
							if (cityListDatas != null && cityListDatas.size() > 0) {
								int cLen = cityListDatas.size();
								for (int i = 0; i < cLen; i++) {
									String cName = cityListDatas.get(i).name;
									if (TextUtils.isEmpty(cName)) {
										cName = "-";
									}
									cityNames.add(cName);
								}
							}
						}
						selectTwoPicker2.refreshData(cityNames);
						selectTwoPicker2.setEnable(cityNames.size() > 0);
						selectTwoPicker2.setDefault(0);
					}
				});
			}

			@Override
			public void onItemChanged(int position, String text) {
			}
		});
	}

	/**
	 * Fetched in onCreate and again after any failed upload; submit does not wait for it, so an
	 * upload may start before a token is stored.
	 */
	private void fetchUploadToken() {
		ApiClient.getInstance(this).requestQiNiuToken(new Callback<QiNiuTokenData>() {
			@Override
			public void onResponse(Call<QiNiuTokenData> call, Response<QiNiuTokenData> response) {
				if (response.isSuccessful()) {
					QiNiuTokenData qiNiuTokenData = response.body();
					Logger.t("EditUserInfo").d("getUploadToken:" + qiNiuTokenData.errorCode);
					int errorCode = AppUtils.parseInt(qiNiuTokenData.errorCode);
					if (errorCode == 0) {
						uploadToken = qiNiuTokenData.token;
					}
				}
			}

			@Override
			public void onFailure(Call<QiNiuTokenData> call, Throwable t) {
			}
		});
	}

	/**
	 * Shows loading until the response or failure arrives. A good response is cached and applied.
	 * A bad response, an error code or a failure falls back to the cached copy, so pickers may
	 * still fill offline.
	 */
	private void fetchDocInfo() {
		showLoading();
		ApiClient.getInstance(this).requestDocRegisterInfo(new Callback<DocRegisterInfoData>() {
			@Override
			public void onResponse(Call<DocRegisterInfoData> call, Response<DocRegisterInfoData> response) {
				if (response.isSuccessful()) {
					DocRegisterInfoData docRegisterInfoData = response.body();
					Logger.t("EditUserInfo").d("DocRegisterInfoData:" + new Gson().toJson(docRegisterInfoData));
					int errorCode = AppUtils.parseInt(docRegisterInfoData.errorCode);
					if (errorCode == 0) {
						try {
							// The serialized response is what loadCachedDocInfo parses back into
							// DocRegisterInfoData later.
							String privacyInfo = new Gson().toJson(docRegisterInfoData);
							if (!TextUtils.isEmpty(privacyInfo)) {
								FileCache.getCache(EditUserInfoActivity.this).putString(CacheKeys.privacyCacheKey, privacyInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						applyDocInfo(docRegisterInfoData);
					} else {
						// 数据异常 - 加载缓存
						loadCachedDocInfo();
					}
				} else {
					loadCachedDocInfo();
				}
				hideLoading();
			}

			@Override
			public void onFailure(Call<DocRegisterInfoData> call, Throwable t) {
				loadCachedDocInfo();
				hideLoading();
			}
		});
	}

	/**
	 * Receives cropped avatar bytes from the shared bus while this activity is registered; it
	 * updates the preview and the submit state.
	 */
	@com.squareup.otto.Subscribe
	public void avatarBytes(ClipAvatarOttoModel clipAvatarOttoModel) {
		avatarData = clipAvatarOttoModel.getBitmapBytes();
		if (avatarData != null) {
			avatarView.setImageBitmap(BitmapDecoder.decode(avatarData));
			avatarSelected = true;
			updateSubmitState();
		}
	}

	/**
	 * Removes the photo deleted in PreviewActivity by position, which matches the index sent with
	 * the preview list.
	 */
	@com.squareup.otto.Subscribe
	public void delSelectPhoto(PreviewRemoveOttoModel previewRemoveOttoModel) {
		int position = previewRemoveOttoModel.getPosition();
		selectedImagePaths.remove(position);
		workCardAdapter.setData(selectedImagePaths);
		workCardAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择了返回
		if (Activity.RESULT_OK == resultCode) {
		    switch (requestCode) {
				// 拍照
				case 0: {
					String filePath = DCIM_PATH + cameraFileName;
					selectedImagePaths.add(filePath);
					workCardAdapter.setData(selectedImagePaths);
					workCardAdapter.notifyDataSetChanged();
					break;
				}
				// 选择工作牌图片
				case 1:
					// Replaces the selection with the selector's full result, since the selector
					// was given the current list as its default.
					if (data != null) {
						selectedImagePaths = data
								.getStringArrayListExtra("select_result");
						workCardAdapter.setData(selectedImagePaths);
						workCardAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Text rows focus their edit field and toggle the keyboard. Picker rows open their overlay
		// and hide the keyboard from all four text inputs.
		switch (v.getId()) {
			case R.id.edit_user_nickname:
				nicknameItem.getEditView().requestFocus();
				toggleKeyboard();
				break;
			case R.id.edit_user_email:
				emailItem.getEditView().requestFocus();
				toggleKeyboard();
				break;
			case R.id.edit_user_hospital:
				hospitalItem.getEditView().requestFocus();
				toggleKeyboard();
				break;
			case R.id.edit_user_local:
				showLocalPicker();
				hideKeyboard(emailItem.getEditView(),
						nicknameItem.getEditView(), hospitalItem.getEditView(),
						remarkEdit);
				break;
			case R.id.edit_user_remark_Rl: {
				remarkEdit.requestFocus();
				toggleKeyboard();
				break;
			}
			case R.id.edit_user_keshi:
				showDepartmentPicker();
				hideKeyboard(emailItem.getEditView(),
						nicknameItem.getEditView(), hospitalItem.getEditView(),
						remarkEdit);
				break;
			case R.id.edit_user_title:
				showTitlePicker();
				hideKeyboard(emailItem.getEditView(),
						nicknameItem.getEditView(), hospitalItem.getEditView(),
						remarkEdit);
				break;
			case R.id.edit_user_info_notify:
				showNoticeDialog();
				break;
			case R.id.edit_user_select_one_cancel:
				selectOneLayout.setVisibility(View.GONE);
				updateSubmitState();
				break;
			// Takes the wheel's selected text; the flag is cleared so a later OK does nothing
			// without a fresh show call.
			case R.id.edit_user_select_one_ok: {
				if (selectingDepartment) {
					selectingDepartment = false;
					department = selectOnePicker.getSelectedText();
					departmentItem.setValue(department);
				} else if (selectingTitle) {
					selectingTitle = false;
					doctorTitle = selectOnePicker.getSelectedText();
					titleItem.setValue(doctorTitle);
				}
				selectOneLayout.setVisibility(View.GONE);
				updateSubmitState();
				break;
			}
			case R.id.edit_user_select_two_cancel:
				selectTwoLayout.setVisibility(View.GONE);
				updateSubmitState();
				break;
			case R.id.edit_user_select_two_ok: {
				// An empty selection becomes "-" so the location row always reads "province city"
				// with both parts.
				province = selectTwoPicker1.getSelectedText();
				city = selectTwoPicker2.getSelectedText();
				if (TextUtils.isEmpty(province)) {
					province = "-";
				}
				if (TextUtils.isEmpty(city)) {
					city = "-";
				}
				String value = province + " " + city;
				localItem.setValue(value);
				selectTwoLayout.setVisibility(View.GONE);
				updateSubmitState();
				break;
			}
			case R.id.edit_user_agree_ll: {
				if (agreeIcon.isSelected()) {
					agreeIcon.setSelected(false);
				} else {
					agreeIcon.setSelected(true);
				}
				updateSubmitState();
				break;
			}
			case R.id.edit_user_avatar: {
				// On grant it opens SelectAvatarActivity; its cropped result comes back through
				// avatarBytes on the bus rather than onActivityResult.
				permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
						.subscribe(new io.reactivex.functions.Consumer<Boolean>() {
							@Override
							public void accept(Boolean granted) throws Exception {
								if (granted) {
									Intent intent = new Intent(EditUserInfoActivity.this, SelectAvatarActivity.class);
									// 是否显示调用相机拍照
									intent.putExtra("show_camera", true);
									// 选择模式
									intent.putExtra("select_count_mode", 0);
									startActivity(intent);
								} else {
									showPermissionDialog(R.string.get_permission_text);
								}
							}
						});
				break;
			}
            case R.id.edit_user_info_back_btn:
				finish();
				break;
			// Re-reads every field from the views at submit time, so the values sent are what is
			// on screen, not the picker state fields.
			case R.id.edit_user_submit_btn:
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showToast("网络异常");
					return;
				}

				remark = remarkEdit.getText().toString().trim();
				nickname = nicknameItem.getValue();
				email = emailItem.getValue();
				hospital = hospitalItem.getValue();
				doctorTitle = titleItem.getValue();
				department = departmentItem.getValue();

				// The only email check is the presence of "@".
				if (!email.contains("@")) {
					showToast("请输入正确的邮箱地址");
					return;
				}

				// New cropped bytes take priority over a saved avatar URL. They are uploaded
				// first, and avatarUploadCallback sends message 1 after success. Without new
				// bytes, a saved URL goes straight to message 1. Message 1 uploads the work
				// cards one by one and then sends message 2.
				uploadIndex = -1;
				// Clearing here keeps URLs from an earlier, interrupted attempt out of this
				// submission.
				uploadedImagePaths.clear();
				if (avatarData != null) {
					showLoading();
					uploadAvatar(avatarData);
				} else {
					if (!TextUtils.isEmpty(avatarUrl)) {
						showLoading();
						handler.sendEmptyMessage(1);
					} else {
						showToast("请添加您的个人头像");
					}
				}

				break;
		}
	}

	/**
	 * Registers on the bus before anything can post to it, and creates the adapter before
	 * initViews uses it. Both network requests start before the views exist; their callbacks
	 * arrive later on the main thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		SharedClientHolder.getInstance().register(this);
		permissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);

		EditUserInfoActivity.this.readIntentExtras();
		loginState = AppHelper.getInstance(EditUserInfoActivity.this);
		uploadManager = new UploadManager(ApiClient.uploadConfig());

		// Denial only shows a dialog here; the avatar and grid taps ask again before opening
		// anything.
		permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
				.subscribe(new io.reactivex.functions.Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (!granted) {
							showPermissionDialog(R.string.get_permission_text);
						}
					}
				});

		workCardAdapter = new GridAdapter(EditUserInfoActivity.this);
		fetchUploadToken();
		fetchDocInfo();

		initViews();
		showNoticeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so bus events no longer reach this finished activity.
		SharedClientHolder.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open picker overlay first and re-evaluates submit; only when neither
		// overlay is open does back leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectOneLayout.getVisibility() == View.VISIBLE) {
				selectOneLayout.setVisibility(View.GONE);
				updateSubmitState();
				return true;
			}

			if (selectTwoLayout.getVisibility() == View.VISIBLE) {
				selectTwoLayout.setVisibility(View.GONE);
				updateSubmitState();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws the work-card grid from the shared path list, with a trailing add tile while fewer
	 * than maxImageCount photos are chosen.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<String> imagePaths;
		private LayoutInflater inflater;
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<String> paths) {
			this.imagePaths = paths;
		}

		@Override
		public int getCount() {
			// With a maximum of 2: no photos give 1 cell (the add tile), one photo gives 2, and
			// two photos give 2 with no add tile.
			if (imagePaths != null) {
				int size = imagePaths.size();
				if (size == maxImageCount) {
					return size;
				} else if (size > 0) {
					return size + 1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.edit_user_grid_item,
						null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Looked up on every call, so a recycled view always uses its own image view.
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.edit_item_grid_image);
			int size = imagePaths.size();
			// At the limit every position is a photo. Otherwise the position equal to the size is
			// the add tile.
			if (size == maxImageCount) {
				com.squareup.picasso.Picasso.with(context)
						.load(new File(imagePaths.get(position)))
						.placeholder(R.color.invalidate_color).resize(96, 96).centerCrop()
						.into(holder.imageView);
			} else if (size == position) {
				com.squareup.picasso.Picasso.with(context)
						.load(R.mipmap.add_photo_icon)
						.into(holder.imageView);
			} else {
				com.squareup.picasso.Picasso.with(context)
						.load(new File(imagePaths.get(position)))
						.placeholder(R.color.invalidate_color).resize(96, 96).centerCrop()
						.into(holder.imageView);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView imageView;
		}
	}

	// 1: 上传下一张工作牌, 全部上传后提交; 2: 提交申请
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example with two work cards: message 1 uploads index 0, its success sends message 1
			// for index 1, the next success reaches index 2, and 2 >= 2 sends message 2. With no
			// work cards, the first message 1 goes straight to submission.
			switch (msg.what) {
				case 1: {
					uploadIndex++;
					if (uploadIndex >= selectedImagePaths.size()) {
						handler.sendEmptyMessage(2);
					} else {
						uploadWorkCard(uploadIndex);
					}
					break;
				}
				case 2:
					// The uploaded work-card URLs go in the last argument, joined with commas.
					submitApply(avatarUrl, nickname, email, hospital, doctorTitle, remark, department, province, city, TextUtils.join(",", uploadedImagePaths));
					break;
			}
		}
	};

	// Uploading
	private UploadOptions uploadOptions = new UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
		@Override
		public void progress(String key, double percent) {
			Log.i("EditUserInfo", "UploadOptions:" + key + ": " + percent);
		}
	}, null);

	private UpCompletionHandler avatarUploadCallback = new UpCompletionHandler() {
		@Override
		public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
			// On success the URL is built from the key saved by uploadAvatar, replacing any
			// previously saved URL before the work cards upload.
			if (responseInfo.isOK()) {
				avatarUrl = ApiClient.fileUrl("https://images.example/",
						uploadKey);
				handler.sendEmptyMessage(1);
			} else {
				if (NetworkUtils.isNetworkAvailable(EditUserInfoActivity.this)) {
					showToast("上传头像失败");
				} else {
					showToast("请检查网络连接");
				}
				// The chain stops here, so the application is not sent. A new token is requested
				// so a later submit can retry.
				hideLoading();
				fetchUploadToken();
			}
		}
	};

	private UpCompletionHandler workCardUploadCallback = new UpCompletionHandler() {
		@Override
		public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
			// Each success moves the Handler to the next work card or to submission.
			if (responseInfo.isOK()) {
				Logger.d("上传 工作牌--- " + responseInfo.isOK());
				handler.sendEmptyMessage(1);
			} else {
				if (NetworkUtils.isNetworkAvailable(EditUserInfoActivity.this)) {
					showToast("上传工作牌失败");
				} else {
					showToast("请检查网络连接");
				}
				// Stops the chain without sending the application; a new submit clears the
				// collected URLs and starts from the avatar again.
				hideLoading();
				fetchUploadToken();
			}
		}
	};
}
