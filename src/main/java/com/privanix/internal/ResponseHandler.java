package com.privanix.internal;

/**
 * Receives the answer to a request, or its failure, through onEvent.
 */
public abstract class ResponseHandler
{
	protected abstract void onEvent(Object response);
}
