/*
 * Picks the root fragment for the main screen and forwards activity results to the share SDK and
 * permission results to XPermissionUtils. The splash-or-home choice hangs on a static flag shared
 * by every instance in the process, so only the first creation shows the splash.
 */
package com.gallerix.lfg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gallerix.lfg.R;
import com.gallerix.lfg.base.BaseActivity;
import com.gallerix.lfg.ui.home.HomeContainerFragment;
import com.gallerix.lfg.ui.splash.SplashFragment;
import com.gallerix.lfg.uitls.LanguageUtil;
import com.gallerix.lfg.uitls.XPermissionUtils;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends BaseActivity {

    /**
     * Being static, the flag outlives this activity instance but is reset to true when the process
     * restarts.
     */
    private static boolean isFirstOpen = true;

    @Override
    public void initOnCreate() {
        // Locale is applied before any fragment is loaded, so the first fragment is built with the
        // chosen language.
        LanguageUtil.getInstant().setCurrentLanguage(this);
        // 只在进程内第一次打开时显示启动页，之后直接进入首页
        if (isFirstOpen) {
            // The flag is cleared before loading, so any later initOnCreate in this process goes
            // straight to the home container.
            isFirstOpen = false;
            getSupportDelegate().loadRootFragment(R.id.fl_parent, new SplashFragment());
        } else {
            getSupportDelegate().loadRootFragment(R.id.fl_parent, new HomeContainerFragment());
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share and login flows come back through this callback, so without this forward the share
        // SDK would never see their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission helper sees the grant results before the base class handles them.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
