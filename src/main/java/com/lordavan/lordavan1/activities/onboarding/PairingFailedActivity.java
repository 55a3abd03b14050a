/*
 * Shown after the pairing timeout. Its detail text contains a link that opens an email client with
 * a support address and a preset subject, both taken from string resources. The main button and
 * the toolbar's up arrow both route through OnboardingRouter from the PairingTimeout step, so they
 * lead to the same screen.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.utils.AppHelper;

public class PairingFailedActivity extends BaseOnboardingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pairing_failed);

        TextView detailTextView = (TextView) findViewById(R.id.detail_textView);
        Button button = (Button) findViewById(R.id.button);

        String text = getString(R.string.detail_fragment_first_launch_searching_fail);
        String targetLinkText = getString(R.string.detail_fragment_first_launch_searching_fail_clickable);

        // Span for the link part of the detail text; tapping it hands the address and subject to
        // the inherited router's email helper.
        ClickableSpan submitSupportRequest  = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String to = getString(R.string.help_lordavan_email);
                String subject = getString(R.string.onboarding_pairing_failed_support_request_email_subject);
                router.openEmailClient(to, subject);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        SpannableString ss = new SpannableString(text);
        // AppHelper.applyClickableSpan receives the full text and the link text to attach
        // submitSupportRequest to.
        AppHelper.applyClickableSpan(ss, text, targetLinkText, submitSupportRequest);
        detailTextView.setText(ss);
        // Needed for the span to receive taps; the transparent highlight avoids a coloured flash
        // when tapped.
        detailTextView.setMovementMethod(LinkMovementMethod.getInstance());
        detailTextView.setHighlightColor(Color.TRANSPARENT);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnboardingRouter.route(PairingFailedActivity.this, OnboardingStep.PairingTimeout);
            }
        });
        // Passing a custom up action replaces the default finish(), so the arrow does not just go
        // back to the previous screen.
        setupToolbar(new Runnable() {
            @Override
            public void run() {
                OnboardingRouter.route(PairingFailedActivity.this, OnboardingStep.PairingTimeout);
            }
        });
    }
}
