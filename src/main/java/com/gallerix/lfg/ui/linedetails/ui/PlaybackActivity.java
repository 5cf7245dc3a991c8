/*
 * Shows either the official-number fragment or the standard fragment in fl_parent, chosen by a
 * boolean extra, and passes all extras to it as arguments. startPlaybackActivity builds that
 * bundle with the flag and the line id.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallerix.lfg.R;
import com.gallerix.lfg.base.BaseActivity;

public class PlaybackActivity extends BaseActivity {


    public static final String IS_OFFICIAL_NUMBER = "is_official_number";

    /**
     * Expects the extras from startPlaybackActivity; a missing flag reads as false and selects
     * LouvreFragment.
     */
    @Override
    public void initOnCreate() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.getBoolean(IS_OFFICIAL_NUMBER)) {
            LouvreOfficialNumberFragment fragment = new LouvreOfficialNumberFragment();
            fragment.setArguments(bundle);
            getSupportDelegate().loadRootFragment(R.id.fl_parent, fragment);
        } else {
            LouvreFragment fragment = new LouvreFragment();
            fragment.setArguments(bundle);
            getSupportDelegate().loadRootFragment(R.id.fl_parent, fragment);
        }
        isNeedBindAudioService = false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The layout must contain fl_parent, which initOnCreate loads the fragment into.
        setSwipeBackEnable(true);
        setContentView(R.layout.activity_main);
    }

    public static void startPlaybackActivity(Context context, boolean isOfficialNumber, String lineId) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_OFFICIAL_NUMBER, isOfficialNumber);
        // The line id travels under this key inside the bundle that becomes the fragment's
        // arguments.
        bundle.putString("line_id_bundle_key", lineId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
