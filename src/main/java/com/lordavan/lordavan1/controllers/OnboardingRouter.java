/*
 * Maps the onboarding step the user just completed to the next screen and starts it from the
 * current activity. The account steps run from phone number through confirmation code and profile
 * to PIN, and then into device pairing. After pairing comes a guided practice of a yellow alert
 * and a red alert, each followed by a cancel screen, and then a finish screen. Branches also
 * depend on app state and on whether a unit test is running. Finished, and pairing outside
 * onboarding, go to the home screen through Router, which clears the back stack.
 */
package com.lordavan.lordavan1.controllers;

import android.content.Intent;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.activities.onboarding.ConfirmationCodeActivity;
import com.lordavan.lordavan1.activities.onboarding.FinishActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingIntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingWaitingActivity;
import com.lordavan.lordavan1.activities.onboarding.PhoneActivity;
import com.lordavan.lordavan1.activities.onboarding.PinActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeCancelActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeRedActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeRedIntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeYellowActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeYellowIntroActivity;
import com.lordavan.lordavan1.activities.onboarding.ProfileActivity;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.AppHelper;

public class OnboardingRouter {
    /**
     * Every OnboardingStep value has a case, and there is no default. A null completedStep makes
     * the enum switch throw NullPointerException.
     */
    public static void route(BaseActivity currentActivity, OnboardingStep completedStep) {
        Intent intent;

        switch (completedStep) {
            case Starting:
                intent = new Intent(currentActivity, PhoneActivity.class);
                currentActivity.start(intent);
                break;
            case PhoneNumber:
                intent = new Intent(currentActivity, ConfirmationCodeActivity.class);
                currentActivity.start(intent);
                break;
            case ConfirmationCode:
                intent = new Intent(currentActivity, ProfileActivity.class);
                currentActivity.start(intent);
                break;
            case Profile:
                intent = new Intent(currentActivity, PinActivity.class);
                currentActivity.start(intent);
                break;
            case PinCode:
                // When AppHelper.isRoboUnitTest() is true, the pairing screens are skipped and the
                // user is sent straight home.
                if (AppHelper.isRoboUnitTest()) {
                    new Router(currentActivity).goHome();
                } else {
                    intent = new Intent(currentActivity, PairingIntroActivity.class);
                    currentActivity.start(intent);
                }
                break;
            case PairingIntro:
                intent = new Intent(currentActivity, PairingActivity.class);
                currentActivity.start(intent);
                break;
            case PairingDevice:
                intent = new Intent(currentActivity, PairingWaitingActivity.class);
                currentActivity.start(intent);
                break;
            // The same pairing screens also serve re-pairing from inside the app. AppState tells
            // the two cases apart: during onboarding the practice flow starts, and otherwise the
            // user goes home and sees a confirmation message.
            case PairingSuccess:
                AppState appState = AppState.instance(currentActivity);
                if (appState.isInOnboarding()) {
                    intent = new Intent(currentActivity, PracticeYellowIntroActivity.class);
                    currentActivity.start(intent);
                } else {
                    new Router(currentActivity).goHome();
                    AppHelper.showMessage(currentActivity,
                            currentActivity.getString(R.string.paired_to_new_device_confirmation));
                }
                break;
            // A timeout routes back to the previous screen instead of starting a new one.
            case PairingTimeout:
                currentActivity.onBackPressed();
                break;
            case YellowAlertIntro:
                intent = new Intent(currentActivity, PracticeYellowActivity.class);
                currentActivity.start(intent);
                break;
            // Both practice alerts share PracticeCancelActivity, and the CANCEL_KEY extra
            // ("YELLOW_CANCEL" or "RED_CANCEL") tells it which one is being cancelled. Its reader
            // must use the same key and values.
            case YellowAlert:
                intent = new Intent(currentActivity, PracticeCancelActivity.class);
                intent.putExtra("CANCEL_KEY", "YELLOW_CANCEL");
                currentActivity.start(intent);
                break;
            case CancelYellow:
                intent = new Intent(currentActivity, PracticeRedIntroActivity.class);
                currentActivity.start(intent);
                break;
            case RedAlertIntro:
                intent = new Intent(currentActivity, PracticeRedActivity.class);
                currentActivity.start(intent);
                break;
            case RedAlert:
                intent = new Intent(currentActivity, PracticeCancelActivity.class);
                intent.putExtra("CANCEL_KEY", "RED_CANCEL");
                currentActivity.start(intent);
                break;
            case CancelRed:
                intent = new Intent(currentActivity, FinishActivity.class);
                currentActivity.start(intent);
                break;
            case Finished:
                new Router(currentActivity).goHome();
                break;
        }
    }
}
