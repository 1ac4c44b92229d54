// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing, see VivoUnionSDK.
package com.vivo.unionsdk.open;

/**
 * A pay request (amount in fen).
 */
public class VivoPayInfo {
    private String cpOrderNo;
    private String productName;
    private String orderAmount;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        /**
         * This stub keeps only the order number, product name and amount; setters like this one
         * drop their argument, which the real builder carries into the pay request.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String signature) {
            return this;
        }

        public Builder setExtUid(String extUid) {
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
