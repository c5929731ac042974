package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * The rules the file access jobs rest on: SFTP packets as SshPacketBuffer writes and reads them,
 * file attributes, and remote path handling of RemoteFile.
 */
class SftpRulesTest {

    /** A stream that hands out one byte per read, as a slow channel may. */
    private static InputStream trickle(byte[] b) {
        return new FilterInputStream(new ByteArrayInputStream(b)) {
            public int read(byte[] buf, int off, int len) throws IOException {
                return super.read(buf, off, Math.min(len, 1));
            }
        };
    }

    @Test
    void writesAndReadsPacketsWithAttributes() throws Exception {
        FileStat attrs = new FileStat();
        attrs.hasSize = attrs.hasPermissions = attrs.hasTimes = true;
        attrs.size = 5000000000L;
        attrs.permissions = 0100644;
        attrs.atime = 7;
        attrs.mtime = 1700000000;
        SshPacketBuffer out = new SshPacketBuffer();
        out.writeIntPair(104, 42);
        out.writeInt(1);
        out.writeString("name.txt");
        out.writeString("long name");
        out.writeAttributes(attrs);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        out.writePacket(wire);
        byte[] b = wire.toByteArray();
        // uint32 length (type byte and body), type, id
        assertEquals(b.length - 4, ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff));
        assertEquals(104, b[4]);

        SshPacketBuffer in = new SshPacketBuffer();
        in.readPacket(trickle(b));
        assertEquals(104, in.packetType);
        assertEquals(42, in.readInt());
        assertEquals(1, in.readInt());
        assertEquals("name.txt", in.readString());
        assertEquals("long name", in.readString());
        FileStat read = in.readAttributes();
        assertEquals(0, in.remainingBytes());
        assertTrue(read.hasSize && !read.hasUidGid && read.hasPermissions && read.hasTimes);
        assertEquals(5000000000L, read.size);
        assertEquals(1700000000, read.mtime);
        assertTrue(read.isFile() && !read.isDirectory());

        // extended attributes are skipped; a packet cut short or too large ends the session
        SshPacketBuffer ext = new SshPacketBuffer();
        ext.writeIntPair(105, 1);
        ext.writeInt(0x80000004);
        ext.writeInt(040755);
        ext.writeInt(1);
        ext.writeString("acl@example");
        ext.writeString("x");
        ext.writeInt(99);
        wire.reset();
        ext.writePacket(wire);
        in.reset();
        in.readPacket(new ByteArrayInputStream(wire.toByteArray()));
        in.readInt();
        FileStat dir = in.readAttributes();
        assertTrue(dir.isDirectory() && !dir.isFile());
        assertEquals(99, in.readInt());

        byte[] cut = new byte[b.length - 3];
        System.arraycopy(b, 0, cut, 0, cut.length);
        assertAbort(cut);
        assertAbort(new byte[] {0, 5, 0, 0, 101});
    }

    private static void assertAbort(byte[] wire) {
        try {
            new SshPacketBuffer().readPacket(new ByteArrayInputStream(wire));
        } catch (AbortException e) {
            return;
        } catch (RemoteException e) {
        }
        throw new AssertionError("no AbortException");
    }

    private static final FileAccessSession NONE = null;

    @Test
    void handlesRemotePaths() {
        assertEquals("/share/docs", new RemoteFile(NONE, "share//docs/").getRemotePath());
        assertEquals("/", new RemoteFile(NONE, "/").getRemotePath());
        assertEquals("/share/docs/a.txt", new RemoteFile(NONE, "/share/docs", "a.txt").getRemotePath());
        assertEquals("/share/c", new RemoteFile(NONE, "/share/./b/../c").getCanonicalPath());
        assertEquals("/", new RemoteFile(NONE, "/share/..").getCanonicalPath());
        assertTrue(new RemoteFile(NONE, "/").isRoot());
        assertFalse(new RemoteFile(NONE, "/share").isRoot());
        assertEquals("/share", ((RemoteFile) new RemoteFile(NONE, "/share/docs").getParentFile()).getRemotePath());
        RemoteFile folder = RemoteFile.create(NONE, "/share", "New Folder");
        assertEquals("/share/New Folder", folder.getRemotePath());
        assertTrue(folder.isDirectory());
    }
}
