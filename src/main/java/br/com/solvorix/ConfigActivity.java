package br.com.solvorix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the login screen by the administrator. It edits the default
 * SharedPreferences that Config reads, so LoginActivity picks the new values up when it resumes.
 */
public class ConfigActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
    }
}
