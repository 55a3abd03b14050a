/*
 * Welcome screen with two choices. The "already" button first asks GooglePlayServicesUtil whether
 * Google Play services needs updating. If it does, a dialog offers to open the store listing;
 * otherwise the flow continues through OnboardingRouter from the Starting step. The "buy" button
 * opens a web page through router.openUrl. On Lollipop and later, each resume makes the status bar
 * transparent with the content laid out behind it, keeping the earlier values in the inherited
 * fields and restoring them in onDestroy.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.utils.GooglePlayServicesUtil;

public class IntroActivity extends BaseOnboardingActivity {

    private static final String TAG = "IntroActivity";
    /**
     * Holds this activity so the anonymous listeners can pass it as a Context.
     */
    private IntroActivity activity;

    private GooglePlayServicesUtil googlePlayServiceUtil;

    /** Whether systemUiVisibility and statusBarColor hold the values from before the first resume. */
    private boolean statusBarSaved;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_intro);
        activity = this;
        googlePlayServiceUtil = new GooglePlayServicesUtil(activity);
        Button alreadyButton = (Button) findViewById(R.id.already_button);
        alreadyButton.setText(R.string.button_already);
        alreadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                // When an update is needed the user stays on this screen. Routing on happens only
                // in the no-update branch, so after updating the user taps the button again.
                if(googlePlayServiceUtil.shouldUpdateGooglePlayServices()) {
                    new AlertDialog.Builder(activity).setMessage(
                            getString(R.string.dialog_update_gms_message)).
                            setPositiveButton(getString(R.string.dialog_update_gms_button_update),
                                    updateGooglePlayServicesDialogClickListener).
                            setNegativeButton(getString(R.string.dialog_update_gms_button_cancel),
                                    updateGooglePlayServicesDialogClickListener).show();

                } else {
                    OnboardingRouter.route(IntroActivity.this, OnboardingStep.Starting);
                }
            }
        });
        Button buyButton = (Button) findViewById(R.id.buy_button);
        buyButton.setText(R.string.button_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                router.openUrl("http://wearable.example/");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupTransparentStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetTransparentStatusBar();
    }

    private void resetTransparentStatusBar() {
        // getStatusBarColor and setStatusBarColor exist only from Lollipop (API 21), which is why
        // both methods check the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(statusBarColor);
        }
    }

    private void setupTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // The flags and colour from before the first resume are stored once, so a later
            // resume can't store the transparent ones and resetTransparentStatusBar puts back
            // the originals.
            if (!statusBarSaved) {
                systemUiVisibility = w.getDecorView().getSystemUiVisibility();
                statusBarColor = w.getStatusBarColor();
                statusBarSaved = true;
            }
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the layout extend under the
            // status bar, and the transparent colour then lets it show through.
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Used by both dialog buttons. "Update" opens the store listing, and "Cancel" does nothing
     * beyond the dialog's own dismissal.
     */
    DialogInterface.OnClickListener updateGooglePlayServicesDialogClickListener =
            new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    googlePlayServiceUtil.openGooglePlayServicesOnStore();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };
}
