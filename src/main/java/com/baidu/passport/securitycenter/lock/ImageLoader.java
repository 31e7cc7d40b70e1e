/*
 * Fetches a picture over HTTP on a background thread and hands it to a callback. The download and
 * decode run in doInBackground. Any exception there comes back as the task's result instead of
 * being thrown. onPostExecute then uses the result's type to choose between the callback's success
 * and failure methods.
 */
package com.baidu.passport.securitycenter.lock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads a picture from a URL off the main thread. */
public final class ImageLoader {

    /** Told on the main thread: the picture, or why there is none. */
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Exception e);
    }

    private ImageLoader() {
    }

    /** Starts loading; the task can be cancelled. A null picture reaches onFailure. */
    public static AsyncTask<String, Void, Object> load(String url, ImageCallback callback) {
        // The caller's callback is wrapped once, before the task starts, and the task only ever
        // talks to the wrapper.
        final ImageCallback target = new ForwardingImageCallback(callback);
        AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... urls) {
                HttpURLConnection connection = null;
                try {
                    // Only the first argument is used; load always passes exactly one URL.
                    connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    // Connect and read each get 15000 ms, so a stalled server fails the load after
                    // about 15 seconds of either phase.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return bitmap;
                } catch (Exception e) {
                    // Returning the exception lets one Object result carry either outcome back to
                    // the main thread.
                    return e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a cancelled
                // load reaches neither callback method.
                if (result instanceof Exception) {
                    target.onFailure((Exception) result);
                } else {
                    target.onSuccess((Bitmap) result);
                }
            }
        };
        task.execute(url);
        return task;
    }
}
