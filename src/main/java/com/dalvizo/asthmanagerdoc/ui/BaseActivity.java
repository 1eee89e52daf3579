/*
 * Base activity for the app's screens. It forces a font scale of 1 at creation, reports resume and
 * pause to JPush and Baidu statistics, and sets the audio mode back to normal on every pause. It
 * also offers shared helpers for toasts, a loading dialog, a permission prompt, typed view lookup,
 * launching activities and the soft keyboard. The toast and the loading dialog are each held per
 * activity, so repeated calls reuse one instance.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.LoadingDialogs;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, before a subclass inflates its layout later in its own
        // onCreate, so that layout is measured with the reset scale.
        resetFontScale();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        JPushInterface.onPause(this);
        StatService.onPause(this);
        // Each pause puts the audio mode back to MODE_NORMAL, whatever mode the screen had set.
        resetAudioMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    /**
     * One Toast per activity: a later message replaces the text of the current toast instead of
     * queueing another one.
     */
    private Toast toast;
    private BaseDialog loadingDialog;

    public void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(this, text, duration);
            toast.show();
        } else {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(this, resId, duration);
            toast.show();
        } else {
            toast.setText(resId);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // The first call gets the dialog from LoadingDialogs; a dialog that exists but is
            // hidden is shown again.
            loadingDialog = LoadingDialogs.showLoadingDialog(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dropping the reference means the next showLoading asks LoadingDialogs for a new
            // dialog.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showPermissionDialog(int resId) {
        final BaseDialog dialog = new BaseDialog(this, R.style.fullLoadingStyle);
        View content = LayoutInflater.from(this).inflate(R.layout.permission_dialog, null);
        dialog.setContentView(content);
        // The empty listener makes the content clickable, so taps on the dialog body do nothing;
        // only the button below acts.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        content.setEnabled(false);
        TextView textView =  (TextView) content.findViewById(R.id.mission_finish_content);
        textView.setText(resId);
        TextView btnText = (TextView) content.findViewById(R.id.mission_finish_btn);
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system app-details screen for this package so the user can grant the
                // permission described by resId, then closes the dialog.
                Uri packageURI = Uri.parse("package:" + "com.dalvizo.asthmanagerdoc");
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void openActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    public void showKeyboard(EditText editView) {
        editView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only while the input method manager reports itself active; SHOW_FORCED keeps the
        // keyboard up until it is hidden explicitly.
        if (imm.isActive()) {
            imm.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
        }
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Hides the keyboard if it is shown and shows it otherwise; BankInfoActivity calls
            // this after giving focus to a field.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Called with no arguments, the loop never runs and nothing is hidden.
     */
    public void hideKeyboard(EditText... editViews) {
        for (EditText editView : editViews) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    public void hideKeyboard(EditText editView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    public void resetFontScale() {
        Configuration config = getResources().getConfiguration();
        // Any non-default scale, such as 1.3, is reset to 1, and scaledDensity is set equal to
        // density (for example 3.0 becomes 3.0), so sp sizes match dp sizes.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = config.fontScale * metrics.density;
            // Applied to the base context's resources, so text sizing in this activity changes
            // while the system font setting stays as it was.
            getBaseContext().getResources().updateConfiguration(config, metrics);
        }
    }

    public void resetAudioMode() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_NORMAL);
    }
}
