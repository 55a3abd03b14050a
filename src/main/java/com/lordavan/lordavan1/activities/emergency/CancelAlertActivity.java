/*
 * Shows the result of cancelling an alert and keeps the screen in step with the shared alert
 * state. onResume and every alert-status event call syncUI, which reads the state code from
 * AppState. Codes 0, 30, 31 and 32 reconfigure the progress spinner, detail text and OK button in
 * place, while codes 10–12 and 20–22 hand off to the yellow or red alert screen through Router.
 * The OK button is the only way out, and before going home it sets the state to 0 if the alert was
 * cancelled early.
 */
package com.lordavan.lordavan1.activities.emergency;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.onboarding.NoBacksiesActivity;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.eventbus.AlertStatusChangedEvent;
import com.lordavan.lordavan1.models.AlertState;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.AppHelper;

public class CancelAlertActivity extends NoBacksiesActivity {

    private CircularProgressView mProgressView;
    private TextView mTextDetail;
    private Button mOkButton;

    /**
     * Shared singleton fetched in onCreate; every sync reads alert from it, so it must be set
     * before the first onResume runs.
     */
    private AppState appState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancel_alert);

        mTextDetail = (TextView) findViewById(R.id.detail_textView);
        mOkButton = (Button) findViewById(R.id.ok_button);
        mProgressView = (CircularProgressView) findViewById(R.id.progressView);
        appState = AppState.instance(this);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an early-cancelled alert is reset here; any other state is left as it is
                // before going home.
                if (appState.alert.isCancelledEarly()) {
                    appState.alert.setState(AlertState.IDLE);
                }
                new Router(CancelAlertActivity.this).goHome();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.hideKeyboard(this);
        syncUI();
    }

    /**
     * Called by the event bus rather than by this class, hence the suppression; it re-reads the
     * state instead of using the event's contents.
     */
    @SuppressWarnings("unused")
    public void onEvent(AlertStatusChangedEvent event) {
        syncUI();
    }

    private void syncUI() {
        Router router = new Router(this);

        // Any code not listed leaves the views exactly as the previous sync set them.
        switch (appState.alert.getState()) {
            case AlertState.IDLE:
                switchToCancelled();

                break;
            case AlertState.YELLOW_PENDING:
            case AlertState.YELLOW_RETRYING:
            case AlertState.YELLOW_CONFIRMED:
                router.viewYellowAlert();

                break;
            case AlertState.RED_PENDING:
            case AlertState.RED_RETRYING:
            case AlertState.RED_CONFIRMED:
                router.viewRedAlert();

                break;
            case AlertState.CANCEL_PENDING:
                switchToPendingCancel();

                break;
            case AlertState.CANCEL_RETRYING:
                switchToRetryingToCancel();

                break;
            case AlertState.CANCEL_EARLY:
                switchToCancelledEarly();

                break;
            default:
                break;
        }
    }

    /**
     * Shows only the spinner, with no text and no OK button, so the user cannot leave this screen
     * while this state lasts.
     */
    private void switchToPendingCancel() {
        mProgressView.setVisibility(View.VISIBLE);
        mTextDetail.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
    }

    private void switchToRetryingToCancel() {
        mProgressView.setVisibility(View.GONE);
        mTextDetail.setVisibility(View.VISIBLE);
        mTextDetail.setText(R.string.pending_reset_emergency_text);
        mOkButton.setVisibility(View.GONE);
    }

    private void switchToCancelled() {
        mProgressView.setVisibility(View.GONE);
        // The message depends on how many contacts were notified, read from the alert at the
        // moment of the sync.
        mTextDetail.setText(AppHelper.getCancelledMessage(this, appState.alert.getContactsNotified()));
        mTextDetail.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
    }

    private void switchToCancelledEarly() {
        mProgressView.setVisibility(View.GONE);
        mTextDetail.setText(R.string.reset_emergency_text_not_start);
        mTextDetail.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
    }

}
