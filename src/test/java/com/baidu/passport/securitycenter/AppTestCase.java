/*
 * Base class for the app's Robolectric tests: before each test the server starts and storage
 * permissions are granted; after it, two singletons are reset by reflection.
 */
package com.baidu.passport.securitycenter;

import com.baidu.passport.securitycenter.lock.PassportUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.PassportServer;

/**
 * Base of the app's tests: the stand-in passport server runs and the app's server address points
 * at it; the app's singletons that hold the previous test's context are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServer() throws Exception {
        // The domain PassportServer.start returns becomes the app's server address, so the app's
        // requests go to the test server.
        PassportUrls.setDomain(PassportServer.start());
        // The user has granted storage, which the main screen asks for at start.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void dropSingletons() throws Exception {
        for (String name : new String[]{"com.baidu.passport.securitycenter.SecurityPrefs",
                "com.baidu.passport.securitycenter.lock.PushMessageStore"}) {
            // Each named class needs a static field called instance; a missing one throws and
            // fails the teardown, and nulling it drops the previous test's object.
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
