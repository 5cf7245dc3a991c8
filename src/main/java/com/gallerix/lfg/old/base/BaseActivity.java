package com.gallerix.lfg.old.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.gallerix.lfg.uitls.XPermissionUtils;

/**
 * The older screens' template on base.BaseActivity: after initContentView, isNeedSharedPart sets
 * the flags, then findViews, setListener and initData run, all before the audio service is bound.
 */
public abstract class BaseActivity extends com.gallerix.lfg.base.BaseActivity {

    /**
     * False until isNeedSharedPart sets it, which initOnCreate calls first.
     */
    protected boolean isNeedMusicView;

    @Override
    public void initOnCreate() {
        // Order matters. The flags come first, views must be found before listeners attach, and
        // initData may use both.
        isNeedSharedPart();
        findViews();
        setListener();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // XPermissionUtils waits for this to call its listener back.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The utility gets the result before the base class handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets isNeedBindAudioService and isNeedMusicView; the return value is not used.
     */
    public abstract boolean isNeedSharedPart();

    public abstract Context getContext();

    public abstract void findViews();

    public abstract void setListener();

    public abstract void initData();
}
