/*
 * Serves a loopback listening socket on a single thread. The first accepted connection is read to
 * end of stream as lines of settings, and each later connection is answered with the proxy
 * auto-config response built by the server. Connections are handled one at a time, so all settings
 * are stored before the script is first built and cached.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

final class PacRequestHandler implements Runnable
{
    private ProxyPacServer server;

    PacRequestHandler(ProxyPacServer server) {
        this.server = server; }

    @Override
    public final void run() {
        ProxyPacServer pacServer = this.server;
        // the first connection carries the proxy settings, later ones request the script
        boolean readingHeaders = true;

        // If accept fails, the listening socket is closed and the thread ends, so no further
        // requests are answered.
        while (true)
        {
            Socket clientSocket;
            try {
                clientSocket = pacServer.serverSocket.accept();
            }
            catch (Exception acceptException)
            {
                try {
                    pacServer.serverSocket.close();
                    return;
                }
                catch (Exception closeException) {
                    return;
                }
            }
            try
            {
                // The flag is local to this run, so only the very first connection is read as
                // settings, whatever it sends.
                if (readingHeaders) {
                    readingHeaders = false;

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                        clientSocket.getInputStream()));

                    while (true) {
                        String line = reader.readLine();
                        System.out.println(new StringBuilder().append("proxycfg: ").append(line).toString());
                        if (line == null)
                        {
                            break;
                        }

                        // A line like PROXY=host:8080 stores key PROXY with value host:8080. A
                        // line with no '=', or starting with '=', is stored as both key and value,
                        // so flags such as PROXY_TYPE_PROXY can be tested for presence.
                        int i = line.indexOf('=');
                        if (i > 0) {
                            String value = line.substring(i + 1);
                            String key = line.substring(0, i);
                            pacServer.settings.put(key, value);
                        }
                        else {
                            pacServer.settings.put(line, line);
                        }
                    }
                }
                else
                {
                    System.out.println("got proxy.pac request");
                    // The script is cached when it is first built, so the printed copy and the
                    // bytes written below are the same text, status line and headers included.
                    System.out.println(pacServer.buildPacScript());
                    OutputStream outputStream = clientSocket.getOutputStream();
                    outputStream.write(pacServer.buildPacScript().getBytes());
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try { clientSocket.close();
            }
            catch (IOException e) {
            }
        }
    }
}
