package com.baoyz.pg;

import android.os.Parcel;

public class ParcelUtil {

    /**
     * Writes the value so that Parcel.readValue reads it back.
     */
    public static void writeValue(Parcel dest, Object value) {
        dest.writeValue(value);
    }

}
