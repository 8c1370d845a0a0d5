/*
 * Sends the subclass's endpoint as a single request: execute or executeWithTimeout sends it with
 * the stored parameters, keeps the parsed JSON in response and returns its "r" value as the
 * status. Both return 103 when a session is required but no token is stored, and turn exceptions
 * into 888.
 */
package api;

import java.net.UnknownHostException;

import org.json.JSONObject;

import app.ads.ServerUrls;

public abstract class SimpleRequest extends BaseRequest {
    private final boolean useGet;
    public JSONObject response;

    public SimpleRequest(boolean withSession, boolean useGet) {
        super(withSession);
        this.useGet = useGet;
    }

    /**
     * Subclasses may override this to change how the response is obtained; execute treats a null
     * result as 128.
     */
    protected JSONObject fetchResponse() {
        return this.http.requestObject(getEndpoint(), this.useGet);
    }

    public int execute() {
        try {
            if (this.useSession && sessionToken == null) {
                return 103;
            }
            this.response = fetchResponse();
            if (this.response == null) {
                return 128;
            }
            // A response without an integer "r" throws and yields 888.
            return this.response.getInt("r");
        } catch (Exception error) {
            error.printStackTrace();
            return 888;
        }
    }

    public int executeWithTimeout(int timeoutMs) {
        boolean get = this.useGet;
        HttpClient client = this.http;
        try {
            if (this.useSession && sessionToken == null) {
                return 103;
            }
            // Unlike execute, a body that is not JSON throws here instead of returning null, so it
            // also becomes 888.
            this.response = client.requestJson(timeoutMs, getEndpoint(), get);
            return this.response.getInt("r");
        } catch (Exception error) {
            if (error instanceof UnknownHostException) {
                // Switch to the fallback server once and retry.
                String endpoint = getEndpoint();
                // Only endpoints built on the current rsServer are retried; any other host fails
                // with 888.
                if (!endpoint.startsWith(ServerUrls.rsServer)) {
                    return 888;
                }
                // The assignment is global, so every later request built on rsServer also uses the
                // new base; the retry calls getEndpoint again to pick it up.
                ServerUrls.rsServer = "https://rs.server.example/";
                try {
                    this.response = client.requestJson(timeoutMs, getEndpoint(), get);
                    return this.response.getInt("r");
                } catch (Exception e1) {
                    e1.getMessage();
                    e1.printStackTrace();
                    return 888;
                }
            }
            error.printStackTrace();
            return 888;
        }
    }
}
