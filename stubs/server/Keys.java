/*
 * Stand-in for the app's backend (not the real server): the keys it makes for itself at start.
 * An RSA key pair whose public modulus the client is pointed at, a random fixed key the client
 * unwraps from the blob handed to it, per-session RC4 keys, and a TLS certificate for loopback.
 */
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Keys {
    private static final SecureRandom RANDOM = new SecureRandom();

    final KeyPair rsa;
    /** The key login and register requests are encrypted with. */
    final String fixedKey;
    /** The fixed key wrapped with the private key, as the client unwraps it. */
    final String fixedKeyBlob;
    final HeldCertificate certificate;

    Keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(512, RANDOM);
        rsa = generator.generateKeyPair();
        fixedKey = randomKey();
        fixedKeyBlob = wrap(fixedKey);
        certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .commonName("localhost")
                .duration(1, java.util.concurrent.TimeUnit.DAYS)
                .build();
    }

    public BigInteger modulus() {
        return ((RSAPublicKey) rsa.getPublic()).getModulus();
    }

    /** Trust for a client that should reach this server only. */
    public HandshakeCertificates clientTrust() {
        return new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
    }

    HandshakeCertificates serverIdentity() {
        return new HandshakeCertificates.Builder().heldCertificate(certificate).build();
    }

    static String randomKey() {
        final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** RSA with the private key, PKCS#1 padding, Base64: what the client's public-key decrypt reads. */
    String wrap(String key) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, rsa.getPrivate());
        return Base64.getEncoder().encodeToString(c.doFinal(key.getBytes(StandardCharsets.ISO_8859_1)));
    }

    static byte[] rc4(String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("RC4");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "RC4"));
        return c.update(data);
    }

    /** The inverse of the client's ed encoding: Base64, then RC4 with the given key. */
    static String open(String key, String ed) {
        try {
            byte[] raw = Base64.getDecoder().decode(ed.trim());
            return new String(rc4(key, raw), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return null;
        }
    }
}
