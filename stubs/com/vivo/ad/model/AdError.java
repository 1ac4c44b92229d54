// Stand-in for the vivo ad SDK (com.vivo.ad): an error of a native ad request.
package com.vivo.ad.model;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mErrorCode + ", msg=" + mErrorMsg + "}";
    }
}
