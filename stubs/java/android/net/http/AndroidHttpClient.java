package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for Android's removed android.net.http.AndroidHttpClient: an Apache DefaultHttpClient
 * with the given user agent; close() shuts its connections down.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final DefaultHttpClient mClient;

    private AndroidHttpClient(DefaultHttpClient client) {
        mClient = client;
    }

    /**
     * Only the user agent is set here; Android's newInstance also set timeouts and other client
     * defaults.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return new AndroidHttpClient(client);
    }

    public void close() {
        mClient.getConnectionManager().shutdown();
    }
}
