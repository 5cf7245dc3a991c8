/*
 * Checks ScreenTools.px2dip under Robolectric's hdpi qualifier, where the display density is 1.5.
 */
package com.gallerix.lfg.old;

import static org.junit.Assert.assertEquals;

import com.gallerix.lfg.old.utils.ScreenTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ScreenTools' conversions on a density 1.5 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class ScreenToolsTest {
    @Test
    public void pxToDipRoundsToNearest() {
        // 15 px divided by density 1.5 gives exactly 10 dp.
        assertEquals(10, ScreenTools.instance().px2dip(15));
    }
}
