/*
 * Callback for sendGuestRequest, given the HTTP status and either the response body or the error
 * message.
 */
package com.zentetor.lst.common.network;

public interface OnGuestApplicationListener {
    void guestApplicationResult(int code, String errorMsg);
}
