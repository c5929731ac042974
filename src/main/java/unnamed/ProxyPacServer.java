/*
 * Generates a proxy auto-config script and serves it on a loopback port for the current session.
 * The constructor binds the listener, starts the handler thread and runs an external command with
 * the bound port and the session index. The handler fills the settings table from its first
 * connection and calls buildPacScript for each later one. The script combines routes for the
 * configured web access rules, then either a downloaded auto-config script or proxy and bypass
 * rules taken from the settings. It is prefixed with an HTTP header and cached after the first
 * build.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public final class ProxyPacServer
{
    private Thread listenerThread;
    ServerSocket serverSocket;
    /**
     * Holds the full HTTP response, headers and body; once set, every later call returns it
     * unchanged, so settings added afterwards have no effect.
     */
    private StringBuffer cachedScript;
    /**
     * Maps raw keys to value strings from the settings connection; a line without a value maps to
     * itself.
     */
    Hashtable settings = new Hashtable();
    private WebAccessService[] ruleGroups;

    public ProxyPacServer(ClientSession session, ServerConfig config)
            throws IOException
    {
        this.ruleGroups = config.getWebAccessServices();

        // The port search starts one above the session's end port; the port actually bound may be
        // higher if that one is taken.
        int serverIndex = session.getAtEndPort();
        int port = startListener(serverIndex + 1);

        String command = NativeLibraryLoader.getAgstartPath() + " IEPROXY " + port + " " + serverIndex;
        Runtime.getRuntime().exec(command);
    }

    String buildPacScript()
    {
        if (this.cachedScript != null) {
            return this.cachedScript.toString();
        }
        StringBuffer buffer = new StringBuffer();
        boolean autoConfigLoaded = false;

        // The script at the AUTOCONFIG address is downloaded only when the
        // PROXY_TYPE_AUTO_PROXY_URL flag is present; lines starting with // and blank lines are
        // dropped.
        if (this.settings.get("PROXY_TYPE_AUTO_PROXY_URL") != null) {
            BufferedReader reader = null;
            try {
                URL url = new URL((String)this.settings.get("AUTOCONFIG"));
                reader = new BufferedReader(new InputStreamReader(url
                    .openStream()));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    if ((!line.startsWith("//")) && (line.length() != 0)) {
                        // rename the original function so the generated one can delegate to it
                        buffer.append(StringUtils.replaceAllRecursive(line, "FindProxyForURL", "foobarFindProxyForURL") + "\n");
                    }
                }
                reader.close();
                autoConfigLoaded = true;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                // On any failure the partly copied script is discarded and autoConfigLoaded stays
                // false, so the function falls back to the rules built from the settings.
                buffer.setLength(0);
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        buffer.append("function FindProxyForURL(url, host)\n{\n");

        // Rule routes are tested only for http: and https: URLs and come before any fallback, so a
        // match takes precedence over both the downloaded script and the settings.
        if (this.ruleGroups != null) {
            buffer.append("  if (url.substring(0,5) == \"http:\" ||\n");
            buffer.append("      url.substring(0,6) == \"https:\") {\n");
            for (int k = 0; k < this.ruleGroups.length; k++) {
                HostPattern[] hostPatterns = this.ruleGroups[k].getHostPatterns();
                PortRange[] portRanges = this.ruleGroups[k].getPortRanges();
                for (int i1 = 0; i1 < hostPatterns.length; i1++) {
                    HostPattern hostPattern = hostPatterns[i1];
                    String host = hostPattern.host;
                    String proxyAddr = (portRanges == null) ? null : new StringBuilder().append("127.0.0.1:").append(portRanges[0]).toString();
                    // Empty hosts and hosts that StringUtils.isIpAddress accepts produce no rule.
                    if ((host == null) || (host.equals(""))) {
                        continue;
                    }
                    if (StringUtils.isIpAddress(host)) {
                        continue;
                    }
                    buffer.append(new StringBuilder().append("    if (shExpMatch(host, \"").append(host).append("\")) return \"").append((proxyAddr == null) ? "DIRECT" : new StringBuilder().append("PROXY ").append(proxyAddr).toString()).append("\";\n").toString());
                }
            }
            buffer.append("  }\n\n");
        }

        if (autoConfigLoaded) {
            buffer.append("  return foobarFindProxyForURL(url, host);\n");
        } else {
            if (this.settings.get("PROXY_TYPE_PROXY") != null) {
                String bypassList;
                // The bypass list is split on ';'. A <local> entry adds one isPlainHostName check
                // ahead of the others, even if it is listed twice, and every other entry becomes a
                // shExpMatch rule returning DIRECT.
                if ((bypassList = (String)this.settings.get("BYPASS")) != null) {
                    String[] bypassEntries = StringUtils.splitToArray(bypassList, ";");
                    for (int i2 = 0; i2 < bypassEntries.length; i2++) {
                        if (bypassEntries[i2].equals("<local>")) {
                            buffer.append("  if(isPlainHostName(host)) return \"DIRECT\";\n");
                            break;
                        }
                    }
                    for (int i2 = 0; i2 < bypassEntries.length; i2++) {
                        if (bypassEntries[i2].equals("<local>")) {
                            continue;
                        }
                        buffer.append(new StringBuilder().append("  if(shExpMatch(host, \"").append(bypassEntries[i2]).append("\")) return \"DIRECT\";\n").toString());
                    }

                    buffer.append("\n");
                }
                String[] proxyParts = StringUtils.splitToArray((String)this.settings.get("PROXY"), ";=");
                // A single part is used as the proxy for every URL.
                if (proxyParts.length == 1) {
                    buffer.append(new StringBuilder().append("  return \"PROXY ").append(proxyParts[0]).append("\";\n").toString());
                } else {
                    // entries come as scheme=host:port pairs
                    String httpProxy = null; String socksProxy = null;
                    // Parts are read in steps of two, as a scheme followed by an address. The
                    // http, https, ftp and gopher schemes each get a prefix test, socks is only
                    // remembered for the fallback, and any other scheme is ignored.
                    for (int i3 = 0; i3 < proxyParts.length; i3 += 2) {
                        if (proxyParts[i3].equals("http")) {
                            httpProxy = proxyParts[(i3 + 1)];
                            buffer.append(new StringBuilder().append("  if(url.substring(0, 5) == \"http:\") return \"PROXY ").append(proxyParts[(i3 + 1)]).append("\";\n").toString());
                        } else if (proxyParts[i3].equals("https")) {
                            buffer.append(new StringBuilder().append("  if(url.substring(0, 6) == \"https:\") return \"PROXY ").append(proxyParts[(i3 + 1)]).append("\";\n").toString());
                        } else if (proxyParts[i3].equals("ftp")) {
                            buffer.append(new StringBuilder().append("  if(url.substring(0, 4) == \"ftp:\") return \"PROXY ").append(proxyParts[(i3 + 1)]).append("\";\n").toString());
                        } else if (proxyParts[i3].equals("gopher")) {
                            buffer.append(new StringBuilder().append("  if(url.substring(0, 7) == \"gopher:\") return \"PROXY ").append(proxyParts[(i3 + 1)]).append("\";\n").toString());
                        } else if (proxyParts[i3].equals("socks")) {
                            socksProxy = proxyParts[(i3 + 1)];
                        }
                    }
                    // The fallback lists the http proxy, then the SOCKS one after '; ', for
                    // example PROXY h:80; SOCKS s:1080. With neither set it returns an empty
                    // string.
                    buffer.append("  return \"");
                    if (httpProxy != null) {
                        buffer.append(new StringBuilder().append("PROXY ").append(httpProxy).toString());
                        if (socksProxy != null) {
                            buffer.append("; ");
                        }
                    }
                    if (socksProxy != null) {
                        buffer.append(new StringBuilder().append("SOCKS ").append(socksProxy).toString());
                    }

                    buffer.append("\";\n");
                }
            } else {
                buffer.append("  return \"DIRECT\";\n");
            }
        }
        buffer.append("}\n");

        // Date and Last-Modified share one GMT timestamp taken at build time, and Content-Length
        // counts the characters of the script body.
        this.cachedScript = new StringBuffer();
        this.cachedScript.append("HTTP/1.1 200 OK\r\n");
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = format.format(new Date());
        this.cachedScript.append(new StringBuilder().append("Date: ").append(dateString).append("\r\n").toString());
        this.cachedScript.append(new StringBuilder().append("Last-Modified: ").append(dateString).append("\r\n").toString());
        this.cachedScript.append(new StringBuilder().append("Content-Length: ").append(buffer.length()).append("\r\n").toString());
        this.cachedScript.append("Content-Type: application/x-ns-proxy-autoconfig\r\n\r\n");

        this.cachedScript.append(buffer);
        System.out.println(this.cachedScript.toString());
        return this.cachedScript.toString();
    }

    private int startListener(int port) {
        // Ports are tried upward from the given one. The post-increment binds the current port
        // before advancing, and a failed bind just moves on to the next port.
        while (port < 65535)
            try {
                this.serverSocket = new ServerSocket(port++, 5, InetAddress.getByName("127.0.0.1"));
                break;
            }
            catch (IOException e) {
            }
        // The handler thread starts only after the loop ends, and the returned port is the one
        // actually bound.
        this.listenerThread = new Thread(new PacRequestHandler(this), "ProxyPacHandler.listener");
        this.listenerThread.start();

        return this.serverSocket.getLocalPort();
    }
}
