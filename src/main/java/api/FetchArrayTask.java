/*
 * Runs a query through a ShowLikeRequest on a worker thread and hands the callback the JSON array
 * found under "d" in the response. Before execute, the query is URL-encoded as UTF-8 into
 * parameter "c". On a non-zero code the callback gets that code and null. If anything in the
 * request throws, it gets 888 and null instead.
 */
package api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

import app.ads.ResultCallback;

public final class FetchArrayTask implements Runnable {
            public final String query;
            public final ResultCallback callback;
            public FetchArrayTask(String query, ResultCallback callback) {
                this.query = query;
                this.callback = callback;
            }
            @Override
            public final void run() {
                final String query = this.query;
                final ResultCallback callback = this.callback;
                try {

                    final ShowLikeRequest request = new ShowLikeRequest(false, true);

                    try {
                        request.http.addParam("c", URLEncoder.encode(query, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final int code = request.execute();
                    JSONArray array = null;
                    if (code == 0) {
                        // On code 0 the empty array is replaced by the result of optJSONArray, so
                        // a response without a "d" array yields null rather than an empty array.
                        array = new JSONArray();
                        try {
                            array = request.response.optJSONArray("d");
                            if (array != null) {
                                array.length();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    callback.onResult(code, array);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(888, null);
                }
            }
        }
