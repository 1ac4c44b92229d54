// Stand-in for the vivo ad SDK (com.vivo.mobilead): the request parameters of one ad position.
// A blank placeholder has no video, fetch delay or orientation, so only the position id, the
// banner refresh interval and the template size are kept.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String mPositionId;
    private final int mRefreshIntervalSeconds;
    private final int mNativeExpressWidth;
    private final int mNativeExpressHeight;

    private AdParams(Builder builder) {
        mPositionId = builder.mPositionId;
        mRefreshIntervalSeconds = builder.mRefreshIntervalSeconds;
        mNativeExpressWidth = builder.mNativeExpressWidth;
        mNativeExpressHeight = builder.mNativeExpressHeight;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public int getRefreshIntervalSeconds() {
        return mRefreshIntervalSeconds;
    }

    public int getNativeExpressWidth() {
        return mNativeExpressWidth;
    }

    public int getNativeExpressHeight() {
        return mNativeExpressHeight;
    }

    public static class Builder {
        private final String mPositionId;
        private int mRefreshIntervalSeconds;
        private int mNativeExpressWidth;
        private int mNativeExpressHeight;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            mRefreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setNativeExpressWidth(int widthDp) {
            mNativeExpressWidth = widthDp;
            return this;
        }

        public Builder setNativeExpressHegiht(int heightDp) {
            mNativeExpressHeight = heightDp;
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            return this;
        }

        public Builder setFetchTimeout(int timeoutMs) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
