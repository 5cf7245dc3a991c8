/*
 * Hosts an ImagePreviewFragment in the content frame, passing the launching Intent's extras on as
 * the fragment's arguments, and turns off the base activity's music view and audio service
 * binding.
 */
package com.gallerix.lfg.ui.image_selector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;

public class ImagePreviewActivity extends BaseActivity {

    @Override
    public void setListener() {

    }

    @Override
    public boolean isNeedSharedPart() {
        isNeedBindAudioService = false;
        isNeedMusicView = false;
        return false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.status_base_page);
    }

    @Override
    public void findViews() {
        Fragment fragment = new ImagePreviewFragment();
        Intent intent  = getIntent();
        // The whole extras bundle is passed on unchanged, so the fragment reads the same keys the
        // caller put into the Intent.
        fragment.setArguments(intent.getExtras());
        // replace rather than add leaves the frame holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initData() {

    }
}
