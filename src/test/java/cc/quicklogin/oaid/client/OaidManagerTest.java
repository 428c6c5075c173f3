/*
 * Robolectric tests of OaidManager.getOaid, which answers through a callback. One case sets up a
 * phone whose brand, installed ID package and pps_oaid global setting are given, and expects that
 * setting's value back; the other expects an empty string both with no setup at all and with a
 * brand plus a package that has no reachable service behind it.
 */
package cc.quicklogin.oaid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {

    @Test
    public void huaweiPhoneGivesTheOaidPublishedInPpsOaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("HUAWEI");
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "7d1e5a3c-0f2b-4c6d-9e8f-a1b2c3d4e5f6");

        final String[] oaid = new String[1];
        // The latch lets the test wait up to five seconds for the callback, and the one-element
        // array is how the anonymous class hands the value back out.
        final CountDownLatch done = new CountDownLatch(1);
        OaidManager.getInstance().getOaid(app, new OaidCallback() {
            @Override
            public void onResult(String result) {
                oaid[0] = result;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("7d1e5a3c-0f2b-4c6d-9e8f-a1b2c3d4e5f6", oaid[0]);
    }

    @Test
    public void phoneWithoutAReachableIdServiceGivesAnEmptyOaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> oaid = new LinkedBlockingQueue<>();
        // The queue takes both answers in turn; poll returns null after 15 seconds without one,
        // and null fails the comparison with the empty string.
        OaidManager.getInstance().getOaid(app, oaid::add);
        assertEquals("", oaid.poll(15, TimeUnit.SECONDS));

        ShadowBuild.setBrand("samsung");
        PackageInfo idService = new PackageInfo();
        idService.packageName = "com.samsung.android.deviceidservice";
        shadowOf(app.getPackageManager()).installPackage(idService);
        OaidManager.getInstance().getOaid(app, oaid::add);
        assertEquals("", oaid.poll(15, TimeUnit.SECONDS));
    }
}
