/*
 * Shows a running red alert and lets the user open a cancellation form over it. onResume and
 * alert-status events drive syncUI, which maps codes 20, 21 and 22 to a spinner, a retry message,
 * or a confirmation that includes the contacts count. An event first checks whether the alert is
 * in cancellation or idle, and if so leaves for the cancellation or home screen instead of
 * syncing. The cancel button swaps the content container for a CancelEmergencyFragment, and the
 * back key only undoes that swap, which cancellationViewVisible tracks.
 */
package com.lordavan.lordavan1.activities.emergency;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.eventbus.AlertStatusChangedEvent;
import com.lordavan.lordavan1.fragments.CancelEmergencyFragment;
import com.lordavan.lordavan1.models.AlertState;
import com.lordavan.lordavan1.utils.AppHelper;

public class RedAlertActivity extends BaseActivity {

    private CircularProgressView mProgressView;
    private TextView mTextDetail;
    private Button mCancelButton;
    private ViewGroup mFragmentContainer;
    private ViewGroup mContentContainer;

    /**
     * True while the fragment container is shown in place of the content; onBackPressed reads it.
     */
    private boolean cancellationViewVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // initialises.
        statusBarColorOverride = R.color.statusbar_red;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_alert);

        mCancelButton = (Button) findViewById(R.id.button);
        mTextDetail = (TextView) findViewById(R.id.alertDetail);
        mProgressView = (CircularProgressView) findViewById(R.id.progressView);
        mFragmentContainer = (ViewGroup) findViewById(R.id.fragmentContainer);
        mContentContainer = (ViewGroup) findViewById(R.id.contentContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        syncUI();
    }

    /**
     * super is never called, so back never leaves this screen; when the form is hidden it does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (cancellationViewVisible)
            hideCancellationView();
    }

    private void syncUI() {
        // Codes other than the red ones leave the views unchanged.
        switch (appState.alert.getState()) {
            case AlertState.RED_PENDING:
                switchToPending();
                break;

            case AlertState.RED_RETRYING:
                switchToRetrying();
                break;

            case AlertState.RED_CONFIRMED:
                switchToConfirmed();
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(AlertStatusChangedEvent event) {
        // Order matters: cancellation and idle are checked before syncUI, so in those states this
        // screen is left rather than redrawn.
        if (appState.alert.isInCancellation())
            new Router(this).viewAlertCancellation();

        else if (appState.alert.isIdle())
            new Router(this).goHome();

        else
            syncUI();
    }

    private void switchToPending() {
        mProgressView.setVisibility(View.VISIBLE);
        mTextDetail.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }

    private void switchToRetrying() {
        mProgressView.setVisibility(View.GONE);
        mTextDetail.setText(R.string.alert_detail_text_retry);
        mTextDetail.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        // The listener is attached only in the retry and confirmed states, the only states where
        // the button is made visible.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancellationScreen();
            }
        });
    }

    private void switchToConfirmed() {
        mProgressView.setVisibility(View.GONE);
        mTextDetail.setText(AppHelper.getAlertMessage(this, appState.alert.getContactsNotified()));
        mTextDetail.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancellationScreen();
            }
        });
    }

    private void showCancellationScreen() {
        cancellationViewVisible = true;
        mContentContainer.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);

        // replace installs a fresh fragment every time the form is opened.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                new CancelEmergencyFragment()).addToBackStack(null).commit();
    }

    private void hideCancellationView() {
        cancellationViewVisible = false;
        // Pops the fragment back stack, restores the content views, then hides the keyboard the
        // form's fields may have raised.
        getFragmentManager().popBackStack();
        mContentContainer.setVisibility(View.VISIBLE);
        mFragmentContainer.setVisibility(View.GONE);

        AppHelper.hideKeyboard(this);
    }

}
