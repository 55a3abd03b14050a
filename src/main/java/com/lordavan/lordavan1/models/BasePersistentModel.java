/*
 * Base for models that read a SharedPreferences and write through an Editor supplied by the
 * caller; AppState shares both across models.
 */
package com.lordavan.lordavan1.models;

import android.content.SharedPreferences;

public class BasePersistentModel {

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    public BasePersistentModel(SharedPreferences preferences, SharedPreferences.Editor editor) {
        this.prefs = preferences;
        this.editor = editor;
    }
}
