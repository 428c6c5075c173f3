/*
 * Lets the user take a photo or pick one from the gallery, optionally crop it, and returns a local
 * file path. Builder holds the settings and shows a bottom sheet with three choices. Choosing
 * camera or album attaches a fresh headless AvatarStudio fragment, which launches the matching
 * activity for a result. onActivityResult then either passes the image on to the crop activity, or
 * calls the CallBack with a path and removes the fragment. The builder and callback live only in
 * the fragment's fields, so a fragment recreated by the system finds them null and simply removes
 * itself.
 */
package com.eldelio.realtime.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldelio.realtime.R;

import java.io.File;

/**
 * 选头像：拍照或从相册选择，然后裁剪，回调图片的本地路径
 */
public class AvatarStudio extends Fragment {

    /**
     * Request codes that tell onActivityResult which step has returned.
     */
    private static final int CAMERA = 1;
    private static final int ALBUM = 2;
    private static final int CROP = 3;

    public interface CallBack {
        void callback(String uri);
    }

    private Builder builder;
    private CallBack callBack;
    /**
     * Set by pick and crop before launching and read when the result arrives. Both files live in
     * the app's private files directory under fixed names, so each run overwrites the previous
     * image.
     */
    private File cameraFile;
    private File cropFile;

    public static class Builder {
        private final Activity activity;
        /**
         * Without any setter calls, the sheet dims the screen, uses black text and skips cropping;
         * a crop would be 1:1 at 200 by 200.
         */
        private boolean needCrop;
        private boolean dimEnabled = true;
        private int textColor = Color.BLACK;
        private int aspectX = 1, aspectY = 1, outputX = 200, outputY = 200;
        private String camera = "拍照", album = "从相册选择", cancel = "取消";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder dimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        /**
         * Aspect ratio passed to the crop activity, for example 16 and 9 for a wide frame; it is
         * used only when needCrop is true.
         */
        public Builder setAspect(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public Builder setOutput(int x, int y) {
            outputX = x;
            outputY = y;
            return this;
        }

        public Builder setText(String camera, String album, String cancel) {
            this.camera = camera;
            this.album = album;
            this.cancel = cancel;
            return this;
        }

        /**
         * The activity must be a FragmentActivity, because choosing an option casts it to attach
         * the fragment.
         */
        public void show(final CallBack callBack) {
            final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choice, null);
            view.findViewById(R.id.title).setVisibility(View.GONE);
            // The views and texts are matched by index: choice1 gets the camera text, choice2 the
            // album text, and cancel the cancel text.
            int[] ids = {R.id.choice1, R.id.choice2, R.id.cancel};
            String[] texts = {camera, album, cancel};
            for (int i = 0; i < ids.length; i++) {
                TextView textView = view.findViewById(ids[i]);
                textView.setText(texts[i]);
                textView.setTextColor(textColor);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancel only dismisses the sheet; the other two options start the pick
                        // flow.
                        if (v.getId() != R.id.cancel) {
                            // The builder and callback go into the new fragment's fields before it
                            // is added. commitNow attaches it synchronously, so pick can call
                            // requireContext and startActivityForResult right away.
                            AvatarStudio studio = new AvatarStudio();
                            studio.builder = Builder.this;
                            studio.callBack = callBack;
                            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                                    .add(studio, "AvatarStudio").commitNow();
                            // choice1 means camera; the only other option reaching here is
                            // choice2, the album.
                            studio.pick(v.getId() == R.id.choice1);
                        }
                    }
                });
            }
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the sheet undimmed.
            if (!dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.show();
        }
    }

    private void pick(boolean camera) {
        if (camera) {
            // The camera app writes the photo straight into this file through a FileProvider URI,
            // with read and write permission granted.
            cameraFile = file("avatar_camera.jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri(cameraFile))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA);
        } else {
            // An album pick returns the chosen image's URI as the data of the result Intent.
            startActivityForResult(new Intent(Intent.ACTION_PICK)
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), ALBUM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds before ||, so a null Intent closes the flow only for album results. Camera and
        // crop results do not need the Intent, because their output goes to known files.
        if (builder == null || resultCode != Activity.RESULT_OK || requestCode == ALBUM && data == null) { // restored without its fields
            close();
            return;
        }
        // Only camera and album results produce a source; a crop result gives null, so it never
        // loops back into crop. Example with needCrop true: the camera returns, source is the
        // camera file's URI, and crop starts; the crop result then falls through to the path
        // below.
        Uri source = requestCode == CAMERA ? uri(cameraFile) : requestCode == ALBUM ? data.getData() : null;
        if (source != null && builder.needCrop) {
            crop(source);
            return;
        }
        // Camera and crop results map to their own files. An album URI is turned into a path by
        // SDCardUtil.getphonepath.
        String path = requestCode == CROP ? cropFile.getAbsolutePath()
                : requestCode == CAMERA ? cameraFile.getAbsolutePath() : SDCardUtil.getphonepath(getContext(), source);
        callBack.callback(path);
        // Runs after a successful flow, just as the error path above does, so no fragment is left
        // attached.
        close();
    }

    private void crop(Uri source) {
        cropFile = file("avatar_crop.jpg");
        Uri output = uri(cropFile);
        // return-data false together with EXTRA_OUTPUT asks the crop activity to write the image
        // into cropFile instead of returning it in the result.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", builder.aspectX)
                .putExtra("aspectY", builder.aspectY)
                .putExtra("outputX", builder.outputX)
                .putExtra("outputY", builder.outputY)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Grant flags reach only URIs in the Intent's data or ClipData, so the output URI is also
        // added to ClipData to let the crop activity write to it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        startActivityForResult(intent, CROP);
    }

    private File file(String name) {
        // requireContext throws if the fragment is not attached; commitNow in show attaches it
        // before pick runs.
        return new File(requireContext().getFilesDir(), name);
    }

    private Uri uri(File file) {
        Context context = requireContext();
        // The authority is the package name plus ".provider". A FileProvider with that authority
        // must be declared for the app and must cover the files directory, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private void close() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where a plain commit would throw.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
