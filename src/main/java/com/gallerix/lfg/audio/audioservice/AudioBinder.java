/*
 * Binder returned to clients that bind to the audio service, so they can call that AudioService
 * object directly.
 */
package com.gallerix.lfg.audio.audioservice;

import android.os.Binder;

/**
 * 音频 Binder
 *
 */

public class AudioBinder extends Binder {

    private AudioService mService;

    public AudioBinder(AudioService service) {
        mService = service;
    }

    public AudioService getmService() {
        return mService;
    }
}
