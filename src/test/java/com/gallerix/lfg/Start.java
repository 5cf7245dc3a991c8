package com.gallerix.lfg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerix.lfg.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. Starts the stand-in server, points the app at it,
 * launches MainActivity by its launcher intent, runs the main looper until the home list has
 * loaded and a few seconds of its own timers, then prints the visible texts and writes
 * target/start.png. Left out of `mvn verify`; run with `mvn -B verify -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + Host.server().baseUrl());
        MainActivity activity = Host.launch();
        View decor = activity.getWindow().getDecorView();
        // The list can be missing, or have no adapter, before the home screen inflates and loads.
        Host.waitFor("the home list", () -> {
            RecyclerView list = decor.findViewById(R.id.recy_home_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // The end time is taken once; waiting on it keeps the looper and its timers running for 3
        // s.
        long end = System.currentTimeMillis() + 3000;
        Host.waitFor("its timers", () -> System.currentTimeMillis() > end);
        System.out.println("visible texts:");
        printTexts(decor);
        // The decor must be laid out first: createBitmap throws on a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // Relative to the working directory; "target" must exist or FileOutputStream throws.
        File png = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
