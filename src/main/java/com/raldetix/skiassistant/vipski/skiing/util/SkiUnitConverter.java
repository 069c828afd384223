package com.raldetix.skiassistant.vipski.skiing.util;

import java.util.Locale;

/** Units of the ski screens: the engine records metres and metres per second. */
public class SkiUnitConverter {

    /** Two decimals, with a dot whatever the locale (callers parse it back). */
    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Metres to kilometres. */
    public static double convertDistance(double metres) {
        return metres / 1000;
    }

    /** Metres per second to kilometres per hour. */
    public static double convertSpeed(double metresPerSecond) {
        return metresPerSecond * 3.6;
    }
}
