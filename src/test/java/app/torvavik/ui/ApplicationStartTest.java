package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import app.ads.ServerUrls;
import app.chat.AppUtils;
import testsupport.StandInRunner;

@RunWith(StandInRunner.class)
public class ApplicationStartTest {

    @Test
    public void startMakesStorageForcesHttpsAndStartsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Tracking);

        // an installed (not instant) app may use plain http for media and keeps files outside
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + "/aha/", ServerUrls.apiBase);
        assertTrue(new File(ServerUrls.apiBase).isDirectory());
        assertTrue(new File(ServerUrls.imageDir).isDirectory());
        assertTrue(ServerUrls.rsServer.startsWith("https://"));
        assertTrue(ServerUrls.rjMatchUrl.startsWith("https://"));
        assertTrue(ServerUrls.cloudfrontHost.startsWith("http://"));

        assertNotNull(((Tracking) app).getHelper());
        assertTrue(PAGSdk.isInitSuccess());

        // the location fetch the start began reaches the stand-in's IP lookup
        for (int i = 0; i < 100 && AppUtils.cachedLocation == null; i++) Thread.sleep(50);
        assertNotNull(AppUtils.cachedLocation);
        assertEquals("NO", AppUtils.cachedLocation.countryCode);
    }
}
