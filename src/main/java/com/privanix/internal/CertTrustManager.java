/*
 * Decides whether a TLS server certificate chain is accepted by combining a per-certificate
 * user-acceptance flag from CertificateStore with platform X509 trust managers and a strict
 * hostname check. The constructor collects trust managers from the default trust source and from
 * each given key store. checkServerTrusted first asks the store whether the leaf certificate was
 * accepted by the user. If not, it tries the managers in order and, when setHostname was called
 * beforehand, checks the host with the verifier from createHostnameVerifier. Failed checks set the
 * shared untrusted flag, and lastChain holds the chain of the latest server check.
 */
package com.privanix.internal;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class CertTrustManager implements X509TrustManager {

    /**
     * The varargs array may hold null, because CertificateStore.getKeyStore returns null when its
     * bundled store fails to load. A null entry initialises its factory with the default trust, so
     * the same default trust is then collected twice.
     */
    public CertTrustManager(CertificateStore certStore, KeyStore... keyStores) {

        this.certStore = certStore;
        // default trust manager factory plus one per given key store
        ArrayList<TrustManagerFactory> tmfs = new ArrayList<TrustManagerFactory>();
        try {
            TrustManagerFactory tmfFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trust anchors. This
            // factory is added first, so trustManagers.get(0) is always a default-trust manager.
            tmfFactory.init((KeyStore) null);

            tmfs.add(tmfFactory);

            for (KeyStore keyStore : keyStores) {
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                tmfs.add(tmf);
            }
        } catch (Exception e) {
            // Any failure from the factories is wrapped, so the constructor throws only unchecked
            // exceptions.
            throw new RuntimeException(e);
        }

        for (TrustManagerFactory tmf : tmfs) {
            TrustManager[] tms = tmf.getTrustManagers();

            // iterate over the returned TrustManagers and collect
            // every instance of X509TrustManager
            for (TrustManager tm : tms) {
                if (tm instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) tm);
                }
            }
        }

        // If we didn't find any X509TrustManagers, something is wrong
        if (trustManagers.size() == 0) {
            throw new RuntimeException("Couldn't find any X509TrustManagers");
        }

    }

    /**
     * The certificate and session variants skip the host check when the store marks the leaf
     * certificate as user-accepted. The socket and name-list variants always apply the strict
     * check.
     */
    public X509HostnameVerifier createHostnameVerifier() {
        final StrictHostnameVerifier strictVerifier = new StrictHostnameVerifier();

        return new X509HostnameVerifier() {
            @Override
            public void verify(String host, X509Certificate cert)
                    throws SSLException {
                if (certStore.isUserAccepted(cert)) {
                    return;
                }
                strictVerifier.verify(host, cert);
            }

            @Override
            public void verify(String host, SSLSocket ssl) throws IOException {
                strictVerifier.verify(host, ssl);
            }

            @Override
            public void verify(String host, String[] cns, String[] subjectAlts)
                    throws SSLException {
                strictVerifier.verify(host, cns, subjectAlts);
            }

            @Override
            public boolean verify(String host, SSLSession session) {
                try {
                    // Only the first peer certificate, the leaf, is looked up. If the session has
                    // no verified peer, the exception is printed and the strict check decides.
                    if (certStore.isUserAccepted((X509Certificate)session.getPeerCertificates()[0])) {
                        return true;
                    }
                } catch (SSLPeerUnverifiedException e) {
                    e.printStackTrace();
                }

                boolean success = strictVerifier.verify(host, session);
                if (!success) {
                    // A failed strict check on a session sets the same untrusted flag that
                    // checkServerTrusted sets.
                    untrusted = true;
                }
                return success;
            }
        };
    }

    /**
     * Filled by the constructor in factory order; the constructor throws rather than leave it
     * empty.
     */
    private ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
    /**
     * Overwritten by every checkServerTrusted call, including calls that end in an exception.
     */
    private X509Certificate[] lastChain = null;
    private boolean untrusted = false;
    /**
     * While null, checkServerTrusted checks only the chain and not the host name.
     */
    private String hostname = null;
    private CertificateStore certStore;

    /**
     * Must be called before the handshake reaches checkServerTrusted for the host to be checked
     * against the leaf certificate.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Client chains are checked only against the first manager, the one with default trust.
        trustManagers.get(0).checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        this.lastChain = chain;

        // A user-accepted leaf bypasses both chain validation and the hostname check.
        if (certStore.isUserAccepted(chain[0])) {
            // Approve this cert!
            return;
        }

        // The first manager that accepts the chain and, when set, the hostname wins. The hostname
        // check sits inside the try, so a mismatch moves on to the next manager. For example, with
        // two managers, a chain trusted by the second but failing the hostname check is rejected
        // by both and ends in the exception below.
        for (X509TrustManager tm : trustManagers) {
            try {
                tm.checkServerTrusted(chain, authType);
                if (hostname != null) {
                    X509HostnameVerifier verifier = createHostnameVerifier();
                    verifier.verify(hostname, chain[0]);
                }
                return;
            } catch (Exception e) {
                ConsoleLog.verbose("Certificate Exception: " + e + " " + e.getMessage());
            }
        }
        this.untrusted = true;
        // Thrown without a message; the reasons from each manager appear only in the verbose log.
        throw new CertificateException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers of all managers are concatenated without removing duplicates, so default anchors
        // appear twice when a null key store was passed.
        ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
        for (X509TrustManager tm : trustManagers) {
            list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
        }
        return list.toArray(new X509Certificate[list.size()]);
    }

}
