/*
 * Checks whether the GPS location provider is switched on, and opens the system location settings
 * screen so the user can turn it on.
 */
package com.raldetix.skiassistant.vipski.skitrace.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Opens the system's location settings. */
    public static void openGpsSettings(Context context) {
        // NEW_TASK lets a non-activity context, such as the application, start the settings
        // screen.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
