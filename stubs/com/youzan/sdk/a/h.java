/*
 * Stand-in for the Youzan SDK's string helper (obfuscated com.youzan.sdk.a.h), which no registry
 * serves: a blank test and a null-safe equals, as the bundled web clients use them.
 */
package com.youzan.sdk.a;

public class h {

    /** True for a null or blank text. */
    public static boolean ʻ(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True when both texts are equal (or both null). */
    public static boolean ʻ(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
