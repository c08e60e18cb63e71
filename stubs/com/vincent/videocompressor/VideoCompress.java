// Stand-in for a video compression library (not served here): transcoding needs a device's codec,
// so this copies the source to the destination off the main thread, reporting start, progress and
// success on the main thread, or failure when the source can't be read.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {
    public interface CompressListener {
        void onStart();

        void onProgress(float percent);

        /** Success. */
        void c();

        /** Failure. */
        void b();
    }

    /** Compresses at the second quality; the stand-in copies either way. */
    public static void a(String source, String destination, CompressListener listener) {
        compress(source, destination, listener);
    }

    /** Compresses at the first quality; the stand-in copies either way. */
    public static void b(String source, String destination, CompressListener listener) {
        compress(source, destination, listener);
    }

    private static void compress(String source, String destination, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            File in = new File(source);
            try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(destination)) {
                long total = Math.max(1, in.length());
                long done = 0;
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    output.write(buffer, 0, n);
                    done += n;
                    float percent = 100f * done / total;
                    main.post(() -> listener.onProgress(percent));
                }
                main.post(listener::c);
            } catch (IOException e) {
                main.post(listener::b);
            }
        }).start();
    }
}
