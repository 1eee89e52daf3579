/*
 * Hosts a FilePickerFragment to choose one avatar image. The intent's limit, mode, camera flag and
 * default paths are passed on to the fragment. Choosing a gallery image or taking a photo sends
 * its path to ClipActivity and closes this screen. The check callbacks do nothing, so
 * selectedPaths holds only the paths passed in through the intent. The commit button is hidden,
 * but it would return those paths with RESULT_OK.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.fragment.FilePickerFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * select file activity.
 */
public class SelectAvatarActivity extends BaseActivity implements FilePickerFragment.FilePickerListener {

    private int maxSelectCount;
    /**
     * Replaced by the caller's default_list when select mode is 1. It can then become null, which
     * the later checks allow for.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    private Button commitButton;


    /**
     * Closes this screen after starting ClipActivity, so back navigation from cropping does not
     * return to the picker.
     */
    private void openClipActivity(String path) {

        Intent intent = new Intent(SelectAvatarActivity.this,
                ClipActivity.class);
        intent.putExtra("imagePath", path);
        startActivity(intent);
        finish();

    }

    // 更新提交按钮显示效果
    private void updateCommitButton() {
        // Example: with 2 preset paths and a limit of 9, the button reads the action_done text
        // followed by (2/9).
        commitButton.setText(String.format("%s(%d/%d)", getString(R.string.action_done), selectedPaths.size(), maxSelectCount));
    }

    @Override
    public void onCameraImageTaken(File file) {
        if (file != null) {
            // 跳转裁剪页面
            openClipActivity(file.getAbsolutePath());
            finish();
        }
    }

    @Override
    public void onImageSelected(String path) {
        // 跳转裁剪页面
        openClipActivity(path);
    }

    @Override
    public void onImageUnchecked(String path) {
    }

    @Override
    public void onImageChecked(String path) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);


        Intent intent = getIntent();
        // The limit defaults to 9 and the mode defaults to 1 when the caller sends no values.
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        int selectMode = intent.getIntExtra("select_count_mode", 1);
        boolean showCamera = intent.getBooleanExtra("show_camera", true);
        if (selectMode == 1) {
            if (intent.hasExtra("default_list")) {
                selectedPaths = intent.getStringArrayListExtra("default_list");
            }


        }
        Bundle extras = new Bundle();
        extras.putInt("max_select_count", maxSelectCount);
        extras.putInt("select_count_mode", selectMode);
        extras.putBoolean("show_camera", showCamera);
        extras.putStringArrayList("default_result", selectedPaths);
        // The fragment receives the preset paths under the default_result key, together with the
        // other options.
        Fragment pickerFragment = Fragment.instantiate(this, FilePickerFragment.class.getName(), extras);

        // Add file picker fragment
        getSupportFragmentManager().beginTransaction().add(R.id.image_grid, pickerFragment).commit();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        commitButton = (Button) findViewById(R.id.commit);
        // The button stays hidden whatever its text or enabled state, so selection finishes only
        // through cropping or the back button.
        commitButton.setVisibility(View.GONE);
        // 根据选择个数更新提交按钮
        if (selectedPaths != null && selectedPaths.size() > 0) {
            updateCommitButton();
            commitButton.setEnabled(true);
        } else {
            commitButton.setText(R.string.action_done);
            commitButton.setEnabled(false);
        }

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected paths, the tap does nothing and no result is set.
                if (selectedPaths == null || selectedPaths.size() <= 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select_result", selectedPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
