/*
 * Holds the default SharedPreferences key names used to record one-time app setup state.
 */
package net.sytadex.android.dailytasks;

public class AppPreferences {
    public static final String APP_UPDATED_TO_GOALS = "app_updated_to_goals";
    public static final String ENABLED_DEVICE_NOTIFICATION = "enabled_device_notifications";
    public static final String ROUTINE_ALARM_SET = "routine_alarm_set";
}
