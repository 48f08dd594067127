/*
 * Launch screen that plays a zoom-in on the logo, then opens MainActivityModules and closes itself
 * when the animation ends. Meanwhile it starts UserDataTask, whose server reply may set the static
 * alertMessage that MainActivity shows later, and it subscribes the device to a Firebase Messaging
 * topic.
 */
package logger.wood.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessaging;

public class Splash extends Activity implements Animation.AnimationListener {

    private Animation logoAnimation;
    private ImageView logoView;
    /**
     * Shared across activities: UserDataTask writes it and MainActivity reads it on resume; empty
     * means there is no alert.
     */
    public static String alertMessage = "";

    /**
     * The empty body ignores Back while the splash plays.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        getWindow().setWindowAnimations(android.R.style.Animation_Translucent);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        logoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        logoAnimation.setAnimationListener(this);
        logoView = findViewById(R.id.imgLogoSplash);
        logoView.startAnimation(logoAnimation);

        UserDataTask t = new UserDataTask(Splash.this);
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            FirebaseMessaging.getInstance().subscribeToTopic("woodTimberCalculator");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the logo animation moves on to the next screen.
        if (animation == logoAnimation) {
            startActivity(new Intent(Splash.this, MainActivityModules.class));
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
