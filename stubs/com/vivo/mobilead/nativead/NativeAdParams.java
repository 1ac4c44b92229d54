// Stand-in for the vivo ad SDK (com.vivo.mobilead): the request parameters of a self-rendered
// native ad position.
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String mPositionId;

    private NativeAdParams(String positionId) {
        mPositionId = positionId;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public static class Builder {
        private final String mPositionId;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(mPositionId);
        }
    }
}
