/*
 * Shows a running yellow alert with two actions: escalate to red, which only posts an
 * AppEscalateEmergencyEvent, and cancel, which swaps the content for a CancelEmergencyFragment.
 * syncUI runs from onResume and on every alert-status event that is neither in cancellation nor
 * idle. It maps codes 10, 11 and 12 to a spinner, retry text or confirmation text, and codes 20–22
 * to replacing this screen with RedAlertActivity. Escalation therefore takes visible effect only
 * when the resulting state change arrives, not when the link is tapped. cancellationViewVisible
 * records whether the form is showing, so back can close it.
 */
package com.lordavan.lordavan1.activities.emergency;

import android.content.Intent;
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
import com.lordavan.lordavan1.eventbus.AppEscalateEmergencyEvent;
import com.lordavan.lordavan1.fragments.CancelEmergencyFragment;
import com.lordavan.lordavan1.models.AlertState;
import com.lordavan.lordavan1.utils.AppHelper;

public class YellowAlertActivity extends BaseActivity {

    private static final String TAG = YellowAlertActivity.class.getSimpleName();

    private Button mCancelButton;
    private CircularProgressView mProgressView;
    private TextView mRedLevelButton;
    private TextView mTextDetail;
    private boolean cancellationViewVisible;

    private ViewGroup contentView;
    private ViewGroup fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // initialises.
        statusBarColorOverride = R.color.statusbar_yellow;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yellow_alert);

        mRedLevelButton = (TextView) findViewById(R.id.red_alert_text_button);
        mTextDetail = (TextView) findViewById(R.id.alertDetail);
        mCancelButton = (Button) findViewById(R.id.button);
        mProgressView = (CircularProgressView) findViewById(R.id.progressView);

        fragmentContainer = (ViewGroup) findViewById(R.id.fragmentContainer);
        contentView = (ViewGroup) findViewById(R.id.contentContainer);

        // Only posts an event; the screen changes once the alert state moves into 20–22 and syncUI
        // sees it.
        mRedLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent(new AppEscalateEmergencyEvent());
            }
        });
        // Listeners are set once here; visibility alone decides whether each button can be tapped
        // in a given state.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancellationView();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        syncUI();
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, back never leaves this screen; it only closes the cancellation
        // form.
        if (cancellationViewVisible)
            hideCancellationView();
    }

    @SuppressWarnings("unused")
    public void onEvent(AlertStatusChangedEvent event) {
        // Cancellation and idle take priority over syncUI and send the user to the cancellation or
        // home screen.
        if (appState.alert.isInCancellation())
            new Router(this).viewAlertCancellation();

        else if (appState.alert.isIdle())
            new Router(this).goHome();

        else
            syncUI();
    }

    private void syncUI() {
        switch (appState.alert.getState()) {
            case AlertState.YELLOW_PENDING:
                switchToPending();
                break;

            case AlertState.YELLOW_RETRYING:
                switchToRetrying();
                break;

            case AlertState.YELLOW_CONFIRMED:
                switchToConfirmed();
                break;

            // Any red code means escalation has happened, even if it is first seen on resume, so
            // the yellow screen gives way to the red one.
            case AlertState.RED_PENDING:
            case AlertState.RED_RETRYING:
            case AlertState.RED_CONFIRMED:
                startRedAlert();
                break;

            default:
                break;
        }
    }

    /**
     * While pending, both actions are hidden, so neither escalation nor cancellation can be
     * started yet.
     */
    private void switchToPending() {
        mProgressView.setVisibility(View.VISIBLE);
        mTextDetail.setVisibility(View.GONE);
        mRedLevelButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }

    private void switchToRetrying() {
        mProgressView.setVisibility(View.GONE);
        mTextDetail.setVisibility(View.VISIBLE);
        mTextDetail.setText(R.string.alert_detail_text_retry);
        mRedLevelButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
    }

    private void switchToConfirmed() {
        mProgressView.setVisibility(View.GONE);
        mTextDetail.setText(AppHelper.getAlertMessage(this, appState.alert.getContactsNotified()));
        mTextDetail.setVisibility(View.VISIBLE);
        mRedLevelButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
    }

    public void startRedAlert() {
        // The intent is built first and this activity finishes, so it is not left underneath the
        // red screen.
        Intent intent = new Intent(this, RedAlertActivity.class);
        finish();
        startActivity(intent);
    }

    private void showCancellationView() {
        cancellationViewVisible = true;
        contentView.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);

        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                new CancelEmergencyFragment()).addToBackStack(null).commit();
    }

    private void hideCancellationView() {
        cancellationViewVisible = false;
        contentView.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
        // The keyboard is hidden last, after the content is restored, since the form's fields may
        // have raised it.
        getFragmentManager().popBackStack();

        AppHelper.hideKeyboard(this);
    }

}
