package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/**
 * A picked image: its file, and the 1-based upload position the publish screens give it. Public
 * fields, read and written directly (and by fastjson when the selection is kept in prefs).
 */
public class ImageItem implements Serializable {
    public String sourcePath;
    public String imageId;
}
