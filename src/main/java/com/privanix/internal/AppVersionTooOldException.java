/*
 * Exception message whose getServerMessageClassName returns its own class-name constant; a public
 * downloadURL string is its only payload.
 */
package com.privanix.internal;

public class AppVersionTooOldException extends ExceptionMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.exceptions.AppVersionTooOldException";

    public AppVersionTooOldException(){

    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public String downloadURL;
}
