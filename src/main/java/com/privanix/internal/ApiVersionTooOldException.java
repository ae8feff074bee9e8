/*
 * Exception message that reports a fixed class-name constant through getServerMessageClassName and
 * carries a public downloadURL field.
 */
package com.privanix.internal;

public class ApiVersionTooOldException extends ExceptionMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException";

    public ApiVersionTooOldException(){

    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public String downloadURL;
}
