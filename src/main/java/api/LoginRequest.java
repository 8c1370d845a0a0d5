/*
 * Builds a login query string from account, device and locale data, encrypts it with
 * EncryptedRequest.encodeWithFixedKey and sends it as the single "ed" parameter to the "l" path
 * under ServerUrls.rjMatchUrl. The profile fields (name, gender, country, location, language,
 * referrer and device id) are added only when userName is non-null. Optional fields with null or
 * empty values are left out rather than sent empty.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class builds the login request URL and parameters.
 */
public final class LoginRequest extends EncryptedRequest {
    public LoginRequest(Context context, int provider, String token, String user_id,String countryCode,boolean reminder,
              String invite_from,int version, String device_id,String userName,int gender,String languageCode,String refMode, String upper_limit, String platform, String email,long birthday) {

        super(context);
        try {

            // Pairs are appended in a fixed order as key=value joined by '&'; free-text values are
            // URL-encoded here, and the whole string is URL-encoded again after encryption.
            StringBuilder sb= new StringBuilder();
            sb.append("lt=")
                    .append(provider)
                    .append("&h=")
                    .append(URLEncoder.encode(user_id, "UTF-8"));
            if (device_id != null && device_id.length() > 0) {
                sb.append("&d=")
                        .append(URLEncoder.encode(device_id, "UTF-8"));
            }
            sb.append("&pwd=").append(URLEncoder.encode(token, "UTF-8"))
                    .append("&type=0")
                    .append("&vn=")
                    .append(version)
                    .append("&rl=0")
                    .append("&ts=")
                    .append(System.currentTimeMillis());
            if(invite_from != null && invite_from.length()>0) {
            	sb.append("&k=").append(URLEncoder.encode(invite_from,"UTF-8"));
            }
            sb.append("&lan=").append(URLEncoder.encode(app.chat.AppUtils.getLanguageCode(), "UTF-8"));
            if(reminder) {
            	sb.append("&rb=2");
            }
            if (userName != null) {
            	// A missing or empty country falls back to the device locale's country, which can
            	// itself be an empty string.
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
                	// Without a cached location the fixed pair 0.0,0.0 is sent, so lc is present
                	// on every profile login.
                	sb.append("&lc=0.0,0.0");
                }
                final SharedPreferences p = context.getSharedPreferences("rxs", Context.MODE_PRIVATE);
                if(languageCode !=null) {
                	sb.append("&l=").append(URLEncoder.encode(languageCode, "UTF-8"));
                }
                if(refMode!=null) {
                	sb.append("&rea=").append(URLEncoder.encode(refMode, "UTF-8"));
                }

                if(upper_limit!=null) {
                	sb.append("&u=").append(URLEncoder.encode(upper_limit, "UTF-8"));
                }
                if(platform!=null) {
                	sb.append("&wd=").append(URLEncoder.encode(platform, "UTF-8"));
                }
                // the f tag
                final String referer = p.getString("referer", "");
                if (referer != null && referer.length() > 0) {
                    sb.append("&f=").append(URLEncoder.encode(referer, "UTF-8"));
                }
                sb.append("&devid=").append(URLEncoder.encode(app.chat.DeviceIdHelper.getDeviceId(context),"UTF-8"));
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

            // The advertising ID lookup blocks and must not run on the main thread; it is caught
            // on its own so that any failure only drops rdid while the rest of the request is
            // still sent.
            try {
                String rdid = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                if(rdid!=null && rdid.length()>0) {
                    sb.append("&rdid=").append(URLEncoder.encode(rdid,"UTF-8"));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // If encryption fails, encodeWithFixedKey returns "" and an empty ed parameter is
            // still added.
            final String enc = EncryptedRequest.encodeWithFixedKey(sb.toString());
            http.addStringParam("ed",enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
	@Override
    protected final String getEndpoint() {
        return app.ads.ServerUrls.rjMatchUrl + "l";
    }
}
