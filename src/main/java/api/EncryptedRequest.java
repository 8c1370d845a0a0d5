/*
 * Holds a process-wide session key and the helpers that turn a query string into an encrypted,
 * URL-encoded parameter value. A login-type subclass passes its query through encodeWithFixedKey
 * before sending; after the reply arrives, loadKey RSA-processes the reply's "ed" field into the
 * static key. Later requests pass their parameters through encodeWithKey, which returns an empty
 * string until that key is set. Both encoders run the text through RC4 keyed by a string, map the
 * bytes through CodecUtils.encode, then URL-encode the result as UTF-8.
 */
package api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class EncryptedRequest extends SimpleRequest{

	/** The session key from the login reply; RegisterRequest sets and reads it too. */
	static String key ="";

	protected EncryptedRequest(Context context) {
		super(false,false);
		this.context=context;
	}
	private final Context context;

	/**
	 * The key comes from the second argument's ISO-8859-1 bytes; that charset maps each char 0–255
	 * to exactly one byte and back, so the ciphertext survives the trip through a String
	 * unchanged. A new cipher per call means every message starts from the beginning of the
	 * keystream.
	 */
	private static String rc4Encrypt(final String input, String username) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		final byte[]  keyBytes = username.getBytes("iso-8859-1");
		Cipher rc4inst = Cipher.getInstance("RC4");
	    rc4inst.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "RC4"));
	    byte[] output = rc4inst.update(input.getBytes("iso-8859-1"));
	    return new String(output,"iso-8859-1");
	}

	public static String getKey() {
		return key;
	}
	public static String encodeWithKey(String s) {
		try {
			// Without a session key there is nothing to encrypt with, so callers get "" rather
			// than an exception.
			if(key == null || key.length()==0) {
				return "";
			}
			return URLEncoder.encode(app.chat.CodecUtils.encode
					(rc4Encrypt(s,key).getBytes("iso-8859-1")), "UTF-8");
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return "";
	}
	/**
	 * Gets its RC4 key by RSA-processing ServerUrls.fixedKeyBlob with a public key built from
	 * ServerUrls.rsaModulus and exponent 65537, so it works before any login reply; any failure is
	 * printed and yields "".
	 */
	public static String encodeWithFixedKey(String s) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    	BigInteger modulus = new BigInteger(app.ads.ServerUrls.rsaModulus);
	        BigInteger exponent = new BigInteger("65537");
	        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        Key fkey = keyFactory.generatePublic(keySpec);
	        c.init(Cipher.DECRYPT_MODE, fkey);
			String km;

			try {
				final byte[] encoded = app.ads.ServerUrls.fixedKeyBlob.getBytes("iso-8859-1");
				km = new String(c.doFinal( app.chat.CodecUtils.decode( encoded.length, encoded )));
			} catch (UnsupportedEncodingException ie) {
				final byte[] encoded = app.ads.ServerUrls.fixedKeyBlob.getBytes();
				km = new String(c.doFinal( app.chat.CodecUtils.decode( encoded.length, encoded )));
			}
			return URLEncoder.encode(app.chat.CodecUtils.encode(
					rc4Encrypt(s, km).getBytes("iso-8859-1")), "UTF-8");
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return "";
	}
	/**
	 * Must run only after the request has executed and filled response; the decrypted "ed" field
	 * becomes the shared session key, and a missing field or any exception clears it to "".
	 */
	public final void loadKey() {
		try {
			String ed = response.getString("ed");
			if(ed == null || ed.length()==0) {
				key = "";
				return;
			}
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			BigInteger modulus = new BigInteger(app.ads.ServerUrls.rsaModulus);
			BigInteger exponent = new BigInteger("65537");
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Key fkey = keyFactory.generatePublic(keySpec);
			c.init(Cipher.DECRYPT_MODE, fkey);
			try {
				final byte[] encoded = ed.getBytes("iso-8859-1");
				key = new String(c.doFinal( app.chat.CodecUtils.decode( encoded.length, encoded )));
			} catch (UnsupportedEncodingException ie) {
				final byte[] encoded = ed.getBytes();
				key = new String(c.doFinal( app.chat.CodecUtils.decode( encoded.length, encoded )));
			}
		}catch (Exception e) {
			e.printStackTrace();
			key = "";
		}
	}
}
