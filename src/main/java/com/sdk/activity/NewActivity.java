/*
 * Home screen. It starts a blinking instruction, checks permissions on API 23 and above, checks
 * the GPS provider on API 28 and above, and wires three buttons. Each button first re-asks for
 * permissions when the last result was a denial (isPermissionGranted == 1). Otherwise, connect
 * opens MainActivity at once when the SSID matches and shows the Wi-Fi dialog when it does not. On
 * API 28 and above, connect and the Wi-Fi settings button need GPS enabled and prompt for it when
 * it is off. The gallery button opens GalleryActivity with the storage path. Back must be pressed
 * twice within two seconds to leave.
 */
package com.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.h265player.MainActivity;

public class NewActivity extends BaseDataUI {
    private static final String TAG = "NewActivity";
    private Animation connectBtnAnim,instructionAnim,galleryAnim;
    private TextView instructionText;
    /**
     * Set by the first back press and cleared again 2000 ms later by a posted callback.
     */
    private boolean tapDoubleBackToExit = false;
    /**
     * Assigned only in locationStatusCheck, which onCreate runs on API 28 and above. Every use
     * sits behind the same version check, so it is set wherever it is read.
     */
    private LocationManager manager;
    /**
     * The SSID of the last lookup made by connectCamera or showCustomAlertDialog1. It is null
     * until one of them runs.
     */
    private String m_WifiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initData();
        RunAnimation();
        getDirectory();
        // API 23 and above, where permissions are granted at run time.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkPermissionEnabled();
        }
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            locationStatusCheck();
        }
        findViewById(R.id.btn_direct_connect).setOnClickListener(this::connectCamera);
        findViewById(R.id.btn_gallery).setOnClickListener(this::galleryFromNewActivity);
        findViewById(R.id.wifi_setting).setOnClickListener(this::wifiSetting);
    }

    private void initData(){
        instructionText = findViewById(R.id.instruction);
        connectBtnAnim = AnimationUtils.loadAnimation(this,R.anim.splash_animation);
        instructionAnim = AnimationUtils.loadAnimation(this,R.anim.blink);
        galleryAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.splash_animation);
    }

    /**
     * Loads the blink animation again, replacing the one from initData. The reset and
     * clearAnimation calls make it start from the beginning.
     */
    private void RunAnimation(){
        instructionAnim = AnimationUtils.loadAnimation(this, R.anim.blink);
        instructionAnim.reset();
        instructionText.clearAnimation();
        instructionText.startAnimation(instructionAnim);
    }

    @Override
    public void onBackPressed() {
        if (tapDoubleBackToExit) {
            super.onBackPressed();
            finish();
            return;
        }
        this.tapDoubleBackToExit = true;
        setSnackbar(getWindow().getDecorView().getRootView(),"Please press back again to exit");

        // A Handler created without a looper uses the current thread's looper, here the main
        // thread, so the flag is cleared on the UI thread.
        new Handler().postDelayed(() -> tapDoubleBackToExit = false, 2000);
    }

    /**
     * Like the base dialog, but its texts come from string resources and Proceed has a single
     * path. The SSID is saved when the dialog is built, so Proceed judges the network shown, not
     * one joined later. The match accepts the first name with case kept, or "spotshot" in any
     * case, which already covers the other two checks.
     */
    public void showCustomAlertDialog1(String connectedMessage) {
        Log.i(TAG, "showCustomAlertDialog1: ");
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(NewActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);
        TextView tvConnect = dialogView.findViewById(R.id.tv_connect);
        TextView tvProceed = dialogView.findViewById(R.id.tv_proceed);
        TextView tvSettings = dialogView.findViewById(R.id.tv_settings);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvWifiName = dialogView.findViewById(R.id.tv_wifi_name);
        m_WifiName = info.getSSID();
        final AlertDialog dialog = builder.create();
        boolean isWifiNotConnected = m_WifiName.equals("<unknown ssid>") || m_WifiName.isEmpty();
        tvWifiName.setText(isWifiNotConnected ? getResources().getString(R.string.chk_wifi_connection) : m_WifiName);
        tvWifiName.setTextColor(isWifiNotConnected ? getResources().getColor(R.color.red) : getResources().getColor(R.color.black));
        tvConnect.setText(isWifiNotConnected ? getResources().getString(R.string.please_connect_sme) : connectedMessage);
        tvProceed.setText(getResources().getString(R.string.proceed));

        tvProceed.setOnClickListener(view -> {
            if (m_WifiName.contains(bullseye) || m_WifiName.contains(spotShot_A) || m_WifiName.toLowerCase().contains("spotshot-a") || m_WifiName.toLowerCase().contains("spotshot")) {
                startActivity(new Intent(NewActivity.this, MainActivity.class));
                finish();
                dialog.dismiss();
            } else {
                setSnackbar(getWindow().getDecorView().getRootView(), "We cannot proceed with this Wi-Fi");
                dialog.dismiss();
            }
        });

        tvSettings.setOnClickListener(view -> {
            onOpenWifiClick();
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Cannot be cancelled by back or by touching outside, so one of the two buttons must close it.
     * The positive button opens the location settings screen.
     */
    private void alertMessageForLocation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewActivity.this);
        alertDialogBuilder
                .setMessage("To continue, Please turn on location using Google's location service, do you want to enable it?")
                .setTitle("No location access")
                .setIcon(R.drawable.ic_my_location)
                .setCancelable(false)
                .setPositiveButton("TURN ON LOCATION", (di, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNeutralButton("NO", (di, i) -> di.cancel());
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * A value of 1 means the last result was a denial, so permissions are asked for again.
     * Otherwise it opens the gallery with the storage path and "from" set to "new", slides, and
     * finishes this screen.
     */
    private void galleryFromNewActivity(View view){
        view.startAnimation(galleryAnim);
        if(isPermissionGranted == 1)
        {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkPermissionEnabled();
            }
        } else {
            Intent intent = new Intent(NewActivity.this, GalleryActivity.class);
            intent.putExtra("filePath",getDirectory());
            intent.putExtra("from","new");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    /**
     * Reads the SSID fresh on every tap. After the permission check, API 28 and above also needs
     * the GPS provider enabled, or it shows the location prompt. A matching SSID then opens
     * MainActivity and finishes this screen; any other SSID shows the Wi-Fi dialog.
     */
    private void connectCamera(View view){
        view.startAnimation(connectBtnAnim);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();
        m_WifiName = info.getSSID();
        if(isPermissionGranted == 1){
            Log.i(TAG, "connectCamera: isPermissionGranted == 1");
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkPermissionEnabled();
            }
        }else {
            Log.i(TAG, "connectCamera: isPermissionGranted != 1");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                Log.i(TAG, "connectCamera: device os >= 9");
                if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    Log.i(TAG, "connectCamera: GPS_PROVIDER = true");
                    if (m_WifiName.contains(bullseye) || m_WifiName.contains(spotShot_A) || m_WifiName.toLowerCase().contains("spotshot-a") || m_WifiName.toLowerCase().contains("spotshot")) {
                        startActivity(new Intent(NewActivity.this, MainActivity.class));
                        finish();
                    } else {
                        showCustomAlertDialog1("You have connected With : ");
                    }
                }else{
                    alertMessageForLocation();
                }
            }else{
                Log.i(TAG, "connectCamera: device os < 9");
                if (m_WifiName.contains(bullseye) || m_WifiName.contains(spotShot_A) || m_WifiName.toLowerCase().contains("spotshot-a") || m_WifiName.toLowerCase().contains("spotshot")) {
                    startActivity(new Intent(NewActivity.this, MainActivity.class));
                    finish();
                } else {
                   showCustomAlertDialog1("You have connected With : ");
                }
            }
        }
    }

    /**
     * Stops the blinking instruction, then follows the same permission and GPS gates as
     * connectCamera, but it always ends in the Wi-Fi dialog rather than going straight to
     * MainActivity.
     */
    private void wifiSetting(View view){
        instructionAnim.cancel();
        view.startAnimation(connectBtnAnim);
        if(isPermissionGranted == 1){
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkPermissionEnabled();
            }
        }else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    showCustomAlertDialog1("You have connected With : ");
                }else{
                    alertMessageForLocation();
                }
            }else{
                showCustomAlertDialog1("You have connected With : ");
            }
        }
        Log.i(TAG, "Connected to camera : "+m_WifiName);
    }

    /**
     * Sets manager and shows the location prompt when the GPS provider is off.
     */
    private void locationStatusCheck() {
        manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if ( !statusOfGPS ) {
            alertMessageForLocation();
        }
    }
}
