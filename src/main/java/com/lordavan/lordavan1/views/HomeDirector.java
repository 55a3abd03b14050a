/*
 * Drives what the home screen shows, using AnimationHelper on views owned by HomeActivity.
 * showInitialView picks one of two layouts from the AppState intro flag. In intro mode it shows
 * only the button popup and starts a contacts fetch whose success sets shouldShowContactPopup.
 * passButtonTest later reads that flag, so the contact popup appears only if the fetch finished
 * with an empty list before the test was passed. The state popup methods style and show the popup
 * from the active state in activity.stateContext, and QUICK_CHECK is cleared either after a 5
 * second timeout or when the popup is dismissed.
 */
package com.lordavan.lordavan1.views;

import android.os.Handler;
import android.view.View;

import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.asyncTasks.AuthenticationToken;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.contacts.RetrieveContactsTask;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.states.State;
import com.lordavan.lordavan1.states.StateKey;
import com.lordavan.lordavan1.utils.AnimationHelper;

import io.swagger.client.ApiException;
import io.swagger.client.model.EmergencyContact;

import java.util.List;

public class HomeDirector {
    private final HomeActivity activity;
    private final AppState appState;
    private static final int FADE_IN_STATE_DURATION_TIME = 300;

    /**
     * The fetch in progress, kept so cancelContactsTaskIfNeeded can stop it; null before the intro
     * starts one and after cancellation.
     */
    private RetrieveContactsTask retrieveContactsTask;

    /**
     * Written only by a successful contacts fetch and read by passButtonTest; if the fetch is
     * still running or failed, it stays false and no contact popup is shown.
     */
    private boolean shouldShowContactPopup = false;
    private AnimationHelper anim = new AnimationHelper();

    public HomeDirector(HomeActivity activity, AppState appState) {
        this.activity = activity;
        this.appState = appState;
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    public void cancelContactsTaskIfNeeded() {
        if (retrieveContactsTask != null){
            retrieveContactsTask.cancel(true);
            retrieveContactsTask = null;
        }
    }

    /**
     * Reads the AppState flag every time; passButtonTest clears it, which lets showStatePopup run
     * afterwards.
     */
    public boolean inIntroMode() {
        return appState.shouldRunThroughHomeIntro();
    }

    private void updateShouldShowContactPopup() {
        retrieveContactsTask = new RetrieveContactsTask(new ForegroundTaskResponse() {
            @Override
            public void onSuccess(Object result) {
                // The task hands back an untyped result, which is cast here to the contact list.
                List<EmergencyContact> contacts = (List<EmergencyContact>) result;
                // Zero contacts sets true, so the popup prompts the user to add one; two contacts
                // sets false.
                shouldShowContactPopup = contacts.size() == 0;
            }

            // A connectivity failure leaves the flag as it was, which is false unless a previous
            // fetch set it.
            @Override
            public void onConnectivityError() {

            }

            @Override
            public void onResponseError(ApiException ex) {

            }
        });

        // Needs appState.user to be set, because its auth token authorises the fetch.
        retrieveContactsTask.execute(new AuthenticationToken(appState.user.getAuthToken()));
    }

    public void showInitialView() {
        if (appState.shouldRunThroughHomeIntro()) {
            showBareScreen();
            updateShouldShowContactPopup();
        } else {
            showNormalScreen();
        }
    }

    /**
     * Hides every element, including buttonPopup, before fading buttonPopup in, so the intro
     * starts from a screen where only that popup is visible.
     */
    private void showBareScreen() {
        anim.hide(activity.logo);

        anim.hide(activity.contactButton);
        anim.hide(activity.accountButton);

        anim.hide(activity.contactPopup);

        anim.hide(activity.buttonPopup);

        anim.hide(activity.stateButton);
        anim.hide(activity.statePopup);
        anim.fadeInAndSlideDown(activity.buttonPopup);
    }

    private void showNormalScreen() {
        anim.show(activity.logo);

        anim.show(activity.contactButton);
        anim.show(activity.accountButton);
        anim.show(activity.stateButton);

        anim.hide(activity.contactPopup);

        anim.hide(activity.buttonPopup);
    }

    /**
     * Clears the intro flag first, so inIntroMode is already false when later state popup calls
     * check it.
     */
    public void passButtonTest() {
        appState.setShouldRunThroughHomeIntro(false);
        // Hiding and restyling wait for the fade-out callback, so the state button takes its style
        // only after the button popup has gone.
        anim.fadeOut(activity.buttonPopup, new Runnable() {
            @Override
            public void run() {
                anim.hide(activity.buttonPopup);
                HomeDirector.this.setupStatePopupStyle();
            }
        });

        anim.fadeInWithDelay(activity.logo);

        anim.fadeInWithDelay(activity.accountButton);
        anim.fadeInWithDelay(activity.contactButton);
        anim.fadeInWithDelay(activity.stateButton);

        // The contact popup appears 700 ms after the other elements start their delayed fade-in,
        // so it lands after they do.
        if (shouldShowContactPopup) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    anim.fadeInAndSlideDown(activity.contactPopup);
                    // Tells the activity that the contact popup is up, so the activity can act on
                    // that.
                    activity.contactPopupShowing = true;
                }
            }, 700);
        }
    }

    public void setupStatePopupStyle() {
        // The active state sets the text view, button and background styling itself.
        State currentActiveState = activity.stateContext.getCurrentActiveState();
        currentActiveState.setViewStyle(activity.statePopupTextView, activity.stateButton, activity.statePopupBackground);
    }

    public void showStatePopup() {
        boolean statePopupVisible = activity.statePopup.getVisibility() == View.VISIBLE;
        // Fades in over 300 ms only when the popup is not already visible, the intro is over and
        // the contact popup is not covering the screen.
        if (!statePopupVisible && !inIntroMode() && activity.contactPopup.getVisibility() != View.VISIBLE) {
            anim.fadeIn(activity.statePopup, FADE_IN_STATE_DURATION_TIME);
        }
    }

    public void showStatePopupWithAutoDisappears() {
        // Styles first so the popup shows the active state's look when it fades in.
        setupStatePopupStyle();
        showStatePopup();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                View statePopupView = activity.statePopup;
                // Fades out only if the popup is still up and QUICK_CHECK is still active, so a
                // popup already dismissed or replaced by another state is not touched.
                if (statePopupView.getVisibility() == View.VISIBLE && isState(StateKey.QUICK_CHECK)) {
                    anim.fadeOut(statePopupView);
                }
                // Runs even when nothing faded, so QUICK_CHECK never outlives the 5 second
                // timeout.
                deactivateState(StateKey.QUICK_CHECK);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    public void dismissStatePopup() {
        // QUICK_CHECK is deactivated before the restyle below, so the style comes from the state
        // left active afterwards.
        if (isState(StateKey.QUICK_CHECK)) {
            deactivateState(StateKey.QUICK_CHECK);
        }
        anim.hide(activity.statePopup);
        setupStatePopupStyle();
    }

    public void dismissStatePopupThenShowNormalState() {
        // Deactivates without a check, then dismissal restyles and showStatePopup fades the popup
        // back in with the state that is now active.
        deactivateState(StateKey.QUICK_CHECK);
        dismissStatePopup();
        showStatePopup();
    }

    public void dismissContactPopup() {
        anim.hide(activity.contactPopup);
    }

    private boolean isState(StateKey key) {
        // Compares the key of the active state only.
        return activity.stateContext.getCurrentActiveState().getKey().equals(key);
    }

    private void deactivateState(StateKey key) {
        activity.stateContext.deactivateState(key);
    }
}
