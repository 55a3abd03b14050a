/*
 * Shared toolbar setup for the onboarding screens, plus two fields that subclasses use to save and
 * restore the window's status-bar state. A subclass calls one of the setupToolbar variants after
 * setContentView, because the toolbar is looked up by R.id.toolbar in the current layout. A
 * non-null up action gives a back arrow that runs it. A null action instead moves the toolbar's
 * title into a custom title layout and shows no arrow.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;

public class BaseOnboardingActivity extends BaseActivity {

    /**
     * Assigned by setupToolbar, and the private helpers read it, so they can only run after that
     * assignment.
     */
    Toolbar toolbar;
    /**
     * IntroActivity saves the decor view's flags and the status-bar colour here before changing
     * them, and writes them back later.
     */
    int systemUiVisibility;
    int statusBarColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The default up action just finishes this activity, returning to whatever is below it in the
     * back stack.
     */
    protected void setupToolbar() {
        setupToolbar(new Runnable() {
            @Override
            public void run() {
                BaseOnboardingActivity.this.finish();
            }
        });
    }

    protected void setupToolbarWithoutUpArrow() {
        setupToolbar(null);
    }

    protected void setupToolbar(Runnable onUpPressed) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar before the branch, so getSupportActionBar in
        // setupUpAction returns it.
        setSupportActionBar(toolbar);
        if (onUpPressed != null) {
            setupUpAction(onUpPressed);
        } else {
            setupBareToolbar();
        }
    }

    private void setupBareToolbar() {
        // Copies the toolbar's current title into the inflated layout's TextView and blanks the
        // toolbar's own title, so the text is not drawn twice.
        String title = toolbar.getTitle().toString();
        toolbar.setTitle("");
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.onboarding_toolbar_title, null);
        TextView textView = (TextView) linearLayout.findViewById(R.id.toolbarTitle);
        textView.setText(title);
        // The custom title layout is sized to fill the whole toolbar.
        toolbar.addView(linearLayout, new LinearLayoutCompat.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
    }

    private void setupUpAction(final Runnable onUpPressed) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUpPressed.run();
            }
        });
        // The null check covers the case where no action bar is set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
    }

}
