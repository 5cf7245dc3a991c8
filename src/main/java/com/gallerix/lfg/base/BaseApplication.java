/*
 * Sets up the whole process. onCreate starts crash reporting, stores the instance for getINSTANCE
 * and loads app info. It then configures the Fresco image cache and the UMeng SDKs, registers the
 * shared download and playback status receivers, and starts AudioService. The class also holds
 * state shared across screens, namely the lock-screen flag and the foreground activity, and opens
 * the SQLite database lazily.
 */
package com.gallerix.lfg.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.bugly.Bugly;
import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.db.ImGuiderSQLiteOpenHelper;
import com.gallerix.lfg.download.DownloadStatusReceiver;
import com.gallerix.lfg.uitls.AndroidInfo;
import com.gallerix.lfg.uitls.FileUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class BaseApplication extends MultiDexApplication {
    public static final boolean DEBUG = false;

    //是否锁屏页面已显示
    public static boolean isLockScreenShowing = false;



    private SQLiteDatabase mDBInstance;
    private static BaseApplication mApplication;
    public Context mCurrActivityContext;
    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getINSTANCE() {
        return mApplication;
    }

    /**
     * Opens the writable database on first use and reuses that handle afterwards; onTerminate
     * closes it.
     */
    public SQLiteDatabase getDBInstance() {
        if (mDBInstance == null) {
            ImGuiderSQLiteOpenHelper helper = ImGuiderSQLiteOpenHelper.getInstance(getApplicationContext());
            mDBInstance = helper.getWritableDatabase();
        }
        return mDBInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);
        mApplication = this;
        AndroidInfo.getInstance().initAppInfo(this);
        initFresco();
        initUMeng();
        DownloadStatusReceiver.getInstance().registerReceiver();
        AudioPlaybackStatusReceiver.getInstance().registerReceiver();
        startService(new Intent(this, AudioService.class));
    }

    private void initFresco() {
        // The 2048L makes the product a long: 2048 * 1024 * 1024 is 2^31, one past the int
        // maximum, so int arithmetic would overflow. The 400 MiB and 80 MiB limits (419,430,400
        // and 83,886,080 bytes) fit in an int. Cached images go under an internal "images"
        // directory.
        DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(
                FileUtil.getInternalFileDir(getApplicationContext(), "images"))
                .setMaxCacheSize(2048L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(400 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(80 * 1024 * 1024)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(cacheConfig)
                .build();
        Fresco.initialize(this,
                config);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this cleanup may not run on
        // real devices.
        if (mDBInstance != null)
            mDBInstance.close();
        DownloadStatusReceiver.getInstance().unregisterReceiver();
        AudioPlaybackStatusReceiver.getInstance().unregisterReceiver();
        super.onTerminate();
    }

    private void initUMeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMShareAPI.get(this);
        UMConfigure.setLogEnabled(true);
        //注册微信AppID  AppSecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

    }

    public String getCurrentVersion() {
        // If the package lookup throws, the initial empty string is what gets returned.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
