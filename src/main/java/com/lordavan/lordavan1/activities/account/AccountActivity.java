/*
 * Builds the account screen. It inflates the layout, installs the toolbar as the action bar with a
 * white back arrow and the account title, and places a PrefSetting fragment in the container view.
 */
package com.lordavan.lordavan1.activities.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.fragments.PrefSetting;

/**
 * Account screen; hosts the PrefSetting preferences under a toolbar whose back arrow closes it.
 */
public class AccountActivity extends NonEmergencyRelatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation click finishes the activity directly instead of going through
        // options-item handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Guarded because getSupportActionBar may return null, and each styling call would
        // otherwise throw.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setTitle(R.string.account_header);
        }

        // Uses replace rather than add, so whatever the container holds is swapped out. It uses
        // the framework fragment manager, so PrefSetting has to be an android.app.Fragment.
        getFragmentManager().beginTransaction().replace(R.id.container, new PrefSetting()).commit();
    }
}
