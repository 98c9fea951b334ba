/*
 * Checks the activity side of the bridge: which screens, system intents and permission requests
 * the page's calls start, and how results come back to the page as javascript: calls. Screens are
 * opened through WBoxActivity.createIntent with a WBoxActivityParam carrying the target address
 * and back mode. Started activities are read from Robolectric's shadow, which records them instead
 * of launching them. Where a result would come from another screen or the camera, the test hands
 * it back with receiveResult. Pages.idle runs posted work before state is checked.
 */
package com.dorranix.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class WBoxActivityTest {

    private static final String HOME = "file:///android_asset/home.html";

    /**
     * Builds the same launch intent the app uses, so the back mode travels inside the param extra.
     */
    private static WBoxActivity open(String target, int backMode) {
        WBoxActivityParam param = new WBoxActivityParam(target);
        param.setBackMode(backMode);
        return Pages.open(WBoxActivity.createIntent(RuntimeEnvironment.getApplication(), param));
    }

    @Test
    public void pageScreenLoadsTargetAndFollowsBackMode() {
        WBoxActivity page = open("file:///android_asset/login.html", WBoxActivityParam.BACK_MODE_PREV);
        assertEquals("file:///android_asset/login.html", shadowOf(Pages.webView(page)).getLastLoadedUrl());
        WBoxJavascriptInterface wbox = Pages.bridge(page);

        // An empty title is ignored: after idling, the bar still shows Spaces.
        wbox.setTitle("Spaces");
        wbox.setTitle("");
        wbox.toast("");
        assertEquals(0, ShadowToast.shownToastCount());
        wbox.toast("Saved");
        wbox.console("page ready");
        Pages.idle();
        assertEquals("Spaces", page.getSupportActionBar().getTitle().toString());
        // Page toasts last LENGTH_LONG, and console text is logged under the tag CONSOLE.LOG.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("page ready", ShadowLog.getLogsForTag("CONSOLE.LOG").get(0).msg);

        // BACK_MODE_PREV just finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());

        WBoxActivity sub = open("file:///android_asset/login.html", WBoxActivityParam.BACK_MODE_HOME);
        // BACK_MODE_HOME instead starts the home page in a new, cleared task.
        sub.onBackPressed();
        Intent home = shadowOf(sub).getNextStartedActivity();
        assertEquals(HOME, ((WBoxActivityParam) home.getSerializableExtra("param")).getTarget());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void openedWindowHandsItsResultToTheOpener() {
        WBoxActivity opener = Pages.open(HOME);
        // A requestCode in the JSON makes openWindow start the window for a result with that code
        // and keep the opener open.
        Pages.bridge(opener).openWindow("{\"target\":\"file:///android_asset/login.html\",\"requestCode\":5}");
        Pages.idle();
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertFalse(opener.isFinishing());

        WBoxActivity window = Pages.open(started.intent);
        assertEquals("file:///android_asset/login.html", shadowOf(Pages.webView(window)).getLastLoadedUrl());
        // resultCode -1 is RESULT_OK; the whole JSON goes back as the result.
        Pages.bridge(window).setResult("{\"resultCode\":-1,\"plate\":\"A1\"}");
        Pages.bridge(window).closeFinish();
        Pages.idle();
        assertTrue(window.isFinishing());

        // Robolectric does not pass results between activities, so the window's result code and
        // intent are handed to the opener by hand. The opener then calls onActivityResult with the
        // request code, the result code and the JSON.
        shadowOf(opener).receiveResult(started.intent, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        assertEquals("javascript:onActivityResult(5, -1, {\"resultCode\":-1,\"plate\":\"A1\"});",
                Pages.awaitCall(opener, "javascript:onActivityResult"));

        // Without requestCode the window starts plainly, and finish "true" also closes the opener.
        Pages.bridge(opener).openWindow("{\"target\":\"" + HOME + "\",\"finish\":\"true\"}");
        Pages.idle();
        Intent plain = shadowOf(opener).getNextStartedActivity();
        assertEquals(HOME, ((WBoxActivityParam) plain.getSerializableExtra("param")).getTarget());
        assertTrue(opener.isFinishing());

        // relaunchToLogin starts LaunchActivity in a new, cleared task.
        Pages.bridge(opener).relaunchToLogin();
        Pages.idle();
        Intent relaunch = shadowOf(opener).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags());
    }

    @Test
    public void cameraWritesToImagesAndPageGetsThePath() throws Exception {
        WBoxActivity page = Pages.open(HOME);
        // The camera intent names a FileProvider URI for images/car1.jpg under the app's files
        // directory.
        Pages.bridge(page).takePhotoGraph("car1", "onPhoto");
        Pages.idle();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(WBoxRequestCode.TAKE_PHOTO_REQUEST, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorranix.app.market.fileprovider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/car1.jpg"));

        File photo = new File(new File(page.getFilesDir(), "images"), "car1.jpg");
        // No camera runs here, so the test makes the file itself; createNewFile succeeding shows
        // that takePhotoGraph had already made the images folder.
        assertTrue(photo.createNewFile());
        // With RESULT_OK the page gets the photo's absolute path.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:onPhoto('" + photo.getAbsolutePath() + "');", Pages.awaitCall(page, "javascript:onPhoto"));
    }

    @Test
    public void photoCacheGivesStoredPhotosOnlyFromImages() throws Exception {
        WBoxActivity page = Pages.open(HOME);
        File images = new File(page.getFilesDir(), "images");
        images.mkdirs();
        File stored = new File(images, "car2.jpg");
        assertTrue(stored.createNewFile());
        assertTrue(new File(page.getFilesDir(), "outside.jpg").createNewFile());

        // Only files inside images count. car2 is found and none is missing. ../outside is treated
        // as missing although the file exists, so neither onOk2 nor onOk3 fires.
        Pages.bridge(page).takePhotoGraphCache("car2", "onOk", "onMissing");
        assertEquals("javascript:onOk('" + stored.getAbsolutePath() + "');", Pages.awaitCall(page, "javascript:onOk"));
        Pages.bridge(page).takePhotoGraphCache("none", "onOk2", "onMissing");
        Pages.bridge(page).takePhotoGraphCache("../outside", "onOk3", "onOutside");
        assertEquals("javascript:onMissing();", Pages.awaitCall(page, "javascript:onMissing"));
        assertEquals("javascript:onOutside();", Pages.awaitCall(page, "javascript:onOutside"));
        for (String url : Pages.loaded(page)) {
            assertFalse(url, url.startsWith("javascript:onOk2") || url.startsWith("javascript:onOk3"));
        }
    }

    @Test
    public void phoneCallsAskForThePermissionFirst() {
        WBoxActivity page = Pages.open(HOME);
        WBoxJavascriptInterface wbox = Pages.bridge(page);

        wbox.exePhoneCall("10086");
        // Without CALL_PHONE, the first call only asks for it, with request code 99.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Only the permission request is started, no call.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(page).getNextStartedActivity().getAction()));
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(page).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same call starts ACTION_CALL; dialling needs no
        // permission.
        wbox.exePhoneCall("10086");
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        wbox.exePhoneDial("10010");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
    }

    @Test
    public void shareOpensChooserAndDownloadOpensTheAddress() {
        WBoxActivity page = Pages.open(HOME);
        Pages.bridge(page).shareText("Join us");
        // Sharing wraps an intent carrying the text as EXTRA_TEXT in a chooser.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join us", send.getStringExtra(Intent.EXTRA_TEXT));

        // downloadFile opens the address with ACTION_VIEW rather than downloading it in the app.
        Pages.bridge(page).downloadFile("https://files.example/app.apk");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://files.example/app.apk", view.getDataString());
    }
}
