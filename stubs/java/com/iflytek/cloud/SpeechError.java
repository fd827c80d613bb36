// Stand-in for the iFlytek speech SDK (not served by any registry): a synthesis error.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** The description, followed by the error code when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        String text = getMessage() == null ? "" : getMessage();
        return withCode ? text + "(错误码:" + errorCode + ")" : text;
    }
}
