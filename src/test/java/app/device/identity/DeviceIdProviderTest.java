/*
 * Robolectric tests that DeviceIdProvider returns the seeded Settings.Secure ANDROID_ID when
 * SDK_INT is 32 and null at the level the test starts with. setUp seeds the id and clears the
 * provider's static instance so each test builds its own; tearDown puts SDK_INT back.
 */
package app.device.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Cleared through reflection because getInstance keeps the first provider it made; without
        // this an id from an earlier test could carry over.
        ReflectionHelpers.setStaticField(DeviceIdProvider.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Restores 35 so the lowered value set in olderReleasesGetTheAndroidId never reaches a
        // later test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void noFetchOnNewReleases() {
        assertNull(DeviceIdProvider.getInstance(context).getCachedId());
    }

    @Test
    public void olderReleasesGetTheAndroidId() {
        // Lowered before getInstance and getCachedId run, so the provider sees the older release.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        assertEquals("a1b2c3d4", DeviceIdProvider.getInstance(context).getCachedId());
    }
}
