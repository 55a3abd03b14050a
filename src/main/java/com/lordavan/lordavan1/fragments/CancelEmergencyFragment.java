/*
 * Screen that lets the user cancel an emergency by typing their PIN. onCreate caches the shared
 * AppState, the host activity and the stored PIN. onCreateView inflates the layout and hooks the
 * PinEntryView to the listener at the bottom. Each onResume focuses the view and opens the
 * keyboard after a delay. On a match the listener posts AppCancelEmergencyEvent through the
 * activity and hides the keyboard; on a mismatch it clears the entry and shows an error.
 */
package com.lordavan.lordavan1.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavan.lordavan1.PinEntryView;
import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.eventbus.AppCancelEmergencyEvent;
import com.lordavan.lordavan1.interfaces.OnPinCompleteListener;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.AppHelper;

public class CancelEmergencyFragment extends Fragment {

    private View rootView;

    private AppState appState;
    private BaseActivity activity;

    private PinEntryView pinEntryView;
    /**
     * Read once in onCreate, so a PIN changed while this fragment is alive is not seen by the
     * check below.
     */
    private String userPin = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = AppState.instance(this);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        userPin = appState.user.getPin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cancel_alert, container, false);

        pinEntryView = (PinEntryView) rootView.findViewById(R.id.pin_entry_simple);
        pinEntryView.setOnEventListener(pinComplete);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard();
    }

    private void showKeyboard() {
        // Created on the main thread in onResume, so the runnable also runs there. The 600 ms wait
        // comes before focus and keyboard are requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinEntryView.requestFocus();
                pinEntryView.showKeyboard();
            }
        }, 600);
    }

    private OnPinCompleteListener pinComplete = new OnPinCompleteListener() {
        @Override
        public void onPinComplete(String enteredPin) {
            // This is an exact, case-sensitive comparison of the whole entered string against the
            // PIN cached in onCreate.
            if (enteredPin.equals(userPin)) {
                activity.postEvent(new AppCancelEmergencyEvent());
                AppHelper.hideKeyboard(activity);
            } else {
                // On a wrong PIN the entry is cleared and the error is shown only after 500 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pinEntryView.clearText();
                        AppHelper.showMessage(activity, getString(R.string.error_message_not_correct_pin));
                    }
                }, 500);
            }
        }
    };

}
