/*
 * Runs each request on the IntentService worker thread: the URL in the intent's data is fetched
 * with the shared OkHttp client and streamed into driver.apk in the public Downloads directory,
 * after which a local broadcast carrying that file's path is sent. A non-2xx reply or an I/O error
 * only logs and returns, so no broadcast goes out and listeners hear nothing.
 */
package com.teldalix.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teldalix.application.RscApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the file named by the intent's data into Download/driver.apk, then sends the local
 * broadcast that the log-in and splash screens listen for to install it.
 */
public class DownLoadService extends IntentService {
    public static final String BROADCAST_ACTION = "com.example.android.threadsample.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "com.example.android.threadsample.STATUS";
    public static final String FILE_NAME = "driver.apk";

    public DownLoadService() {
        super("DownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir, FILE_NAME);
        // The intent must carry a data Uri; its string form is the download URL.
        Request request = new Request.Builder().url(intent.getData().toString()).build();
        // The blocking execute() is acceptable because onHandleIntent runs off the main thread;
        // try-with-resources closes the response on every path, including the early return.
        try (Response response = RscApplication.okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.i("SQW", "download failed: " + response.code());
                return;
            }
            // The directory is created only once the reply is good; FileOutputStream then replaces
            // any earlier driver.apk rather than appending to it.
            dir.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.i("SQW", "download failed: " + e.getMessage());
            return;
        }
        Intent done = new Intent(BROADCAST_ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTENDED_DATA_STATUS, apk.getPath());
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }
}
