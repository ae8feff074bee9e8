/*
 * Keeps per-certificate trust decisions and the bundled key store used to build CertTrustManager
 * instances. The constructor loads sslinfo.json from an app-private directory into sslInfo. Its
 * "certs" object maps a certificate thumbprint to an object that may carry a "user_accepted" flag,
 * and isUserAccepted reads that map. getKeyStore opens a key store from the app assets once, with
 * name, type and password taken from ClientOptions. createTrustManager passes that key store,
 * together with this store, to a new CertTrustManager.
 */
package com.privanix.internal;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateStore {

    private KeyStore keyStore = null;
    /**
     * Records that a load was attempted, so a failed load leaves keyStore null and is not retried.
     */
    private boolean keyStoreLoaded = false;
    private ClientOptions settings = new ClientOptions();
    private ReactorConnection connection;
    private HashSet<String> acceptedHosts = new HashSet<String>();
    private JSONObject sslInfo = new JSONObject();

    /**
     * Hashes the certificate's DER encoding with SHA-1 and formats it with toHex, giving 59
     * characters for the 20 digest bytes. Any failure yields the fixed text "Unknown cert", which
     * isUserAccepted then uses as its lookup key.
     */
    public static String getThumbprint(X509Certificate cert) {
        try {

            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(cert.getEncoded());
            return toHex(digest.digest());
        } catch (Exception e) {
            ConsoleLog.error("Could not get thumbprint for cert", e);
        }
        return "Unknown cert";
    }

    public static String toHex(byte[] bytes) {
        char[] symbols = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        StringBuffer hex = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // A space goes before every byte except the first, so the bytes 0x0a and 0xff give "0a
            // ff".
            if (hex.length() > 0) {
                hex.append(" ");
            }
            // look up high nibble char
            hex.append(symbols[(bytes[i] & 0xf0) >> 4]);
            // look up low nibble char
            hex.append(symbols[bytes[i] & 0x0f]);
        }

        return hex.toString();
    }


    public CertificateStore(ReactorConnection connection) {
        this.connection = connection;
        // Reads the saved file at once, so connection must already supply a context.
        load();
    }

    public JSONObject getCertsJson() {
        // Creates and stores an empty "certs" object on first use, so later callers share and
        // modify the same instance inside sslInfo.
        JSONObject certs = sslInfo.optJSONObject("certs");
        if (certs == null) {
            certs = new JSONObject();
            try {
                sslInfo.put("certs", certs);
            } catch (JSONException e) {
            }
        }

        return certs;
    }

    public void setSettings(ClientOptions settings) {
        // Only getKeyStore reads these options, so replacing them after the first key store load
        // has no effect.
        this.settings = settings;
    }

    public File getSslInfoFile() {
        File sslDir = connection.getContext().getDir("sslinfo", Context.MODE_PRIVATE);
        // getDir normally creates the directory already; mkdirs covers the case where it is still
        // absent.
        if (!sslDir.exists()) {
            sslDir.mkdirs();
        }

        return new File(sslDir, "sslinfo.json");
    }

    public boolean isUserAccepted(X509Certificate cert) {
        JSONObject certs = getCertsJson();
        // A missing entry and a missing flag both count as not accepted.
        JSONObject certObj = certs.optJSONObject(getThumbprint(cert));
        if (certObj == null) {
            return false;
        }

        boolean accepted = certObj.optBoolean("user_accepted", false);
        return accepted;
    }

    public void load() {
        File sslFile = this.getSslInfoFile();
        // Without a file, sslInfo keeps its previous content, which is initially an empty object.
        if (!sslFile.exists()) {
            return;
        }

        try {
            FileInputStream input = new FileInputStream(sslFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[50000];
            int bytesRead = 0;
            // Reads until the stream reports its end with -1, copying each chunk of up to 50000
            // bytes.
            while ((bytesRead = input.read(buffer)) >= 0) {
                bos.write(buffer, 0, bytesRead);
            }
            input.close();
            sslInfo = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
        } catch (Exception e) { 
            // A read or parse error is only printed, and sslInfo keeps its previous content.
            e.printStackTrace();
        }
    }

    public KeyStore getKeyStore() {
        if (keyStore != null || keyStoreLoaded) {
            // Returns the cached store, or null after a failed attempt, without opening the assets
            // again.
            return keyStore;
        }

        // Set before the attempt, so even a failing load counts as done.
        keyStoreLoaded = true;

        try {
            AssetManager assets = connection.getContext().getAssets();

            // Each option falls back to its default when ClientOptions does not set it.
            String fileName = settings.getOption("security-bundled-cert-keystore-file-name",
                    "sslcert.bks");
            String keyStoreFormat = settings.getOption("security-bundled-cert-keystore-type", "BKS");
            String keyStorePassword = settings.getOption(
                    "security-bundled-cert-keystore-password", "testerer");

            InputStream in = assets.open(fileName);
            KeyStore store = KeyStore.getInstance(keyStoreFormat);
            store.load(in, keyStorePassword.toCharArray());
            keyStore = store;
        } catch (Exception e) {
            // Something went wrong, just don't use the keystore
        }

        return keyStore;
    }

    /**
     * Synchronized so that concurrent callers do not both run the one-time key store load.
     */
    public synchronized CertTrustManager createTrustManager() {
        return new CertTrustManager(this, getKeyStore());
    }
}
