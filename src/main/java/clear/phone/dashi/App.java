/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context, the
 * tests among it, can reach getSavePath, and starts the ad SDK before any screen is built.
 * getContext gives null until onCreate has run.
 */
package clear.phone.dashi;

import android.app.Application;
import android.os.Environment;

import clear.phone.dashi.ad.AdSdkHelper;

import java.io.File;

/**
 * The application named in the manifest. It sets up the ad SDK once and gives the folder that
 * compressed pictures and videos are written to.
 */
public class App extends Application {
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdSdkHelper.init(this);
    }

    /**
     * DCIM/Compress on external storage, made if missing, so that the gallery finds the results.
     */
    public String getSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Compress");
        // mkdirs returns false when the folder already exists; the result is ignored, so the path
        // comes back either way.
        dir.mkdirs();
        return dir.getPath();
    }
}
