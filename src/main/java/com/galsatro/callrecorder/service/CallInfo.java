/*
 * Immutable pair of a call direction and a phone number; the one-argument constructor sets the
 * direction to Unknown.
 */
package com.galsatro.callrecorder.service;

public class CallInfo {
    public enum CallDirection { Incoming, Outgoing, Unknown };

    public final CallDirection direction;
    public final String number;

    public CallInfo(CallDirection direction, String number) {
        this.direction = direction;
        this.number = number;
    }

    public CallInfo(String number) {
        this.direction = CallDirection.Unknown;
        this.number = number;
    }

}
