package com.ixtarel.sdk.network;

/**
 * The IP service answered without an address.
 */
public class InvalidIpException extends Exception {
    public InvalidIpException(String message) {
        super(message);
    }
}
