/*
 * Turns a $$Parcelable wrapper back into an instance of the class it was named after:
 * "com.a.User$$Parcelable" yields className "com.a.User". restore builds that class through its
 * no-arg constructor and copies fields across with PGUtils.copy, and any failure returns the
 * wrapper itself.
 */
package com.baoyz.pg;

import android.os.Parcelable;

public class ParcelInfo {

    private static final String SUFFIX = "$$Parcelable";

    private String className;

    private Parcelable parcelable;

    public ParcelInfo(Parcelable object) {
        parcelable = object;
        String name = object.getClass().getCanonicalName();
        if (name.endsWith(SUFFIX)) {
            className = name.substring(0, name.length() - SUFFIX.length());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T restore() {
        T res;
        try {
            res = (T) Class.forName(className).newInstance();
            PGUtils.copy(parcelable, res);
        } catch (Exception e) {
            e.printStackTrace();
            res = (T) parcelable;
        }

        return res;
    }

}
