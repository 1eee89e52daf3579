/*
 * Downloads an APK in the background when started with "apkUrl" and "saveFileName" extras.
 * onStartCommand stores both in fields and calls startDownload. startDownload sets the target
 * directory and enqueues an OkHttp call from a helper thread. A network interceptor wraps the
 * response body so progress is logged as bytes arrive, and a successful body is streamed into the
 * directory. Only after the file is fully written does the handler store the file name in
 * preferences and stop the service.
 */
package com.dalvizo.asthmanagerdoc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.orhanobut.logger.Logger;
import com.dalvizo.asthmanagerdoc.api.ProgressResponseBody;
import com.dalvizo.asthmanagerdoc.util.callback.ProgressListener;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * 下载apk 的Service
 */
public class UpdateAppService extends Service
{

	private OkHttpClient httpClient = new OkHttpClient();

	private String downloadDir;

	private String apkUrl;

	private String saveFileName;

	private Notification notification = null;

	private NotificationManager notificationManager = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent leaves the fields from the previous start in place, so that start then
		// retries the previous URL.
		if (intent != null)
		{
			apkUrl = intent.getStringExtra("apkUrl");
			saveFileName = intent.getStringExtra("saveFileName");
			Logger.e("apkUrl is: " + apkUrl + " mSaveFileName "+saveFileName);
		}
		if (!TextUtils.isEmpty(apkUrl))
		{
			startDownload(apkUrl);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The handler is bound to the thread that creates the service, so message 1, sent from
	 * OkHttp's callback thread, is handled there. It saves saveFileName under the "saveFileName"
	 * preference key and then stops the service.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				PreferenceUtils.putValue(UpdateAppService.this, "saveFileName", saveFileName);

				Logger.d("自动更新下载完成----- ");
				UpdateAppService.this.stopSelf();
				break;
			}
		}

	};

	private void enqueueDownload(String url, final String filePath, final String name)
	{

		Request request = new Request.Builder().url(url).build();

		// The derived client keeps the base client's settings but adds a network interceptor. The
		// interceptor wraps each response body in ProgressResponseBody, so the reads done by
		// saveResponseToFile drive progressListener.
		OkHttpClient client = httpClient.newBuilder().addNetworkInterceptor(new Interceptor()
		{
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException
			{
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener))
						.build();
			}
		}).build();

		Call call = client.newCall(request);
		call.enqueue(new Callback()
		{
			@Override
			public void onResponse(Call currentCall, Response response) throws IOException
			{
				if (response.isSuccessful())
				{

					if (saveResponseToFile(response.body(), filePath, name))
					{
						handler.sendEmptyMessage(1);
					}

				}
				else
				{
					// An unsuccessful response is only closed to release the connection. No file
					// is written, no message is sent, and the service keeps running.
					response.body().close();
				}
			}

			@Override
			public void onFailure(Call currentCall, IOException e)
			{

			}
		});

	}

	private ProgressListener progressListener = new ProgressListener()
	{
		@Override
		public void onProgress(long soFar, long total, boolean done)
		{
			// Logs an integer percentage; for example, 512 of 2048 bytes gives 100*512/2048 = 25.
			Logger.d((String.format("%d%% done\n", (100 * soFar) / total)));
		}
	};

	/**
	 * Accepts a name with at most one leading separator and none elsewhere, and rejects "..". For
	 * example, "/app.apk" becomes "app.apk" and passes, while "a/app.apk" fails. A null name
	 * becomes the text "null" through String.valueOf.
	 */
	private static boolean isPlainFileName(String fileName)
	{
		String name = String.valueOf(fileName);
		if (name.startsWith(File.separator))
		{
			name = name.substring(File.separator.length());
		}
		return !name.contains(File.separator) && !name.equals("..");
	}

	private boolean saveResponseToFile(ResponseBody responseBody, String filePath, String fileName)
	{
		boolean result = false;
		if (!isPlainFileName(fileName))
		{
			return result;
		}
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try
		{
			int byteRead;

			inputStream = responseBody.byteStream();

			File ff = new File(filePath);

			if (!ff.exists())
			{
				ff.mkdir();
			}

			// The name is appended without adding a separator. A leading separator in fileName
			// therefore puts the file inside the directory; without one, the directory and file
			// names are joined into a single name.
			String filePathName = filePath + fileName;
			File downloadFile = new File(filePathName);

			fos = new FileOutputStream(downloadFile);

			byte[] buffer = new byte[1024];

			while ((byteRead = inputStream.read(buffer)) != -1)
			{
				fos.write(buffer, 0, byteRead);
			}

			fos.flush();
			fos.close();
			inputStream.close();
			// result becomes true only after the whole body has been copied without an
			// IOException, and that is what lets onResponse signal completion.
			result = true;

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fos != null) fos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inputStream != null) inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	public void startDownload(final String url)
	{
		// downloadDir is a field read by the thread below. That thread only enqueues the call; the
		// transfer itself runs on OkHttp's dispatcher.
		downloadDir = StorageUtils.getStoragePath() + "asthmaDocDownload";
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				enqueueDownload(url, downloadDir, saveFileName);
			}
		}).start();
	}

}
