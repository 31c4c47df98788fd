/*
 * Checks the mine tab of HomeActivity: the figures loaded for a logged-in account, the default
 * address replaced by a result from CommonAddressActivity, the avatar flow through camera or
 * gallery, crop and upload, and the tab reopened after logging in. MediaProvider is registered
 * under MediaStore.AUTHORITY and answers every call with a bundle holding one fixed content Uri.
 * Results are fed back with ShadowActivity.receiveResult in the order the activity started its
 * intents, so each step depends on the intent the step before produced.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;

import com.lanrorex.monkeydoor.activity.CommonAddressActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's account figures, default address and avatar upload. */
public class MineTest extends AppTest {
    /** The device's media provider as far as the camera intent needs it: a scanned file gets a content Uri. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Method, arg and extras are ignored; every call gets the same image Uri under
            // EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * onCreate returns true so the provider can be set up; the other methods return null or 0,
         * so queries, inserts, updates and deletes change nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The seeded account's mine tab shows its mobile, balance, points and default address. */
    @Test
    public void mineShowsAccountFigures() {
        // The seeded account, whose balance is 500.00 and points 0.
        login("13800000000", "123456");
        HomeActivity activity = openMine();
        // The figures load asynchronously, so the test waits on the balance and reads the other
        // labels once it has shown.
        waitFor(() -> text(activity, R.id.tv_amount).equals("500.00"));
        assertEquals("13800000000", text(activity, R.id.tv_phone));
        assertEquals("0", text(activity, R.id.tv_bonus_points));
        assertEquals("深圳市民中心", text(activity, R.id.tv_address));
        activity.findViewById(R.id.ll_address).performClick();
        // The address row starts its activity for a result, so the intent is read from
        // getNextStartedActivityForResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CommonAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The returned PositionAddress replaces the label text at once.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PositionAddress", "福田口岸"));
        assertEquals("福田口岸", text(activity, R.id.tv_address));
    }

    /** Camera and gallery each lead to a square crop; the cropped bitmap is uploaded and served as the head image. */
    @Test
    public void avatarIsCroppedAndUploaded() {
        // Registered before the activity opens, so the media provider already exists when the
        // camera branch runs.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        loginNewAccount();
        HomeActivity activity = openMine();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.profile_image).performClick();
        clickDialogButton("拍照");
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result has no data intent; the crop intent's data is then the file
        // fileImg.jpg under external storage, as the next asserts check.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop step uses the CROP action with outputX of 320.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fileImg.jpg")), crop.getData());
        assertEquals(320, crop.getIntExtra("outputX", 0));

        activity.findViewById(R.id.profile_image).performClick();
        clickDialogButton("从相册选择");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result carries only the picked Uri, which must appear unchanged as the crop
        // intent's data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());

        // A 320 by 320 bitmap, matching outputX, filled with red so the served copy can be checked
        // by colour.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // The ImageView shows the very bitmap returned under "data".
        assertEquals(bitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profile_image)).getDrawable()).getBitmap());
        // The progress dialog closing marks the end of the upload.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A second HomeActivity reads the head image again, so the check below covers the served
        // copy rather than the bitmap already in memory.
        HomeActivity again = openMine();
        ImageView head = again.findViewById(R.id.profile_image);
        waitFor(() -> {
            // Each poll advances the main looper by 200 ms so delayed image-loading callbacks can
            // run before the drawable is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return head.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap served = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // The centre pixel at 160,160 is checked against red with margins rather than exact
        // equality to Color.RED.
        int pixel = served.getPixel(160, 160);
        assertEquals(320, served.getWidth());
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
    }

    /** The mine tab shown logged out and reopened after logging in shows the account, not the prompt. */
    @Test
    public void mineTabReopenedAfterLoginShowsAccount() {
        HomeActivity activity = openMine();
        // Logged out, the decor view's texts include the 未登录 prompt.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("未登录"));
        FragmentTabHost tabs = activity.findViewById(R.id.tabhost);
        // Leaves the mine tab before logging in, so selecting it again below reopens it.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        String mobile = loginNewAccount();
        // Index 3 is the mine tab; idling runs its fragment transaction before the texts are read.
        tabs.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(activity.getWindow().getDecorView()).contains("未登录"));
        assertEquals(mobile, text(activity, R.id.tv_phone));
    }
}
