/*
 * Shows a full-screen splash layout with a bouncing logo, then after 1800 ms opens NewActivity
 * with a slide transition and finishes itself. Before the delay is scheduled it empties the shared
 * Gallery.loadImageValues collection, so that collection starts empty on every pass through the
 * splash.
 */
package com.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gsm.spotshot.R;
import com.sdk.main.Gallery;

/*
 * SplashActivity class
 *
 * */
public class SplashActivity extends BaseDataUI {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SplashActivity", "onCreate: called");
        // The full-screen flag is set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        Gallery.loadImageValues.clear();


        // Captured into a local so the delayed lambda can start, animate and finish this activity.
        Activity activity = SplashActivity.this;
        // Move on to the main screen after the splash delay
        new Handler().postDelayed(() -> {
            activity.startActivity(new Intent(activity, NewActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // Finishing removes the splash from the back stack, so Back from NewActivity does not
            // return here.
            activity.finish();
        }, 1800);

        ImageView imageView = (ImageView) findViewById(R.id.splash_logo);
        // The logo animation runs during the 1800 ms wait and stops when the activity finishes.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
        imageView.startAnimation(animation);

    }
}
