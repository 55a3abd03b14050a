/*
 * Onboarding base whose empty onBackPressed makes the back key do nothing.
 */
package com.lordavan.lordavan1.activities.onboarding;

public class NoBacksiesActivity extends BaseOnboardingActivity {
    @Override
    public void onBackPressed() {
        // This activity disables back
    }
}
