package com.ralvotro.multiphotopicker.imageloader;

/** The picker's limit, set by each publish screen from getMaxImageCount(). */
public class PickerConfig {
    public static int maxImageCount = 9;
}
