/*
 * Exercises the head image screen against the server and reads my head image back with headOf
 * after each step. It covers the two catalogues, the membership gate on the vip list, and an album
 * picture sent through a crop intent and uploaded. It also covers restoring the default, refusing
 * a stale session, and delivering an album result to a recreated screen. The steps run in order on
 * one screen, so each relies on the state the one before left, such as membership after the trial.
 */
package com.eldelio.realtime.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.eldelio.realtime.view.sonview.my.SetheadimageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Head image: the catalogues, members-only images, a picture of my own, and the default restored. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageTest {

    @Test
    public void choosesUploadsAndRestoresHeadImage() throws Exception {
        AppTestSupport.server();
        // Used for direct server calls outside the screen, such as granting membership.
        ApiService api = ApiRetrofit.getInstance().getApiService();
        MainActivity main = MyTab.open("13720000031");
        String me = SharedUtil.getString("userID");
        // The screen is opened from the set-head entry on my page, through the intent that tap
        // started.
        ActivityController<SetheadimageActivity> screen = Robolectric.buildActivity(SetheadimageActivity.class,
                SignInTest.startedBy(main, SignInTest.myPage(main).findViewById(R.id.setheard))).setup();
        SetheadimageActivity head = screen.get();
        RecyclerView vip = head.findViewById(R.id.rlvipheard), plain = head.findViewById(R.id.rlptheard);
        // Both catalogues load asynchronously, and the taps below need their items in place.
        AppTestSupport.waitUntil(() -> vip.getChildCount() > 0 && plain.getChildCount() > 0);
        // A one-element array lets the observer, an inner class, set the flag that the wait reads.
        boolean[] reloaded = {false};
        plain.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // The textbt2 button reloads the plain catalogue, which shows up as an onChanged call on
        // its adapter.
        head.findViewById(R.id.textbt2).performClick();
        AppTestSupport.waitUntil(() -> reloaded[0]);

        // members-only: refused, the membership page is offered
        vip.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(MembersActivity.class.getName(), shadowOf(head).getNextStartedActivity().getComponent().getClassName());
        // a normal one: set
        plain.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Once confirmed, the second plain item becomes my head image.
        AppTestSupport.waitUntil(() -> headOf(me).contains("head_f_2"));
        // a member may have the members-only one
        api.maketryOuts(me).toBlocking().first();
        MainActivity.getUserInfo(head.getString(R.string.joinType), () -> { });
        AppTestSupport.waitUntil(() -> SharedUtil.getBoolean("ismember"));
        vip.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppTestSupport.waitUntil(() -> headOf(me).contains("head_f_vip1"));

        // a picture of my own: from the album, cropped, uploaded
        head.findViewById(R.id.recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choice2).performClick();
        Intent pick = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked album item leads straight to a crop request.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(head).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the app's FileProvider: files/<name>
        // No crop activity runs, so the crop output is written by hand into the file the URI
        // names.
        Files.write(new File(head.getFilesDir(), output.getLastPathSegment()).toPath(), picture);
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The cropped file is uploaded and its URL becomes my head image. Downloading it must
        // return the same six bytes.
        AppTestSupport.waitUntil(() -> headOf(me).contains("/weituyun/feedbackimage/"));
        assertArrayEquals(picture, new URL(headOf(me)).openStream().readAllBytes());

        // the default restored
        head.findViewById(R.id.defaulthead).performClick();
        AppTestSupport.waitUntil(() -> "已恢复默认头像".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Restoring sets the head image to the default icon.
        assertTrue(headOf(me).contains("icon_groupsendheard"));
        // signed in again elsewhere: this session's choice is refused, and told so
        AppTestSupport.login("13720000031");
        SharedUtil.putString("userID", me);
        plain.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The server refuses the old token, and the screen asks for a new sign-in.
        AppTestSupport.waitUntil(() -> "请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // the screen recreated (rotated) while the album is open: the restored chooser lets the pick go
        head.findViewById(R.id.recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choice2).performClick();
        // The album request code is kept so the result can be handed to the recreated screen.
        int album = shadowOf(head).getNextStartedActivityForResult().requestCode;
        SetheadimageActivity again = screen.recreate().get();
        shadowOf(again).callOnActivityResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The restored AvatarStudio fragment takes the result and removes itself.
        AppTestSupport.waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag("AvatarStudio") == null);
    }

    /**
     * Reads the head image URL the server holds for a token, blocking until it answers.
     */
    private static String headOf(String token) {
        return ApiRetrofit.getInstance().getApiService().getMyStatus(token).toBlocking().first().getData().getHeadTmg();
    }
}
