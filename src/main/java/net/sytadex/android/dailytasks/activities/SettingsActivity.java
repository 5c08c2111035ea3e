/*
 * Builds the settings screen from the preferences XML and listens to the device-notification
 * preference, so each toggle arms or cancels TasksDueService's repeating check before the new
 * value is kept.
 */
package net.sytadex.android.dailytasks.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import net.sytadex.android.dailytasks.AppPreferences;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.services.TasksDueService;

/**
 * Turns due-task notifications on or off; TasksDueService's alarm follows the setting.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // findPreference only finds keys that have already been added, so this call must follow
        // addPreferencesFromResource or it gets null.
        findPreference(AppPreferences.ENABLED_DEVICE_NOTIFICATION).setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        TasksDueService.setServiceAlarm(getApplicationContext(), (Boolean) newValue);
                        // Returning true lets the preference store the new value, and
                        // TasksDueService.setServiceAlarm also writes that same key.
                        return true;
                    }
                });
    }
}
