/*
 * Hosts a file picker fragment for choosing images and returns the chosen absolute paths to the
 * caller as a string list under "select_result". onCreate reads the limit, mode, camera flag and
 * preselected paths from the intent and passes them to the fragment. The fragment then calls back:
 * a camera shot or a single selection finishes at once, while checking and unchecking only update
 * selectedImages and the Done button until Done is pressed. Back returns RESULT_CANCELED with no
 * data.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.fragment.FilePickerFragment;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends FragmentActivity implements FilePickerFragment.FilePickerListener{

    /**
     * Paths in selection order; checking the same path twice adds it only once.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();

    private Button commitButton;

    /**
     * Shown as the denominator of the Done label; the shown code does not enforce it here.
     */
    private int maxSelectCount;

    private void updateCommitText() {
        // With 3 of 9 selected, the label reads as action_done followed by "(3/9)".
        commitButton.setText(String.format("%s(%d/%d)", getString(R.string.action_done),  selectedImages.size(), maxSelectCount));
    }

    @Override
    public void onCameraImageTaken(File imageFile) {
        if(imageFile!=null){
            // notify system the image has change
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            final Intent data = new Intent();
            // A camera photo is added to the earlier picks and the result is returned right away,
            // without waiting for Done.
            selectedImages.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra("select_result", selectedImages);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onImageSelected(String path) {
        final Intent data = new Intent();
        // A single selection ends the activity at once with every path picked so far.
        selectedImages.add(path);
        data.putStringArrayListExtra("select_result", selectedImages);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageChecked(String path) {
        if(!selectedImages.contains(path)){
            selectedImages.add(path);
        }

        // The first checked path enables Done; later checks only update the count.
        if(selectedImages.size() > 0) {
            updateCommitText();

            if(!commitButton.isEnabled()) {
                commitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onImageUnchecked(String path) {
        if(selectedImages.contains(path)){
            selectedImages.remove(path);
        }
        updateCommitText();

        // When the last path is unchecked, the count label is replaced by the plain label and Done
        // is disabled.
        if(selectedImages.size() == 0){
            commitButton.setText(R.string.action_done);
            commitButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Intent intent = getIntent();

        // Defaults when the caller gives no extras: at most 9 images, mode 1, camera shown.
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        int mode = intent.getIntExtra("select_count_mode", 1);
        boolean isShow = intent.getBooleanExtra("show_camera", true);
        // Preselected paths are used only in mode 1; in any other mode the list starts empty.
        if(mode == 1 && intent.hasExtra("default_list")) {
            selectedImages = intent.getStringArrayListExtra("default_list");
        }

        // 默认选择
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count", maxSelectCount);
        bundle.putInt("select_count_mode", mode);
        bundle.putBoolean("show_camera", isShow);
        bundle.putStringArrayList("default_result", selectedImages);
        // The fragment is added once per onCreate and receives the same arguments that were read
        // from the intent.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.image_grid, Fragment.instantiate(this, FilePickerFragment.class.getName(), bundle))
                .commit();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always cancels and returns no paths, even if some were checked.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 完成按钮
        commitButton = (Button) findViewById(R.id.commit);

        // 初始化按钮状态
        if(selectedImages != null && selectedImages.size()>0) {
            // The Done button starts enabled only when preselected paths exist.
            updateCommitText();
            commitButton.setEnabled(true);
        } else {
            commitButton.setText(R.string.action_done);
            commitButton.setEnabled(false);
        }

        // 完成按钮的点击事件
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing while the list is empty, though the button is normally
                // disabled then as well.
                if (selectedImages != null && selectedImages.size()>0) {
                    // 返回已选择的图片数据
                    Intent data = new Intent();
                    data.putStringArrayListExtra("select_result", selectedImages);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

}
