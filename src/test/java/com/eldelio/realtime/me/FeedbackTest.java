/*
 * Follows one feedback from the My tab to the server. The text checks come first: an empty field
 * and a two-character one are refused by toast. A picture is then picked through a GET_CONTENT
 * result and uploaded while a progress dialog shows, and the feedback is sent with the text. The
 * server's last stored feedback is compared with both. A second activity then tries again and must
 * leave that stored feedback untouched.
 */
package com.eldelio.realtime.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.sonview.my.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import standin.server.StandInServer;

/** Feedback from the My tab: refused when empty or short, sent once with a picked picture, then refused again. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendsFeedbackWithPictureOnce() throws Exception {
        StandInServer server = AppTestSupport.server();
        Activity main = MyTab.open("13730000001");
        main.findViewById(R.id.rl2).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText text = feedback.findViewById(R.id.feeaback);
        // Empty text is refused before any request.
        feedback.findViewById(R.id.submission).performClick();
        assertEquals("请填写宝贵意见", ShadowToast.getTextOfLatestToast());
        // Two characters is below the five-character minimum.
        text.setText("好用");
        feedback.findViewById(R.id.submission).performClick();
        assertEquals("反馈中最少输入5个字", ShadowToast.getTextOfLatestToast());

        // Storage permissions are granted so that the pick button goes straight to the picker.
        shadowOf(feedback.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.idjust).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8×8 PNG in the cache dir serves as the picked file, and its bytes are later compared
        // with the upload.
        File png = new File(feedback.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the picked file's URI starts the upload, and the latest dialog tracks it
        // until it hides.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Dialog uploading = ShadowDialog.getLatestDialog();
        AppTestSupport.waitUntil(() -> !uploading.isShowing());

        text.setText("定位有时不准，希望改进");
        feedback.findViewById(R.id.submission).performClick();
        // Submitting shows a new dialog once the server answers. Waiting for it to differ from the
        // upload dialog avoids reading a stale toast.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != uploading);
        assertEquals("提交成功, 感谢您的反馈", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.lastFeedback();
        assertEquals("定位有时不准，希望改进", sent.get("content"));
        // The stored picture URL must serve exactly the PNG's bytes.
        try (InputStream in = new URL(sent.get("resourceUrl1")).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }

        Dialog thanks = ShadowDialog.getLatestDialog();
        // Closing the thanks dialog finishes the feedback page.
        thanks.findViewById(R.id.cancel).performClick();
        assertTrue(feedback.isFinishing());
        // A fresh page, started with no intent, tries to send a second feedback.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.feeaback)).setText("再提一条意见建议");
        again.findViewById(R.id.submission).performClick();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("我们已经收到您的反馈，请勿重复提交，谢谢。"));
        // The server still holds the first feedback, so the second one was never sent.
        assertEquals(sent, server.lastFeedback());
    }
}
