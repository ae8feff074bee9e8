package com.privanix.internal;

/**
 * Action carrying a token string, stored and returned exactly as given.
 */
public class TokenAction implements Action {

	private String token;

	public TokenAction(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}

}
