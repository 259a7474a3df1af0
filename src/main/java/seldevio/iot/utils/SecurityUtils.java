/*
 * Holds two independent helpers: sign computes an HMAC of UTF-8 content under a UTF-8 secret with
 * the chosen algorithm and returns it as hex, and getSslSocketFactory builds a TLS context that
 * trusts the JVM's default trust store.
 */
package seldevio.iot.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** The client's HMAC password and the TLS socket factory for the "ssl" protocol. */
public final class SecurityUtils {

    /**
     * Each constant's string is the JCA Mac name passed to Mac.getInstance.
     */
    public enum SignMethod {
        HmacMD5("HmacMD5"), HmacSHA1("HmacSHA1"), HmacSHA256("HmacSHA256");

        private final String algorithm;

        SignMethod(String algorithm) {
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return algorithm;
        }
    }

    private SecurityUtils() {
    }

    /** Lower-case hex of HMAC(secret, content). */
    public static String sign(SignMethod method, String secret, String content) {
        try {
            Mac mac = Mac.getInstance(method.getAlgorithm());
            // A null secret or content throws NullPointerException here or below, which the catch
            // wraps in IllegalStateException along with the method.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), method.getAlgorithm()));
            byte[] raw = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(raw.length * 2);
            for (byte b : raw) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two digits; HmacSHA256's 32 bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("sign failed: " + method, e);
        }
    }

    /** TLS with the platform's trusted certificates. */
    public static SSLSocketFactory getSslSocketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        tmf.init((KeyStore) null);
        SSLContext ctx = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is offered; a null SecureRandom uses the
        // default source.
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx.getSocketFactory();
    }
}
