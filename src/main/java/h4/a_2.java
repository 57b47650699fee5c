/*
 * A singleton proxy selector that ignores connection failures. For every non-null URI it answers
 * with the list s_2.e builds from Proxy.NO_PROXY. As the ProxySelector contract requires, a null
 * URI throws IllegalArgumentException.
 */
package h4;

import app.util.s_2;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class a_2 extends ProxySelector {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri != null) {
            return s_2.e(Proxy.NO_PROXY);
        }
        throw new IllegalArgumentException("uri must not be null");
    }
}
