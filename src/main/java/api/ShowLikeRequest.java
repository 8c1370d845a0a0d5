package api;

import java.util.concurrent.ExecutorService;

import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.ads.ResultCallback;
import strings.ConcatBuilder;

public final class ShowLikeRequest extends SimpleRequest {

    /**
     * Static, so every send shares one executor.
     */
    private static ExecutorService executor = ChatStore.executor;

    public ShowLikeRequest(boolean withSession, boolean useGet) {
        super(withSession, useGet);
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "showl");
    }

    /**
     * Runs off the caller's thread; the callback is passed to the task.
     */
    public static void send(String customId, ResultCallback callback) {
        executor.execute(new FetchArrayTask(customId, callback));
    }

}
