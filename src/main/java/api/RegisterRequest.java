/*
 * Builds a query string with the same keys and order as LoginRequest, minus the advertising ID,
 * and sends it encrypted as the single "ed" parameter to the same "l" path. It extends
 * SimpleRequest directly and carries its own copies of the cipher helpers, which use CodecHelper
 * where EncryptedRequest uses CodecUtils. Its loadKey writes the decrypted reply into
 * EncryptedRequest.key, so encodeParams here and EncryptedRequest.encodeWithKey both encrypt with
 * the same session key afterwards. Every helper swallows its exceptions and returns "" or clears
 * the key instead of throwing.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class builds the login request URL and parameters.
 */
public final class RegisterRequest extends SimpleRequest {
	/**
	 * Used during construction to read the "rxs" preferences and to look up the device id.
	 */
	private final Context context;
	 public RegisterRequest(Context context, int provider, String token, String user_id, String countryCode,boolean reminder,
                            String invite_from,int version,String device_id,String userName,int gender,String languageCode,String refMode,String upperGender,String platform, String email,long birthday) {
		 super(false,false);
			this.context=context;
	        try {
	            StringBuilder sb= new StringBuilder();
	            sb.append("lt=")
                        .append(provider)
                        .append("&h=")
                        .append(URLEncoder.encode(user_id, "UTF-8"));
	            // An absent or empty device id omits d entirely instead of sending an empty value.
	            if(device_id!=null && device_id.length()>0) {
	            	sb.append("&d=").append(URLEncoder.encode(device_id,"UTF-8"));
	            }
	            sb	.append("&pwd=").append(URLEncoder.encode(token, "UTF-8"))
                        .append("&type=0")
                        .append("&vn=")
                        .append(version)
                        .append("&rl=0")
                        .append("&ts=") // client time in millis
                        .append(System.currentTimeMillis());
		        if(invite_from != null && invite_from.length()>0) {
		        	sb.append("&k=").append(URLEncoder.encode(invite_from,"UTF-8"));
		        }
		        sb.append("&lan=").append(URLEncoder.encode(app.chat.AppUtils.getLanguageCode(), "UTF-8"));
		        if(reminder) {
		        	sb.append("&rb=2");
		        }
	            if (userName != null) {
	            	// A missing or empty country falls back to the device locale's country, which
	            	// may itself be an empty string.
	            	if(countryCode == null || countryCode.length()==0) {
	            		countryCode = Locale.getDefault().getCountry();
	            	}
	                sb.append("&n=")
                            .append(URLEncoder.encode(userName, "UTF-8"))
                            .append("&g=")
                            .append(gender)
                            .append("&c=")
                            .append(countryCode)
                            .append("&ii=")
                            .append((gender == 0) ? 1 : 0);
	                if(app.chat.AppUtils.cachedLocation!=null) {
	                	sb.append("&lc=").append(app.chat.AppUtils.cachedLocation.toString());
	                }else {
	                	// Without a cached location the fixed pair 0.0,0.0 keeps lc present on
	                	// every profile registration.
	                	sb.append("&lc=0.0,0.0");
	                }
	                // Read only inside the userName block, because the referrer f is sent only
	                // together with the profile fields.
	                final SharedPreferences p = this.context.getSharedPreferences("rxs", Context.MODE_PRIVATE);
	                if(languageCode !=null) {
	                	sb.append("&l=").append(URLEncoder.encode(languageCode, "UTF-8"));
	                }
	                if(refMode!=null) {
	                	sb.append("&rea=").append(URLEncoder.encode(refMode, "UTF-8"));
	                }
	                
	                if(upperGender!=null) {
	                	sb.append("&u=").append(URLEncoder.encode(upperGender, "UTF-8"));
	                }
	                if(platform!=null) {
	                	sb.append("&wd=").append(URLEncoder.encode(platform, "UTF-8"));
	                }
	                // the f tag
	                final String referer = p.getString("referer", "");
	                // An empty stored referrer omits f entirely.
	                if (referer != null && referer.length() > 0) {
	                    sb.append("&f=").append(URLEncoder.encode(referer, "UTF-8"));
	                }
	                sb.append("&devid=").append(URLEncoder.encode(app.chat.DeviceIdHelper.getDeviceId(this.context),"UTF-8"));
	            }
	            if(email!=null && email.length()>0) {
	            	sb.append("&em=").append(URLEncoder.encode(email,"UTF-8"));
	            }
	            if(birthday!=0) {
	            	sb.append("&bir=").append(birthday);
	            }
	            //time zone offset by 30 mins
	            final int tzOffsetBy30Mins = TimeZone.getDefault().getRawOffset()/(30*60*1000);
	            sb.append("&tz=").append(tzOffsetBy30Mins);

		            // The query itself is RC4-encrypted with a key recovered from the fixed blob;
		            // a failure yields "" and an empty ed parameter is still sent.
		            final String enc = encryptWithRsa(sb.toString());
		            http.addStringParam("ed",enc);
	        } catch (UnsupportedEncodingException e) {
	            // An encoding failure skips the rest of the block, so no ed parameter is added.
	            e.printStackTrace();
	        }
	    }
	 	/**
	 	 * Keys RC4 with the second argument's ISO-8859-1 bytes; that charset keeps each byte as
	 	 * one char, so the output round-trips through a String, and a fresh cipher starts each
	 	 * message at the start of the keystream.
	 	 */
	 	private static String rc4Encrypt(final String input, String username) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
			final byte[]  keyBytes = username.getBytes("iso-8859-1");
			Cipher rc4inst = Cipher.getInstance("RC4");
		    rc4inst.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "RC4"));
		    byte[] output = rc4inst.update(input.getBytes("iso-8859-1"));
		    return new String(output,"iso-8859-1");
		}
        // The session key lives in EncryptedRequest.key: both login paths set it and all requests read it.
        public final void loadKey() {
			// Must run after the request has executed and filled response; a missing "ed" field or
			// any exception leaves the shared key empty, which makes later encodeParams calls
			// return "".
			try {
                final String ed = response.getString("ed");
                if(ed == null || ed.length()==0) {
                    EncryptedRequest.key = "";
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
		        	// Unlike EncryptedRequest.loadKey, the bytes go to CodecHelper.decode without
		        	// a separate length argument.
		        	EncryptedRequest.key = new String(c.doFinal( app.chat.CodecHelper.decode( ed.getBytes("iso-8859-1") )));
		        }catch (UnsupportedEncodingException ie) {
		        	EncryptedRequest.key = new String(c.doFinal( app.chat.CodecHelper.decode( ed.getBytes() )));
		        }
			} catch (Exception e) {
				e.printStackTrace();
                EncryptedRequest.key = "";
			}
		}

        /**
         * Despite the name, s itself is RC4-encrypted: RSA only recovers the RC4 key from
         * ServerUrls.fixedKeyBlob using rsaModulus and exponent 65537. The result is
         * CodecHelper-encoded and URL-encoded; the key is rebuilt on every call, and any exception
         * yields "".
         */
        public static String encryptWithRsa(String s) {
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
    				km = new String(c.doFinal( app.chat.CodecHelper.decode( app.ads.ServerUrls.fixedKeyBlob.getBytes("iso-8859-1") )));
    			} catch (UnsupportedEncodingException ie) {
    				km = new String(c.doFinal( app.chat.CodecHelper.decode( app.ads.ServerUrls.fixedKeyBlob.getBytes() )));
    			}
    			
                return URLEncoder.encode(app.chat.CodecHelper.encode(rc4Encrypt(s,km).getBytes("iso-8859-1")), "UTF-8");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return "";
    	}
        /**
         * Same RC4, CodecHelper and URL-encoding chain, keyed by the shared session key; returns
         * "" until loadKey has set a non-empty key, and also on any failure.
         */
        public static String encodeParams(String s) {
    		try {
    			if(EncryptedRequest.key == null || EncryptedRequest.key.length()==0) {
    				return "";
    			}
                return URLEncoder.encode(app.chat.CodecHelper.encode(rc4Encrypt(s, EncryptedRequest.key).getBytes("iso-8859-1")), "UTF-8");
    		} catch (Exception e) {
                e.printStackTrace();
    		}
    		return "";
    	}
	@Override
    protected final String getEndpoint() {
        return app.ads.ServerUrls.rjMatchUrl + "l";
    }
}
