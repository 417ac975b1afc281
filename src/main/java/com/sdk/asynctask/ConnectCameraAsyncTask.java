/*
 * Shows a progress dialog while a camera connection is reported, then decides success only from
 * the boolean passed to the constructor. doInBackground does no real work: it maps that flag to
 * "ok" or "not ok", and onPostExecute reads that string on the UI thread. onPreExecute must run
 * first, because it creates the dialog that onPostExecute later dismisses or updates. On success
 * the dialog is closed; on failure it stays open with an error message and can be cancelled.
 */
package com.sdk.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class ConnectCameraAsyncTask extends AsyncTask <String,String,String> {

    private boolean isLoggedIn;
    private String videoStartResult;
    private WeakReference<Context> contextRef;
    private ProgressDialog cameraConnectionProgress;

    public ConnectCameraAsyncTask(boolean isConnected, String videoStartResult, Context context, ProgressDialog cameraConnectionProgress) {
        this.isLoggedIn = isConnected;
        this.videoStartResult = videoStartResult;
        // Holding the Context only weakly lets it be collected while the task is pending; get()
        // then returns null.
        this.contextRef = new WeakReference<>(context);
        this.cameraConnectionProgress = cameraConnectionProgress;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The varargs argument is ignored, so the result depends only on the flag given at
        // construction.
        if (isLoggedIn) {
            return "ok";
        } else {
            return "not ok";
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog passed to the constructor is replaced here, so onPostExecute acts on this
        // newly shown, indeterminate dialog.
        cameraConnectionProgress = ProgressDialog.show(contextRef.get(), "Connecting to Camera", "Please wait...!", true);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("ok")) {
            try {
                // This dismiss only covers "Start Video"; the finally block below dismisses in
                // every other "ok" case too.
                if (videoStartResult.equals("Start Video")) {
                    if (cameraConnectionProgress.isShowing()) {
                        cameraConnectionProgress.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every "ok" result, so the dialog is dismissed whatever videoStartResult
                // holds; on "not ok" it stays open with the failure message until the user
                // cancels it.
                if (cameraConnectionProgress.isShowing()) {
                    cameraConnectionProgress.dismiss();
                }
            }
        } else if (result.equals("not ok")) {
            // On failure the dialog is kept, its text swapped and made cancelable so the user can
            // close it.
            cameraConnectionProgress.setMessage("Failed to connect please try again later...!");
            cameraConnectionProgress.setCancelable(true);
        }
    }
}
