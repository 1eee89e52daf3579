/*
 * Lets a user send a paid application: it fills profile labels from saved preferences, collects up
 * to two work-card photos in a grid, uploads them and sends their joined addresses to the server.
 * onCreate runs initHelpers, initViews and restoreUserInfo in that order, because the views use
 * the adapter and permission helper built first, and then asks for an upload token. Photos arrive
 * through onActivityResult or are removed by a bus event from the preview screen; either path
 * updates selectedPhotos, the adapter and the submit button. Submitting needs a token, then
 * uploads through ImageUploader, and on success submitApply posts the application.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.QiNiuTokenData;
import com.dalvizo.asthmanagerdoc.upload.ImageUploader;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.otto.ApplySuccessOM;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.PreviewRemoveOttoModel;
import com.dalvizo.asthmanagerdoc.view.MyGridView;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.orhanobut.logger.Logger;

/**
 * 付费用户基本信息
 */
public class PayApplyUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Directory for camera shots; onActivityResult appends cameraFileName to it for request code
     * 0.
     */
    public static final String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM/";

    private PostEvent postEvent; //otto
    private ImageUploader uploader;
    private ImageGridAdapter imageAdapter;
    private RxPermissions permissions;

    /**
     * Photo limit: it caps the picker, the grid drops its add tile once the limit is reached, and
     * the add branch shows a limit toast at this count.
     */
    private int max_loadBanner_count = 2;
    private String cameraFileName; //照相机缓存路径名
    /**
     * Local file paths of the chosen photos, shared with the adapter through setItems; picker
     * results replace this list with a new object, so setItems is called again after each change.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    // top.
    private ImageView backButton;

    // cell.
    private RelativeLayout nameLayout;
    private TextView nameLabel;
    private TextView nameValue;

    private RelativeLayout emailLayout;
    private TextView emailLabel;
    private TextView emailValue;

    private RelativeLayout hospitalLayout;
    private TextView hospitalLabel;
    private TextView hospitalValue;

    private RelativeLayout workTitleLayout;
    private TextView workTitleLabel;
    private TextView workTitleValue;

    private TextView descView;
    private TextView descValueView;

    private MyGridView workCardGrid;

    // agreement
    private LinearLayout agreeLayout;
    private ImageView agreeCheckBox;
    private Button submitButton;
    /**
     * Stays null until a successful token response with error code 0 arrives, and submit refuses
     * to upload while it is null.
     */
    private String uploadToken;

    //==============================================================
    // 其他方法.
    //==============================================================
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
        }
    };

    private void submitApply(String wordCardUrlStr) {
        // Sends the joined photo addresses with the fixed arguments "2000" and "2". The loading
        // indicator shown before the upload is hidden on every path here. Error code 0 means
        // success: a toast, an ApplySuccessOM(2) bus event, then finish. Other codes show
        // ErrorFormatter's text, and HTTP or transport failures show the generic network message.
        ApiClient.getInstance(PayApplyUserInfoActivity.this).requestUpdateDocInfo(String.valueOf(2000), "2", wordCardUrlStr, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    CommonData dp1 = response.body();
                    if (AppUtils.parseInt(dp1.errorCode) == 0) {
                        showToast("提交申请成功");
                        postEvent.postObject(new ApplySuccessOM(2));
                        finish();
                    } else {
                        String errorReason = ErrorFormatter.formatError(dp1);
                        showToast(errorReason);
                    }
                } else {
                    showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                hideLoading();
                String errorReason = ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode);
                showToast(errorReason);
            }
        });
    }

    //==============================================================
    // 业务逻辑.
    //==============================================================
    private void initHelpers() {
        // Must run before initViews, which hands imageAdapter to the grid and uses permissions in
        // its click listener; the bus registration made here is undone in onDestroy.
        permissions = new RxPermissions(this);
        postEvent = new PostEvent();
        postEvent.busRegister(this);
        uploader = new ImageUploader(this);
        imageAdapter = new ImageGridAdapter(this);
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.pay_apply_back);

        nameLayout = (RelativeLayout)findViewById(R.id.pay_apply_name_rl);
        nameLabel = (TextView)findViewById(R.id.pay_apply_name);
        nameValue = (TextView)findViewById(R.id.pay_apply_name_value);

        emailLayout = (RelativeLayout)findViewById(R.id.pay_apply_email_rl);
        emailLabel = (TextView)findViewById(R.id.pay_apply_email);
        emailValue = (TextView)findViewById(R.id.pay_apply_email_value);

        hospitalLayout = (RelativeLayout)findViewById(R.id.pay_apply_hospital_rl);
        hospitalLabel = (TextView)findViewById(R.id.pay_apply_hospital);
        hospitalValue = (TextView)findViewById(R.id.pay_apply_hospital_value);

        workTitleLayout = (RelativeLayout)findViewById(R.id.pay_apply_work_title_rl);
        workTitleLabel = (TextView)findViewById(R.id.pay_apply_work_title);
        workTitleValue = (TextView)findViewById(R.id.pay_apply_work_title_value);

        descView = (TextView)findViewById(R.id.pay_apply_desc);
        descValueView = (TextView)findViewById(R.id.pay_apply_desc_value);

        workCardGrid = (MyGridView)findViewById(R.id.edit_user_work_card_grid);

        agreeLayout = (LinearLayout)findViewById(R.id.pay_apply_user_agree_ll);
        agreeCheckBox = (ImageView)findViewById(R.id.pay_apply_user_agree_iv);
        submitButton = (Button)findViewById(R.id.pay_apply_submit_btn);

        // The agreement starts checked, but submit stays disabled until at least one photo is
        // chosen.
        agreeCheckBox.setSelected(true);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        agreeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        imageAdapter.setItems(selectedPhotos);
        workCardGrid.setAdapter(imageAdapter);
        workCardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each tap first asks for storage and camera permission; the single Boolean is
                // true only when both are granted, and otherwise a permission dialog is shown.
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // A position equal to the photo count is the trailing add tile. For
                            // example, with one photo, position 1 adds a photo and position 0
                            // opens the preview at that photo; with two photos there is no add
                            // tile, so every tap previews.
                            if (selectedPhotos.size() == position) { //add
                                if (selectedPhotos.size() >= max_loadBanner_count) {
                                    showToast("已到上传图片最大限制");
                                } else {
                                    openImageSelector();
                                }
                            } else { //view
                                Intent intent = new Intent(PayApplyUserInfoActivity.this, PreviewActivity.class);
                                intent.putStringArrayListExtra("previewList", selectedPhotos);
                                intent.putExtra("position", position);
                                PayApplyUserInfoActivity.this.startActivity(intent);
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
     * Each label falls back to an empty string when its preference is missing.
     */
    private void restoreUserInfo() {
        String remarkName = PreferenceUtils.getString(this, UserInfoKeys.remarkNameKey, "");
        nameValue.setText(TextUtils.isEmpty(remarkName) ? "" : remarkName);

        String email = PreferenceUtils.getString(this, UserInfoKeys.emailKey, "");
        String orgName = PreferenceUtils.getString(this, UserInfoKeys.orgNameKey, "");
        hospitalValue.setText(TextUtils.isEmpty(orgName) ? "" : orgName);
        emailValue.setText(TextUtils.isEmpty(email) ? "" : email);

        String doctorTitle = PreferenceUtils.getString(this, UserInfoKeys.doctorTitleKey, "");
        workTitleValue.setText(TextUtils.isEmpty(doctorTitle) ? "" : doctorTitle);

        String docIntroduction = PreferenceUtils.getString(this, UserInfoKeys.docIntroductionKey, "");
        descValueView.setText(TextUtils.isEmpty(docIntroduction) ? "" : docIntroduction);
    }

    private void openImageSelector() {
        // Opens the multi-image picker with the camera entry shown, capped at
        // max_loadBanner_count, and passes the current photos as default_list so the returned list
        // replaces them; the result comes back in onActivityResult with request code 1.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", max_loadBanner_count);
        intent.putExtra("select_count_mode", 1);
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            intent.putExtra("default_list", selectedPhotos);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Turns each uploaded name into a full address through ApiClient.fileUrl and joins them with
     * commas and none after the last: [a, b] gives fileUrl(a) + "," + fileUrl(b), and an empty
     * list gives "".
     */
    private String joinImageUrls(List<String> urls) {
        String reNetUrlStr = "";
        int count = urls.size();
        if (count <= 0) {
            reNetUrlStr = "";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < count; i++) {
                if (i == count-1) {
                    buffer.append(ApiClient.fileUrl("https://uploads.example/", urls.get(i)));
                } else {
                    buffer.append(ApiClient.fileUrl("https://uploads.example/", urls.get(i))).append(",");
                }
            }
            reNetUrlStr = buffer.toString();
        }
        return reNetUrlStr;
    }

    private void fetchUploadToken() {
        // Stores the token only when the HTTP response is successful and its error code parses to
        // 0; other responses leave uploadToken unchanged without a message, and only a transport
        // failure shows a toast.
        ApiClient.getInstance(this).requestQiNiuToken(new Callback<QiNiuTokenData>() {
            @Override
            public void onResponse(Call<QiNiuTokenData> call, Response<QiNiuTokenData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenData tokenData = response.body();
                    Logger.t("dev").d("getUploadToken:" + tokenData.errorCode);
                    if (AppUtils.parseInt(tokenData.errorCode) == 0) {
                        uploadToken = tokenData.token;
                    }
                }
            }

            @Override
            public void onFailure(Call<QiNiuTokenData> call, Throwable t) {
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    //==============================================================
    // 事件回调.
    //==============================================================
    @Subscribe
    public void delSelectPhoto(PreviewRemoveOttoModel delSelectPhotoOM) {
        // Removes the photo at the position reported by the preview screen, redraws the grid and
        // disables submit once no photos remain; the position has to be within selectedPhotos.
        int position = delSelectPhotoOM.getPosition();
        selectedPhotos.remove(position);
        imageAdapter.setItems(selectedPhotos);
        imageAdapter.notifyDataSetChanged();
        if (selectedPhotos.isEmpty()) submitButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 相册选择
                     { if (data != null) {
                        // Replaces the whole list with the picker's result, then enables submit
                        // only if the agreement is checked.
                        selectedPhotos = data.getStringArrayListExtra("select_result");
                        imageAdapter.setItems(selectedPhotos);
                        imageAdapter.notifyDataSetChanged();
                        submitButton.setEnabled(agreeCheckBox.isSelected());
                    }}
                    break;
                case 0: // 拍照
                     { String cameraPath = dcimPath + cameraFileName;
                        selectedPhotos.add(cameraPath);
                        imageAdapter.setItems(selectedPhotos);
                        imageAdapter.notifyDataSetChanged();
                        submitButton.setEnabled(true);
                    }
                    break;
                    default:
                        break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_apply_back: {
                finish();
            } break;
            case R.id.pay_apply_user_agree_ll: {
                // Toggles the agreement mark; the submit button follows it only when photos exist,
                // so with none it stays disabled.
                agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
                if (selectedPhotos.size() > 0) submitButton.setEnabled(agreeCheckBox.isSelected());
            } break;
            case R.id.pay_apply_submit_btn: {
                // Without a token the tap only requests a new one and shows the network message,
                // so the user must tap again once the token has arrived.
                if (uploadToken == null) {
                    fetchUploadToken();
                    showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                    break;
                }
                // An empty photo list does nothing; otherwise the loading indicator stays up
                // through the upload and submitApply, and the upload failure path or submitApply's
                // callbacks hide it.
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    showLoading();
                    uploader.startUpload(uploadToken, selectedPhotos, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> filePaths) {
                            // onSuccess receives the uploaded file names, which are turned into
                            // addresses and sent with the application.
                            submitApply(joinImageUrls(filePaths));
                        }

                        @Override
                        public void onFailure(com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                            hideLoading();
                            showToast("工牌上传失败");
                        }
                    });
                }

            } break;

        }
    }

    /**
     * Grid adapter over selectedPhotos that adds one tile after the photos until the photo limit
     * is reached.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private List<String> items;
        private Context context;
        private LayoutInflater inflater;

        private class ImageViewHolder {
            public ImageView imageView;
        }

        public ImageGridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                int currentCount = items.size();
                // Null or empty list gives 1 (only the add tile), one photo gives 2 (photo plus
                // add tile), and two photos, the limit, give 2 with no add tile.
                return currentCount == max_loadBanner_count ? currentCount : currentCount > 0 ? currentCount + 1 : 1;
            }
            return 1;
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
            ImageViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.edit_user_grid_item, null);
                holder = new ImageViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            holder.imageView = (ImageView) convertView.findViewById(R.id.edit_item_grid_image);
            // Reads items directly, so setItems must have run before the grid draws. At the limit
            // every cell is a photo. Below it, the cell at index items.size() shows the add icon
            // and the others load local files, cropped to 96×96.
            int imageSize = items.size();
            if (imageSize == max_loadBanner_count) {
                com.squareup.picasso.Picasso.with(context).load(new File(items.get(position))).placeholder(R.color.invalidate_color).resize(96, 96).centerCrop().into(holder.imageView);
            } else {
                if (imageSize == position) { //add button
                    com.squareup.picasso.Picasso.with(context).load(R.mipmap.add_photo_icon).into(holder.imageView);
                } else {
                    com.squareup.picasso.Picasso.with(context).load(new File(items.get(position))).placeholder(R.color.invalidate_color).resize(96, 96).centerCrop().into(holder.imageView);
                }
            }
            return convertView;
        }

    }

    //==============================================================
    // 生命周期.
    //==============================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_apply_user_info);

        initHelpers();
        initViews();
        restoreUserInfo();

        // Requested at start so a token is usually ready when submit is tapped.
        fetchUploadToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus joined in initHelpers, so delSelectPhoto stops being delivered
        // once the activity is destroyed.
        postEvent.busUnregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
