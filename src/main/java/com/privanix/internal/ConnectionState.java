/*
 * Connection-state event type whose nested subclasses name each phase; ConnectionHandler publishes
 * the Connecting, Reconnecting, Connected and Disconnected ones through the service.
 */
package com.privanix.internal;

public class ConnectionState extends AbstractConnectionState {
	
	public static class ConnectingState extends ConnectionState {}
	
	public static class ReconnectingState extends ConnectionState {}
	
	public static class ConnectFailedState extends ConnectionState {}
	
	public static class ConnectedState extends ConnectionState {}
	
	public static class DisconnectedState extends ConnectionState {}
	
	public static class ConnectionLostState extends ConnectionState {}
	
}
