/*
 * Base activity that the app's screens extend. On create it stores itself in a static field used
 * for toasts, builds a Room gallery database handle that is closed at destroy, and holds a full
 * wake lock from resume to pause. Its Wi-Fi helpers read the current SSID through WifiManager and
 * match it by substring. A match moves on by finishing or by starting the next screen; no match
 * shows a dialog whose buttons lead to system Wi-Fi settings. Its permission helpers request
 * storage and location together under one request code and record the outcome in
 * isPermissionGranted, which subclasses read before acting.
 */
package com.sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gsm.spotshot.R;
import com.sdk.database.GalleryDatabase;
import com.sdk.h265player.MainActivity;
import com.sdk.main.Utils;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class BaseDataUI  extends AppCompatActivity {

    /**
     * The only request code used by RequestMultiplePermission, and the only case that
     * onRequestPermissionsResult handles.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
    private static final String TAG = "BaseDataUI";
    /**
     * Created once in onResume and reused after that. It is acquired there when not held and
     * released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Made on the first sound in normal ringer mode and released at destroy.
     */
    private MediaActionSound sound;
    /**
     * Each onCreate overwrites this, so sendToast always shows its toast on the most recently
     * created instance.
     */
    protected static BaseDataUI m_this;
    public Resources mResources;
    public GalleryDatabase galleryDatabase;
    Intent alertIntent;
    public WifiInfo info;
    /**
     * NewActivity matches these two names against the SSID as it stands, with case kept.
     */
    public String bullseye = "Bullseye";
    public String spotShot_A = "SpotShot-A";
    public String[] devID = {"483119","100134","100082","100133"};
    public String name = "admin";
    public String pwd = "123456";
    /**
     * These values go into isPermissionGranted and are passed as the Type argument of the dialogs.
     * DENIED is 1 and GRANTED is 0.
     */
    private  static  final int IS_PERMISSION_DENIED = 1;
    private static final int IS_PERMISSION_GRANTED = 0;
    public AlertDialog.Builder proceedAlert;
    public WifiManager wifiManager;
    Context mContext;
    private TextView tvWifiName,tvConnect,tvProceed,tvSettings,tvCancel;
    /**
     * An int field starts at 0, which equals IS_PERMISSION_GRANTED. So it reads as granted until
     * onRequestPermissionsResult records a denial.
     */
    int isPermissionGranted;

    public void onOpenWifiClick() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Each call fetches the connection info again and stores it in info. With finishIfOurs set, a
     * matching SSID finishes this activity, and any other SSID opens the custom dialog in its Home
     * (denied) mode. Without it, a match only logs and a non-match opens Wi-Fi settings. The match
     * uses non-short-circuit | over three case-sensitive contains checks, so all three run on
     * every call.
     */
    public void checkWifiConnection(boolean finishIfOurs) {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();
        if(finishIfOurs){
            if (info.getSSID().contains("Bullseye") | info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot")) {
                Log.i(TAG, "checkWifiConnection: Connected with our wifi :" + info.getSSID());
                finish();
            }else{
                showCustomAlertDialog(IS_PERMISSION_DENIED,"SME Spot Shot is connected with WiFi : ");
            }
        }else{
            if (info.getSSID().contains("Bullseye") | info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot")) {
                Log.i(TAG, "checkWifiConnection: share Connected with our wifi :" + info.getSSID());
            }else{
                onOpenWifiClick();
            }
        }

    }

    /**
     * Only ORIENTATION_LANDSCAPE gives true, so any other value of the configuration counts as
     * portrait.
     */
    public boolean getOrientationState() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Pins the screen to the orientation it has now. The USER_ variants keep that orientation but
     * still follow the sensor within it.
     */
    public void lockOrientation(){
        if(getOrientationState()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }


    /**
     * Feedback depends on the ringer mode. Silent gives none. Vibrate gives a 100 ms pulse for
     * types 0, 1 and 2. Normal plays the shutter click for type 0 and the recording-start sound
     * for types 1 and 2. Any other type does nothing in every mode.
     */
    public void getCaptureSound(int soundType) {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i(TAG, "getCaptureSound: SILENT Mode");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i(TAG, "getCaptureSound: VIBRATE Mode");
                switch (soundType) {
                    case 0:
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                        break;
                    case 1:
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                        break;
                    case 2:
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                        break;
                    default:
                        break;
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Log.i(TAG, "getCaptureSound: NORMAL Mode");
                // One MediaActionSound serves every call of this screen.
                if (sound == null) sound = new MediaActionSound();
                switch (soundType) {
                    case 0:
                        sound.play(MediaActionSound.SHUTTER_CLICK);
                        break;
                    case 1:
                        sound.play(MediaActionSound.START_VIDEO_RECORDING);
                        break;
                    case 2:
                        sound.play(MediaActionSound.START_VIDEO_RECORDING);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Inflates dialog_layout and fills it from a fresh Wi-Fi lookup. An SSID of "<unknown ssid>"
     * or an empty one counts as not connected: the name line then shows a red prompt and the
     * message is replaced by a connect request. Type picks both the Proceed label and the branch
     * that Proceed runs. The listeners read the info field when clicked, so they see whatever the
     * latest lookup stored.
     */
    public void showCustomAlertDialog(int Type,String connectedMessage) {
        Log.i(TAG, "showCustomAlertDialog: ");
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseDataUI.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);
        tvConnect = dialogView.findViewById(R.id.tv_connect);
        tvProceed = dialogView.findViewById(R.id.tv_proceed);
        tvSettings = dialogView.findViewById(R.id.tv_settings);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvWifiName = dialogView.findViewById(R.id.tv_wifi_name);
        final AlertDialog dialog = builder.create();
        Log.i(TAG, "showCustomAlertDialog: "+info.getSSID().length());
        tvWifiName.setText(info.getSSID().equals("<unknown ssid>") || info.getSSID().isEmpty() ? "Check Wifi Connection" : info.getSSID());
        tvWifiName.setTextColor(info.getSSID().equals("<unknown ssid>") || info.getSSID().isEmpty() ? getResources().getColor(R.color.red) : getResources().getColor(R.color.black));
        tvConnect.setText(info.getSSID().equals("<unknown ssid>") || info.getSSID().isEmpty() ? "Please Connect to SME Wi-Fi :" : connectedMessage);
        tvProceed.setText(Type == IS_PERMISSION_GRANTED ? "Proceed" : "Home");
        // Both Proceed branches start this same NewActivity intent.
        alertIntent = new Intent(BaseDataUI.this, NewActivity.class);
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: from tvProceed");
                Log.i(TAG, "onClick: Type " + Type);
                // In granted mode, a matching SSID opens NewActivity and closes this screen.
                // Otherwise a snackbar explains and only the dialog closes.
                if (Type == IS_PERMISSION_GRANTED) {
                    if (info.getSSID().contains("Bullseye") | info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot")) {
                        startActivity(alertIntent);
                        dialog.dismiss();
                        finish();
                    } else {
                        setSnackbar(getWindow().getDecorView().getRootView(), "We cannot proceed with this Wi-Fi");
                        dialog.dismiss();
                    }
                }
                if ((Type == IS_PERMISSION_DENIED)) {
                    Log.i(TAG, "onClick: TYPE 1");
                    if (!info.getSSID().contains("Bullseye") || info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot")) {
                        Intent intent = new Intent(BaseDataUI.this, NewActivity.class);
                        startActivity(alertIntent);
                        dialog.dismiss();
                    } else {
                        Log.i(TAG, "onClick: from else in tv");
                    }
                }
            }
        });
        // Settings opens the system Wi-Fi screen and closes the dialog. The activity stays open,
        // so the user can come back to it.
        tvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenWifiClick();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: from cancel");
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a list dialog titled with the prefix followed by the SSID. The handler acts by item
     * position, so the array must be ordered as action, Settings, Cancel. In denied mode, item 0
     * opens NewActivity. In granted mode, it opens MainActivity and finishes only when the SSID
     * matches; otherwise it shows a snackbar.
     */
    public void showAlertDialog(String titlePrefix, CharSequence[] itemsGoAndSettings, int Type) {
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Log.i(TAG, "displayWifiName: " + networkInfo);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseDataUI.this);
        builder.setTitle(titlePrefix + info.getSSID())
                .setItems(itemsGoAndSettings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (Type == IS_PERMISSION_DENIED) {
                                    Intent intent = new Intent(BaseDataUI.this, NewActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                if (Type == IS_PERMISSION_GRANTED) {
                                    if (info.getSSID().contains("Bullseye") | info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot")) {
                                        Intent intent = new Intent(BaseDataUI.this, MainActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        finish();

                                    } else {
                                        setSnackbar(getWindow().getDecorView().getRootView(), "We cannot proceed with this Wi-Fi");
                                    }
                                } else {
                                    break;
                                }
                                break;
                            case 1://Settings
                                onOpenWifiClick();
                                break;
                            case 2://Cancel
                                dialog.cancel();
                                break;
                        }
                    }
                });

        builder.create().show();
    }

    /**
     * A short snackbar with the app_green background. Its action has an empty label and no
     * listener.
     */
    public void setSnackbar(View view,String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                .setAction("", null);
        snackbar.show();
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.app_green));
    }

    /**
     * Masks the size bits of screenLayout and compares them with LARGE (3). So large (3) and
     * xlarge (4) screens count as tablets, while normal (2) and small (1) do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BaseDataUI", "onCreate: BaseDataUI");
        // Published before anything else runs, so sendToast can reach this instance from here on.
        m_this = this;
        mContext = this;
        mResources = getResources();

        // Always null at this point for a new instance, so each activity builds its own Room
        // handle, closed again at destroy. Main-thread queries are allowed, and a schema change
        // wipes the stored data instead of migrating it.
        if(galleryDatabase==null) {
            galleryDatabase = Room.databaseBuilder(getApplicationContext(),GalleryDatabase.class,"Fav Data").fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database needs no null check because onCreate always builds it.
        if (sound != null) sound.release();
        galleryDatabase.close();
    }

    /**
     * Builds a Utils object on each call and returns the storage path it reports. NewActivity
     * calls this in onCreate and when it opens the gallery.
     */
    public String getDirectory() {
        return new Utils(TAG,mContext).getStoragePath();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        super.onResume();
        // The full wake lock keeps the screen on while this activity is in front. The isHeld check
        // avoids a second acquire, so the single release in onPause balances it.
        PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (null == mWakeLock) {
            mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        }
        if (null != mWakeLock) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mWakeLock) {
            mWakeLock.release();
        }
    }

    /**
     * Static entry point that does nothing until some instance has run onCreate.
     */
    public static void sendToast(Object str) {
        if (m_this == null) return;
        m_this.sendMyToast(str);
    }

    /**
     * Returns "" when mResources has not been set yet, and also when the resource text is empty.
     */
    public String gRstr(int id) {
        String str = "";
        if (mResources != null) {
            str = mResources.getString(id);
            str = (TextUtils.isEmpty(str)) ? "" : str;
        }
        return str;
    }

    /**
     * Returns a new bitmap the size of src, with the watermark scaled so that its height is ratio
     * times the height of src, aspect kept, and placed in the bottom-right corner. Example: src
     * 1920x1080, watermark 400x200, ratio 0.1 gives scale 108/200 = 0.54. The watermark becomes
     * 216x108 and is drawn at (1704, 972).
     */
    public Bitmap addWatermark(Bitmap src, Bitmap watermark,float ratio) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, paint);
        float scale = (h * ratio) / watermark.getHeight();
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        RectF dst = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        // mapRect gives the scaled size. The translation is added after it, so the scaling is
        // applied first and the offset is not scaled.
        m.mapRect(dst);
        m.postTranslate(w - dst.width(), h - dst.height());
        canvas.drawBitmap(watermark, m, paint);
        return result;
    }

    /**
     * When all three permissions are already held, the inner location check passes and this
     * returns true. Otherwise it returns false at once and asks for all three. The answer arrives
     * later in onRequestPermissionsResult.
     */
    public boolean checkPermissionEnabled() {
        boolean success  = true;
        if(CheckingPermissionIsEnabledOrNot()){
            int fineLocationResult = ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
            int coarseLocationResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if(fineLocationResult==PackageManager.PERMISSION_GRANTED || coarseLocationResult==PackageManager.PERMISSION_GRANTED) {
                success = true;
            } else {
                success = false;
            }
        }else {
            success = false;
            RequestMultiplePermission();
        }
        return success;
    }

    /**
     * onRequestPermissionsResult reads grantResults by position in this order: storage, coarse
     * location, fine location.
     */
    public void RequestMultiplePermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION);
    }

    /**
     * True only when storage, coarse location and fine location are all granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int storageResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int coarseLocationResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationResult = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        return storageResult == PackageManager.PERMISSION_GRANTED &&
                coarseLocationResult == PackageManager.PERMISSION_GRANTED
                && fineLocationResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION:
                // An empty result array, as given when the request is interrupted, leaves
                // isPermissionGranted unchanged.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean fineLocationPermission = grantResults[2] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && coarseLocationPermission && fineLocationPermission) {
                        // With every permission granted, this call returns true and asks for
                        // nothing more. After that the storage folders are created and their path
                        // is saved.
                        checkPermissionEnabled();
                        isPermissionGranted = IS_PERMISSION_GRANTED;
                        setSnackbar(getWindow().getDecorView().getRootView(), "Permission Granted");
                        new Utils(TAG,mContext).setStoragePath(new Utils(TAG,mContext).createStorageFolders());
                    } else {
                        isPermissionGranted = IS_PERMISSION_DENIED;
                        setSnackbar(getWindow().getDecorView().getRootView(), "Permission Denied");
                    }
                }
                break;
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread. An Integer is read as a string
     * resource id and a String is shown as is. Any other type shows an empty toast.
     */
    public void sendMyToast(final Object msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                String str = "";
                if(msg instanceof Integer){
                    str = getResources().getString((int)msg);
                }else if(msg instanceof String){
                    str = (String)msg;
                }
                Toast.makeText(BaseDataUI.this, str, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The id must name an EditText in the current layout; findViewById returns null for an unknown
     * id and the cast fails for another view type.
     */
    public String getEtStr(int id) {
        return ((EditText)findViewById(id)).getText().toString();
    }

    public void setEtStr(int id,String str) {
        ((EditText)findViewById(id)).setText(str);
    }

}
