package com.quataren.aa.imagedownloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quataren.aa.common.Constants;
import com.quataren.aa.common.FileUtil;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.StringUtil;
import com.quataren.rb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Shows images from URLs, keeping each one as a file in FileUtil.getAppDirectory, named by
 * getImageName, so an image is downloaded once and then read from its file. Downloads run on
 * AsyncTask's thread pool; each one that ends with the file written sends the broadcast
 * com.quataren.aa.ACTION_IMAGE_DOWNLOAD_FINISHED with the image's URL in the extra "url".
 */
public class ImageDownloader2 {

    private static final String TAG = Logger.getClassTag(ImageDownloader2.class);
    private static final boolean debug = Logger.isDebugMode(ImageDownloader2.class);

    private static final String ACTION_IMAGE_DOWNLOAD_FINISHED = "com.quataren.aa.ACTION_IMAGE_DOWNLOAD_FINISHED";
    private static final String EXTRA_URL = "url";

    private static ImageDownloader2 instance;

    private ImageDownloader2() {
    }

    public static synchronized ImageDownloader2 getInstance() {
        if (instance == null) {
            instance = new ImageDownloader2();
        }
        return instance;
    }

    /**
     * The file name an image's URL is kept under: the MD5 of the whole URL in hex, plus the
     * extension of the URL's last path segment when it has a short one, e.g.
     * "http://host/images/a.png" gives "<32 hex digits>.png". A null URL is taken as empty.
     */
    public static String getImageName(String url) {
        String s = StringUtil.nullToEmpty(url);

        String path = s;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String extension = "";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            extension = path.substring(dot).toLowerCase(Locale.US);
        }

        String hash;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            hash = sb.toString();
        } catch (Exception e) {
            hash = Integer.toHexString(s.hashCode());
        }
        return hash + extension;
    }

    /**
     * Shows the image of url in imageView. An empty url and a saved file are dealt with at once and
     * return true. Otherwise the image is downloaded in the background and shown when it arrives,
     * and false is returned. progressBar (may be null) is visible while the image loads and gone
     * once it is shown; force downloads even when the file exists (see forceDownload);
     * showPlaceholder shows the placeholder while loading; broadcastWhenFinished also sends the finished broadcast when the image was taken from its
     * file, so a listener waiting for it is told either way; showNoImageOnError shows no_image for
     * an empty url or a failed download. timestamp is the time of the request, only logged.
     */
    public boolean download(Context ctx, String url, ImageView imageView, ProgressBar progressBar, boolean force,
            boolean showPlaceholder, long timestamp, boolean broadcastWhenFinished, boolean showNoImageOnError) {
        if (debug)
            Log.d(TAG, Logger.descName() + url + ", requested at " + timestamp);

        if (force) {
            forceDownload(ctx, url, imageView, progressBar, timestamp, broadcastWhenFinished, showNoImageOnError);
            return false;
        }

        imageView.setTag(url);

        if (StringUtil.isEmpty(url)) {
            if (showNoImageOnError) {
                imageView.setImageResource(R.drawable.no_image);
            }
            setProgressVisibility(progressBar, false);
            return true;
        }

        Bitmap bitmap = decodeSavedFile(ctx, url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            setProgressVisibility(progressBar, false);
            if (broadcastWhenFinished) {
                sendFinished(ctx, url);
            }
            return true;
        }

        if (showPlaceholder) {
            imageView.setImageResource(R.drawable.placeholder);
        }
        setProgressVisibility(progressBar, true);
        new DownloadTask(ctx, url, imageView, progressBar, showNoImageOnError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return false;
    }

    /**
     * Downloads url to its file even when the file exists, then shows it in imageView.
     * imageView and progressBar may be null, which only saves the file. Like every download
     * that writes its file, it ends with the finished broadcast, so broadcastWhenFinished changes
     * nothing here. showNoImageOnError and timestamp mean what they mean for download.
     */
    public void forceDownload(Context ctx, String url, ImageView imageView, ProgressBar progressBar, long timestamp,
            boolean broadcastWhenFinished, boolean showNoImageOnError) {
        if (debug)
            Log.d(TAG, Logger.descName() + url + ", requested at " + timestamp);

        if (imageView != null) {
            imageView.setTag(url);
        }

        if (StringUtil.isEmpty(url)) {
            Log.w(TAG, Logger.descName() + "Image URL is empty; nothing to download");
            if (imageView != null && showNoImageOnError) {
                imageView.setImageResource(R.drawable.no_image);
            }
            setProgressVisibility(progressBar, false);
            return;
        }

        setProgressVisibility(progressBar, true);
        new DownloadTask(ctx, url, imageView, progressBar, showNoImageOnError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The bitmap from url's saved file, or null when there is no file or it can't be decoded.
     */
    private static Bitmap decodeSavedFile(Context ctx, String url) {
        File file = new File(FileUtil.getAppDirectory(ctx), getImageName(url));
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static void setProgressVisibility(ProgressBar progressBar, boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void sendFinished(Context ctx, String url) {
        Intent intent = new Intent(ACTION_IMAGE_DOWNLOAD_FINISHED);
        intent.putExtra(EXTRA_URL, url);
        ctx.sendBroadcast(intent);
    }

    /**
     * Saves one image to its file in the background, decodes it there when a view waits for it,
     * and on the UI thread shows it, hides the progress bar and sends the finished broadcast.
     */
    private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context ctx;
        private final String url;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final boolean showNoImageOnError;
        // Read here, on the UI thread, because FileUtil keeps the directory in a static field.
        private final String directory;
        private boolean saved;

        DownloadTask(Context ctx, String url, ImageView imageView, ProgressBar progressBar, boolean showNoImageOnError) {
            this.ctx = ctx;
            this.url = url;
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.showNoImageOnError = showNoImageOnError;
            this.directory = FileUtil.getAppDirectory(ctx);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            File dir = new File(directory);
            dir.mkdirs();
            File file = new File(dir, getImageName(url));
            File tmp = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
                connection.setReadTimeout(Constants.SOCKET_TIMEOUT);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, Logger.descName() + "Can't download " + url + "; HTTP status " + code);
                    return null;
                }

                // Written to a temporary file first and then renamed, so a file under the image's
                // name is always complete, also when two downloads of one URL overlap.
                tmp = File.createTempFile("download", ".tmp", dir);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!tmp.renameTo(file)) {
                    Log.w(TAG, Logger.descName() + "Can't save " + url + " as " + file);
                    return null;
                }
                saved = true;
                if (debug)
                    Log.d(TAG, Logger.desc() + url + " saved as " + file);
            } catch (Exception e) {
                Log.w(TAG, Logger.descName() + "Can't download " + url + "! Exception: " + e, e);
                return null;
            } finally {
                if (tmp != null && tmp.exists()) {
                    tmp.delete();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return imageView != null ? BitmapFactory.decodeFile(file.getPath()) : null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A view that was given another URL meanwhile is left to that URL's download.
            if (imageView == null || url.equals(imageView.getTag())) {
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else if (showNoImageOnError) {
                        imageView.setImageResource(R.drawable.no_image);
                    }
                }
                setProgressVisibility(progressBar, false);
            }

            if (saved) {
                sendFinished(ctx, url);
            }
        }
    }
}
