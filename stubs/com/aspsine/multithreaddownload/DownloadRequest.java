/* Stand-in for Aspsine's multithread download library (com.aspsine.multithreaddownload), which no registry serves. */
package com.aspsine.multithreaddownload;

import java.io.File;

/** What to download (uri) and where to put it (folder/title). */
public class DownloadRequest {

    final String uri;
    final File file;

    private DownloadRequest(String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public static class Builder {
        private CharSequence title;
        private String uri;
        private File folder;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        /** Whether the media scanner is told of the file (this stand-in tells it nothing). */
        public Builder setScannable(boolean scannable) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(uri, new File(folder, String.valueOf(title)));
        }
    }
}
