/* Stand-in for Aspsine's multithread download library (com.aspsine.multithreaddownload), which no registry serves. */
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    private final String errorMessage;

    public DownloadException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
