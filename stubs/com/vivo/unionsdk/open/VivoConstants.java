// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing, see VivoUnionSDK.
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType {
        FORUM
    }
}
