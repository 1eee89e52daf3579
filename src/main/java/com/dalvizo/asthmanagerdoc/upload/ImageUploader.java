/*
 * Uploads a list of local image files, one at a time, to Qiniu storage and reports the stored keys
 * in one callback. startUpload stores the token, paths and callback in fields, then starts the
 * first upload. Each upload decodes and PNG-encodes one image on a new thread and puts it under a
 * generated key. The shared completion handler then either starts the next path or finishes. The
 * index, uploadedUrls and callback fields are shared between that handler and the upload threads.
 */
package com.dalvizo.asthmanagerdoc.upload;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvizo.asthmanagerdoc.imageselecter.util.BitmapDecoder;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;

import org.json.JSONObject;
import com.orhanobut.logger.Logger;

public class ImageUploader {
    private Context context;
    private ArrayList<String> paths;
    private String token;
    private ArrayList<String> uploadedUrls;

    private UploadCallback callback;

    /**
     * Position in paths of the image being uploaded. The completion handler sets it back to 0
     * after the last image or after a failure.
     */
    private int index = 0;

    /**
     * Runs once for each put and drives the chain. Images go up strictly in order, and the next
     * one starts only after the previous one has completed successfully.
     */
    private UpCompletionHandler completionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // When info.isOK() is true, the key is kept and the next path is started. Otherwise the
            // chain stops at this image and onFailure gets info and response.
            if (info.isOK()) {
                uploadedUrls.add(key);
                index++;
                if (index < paths.size()) {
                    uploadImage(index, paths, token);
                } else {
                    index = 0;
                    if (callback != null) {
                        callback.onSuccess(uploadedUrls);
                    }
                }
            } else {
                index = 0;
                if (callback != null) {
                    callback.onFailure(info, response);
                }
            }
        }
    };
    private UploadManager uploader;
    /**
     * Only the progress handler is set. It just logs the key and its upload percent.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {

        @Override
        public void progress(String key, double percent) {
            Logger.d("upload  " + key + ": " + percent);
        }

    }, null);

    /**
     * Does the decode and encode on a new thread rather than the caller's. With an empty paths
     * list nothing is put, so neither callback method ever fires.
     */
    private void uploadImage(final int index, final ArrayList<String> paths, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (paths.size() > 0) {
                    long currentTimestamp = System.currentTimeMillis();
                    String imagePath = paths.get(index);
                    int width = 0, height = 0;
                    byte[] imgData = null;
                    // If decoding or encoding throws, width and height stay 0 and imgData may stay
                    // null, but the put below still runs with those values.
                    try {
                        // Passes 1200 and 900 to the decoder as float bounds. The size of the
                        // bitmap that comes back is written into the key.
                        Bitmap bitmap = BitmapDecoder.decodeFile(imagePath, 1200.0f, 900.0f);
                        if (bitmap != null) {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        }
                        imgData = AppUtils.toPngBytes(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The key is built from the current millis, a random UUID and the decoded
                    // size. For example, a 900x1200 bitmap gives
                    // "asthma-pro/pro/img/android/<millis>/<uuid>__900__1200__.jpg".
                    String name = "asthma-pro/pro/img/android/" + currentTimestamp + "/" + AppUtils.randomUuid() +
                            "__" + width + "__" + height + "__.jpg";
                    uploader.put(imgData, name, token, completionHandler, uploadOptions);
                }
            }
        }).start();
    }

    public ImageUploader(Context context) {
        this.context = context;
        this.uploadedUrls = new ArrayList<>();
        this.uploader = new UploadManager(ApiClient.uploadConfig());
    }

    public void startUpload(String token, ArrayList<String> paths, UploadCallback callback) {
        this.callback = callback;
        this.paths = paths;
        this.token = token;
        // A new list is made so that keys from an earlier run are not reported to this run's
        // callback.
        this.uploadedUrls = new ArrayList<>();
        uploadImage(index, this.paths, this.token);
    }

    /**
     * Receives either every stored key, in path order, or the Qiniu response of the first upload
     * that failed.
     */
    public interface UploadCallback {
        void onSuccess(ArrayList<String> urls);

        void onFailure(ResponseInfo responseInfo, JSONObject response);
    }

}
