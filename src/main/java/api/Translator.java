package api;

import app.ads.ServerUrls;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

import app.ads.ChatStore;
import app.chat.AppUtils;
import app.ads.ResultCallback;

/**
 * Calls the public translate web endpoint on ChatStore's executor; the callback receives a code
 * and the text.
 */
public final class Translator {

    /**
     * @param callback returnCode, translatedText
     */
    public static void translate(final Context context, final String toLanguage, final String text, final ResultCallback callback) {
        // When offline, reports 19235 at once on the caller's thread, without queuing.
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onResult(19235, null);
            return;
        }

        ChatStore.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Source language is auto-detected; only text is URL-encoded.
                    String response = ServerUrls.translateUrl + "?"
                            + "ie=UTF-8&oe=UTF-8&client=gtx&sl=auto&tl=" + toLanguage + "&dt=t&q=" +
                            URLEncoder.encode(text, "utf-8");
                    URL url = new URL(response);
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:20.0) Gecko/20100101 Firefox/20.0");
                    httpConn.setDoOutput(false);
                    InputStreamReader reader = new InputStreamReader(new BufferedInputStream(httpConn.getInputStream()), "UTF-8");
                    StringBuffer stringBuffer = new StringBuffer();

                    int len;
                    char[] data = new char[4096];
                    // Reads the whole body into memory before parsing.
                    while (-1 != (len = reader.read(data, 0, data.length))) {
                        stringBuffer.append(data, 0, len);
                    }
                    reader.close();

                    JSONArray response1 = new JSONArray(stringBuffer.toString());

                    // Expects a nested array whose first element lists segments, each starting
                    // with a piece of translated text.
                    if (response1.length() > 0) {
                        JSONArray responsePart = response1.optJSONArray(0);
                        if (null != responsePart) {
                            if (responsePart.length() > 0) {
                                StringBuilder result = new StringBuilder(text.length() * 2);

                                // Pieces are joined in order; empty strings or entries that are
                                // not arrays are skipped.
                                for (int i = 0; i < responsePart.length(); i++) {
                                    JSONArray currentObject = responsePart.optJSONArray(i);

                                    if (null != currentObject) {
                                        if (currentObject.length() > 0) {

                                            //translation
                                            String string = currentObject.optString(0);
                                            if (!TextUtils.isEmpty(string)) {
                                                result.append(string);
                                            }
                                        }
                                    }

                                }
                                String translationResult = result.toString();
                                // Only a non-empty result reports 0; every other path, including
                                // exceptions, reaches the 128 callback below.
                                if (!TextUtils.isEmpty(translationResult)) {
                                    callback.onResult(0, translationResult);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(128, null);
            }
        });
    }

}
