/*
 * Robolectric tests of DeviceIdProvider: the device id is built once from ANDROID_ID and
 * afterwards read back from storage, and normalizeId accepts, completes or rejects numeric ids
 * according to their check digit.
 */
package cc.quicklogin.sdk.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import cc.quicklogin.core.util.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    @Test
    public void deviceIdIsMadeOnceFromTheDeviceFactsThenReadBackFromStorage() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = DeviceIdProvider.getDeviceId(context);
        assertEquals(HashUtils.hash("9774d56d682e549c") + "3", id);

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // A changed ANDROID_ID still yields the first id, so the stored value wins over
        // recomputing.
        assertEquals(id, DeviceIdProvider.getDeviceId(context));
    }

    @Test
    public void normalizeIdAddsOrChecksTheCheckDigit() {
        // As the expectations show, fourteen digits get a check digit added, fifteen must end in
        // the right one (…518, not …517), sixteen are checked only on their first fifteen, and
        // thirteen are refused.
        assertEquals("490154203237518", DeviceIdProvider.normalizeId("49015420323751"));
        assertEquals("490154203237518", DeviceIdProvider.normalizeId("490154203237518"));
        assertEquals("4901542032375186", DeviceIdProvider.normalizeId("4901542032375186"));
        assertNull(DeviceIdProvider.normalizeId("490154203237517"));
        assertNull(DeviceIdProvider.normalizeId("4901542032375176"));
        assertNull(DeviceIdProvider.normalizeId("4901542032375"));
    }
}
