package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The rules roaming rests on: the alternate gateway is chosen by weight (ssh_altservers), and a
 * dropped one is chosen no more; the socket's writer sends the data of a failed write on the next
 * connection, replays from an offset while the data is kept, and ends when the socket closes.
 */
class RoamingRulesTest {

    @Test
    @Timeout(60)
    void choosesAlternateServerByWeight() throws Exception {
        new ClientHarness("servers=gw", "gw/ssh_altservers=1:gw-a.test:2222,3:gw-b.test:2223,bad");
        AppContext context = new AppContext(null, 1);
        ClientSession session = new ClientSession(context, 1, context.findServer("gw"), null, true, false);
        assertEquals(2, session.getServerCount());
        int b = 0;
        for (int i = 0; i < 4000; i++) {
            session.selectServer();
            if (session.roamingHost.equals("gw-b.test")) {
                assertEquals(2223, session.roamingPort);
                b++;
            }
        }
        assertTrue(b > 2800 && b < 3200, "gw-b chosen " + b + " of 4000");

        session.removeServer("gw-b.test", 2223);
        session.selectServer();
        assertEquals("gw-a.test", session.roamingHost);
        assertEquals(2222, session.roamingPort);
        session.removeServer("gw-a.test", 2222);
        session.selectServer();
        assertEquals(null, session.roamingHost);
        assertEquals(-1, session.roamingPort);
    }

    @Test
    @Timeout(60)
    void writesFailedDataOnNextConnectionAndReplays() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Socket first = new Socket("127.0.0.1", server.getLocalPort());
        DataInputStream firstPeer = new DataInputStream(server.accept().getInputStream());
        final RoamingSocket socket = new RoamingSocket(first);
        socket.setSendBufferSize(4096);
        final OutputStream out = socket.getOutputStream();
        socket.setBufferLimit(1024);
        out.write("abc".getBytes());
        assertEquals("abc", read(firstPeer, 3));

        // the link goes: the write waits and goes out on the next connection
        first.close();
        FutureTask pending = write(out, "def");
        Thread.sleep(200);
        assertTrue(!pending.isDone());
        Socket second = new Socket("127.0.0.1", server.getLocalPort());
        DataInputStream secondPeer = new DataInputStream(server.accept().getInputStream());
        socket.reconnect(second);
        pending.get(10, TimeUnit.SECONDS);
        assertEquals("def", read(secondPeer, 3));

        // replay from what the peer has; an offset past it skips what the peer already got
        ByteArrayOutputStream replayed = new ByteArrayOutputStream();
        socket.outputWrapper.replayTo(replayed, 1);
        assertEquals("bcdef", replayed.toString());
        socket.outputWrapper.replayTo(new ByteArrayOutputStream(), 8);
        out.write("ghij".getBytes());
        assertEquals("ij", read(secondPeer, 2));
        // 1024 + 4096 bytes are kept
        out.write(new byte[5200]);
        read(secondPeer, 5200);
        socket.outputWrapper.replayTo(new ByteArrayOutputStream(), 5210 - 5120);
        assertThrows(AuthRequiredException.class, new org.junit.jupiter.api.function.Executable() {
            public void execute() throws Throwable {
                socket.outputWrapper.replayTo(new ByteArrayOutputStream(), 5210 - 5121);
            }
        });

        // a write after a failure with no next connection ends when the socket closes
        second.close();
        pending = write(out, "k");
        Thread.sleep(200);
        assertTrue(!pending.isDone());
        socket.close();
        final FutureTask closed = pending;
        ExecutionException ended = assertThrows(ExecutionException.class, new org.junit.jupiter.api.function.Executable() {
            public void execute() throws Throwable {
                closed.get(10, TimeUnit.SECONDS);
            }
        });
        assertTrue(ended.getCause() instanceof IOException);
        server.close();
    }

    private static FutureTask write(final OutputStream out, final String text) {
        FutureTask task = new FutureTask(new Callable() {
            public Object call() throws Exception {
                out.write(text.getBytes());
                return null;
            }
        });
        new Thread(task, "writer").start();
        return task;
    }

    private static String read(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, "ISO-8859-1");
    }
}
