/*
 * Checked exception carrying a numeric code and a message; getMessage joins the two, so code 18
 * with "limit" reads "18 limit".
 */
package com.solmera.plugins.face.exception;

/**
 * 人脸服务的错误：服务返回的错误码和说明，网络不通时为 -999
 */
public class FaceError extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorCode + " " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
