package api;

import app.ads.ChatStore;
import app.ads.ResultCallback;

public final class ConfigFetchTask implements Runnable {

    public final int code;
    public final int value;
    public final ResultCallback callback;

    public ConfigFetchTask(int code, int value, ResultCallback callback) {
        this.code = code;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        final int code = this.code;
        final int value = this.value;
        final ResultCallback callback = this.callback;
        try {
            AppInfoRequest request = new AppInfoRequest(code, value);
            int ret = request.execute();
            int result = 0;
            // Settings change only on code 0; absent keys keep their current values.
            if (ret == 0) {
                // Code 1 also reads "a" (default 0) as the callback result; code 2 only sets
                // retryCount.
                if (code == 1) {
                    ChatStore.pageSize = request.response.optInt("lf", ChatStore.pageSize);
                    result = request.response.optInt("a", 0);
                }
                if (code == 2) {
                    ChatStore.retryCount = request.response.optInt("slk", ChatStore.retryCount);
                }
            }
            // The callback gets ret, with result 0 unless code 1 succeeded; if anything throws, it
            // is never called.
            callback.onResult(ret, result);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

}
