// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing, see VivoUnionSDK.
package com.vivo.unionsdk.open;

/**
 * One pay order: the game's order number and the channel's transaction number.
 */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        return "{cpOrderNumber=" + cpOrderNumber + ", transNo=" + transNo + "}";
    }
}
