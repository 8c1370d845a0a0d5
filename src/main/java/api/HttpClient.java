/*
 * Sends HTTP requests whose parameters build up in one query-style string: sendRequest and
 * requestJson either append that string to the URL for GET or write it as the body for POST, then
 * return the body text or parsed JSON. HTTPS connections get a socket factory that enables only
 * TLS 1.2. The parameter string is never cleared, so each request made by one instance repeats
 * every parameter added so far.
 */
package api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClient {
    /**
     * Holds "key=value" pairs joined by "&", e.g. "s=abc&ts=5".
     */
    private final StringBuilder params = new StringBuilder();

    /**
     * Skipped for non-https URLs; if the cast or factory swap throws, the error is only logged and
     * the connection keeps its default factory.
     */
    private static void applyTls(String url, HttpURLConnection connection) {
        try {
            if (url.startsWith("https")) {
                SSLSocketFactory defaultFactory = ((HttpsURLConnection) connection).getSSLSocketFactory();
                Tls12SocketFactory tlsFactory = new Tls12SocketFactory();
                // The wrapper creates no sockets itself; it forwards to the connection's original
                // factory and only narrows the protocols.
                tlsFactory.delegate = defaultFactory;
                ((HttpsURLConnection) connection).setSSLSocketFactory(tlsFactory);
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Returns the response text, "UnknownHost" when the host cannot be resolved, or "" on any
     * other exception; other throwables are rethrown after disconnecting.
     */
    private String sendRequest(String url, boolean get) {
        HttpURLConnection conn = null;
        try {
            if (get) {
                URL obj;
                // Parameters go after "?" only when present, so an empty builder leaves the URL
                // unchanged.
                if (this.params.length() > 0) {
                    obj = new URL(new StringBuilder(url).append("?").append(this.params).toString());
                } else {
                    obj = new URL(url);
                }
                if (url.startsWith("https")) {
                    conn = (HttpsURLConnection) obj.openConnection();
                    applyTls(url, conn);
                } else {
                    conn = (HttpURLConnection) obj.openConnection();
                }
                conn.setInstanceFollowRedirects(true);
                // GET waits up to 65000 ms for connect and read, while the POST branch below
                // allows only 28000 ms.
                conn.setReadTimeout(65000);
                conn.setConnectTimeout(65000);
                conn.setUseCaches(false);
                // Reading the status first sends the request before the body stream is opened; for
                // error statuses getInputStream then throws and the outer catch returns "".
                conn.getResponseCode();
                conn.getResponseMessage();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine = null;
                try {
                    // GET keeps only the first line of the body; a read failure yields "".
                    inputLine = in.readLine();
                } catch (Exception ep3) {
                    ep3.printStackTrace();
                    inputLine = "";
                } finally {
                    in.close();
                }
                conn.disconnect();
                return inputLine;
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();

                applyTls(url, conn);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // POST puts the whole parameter string in the body, so the URL stays bare.
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setReadTimeout(28000);
                conn.setConnectTimeout(28000);

                PrintWriter printout = new PrintWriter(conn.getOutputStream());
                if (this.params.length() > 0) {
                    printout.write(this.params.toString());
                    printout.flush();
                }
                printout.close();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String inputLine;
                // Lines are joined without separators, so a multi-line body comes back as one
                // line.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                try {
                    in.close();
                } catch (Exception ep2) {
                }
                conn.disconnect();
                return response.toString();
            }
        } catch (UnknownHostException e) {
            if (conn != null) {
                conn.disconnect();
            }
            return "UnknownHost";
        } catch (Exception e2) {
            e2.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            return "";
        } catch (Throwable th) {
            if (conn != null) {
                conn.disconnect();
            }
            throw th;
        }
    }

    /**
     * Note the argument order: value first, then key. Each add method inserts "&" only when
     * something is already stored, so the first pair has no leading separator.
     */
    public final void addIntParam(int value, String key) {
        StringBuilder sb = this.params;
        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append(key).append("=").append(value);
    }

    public final void addTimestamp(long ts) {
        StringBuilder sb = this.params;
        if (sb.length() > 0) {
            sb.append("&");
        }
        // The key is fixed to "ts", e.g. addTimestamp(42) on an empty builder gives "ts=42".
        sb.append("ts").append("=").append(ts);
    }

    public final void addStringParam(String key, String value) {
        StringBuilder sb = this.params;
        if (sb.length() > 0) {
            sb.append("&");
        }
        // Joining the key, "=" and the value is handed to the helper.
        android.support.v4.media.session.e_2.n(sb, key, "=", value);
    }

    /**
     * Same as addStringParam.
     */
    public final void addParam(String key, String value) {
        addStringParam(key, value);
    }

    /**
     * Same flow as sendRequest, but the caller's timeout applies to both connect and read, and the
     * body is parsed before returning; any other exception sets the body to "", so the final parse
     * throws JSONException to the caller.
     */
    public final JSONObject requestJson(int timeoutMs, String url, boolean get) throws JSONException {
        HttpURLConnection conn = null;
        URL obj;
        // Host lookup and connect timeouts leave this text as the body, which is then parsed as JSON.
        String response = "UnknownHost";
        try {
            if (get) {
                if (this.params.length() > 0) {
                    obj = new URL(new StringBuilder(url).append("?").append(this.params).toString());
                } else {
                    obj = new URL(url);
                }
                // Unlike sendRequest, GET here casts to HttpURLConnection for both schemes and
                // leaves the https check to applyTls.
                conn = (HttpURLConnection) obj.openConnection();

                applyTls(url, conn);
                conn.setInstanceFollowRedirects(true);
                conn.setReadTimeout(timeoutMs);
                conn.setConnectTimeout(timeoutMs);
                conn.setUseCaches(false);
                conn.getResponseCode();
                conn.getResponseMessage();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    response = in.readLine();
                } catch (Exception ep3) {
                    ep3.printStackTrace();
                    response = "";
                } finally {
                    in.close();
                }
                conn.disconnect();
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();

                applyTls(url, conn);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setReadTimeout(timeoutMs);
                conn.setConnectTimeout(timeoutMs);

                PrintWriter printout = new PrintWriter(conn.getOutputStream());
                if (this.params.length() > 0) {
                    printout.write(this.params.toString());
                    printout.flush();
                }
                printout.close();
                BufferedReader in2 = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response2 = new StringBuilder();
                String inputLine;
                while ((inputLine = in2.readLine()) != null) {
                    response2.append(inputLine);
                }
                try {
                    in2.close();
                } catch (Exception ep2) {
                }
                response = response2.toString();
                conn.disconnect();
            }
        } catch (UnknownHostException e) {
            if (conn != null) {
                conn.disconnect();
            }
        } catch (ConnectTimeoutException e3) {
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            response = "";
        } catch (Throwable th) {
            if (conn != null) {
                conn.disconnect();
            }
            throw th;
        }
        // Parsing happens outside the try, so JSON errors reach the caller instead of being logged
        // here.
        return new JSONObject(response);
    }

    /**
     * Returns null instead of throwing whenever the body is not a JSON object, which covers "" and
     * "UnknownHost" from sendRequest.
     */
    public final JSONObject requestObject(String url, boolean get) {
        try {
            return new JSONObject(sendRequest(url, get));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Alias for requestObject.
     */
    public final JSONObject request(String url, boolean get) {
        return requestObject(url, get);
    }

    /** Delegating socket factory that limits every created socket to TLS 1.2. */
    public static final class Tls12SocketFactory extends SSLSocketFactory {
        /**
         * Set by applyTls right after construction; every method dereferences it, so the factory
         * cannot be used until it is assigned.
         */
        SSLSocketFactory delegate;

        @Override
        public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            SSLSocket ss = (SSLSocket) this.delegate.createSocket(s, host, port, autoClose);
            // Overwrites whatever protocols the delegate enabled.
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final String[] getDefaultCipherSuites() {
            // Cipher suite lists pass through unchanged; only protocol selection differs from the
            // delegate.
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public final String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        @Override
        public final Socket createSocket(String host, int port) throws IOException {
            SSLSocket ss = (SSLSocket) this.delegate.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            SSLSocket ss = (SSLSocket) this.delegate.createSocket(host, port, localHost, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final Socket createSocket(InetAddress host, int port) throws IOException {
            SSLSocket ss = (SSLSocket) this.delegate.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            SSLSocket ss = (SSLSocket) this.delegate.createSocket(address, port, localAddress, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }
    }
}
