/*
 * Checks that the application start Robolectric performs leaves the process set up. The static app
 * reference is the running application, the image loader is initialised and both cache folders
 * exist. No session is logged in, and CrashHandler's instance is the default handler for uncaught
 * exceptions.
 */
package com.daldanix.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldanix.utils.FileCachUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process start (manifest's Application): image loader, cache folders, logged out, crash handler. */
@RunWith(RobolectricTestRunner.class)
public class AppAplicationTest {

    @Test
    public void startSetsUpTheProcess() {
        assertSame(RuntimeEnvironment.getApplication(), AppAplication.app);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(FileCachUtils.imageCFile.isDirectory());
        assertTrue(FileCachUtils.logCFile.isDirectory());
        assertFalse(BullAppConfig.isLogin());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
