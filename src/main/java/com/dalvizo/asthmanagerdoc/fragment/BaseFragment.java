/*
 * Base class for the app's fragments, providing a shared loading dialog, one reusable toast,
 * activity launching and view lookup. The context field is set in onAttach, and the toast, launch
 * and audio helpers all use it, so they need the fragment to be attached first. Each resume and
 * pause is reported to StatService, and each pause also sets the audio mode back to normal.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalvizo.asthmanagerdoc.util.LoadingDialogs;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;

public class BaseFragment extends Fragment {

	protected Context context;
	public Toast toast;
	protected View rootView;
	private BaseDialog loadingDialog;

	/**
	 * The dialog is built through LoadingDialogs on the first call. Later calls reuse it and call
	 * show only when it is not already visible.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null)
			loadingDialog = LoadingDialogs.showLoadingDialog(getActivity());
		else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			// The reference is cleared only when a visible dialog is dismissed, so the next
			// showLoadingDialog builds a fresh one.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	public void resetAudioMode() {
		// context is assigned only in onAttach(Context), so this needs that to have run first.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	public void showToast(CharSequence content) {
		showToastWithDuration(content, Toast.LENGTH_SHORT);
	}

	public void showToastWithDuration(CharSequence content, int duration) {
		// One Toast object is kept, so repeated calls update its text and duration and show it
		// again instead of making another.
		if (toast == null) {
			toast = Toast.makeText(context, content, duration);
			toast.show();
		} else {
			toast.setText(content);
			toast.setDuration(duration);
			toast.show();
		}
	}

	public void openActivity(Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		startActivity(intent);
	}

	public void showToastResWithDuration(int content, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, content, duration);
			toast.show();
		} else {
			toast.setText(content);
			toast.setDuration(duration);
			toast.show();
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int resId) {
		// This relies on getView, so it only works after onCreateView has returned a view. Because
		// of the unchecked cast, a wrong target type fails where the result is assigned.
		return (T) getView().findViewById(resId);
	}

	public void showToastRes(int content) {
		showToastResWithDuration(content, Toast.LENGTH_SHORT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		resetAudioMode();
	}

}
