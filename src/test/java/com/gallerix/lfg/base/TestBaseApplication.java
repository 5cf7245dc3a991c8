package com.gallerix.lfg.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.lang.reflect.Field;

/**
 * The host's part under Robolectric, which picks Test + the manifest application's name: Fresco's
 * SoLoader has no native library dir here, and its native memory chunks cannot load on the JVM.
 * The app's own onCreate runs unchanged. Each test gets a fresh application with fresh preference
 * files, so the preference holder (a static) lets go of the previous test's; the audio player (a
 * static bound to the previous test's service) is released as that service's onDestroy would.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            // Reset before super.onCreate, so the app reads this test's preference files.
            Field preference = PreferenceUtils.class.getDeclaredField("mPreference");
            preference.setAccessible(true);
            preference.set(PreferenceUtils.INSTANCE, null);
            Field player = AudioPlayerHelper.class.getDeclaredField("mInstance");
            player.setAccessible(true);
            if (player.get(null) != null) {
                // the headphone-plug receiver's registration went with the previous test's instrumentation
                Field noisy = AudioPlayerHelper.class.getDeclaredField("mAudioNoisyReceiverRegistered");
                noisy.setAccessible(true);
                // Marked unregistered before release, since the registration belonged to the
                // previous test's application.
                noisy.set(player.get(null), false);
                ((AudioPlayerHelper) player.get(null)).releaseMusicPlayer();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Must precede super.onCreate, which starts Fresco and with it SoLoader.
        SoLoader.setInTestMode();
        super.onCreate();
        // Drops the app's Fresco setup so it can be started again with native code off and Java
        // buffer memory.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
