/*
 * Copies the key and secret from ConnectionSettings once at construction and signs strings with
 * the secret; the key is stored but sign never reads it.
 */
package com.privanix.internal;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

	private String key = null;
	private String secret = null;


    RequestSigner(ConnectionSettings settings) {
		key = settings.getKey();
		secret = settings.getSecret();
	}
	
	// Returns the lowercase hex HMAC-SHA256 of the data, keyed with the Base64-decoded secret
	public String sign(String data) {
		StringBuilder mac = new StringBuilder();
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			byte[] secretBytes = Base64.decode(secret.getBytes("UTF-8"), Base64.DEFAULT);
			
			byte[] dataBytes = data.getBytes("UTF-8");
			
			sha256_HMAC.init(new SecretKeySpec(secretBytes, "HmacSHA256"));
			byte[] hash = sha256_HMAC.doFinal(dataBytes);

			for (byte b : hash) {
				// b & 0xFF turns negative bytes into 0–255, so each byte gives exactly two hex
				// digits; a 32-byte hash gives 64 characters.
				mac.append(String.format("%02x", b & 0xFF));
			}
			
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		// Every caught exception is thrown before any digit is appended, so on failure an empty
		// string comes back.
		return mac.toString();
		
	}
	
}
