package com.zeus.core.impl;

/**
 * Which key a hidden string was made with (see ZeusSDK.decryption, which decodes nothing).
 */
public enum KeyType {
    /**
     * ZeusSDK.decryption takes this but returns its input whatever the value.
     */
    TYPE_B,
    TYPE_C
}
