/*
 * Runs one HTTP GET on a background thread and streams the body into a file in 8 KB chunks. The
 * start, progress and finish hooks run on the main thread and forward to the callback. mInfo is
 * set from the first parameter in doInBackground and handed back in the finish call.
 */
package com.fenneza.appcore.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into a file with percent progress. A failed or cancelled download leaves no
 * partial file; the callback hears of the end either way.
 */
public class DownloadTask extends AsyncTask<DownloadTask.DownloadInfo, Integer, Boolean> {

    public interface IDownloadCallback {
        void onDownloadImageStart();

        void onDownloadImageProgress(int progress);

        void onDownloadImageFinish(DownloadInfo downloadInfo, boolean success);
    }

    public static class DownloadInfo {
        public final File file;
        public final String url;

        public DownloadInfo(File file, String url) {
            this.file = file;
            this.url = url;
        }
    }

    private final IDownloadCallback mCallback;
    private DownloadInfo mInfo;

    public DownloadTask(Context context, IDownloadCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onDownloadImageStart();
    }

    @Override
    protected Boolean doInBackground(DownloadInfo... params) {
        mInfo = params[0];
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mInfo.url).openConnection();
            // Any status other than 200 ends the task with false; the outer finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, and the percent then stays 0 for the
            // whole download.
            long length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(mInfo.file);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int lastPercent = -1;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // The check runs once per chunk, so a cancel takes effect at the next read
                    // that returns data.
                    if (isCancelled()) {
                        return false;
                    }
                    output.write(buffer, 0, read);
                    total += read;
                    // E.g. 20000 of 40000 bytes gives 20000*100/40000 = 50. total is a long, so
                    // the product cannot overflow an int on large files.
                    int percent = length > 0 ? (int) (total * 100 / length) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
                // A cancel that arrives after the last chunk still counts as a failure.
                success = !isCancelled();
            } finally {
                output.close();
                input.close();
            }
        } catch (Exception e) {
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // This runs after the inner finally has closed the output stream, on the early returns
            // and on exceptions alike.
            if (!success && mInfo.file != null) {
                mInfo.file.delete();
            }
        }
        return success;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCallback.onDownloadImageProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        mCallback.onDownloadImageFinish(mInfo, success);
    }

    @Override
    protected void onCancelled(Boolean result) {
        mCallback.onDownloadImageFinish(mInfo, false);
    }
}
