/*
 * Exercises the guard items of the main screen's more sheet. SOS must report one friend reached,
 * and the friend's message list must show the alert. The contact screen's action opens
 * AddFriendActivity, and the voice screen's action ends in a toast that the needed app is missing.
 * The compass turns an orientation reading of 90 degrees into east. Each screen is built from the
 * intent the main screen started, and the orientation sensor is added before CompassActivity is
 * created.
 */
package com.eldelio.realtime.guard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.friends.FriendsSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.guard.AddContactActivity;
import com.eldelio.realtime.view.sonview.guard.CompassActivity;
import com.eldelio.realtime.view.sonview.guard.SosActivity;
import com.eldelio.realtime.view.sonview.guard.WechatvoiceActivity;
import com.eldelio.realtime.view.sonview.home.AddFriendActivity;
import com.eldelio.realtime.view.sonview.home.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The guard screens of the map's "more" sheet; SOS reaches my friends. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    @Test
    public void sosReachesFriendsAndGuardScreensOpen() throws Exception {
        AppTestSupport.server();
        String friend = AppTestSupport.login("13710001001");
        String me = AppTestSupport.login("13710001002");
        FriendsSupport.befriend(me, friend, "13710001001"); // the friend agreed: no request is left in their list
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FriendsSupport.more(main, R.id.police);
        // getNextStartedActivity consumes the intent, so each sheet item is read right after its
        // click.
        SosActivity sos = Robolectric.buildActivity(SosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sos.findViewById(R.id.action).performClick();
        // The count of one in the toast matches the single friend made above.
        AppTestSupport.waitUntil(() -> "求救信息已发送给1位好友".equals(ShadowToast.getTextOfLatestToast()));
        // The stored userID switches to the friend, so the message screen loads the friend's
        // messages.
        SharedUtil.putString("userID", friend);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(messages.findViewById(R.id.recyclerView)).contains("好友普通用户发出求救"));

        FriendsSupport.more(main, R.id.seekhelp);
        AddContactActivity contacts = Robolectric.buildActivity(AddContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        contacts.findViewById(R.id.action).performClick();
        // Only the started class is checked: the contact screen's action leads to adding a friend.
        assertEquals(AddFriendActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        FriendsSupport.more(main, R.id.wechatvoice);
        WechatvoiceActivity voice = Robolectric.buildActivity(WechatvoiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        voice.findViewById(R.id.action).performClick();
        // The needed app is not installed under Robolectric, so the action ends in this toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // The orientation sensor is added to the shadow SensorManager before the compass screen is
        // built, so the screen has a sensor to register with.
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        FriendsSupport.more(main, R.id.compass);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // An event with an azimuth of 90 goes to every listener; the compass shows it as a
        // direction and degrees, and 90 gives east.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        assertEquals("东 90°", ((TextView) compass.findViewById(R.id.content)).getText().toString());
    }
}
