/*
 * Robolectric tests drive the splash screen and the home screen NewActivity through their own
 * views and dialogs. They cover the splash hand-off, the permission request loop, the GPS prompt,
 * and the Wi-Fi dialogs that decide whether connect opens the live view. They also cover the
 * gallery launch, double-back exit, capture sounds, vibration, the wake lock and toasts. Each test
 * fakes device state first: the SSID through wifi, and permissions and the GPS provider through
 * grantAndGps. Only then does home build the activity, since create reads that state. Delayed work
 * runs only when a test idles the main looper, and permission prompts are answered by answer,
 * which replies to the request the shadow recorded.
 */
package com.sdk.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.h265player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {
    /**
     * Order matters: answer sends its results in this same order, so the storage result is always
     * at index 0.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    /**
     * Shared application whose shadows hold the faked Wi-Fi, permission and location state each
     * helper writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashBouncesLogoThenOpensHomeAndFinishes() {
        // Looked up from the package manager, so the splash starts as it would from the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.gsm.spotshot");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).create();
        SplashActivity splash = controller.get();
        // The logo animation is already attached after create alone, before start or resume.
        assertNotNull(splash.findViewById(R.id.splash_logo).getAnimation());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        controller.start().resume().visible();
        // Nothing is started right after resume; the hand-off to the home screen is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the fake clock 1800 ms so the posted hand-off runs before the intent is read.
        idle(1800);
        assertEquals(NewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsMakeEveryButtonAskAgainUntilGranted() {
        // Built without granted permissions, so creating the activity requests all three at once,
        // as the next assertion checks.
        NewActivity home = home(false, true, "SpotShot-A1");
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        answer(home, PERMISSION_DENIED);
        // Each button, with storage still denied, raises a new request instead of acting: answer
        // fails if no request intent is pending, and neither an activity nor a dialog follows.
        for (int id : new int[]{R.id.btn_direct_connect, R.id.btn_gallery, R.id.wifi_setting}) {
            home.findViewById(id).performClick();
            answer(home, PERMISSION_DENIED);
            assertNull(shadowOf(home).getNextStartedActivity());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }

        // Granting on the next ask makes the storage folder and lets the buttons through.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SME SPOT SHOT/SME");
        // Deleted first so that isDirectory afterwards proves the grant path created the folder.
        folder.delete();
        home.findViewById(R.id.btn_gallery).performClick();
        // Granted in the application shadow so later permission checks pass; the result extras
        // alone only reach the callback.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(home, PERMISSION_GRANTED);
        assertTrue(folder.isDirectory());
        // Now permitted and on a camera network, connect goes straight to the live view.
        home.findViewById(R.id.btn_direct_connect).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsOffShowsLocationPromptWhoseButtonOpensLocationSettings() {
        // GPS is off while the activity is built, so create already shows the location prompt.
        NewActivity home = home(true, false, "SpotShot-A1");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("No location access", shadowOf(prompt).getTitle());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the started intent is read.
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Connect, even on the camera's Wi-Fi, prompts again while GPS stays off.
        home.findViewById(R.id.btn_direct_connect).performClick();
        // A different dialog object shows the prompt is built anew on each connect, not reshown.
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void connectOnCameraWifiOpensLiveView() {
        // A mixed-case SSID that differs from the name used elsewhere is still accepted as a
        // camera network.
        NewActivity home = home(true, true, "spotSHOT-b7");
        home.findViewById(R.id.btn_direct_connect).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening the live view also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void connectOnOtherWifiShowsDialogWhoseProceedRefuses() {
        // A network name that is not accepted as a camera network.
        NewActivity home = home(true, true, "HomeNet");
        home.findViewById(R.id.btn_direct_connect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name is shown wrapped in double quotes, as the Wi-Fi info reports it.
        assertEquals("\"HomeNet\"", text(dialog, R.id.tv_wifi_name));
        assertEquals(home.getResources().getColor(R.color.black), ((TextView) dialog.findViewById(R.id.tv_wifi_name)).getCurrentTextColor());
        assertEquals("You have connected With : ", text(dialog, R.id.tv_connect));

        // On a foreign network, Proceed shows a message instead of starting anything, and closes
        // the dialog.
        dialog.findViewById(R.id.tv_proceed).performClick();
        idle(0);
        // The message is found as text anywhere in the window's view tree.
        assertTrue(shows(home.getWindow().getDecorView(), "We cannot proceed with this Wi-Fi"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogWithoutWifiAsksToConnectAndOffersSettingsAndCancel() {
        // No SSID is set, so the connection info has no network name and the dialog takes the
        // no-Wi-Fi branch.
        NewActivity home = home(true, true, null);
        home.findViewById(R.id.btn_direct_connect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.chk_wifi_connection), text(dialog, R.id.tv_wifi_name));
        // Red text here, against black for a named network in the test before.
        assertEquals(home.getResources().getColor(R.color.red), ((TextView) dialog.findViewById(R.id.tv_wifi_name)).getCurrentTextColor());
        assertEquals(home.getString(R.string.please_connect_sme), text(dialog, R.id.tv_connect));
        dialog.findViewById(R.id.tv_settings).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // A second connect builds a new dialog; Cancel only closes it.
        home.findViewById(R.id.btn_direct_connect).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void wifiSettingButtonShowsDialogWhoseProceedOpensLiveViewOnCameraWifi() {
        // A name unlike the others is accepted here as a camera network, so Proceed opens the live
        // view.
        NewActivity home = home(true, true, "Bullseye-9");
        home.findViewById(R.id.wifi_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"Bullseye-9\"", text(dialog, R.id.tv_wifi_name));
        dialog.findViewById(R.id.tv_proceed).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryButtonOpensGalleryWithPathFromNew() {
        NewActivity home = home(true, true, "SpotShot-A1");
        home.findViewById(R.id.btn_gallery).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The path extra equals getDirectory, and "new" tells the gallery which screen opened it.
        assertEquals(home.getDirectory(), intent.getStringExtra("filePath"));
        assertEquals("new", intent.getStringExtra("from"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        NewActivity home = home(true, true, "SpotShot-A1");
        // The first press only shows the exit hint and does not finish.
        home.onBackPressed();
        idle(0);
        assertTrue(shows(home.getWindow().getDecorView(), "Please press back again to exit"));
        assertFalse(home.isFinishing());
        // After 2000 ms the first press has expired, so the next press only rearms and the third
        // one, inside the window, finishes.
        idle(2000);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void wifiHelpersRouteByNetwork() {
        NewActivity home = home(true, true, "HomeNet");
        // false opens Wi-Fi settings directly; true shows the dialog, whose button on a foreign
        // network reads "Home" and reopens NewActivity.
        home.checkWifiConnection(false);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        home.checkWifiConnection(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Home", text(dialog, R.id.tv_proceed));
        dialog.findViewById(R.id.tv_proceed).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The SSID changes after creation, and the calls below still see it, so the connection is
        // read on each call.
        wifi("SpotShot-A1");
        // With 0 as first argument the Proceed button still starts NewActivity, even on a camera
        // network.
        home.showCustomAlertDialog(0, "connected: ");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Proceed", text(dialog, R.id.tv_proceed));
        dialog.findViewById(R.id.tv_proceed).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // List dialog: the title is the prefix plus the quoted SSID, item 1 opens Wi-Fi settings
        // and item 0 opens the live view.
        home.showAlertDialog("Wi-Fi: ", new CharSequence[]{"Go", "Settings", "Cancel"}, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wi-Fi: \"SpotShot-A1\"", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // On a camera network checkWifiConnection(true) goes straight on and finishes the home
        // screen.
        home.checkWifiConnection(true);
        assertTrue(home.isFinishing());
    }

    @Test
    public void soundsVibrationWakeLockAndToast() {
        // Only built here; setup runs after grantAndGps, so create sees the granted permissions
        // and GPS on.
        ActivityController<NewActivity> controller = Robolectric.buildActivity(NewActivity.class);
        grantAndGps(true, true);
        NewActivity home = controller.setup().get();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is already held once the activity has been set up.
        assertTrue(lock.isHeld());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With a normal ringer the index picks a sound: 0 plays the shutter click and 2 plays the
        // start-recording sound, once each.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        home.getCaptureSound(0);
        home.getCaptureSound(2);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.START_VIDEO_RECORDING));
        // In vibrate mode index 1 vibrates for 100 ms, read back from the vibrator shadow.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        home.getCaptureSound(1);
        assertEquals(100, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Static, so it shows a toast without an activity reference.
        BaseDataUI.sendToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Pausing releases the wake lock.
        controller.pause();
        assertFalse(lock.isHeld());
    }

    /**
     * State is faked before building because setup runs create through resume and reads it there.
     */
    private NewActivity home(boolean granted, boolean gps, String ssid) {
        wifi(ssid);
        grantAndGps(granted, gps);
        return Robolectric.buildActivity(NewActivity.class).setup().get();
    }

    /** Answers the pending permission request as the system does, with the given storage result. */
    private static void answer(NewActivity home, int storage) {
        // A permission request appears as a started intent with no component; calling this with
        // none pending fails on the null intent.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertNull(request.getComponent());
        // Same extra keys as the system's permission result; storage takes the given value and
        // both location permissions are always granted.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{storage, PERMISSION_GRANTED, PERMISSION_GRANTED}));
    }

    private void grantAndGps(boolean granted, boolean gps) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        // Set on every call, so each test gets the GPS state it asks for.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    private void wifi(String ssid) {
        // null leaves the connection info untouched, which the no-Wi-Fi test relies on.
        if (ssid != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether a TextView under view shows text (MainActivityTest uses it too). */
    public static boolean shows(View view, String text) {
        // Exact whole-text match; the search returns at the first view that matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first over all children, recursing into nested groups.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) {
        // Advances the fake main-looper clock and runs tasks that fall due; idle(0) runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
