/*
 * Asks the JVM's default ProxySelector which proxy it would use for an http URI with the given
 * authority. The first answer is kept if it is an HTTP proxy with a socket address. Otherwise the
 * fields stay at 0, null and -1, as they also do when the address cannot form a URI.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public final class SystemProxyDetector {
   int proxyType = 0;
   String proxyHost = null;
   int proxyPort = -1;

   public SystemProxyDetector(String address) {
      try {
         URI uri = new URI("http", address, null, null);
         ProxySelector selector = ProxySelector.getDefault();
         List proxies = selector.select(uri);
         // Only the first proxy in the list counts. A DIRECT or SOCKS entry in first place leaves
         // the defaults.
         if (proxies.size() > 0) {
            Proxy proxy = (Proxy)proxies.get(0);
            if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
               SocketAddress socketAddress = proxy.address();
               if (socketAddress instanceof InetSocketAddress) {
                  this.proxyHost = ((InetSocketAddress)socketAddress).getHostName();
                  this.proxyPort = ((InetSocketAddress)socketAddress).getPort();
                  this.proxyType = 2;
               }
            }
         }
      }
      catch (IllegalArgumentException ignored) {
         // empty catch block
      }
      catch (URISyntaxException ignored) {
         // empty catch block
      }
   }
}
