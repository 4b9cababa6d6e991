/*
 * Streams a URL's body to a file while hashing it, for the update download. download posts
 * onStart, then, on a new thread, writes each chunk both to the file and to an MD5 digest, posting
 * progress when the length is known. When the stream ends it compares the hex sum and posts
 * onSuccess; any exception posts onFailure instead.
 */
package com.alvalin.vctb.business.launcher.update.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvalin.tools.base.network.client.HttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with the app's HTTP client on a background thread. The callbacks run on the
 * main thread: onStart first, then the progress in percent (0-100), then onSuccess or onFailure.
 */
public class Downloader {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float percent, long bytesRead);

        void onFailure(String msg);

        void onSuccess(File file);
    }

    /**
     * A non-empty md5 must match the downloaded file, or the download fails.
     */
    public void download(String url, String dirPath, String fileName, String md5, DownloadCallback callback) {
        // Every callback is posted through this one handler, so they run on the main thread in the
        // order they were posted.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            File file = new File(dirPath, fileName);
            Request request = new Request.Builder().url(url).build();
            try (Response response = HttpClientManager.getInstance().getOkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    // Reads in chunks of at most 8192 bytes and posts one progress update per
                    // chunk, so a body of 1,000,000 bytes gives at least 123 updates.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        digest.update(buffer, 0, n);
                        read += n;
                        // A fresh copy for each chunk, since the posted lambda needs an
                        // effectively final value.
                        long bytesRead = read;
                        // contentLength is -1 when the length is unknown, and then no progress is
                        // posted at all.
                        if (total > 0) {
                            // The float math gives fractions instead of integer division. For
                            // example, 4096 bytes read of 8192 gives 50.0.
                            main.post(() -> callback.onProgress(bytesRead * 100f / total, bytesRead));
                        }
                    }
                }
                // %032x pads the hex to 32 digits with leading zeros, which a digest starting with
                // zero bits would otherwise lose.
                String sum = String.format("%032x", new BigInteger(1, digest.digest()));
                // A null or empty md5 skips the check, and the comparison ignores case.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(sum)) {
                    throw new IOException("MD5 mismatch");
                }
                main.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                // Any exception ends here, including the HTTP and MD5 ones thrown above. Its
                // message may be null.
                main.post(() -> callback.onFailure(e.getMessage()));
            }
        }).start();
    }
}
