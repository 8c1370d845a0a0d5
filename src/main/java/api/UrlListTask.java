package api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import app.ads.ResultCallback;

public final class UrlListTask implements Runnable {
    public final int kind;
    public final String url;
    public final ResultCallback callback;
    /**
     * The (String, ResultCallback) order selects kind 0, and the swapped (ResultCallback, String)
     * order selects kind 1.
     */
    public UrlListTask(String url, ResultCallback callback) {
        this.kind = 0;
        this.url = url;
        this.callback = callback;
    }
    public UrlListTask(ResultCallback callback, String url) {
        this.kind = 1;
        this.callback = callback;
        this.url = url;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final String data = this.url;
                final ResultCallback callback = this.callback;
                try {
                    final UniversityRequest request = new UniversityRequest(false, true);
                    try {
                        request.http.addParam("d", URLEncoder.encode(data, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final int code = request.execute();

                    // urlList stays null for a non-zero code, a missing "d" array or an empty one.
                    // The callback sees null in each of these cases.
                    ArrayList<String> urlList = null;
                    if (code == 0) {

                        try {
                            JSONArray array = request.response.optJSONArray("d");
                            if (array != null && array.length() > 0) {
                                urlList = new ArrayList<>(array.length() + 1);
                                for (int i = 0; i < array.length(); i++) {
                                    // An index with no value yields an empty string instead of
                                    // failing.
                                    urlList.add(array.optString(i, ""));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onResult(code, urlList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from building or executing the request reports 888 with null.
                    callback.onResult(888, null);
                }
                break;
            }
            default: {
                final ResultCallback callback = this.callback;
                final String url = this.url;
                try {
                    callback.onResult(0, "G://" + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
