/*
 * Loads a bitmap for a URL on a background thread and keeps a file copy under
 * cacheDir/bitmap_cache, named by the URL's MD5. doInBackground uses a non-empty cache file when
 * there is one. Otherwise it downloads into a temp file and renames that file into place, then
 * decodes with power-of-two downsampling. Any failure, exception or out-of-memory error gives a
 * null result. A cache file that fails to decode is deleted, and cancellation is checked before
 * the download and between buffer writes.
 */
package com.android.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载图片并缓存到 cacheDir/bitmap_cache，已缓存时直接读文件。
 * execute(url)，结果在 onPostExecute(Bitmap) 中返回，失败时为 null。
 */
public class CacheBitmapTask extends AsyncTask<String, Void, Bitmap> {

    private static final String CACHE_DIR = "bitmap_cache";
    /** 解码后宽高的上限 */
    private static final int MAX_SIDE = 2048;
    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final Context mContext;

    public CacheBitmapTask(Context context) {
        // Keeps the application context when there is one, so a running task does not hold on to
        // an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is used, and a missing or empty URL returns before the disk is
        // touched.
        if (params == null || params.length == 0 || params[0] == null || params[0].length() == 0) {
            return null;
        }
        String url = params[0];
        try {
            File dir = new File(mContext.getCacheDir(), CACHE_DIR);
            // If the directory is absent and cannot be created, nothing can be cached, so the task
            // gives up.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, hash(url));
            // A zero-length file counts as missing and is downloaded again.
            if (!file.isFile() || file.length() == 0) {
                if (isCancelled() || !download(url, file)) {
                    return null;
                }
            }
            Bitmap bitmap = decode(file);
            if (bitmap == null) {
                // 缓存文件已损坏或不是图片，删掉以便下次重新下载
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error rather than an Exception, so decoding a large image
            // needs this separate catch.
            return null;
        }
    }

    /** 下载到临时文件，完成后再改名，避免留下不完整的缓存 */
    private boolean download(String url, File target) throws IOException {
        // The temp file sits next to the target, so renameTo stays within one directory, and each
        // URL gets its own temp name.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Any status outside 200–299 is a failure, and nothing is written.
            if (code < 200 || code >= 300) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Cancellation is checked once per 8 KB chunk, and the finally block deletes the
                // partial temp file.
                if (isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, len);
            }
            // Closing before the rename flushes every byte; setting out to null keeps finally from
            // closing it a second time.
            out.close();
            out = null;
            // An empty body counts as failure. After a successful rename the temp file no longer
            // exists.
            return temp.length() > 0 && temp.renameTo(target);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on every exit, whether early return, cancellation, exception or failed rename,
            // so no .tmp file is left behind.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels. Non-positive sizes
        // mean the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles until both sides fit within MAX_SIDE. For 5000x3000, a sample size of 2 gives
        // 2500, which is still over 2048, and 4 gives 1250x750, so the result is 4.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** url 的 MD5，作缓存文件名 */
    private static String hash(String url) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte is masked to 0–255 and written as two lowercase hex digits, giving a
            // 32-character name.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }
}
