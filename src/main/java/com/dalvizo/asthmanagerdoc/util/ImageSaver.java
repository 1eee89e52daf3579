/*
 * Downloads an image by URL into a timestamp-named .jpg under the external storage folder
 * asthmaDocImage, then registers it with the media store. saveImage fixes the target path and
 * starts a thread that calls downloadImage, which enqueues an OkHttp call. The response callback
 * copies the body to disk with writeToFile and reports success or failure through SaveCallback.
 * After a successful write it inserts the file into MediaStore and broadcasts a media scan, so
 * callbacks arrive off the main thread.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvizo.asthmanagerdoc.api.ProgressResponseBody;
import com.dalvizo.asthmanagerdoc.util.callback.ProgressListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import com.orhanobut.logger.Logger;

/**
 * 图片保存的工具类
 */
public class ImageSaver {
    private String directory;
    private final String folderName = "asthmaDocImage";
    private String fileName;
    private Context context;
    /**
     * Set by the first getInstance call only; the public constructor can still create separate
     * instances.
     */
    public static ImageSaver instance;

    /**
     * Reports the outcome of one saveImage call. onFailure covers network errors, non-2xx replies
     * and failed writes.
     */
    interface SaveCallback{
        void onSuccess();
        void onFailure();
    }

    public ImageSaver(Context context){
        this.context = context;
    }

    public static ImageSaver getInstance(Context context){
        if(instance == null){
            instance = new ImageSaver(context);
        }
        return instance;
    }

    private void downloadImage(String filePath,final String saveDir,final String fileName,final SaveCallback callback){
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(filePath).build();

        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),progressListener)).build();
            }
        };

        client.newBuilder().networkInterceptors().add(networkInterceptor);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When response.isSuccessful() is false, nothing is written and only onFailure runs.
                if(response.isSuccessful()){
                    boolean writeResult = writeToFile(response.body(),saveDir,fileName);
                    if(writeResult){
                        // onSuccess fires before the media-store insert and scan broadcast, so
                        // those steps still run after the callback returns.
                        callback.onSuccess();
                        try {
                            // A FileNotFoundException here is only logged: success was already
                            // reported and the broadcast below still runs.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), saveDir + fileName, "pic" , null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveDir + fileName)));
                    }else{
                        callback.onFailure();
                    }
                }else{
                    // Closes the unread body so its connection is released before failure is
                    // reported.
                    response.body().close();
                    callback.onFailure();
                }
            }
        });
    }

    private boolean writeToFile(ResponseBody body,String saveDir, String fileName){
        boolean isSuccess = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File publicPhoto;
        try {
            inputStream = body.byteStream();
            // mkdir creates only the last directory level; the parent path comes from
            // StorageUtils.
            publicPhoto = new File(saveDir);
            if(!publicPhoto.exists())
                publicPhoto.mkdir();
            String fullPath = saveDir+fileName;
            File desFile = new File(fullPath);
            fileOutputStream = new FileOutputStream(desFile);
            // Copies in 1024-byte chunks. isSuccess becomes true only after the whole stream is
            // written and both streams are closed.
            byte[] tempBytes = new byte[1024];
            int readed = 0;

            while ((readed = inputStream.read(tempBytes)) != -1) {
                fileOutputStream.write(tempBytes,0,readed);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            isSuccess = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whatever an exception left open; on the success path both streams were
            // already closed above.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long loadBytes, long totalBytes, boolean isDone) {
            // Logs the integer percent done, so 512 of 2048 bytes logs 25%.
            Logger.d(String.format("%d%% done\n", (100 * loadBytes) / totalBytes));
        }
    };

    public void saveImage(final String picUrl, final SaveCallback callback){
        // The path is rebuilt on every call as <root>/asthmaDocImage plus /<current millis>.jpg.
        // fileName starts with a slash, so saveDir + fileName forms the full path.
        directory = StorageUtils.getStoragePath() + folderName;
        fileName = "/" + System.currentTimeMillis() + ".jpg";
        // The thread gets final copies, so a later saveImage that overwrites the fields cannot
        // change this download's target.
        final String saveDir = directory;
        final String saveName = fileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadImage(picUrl,saveDir,saveName,callback);
            }
        }).start();
    }

}
