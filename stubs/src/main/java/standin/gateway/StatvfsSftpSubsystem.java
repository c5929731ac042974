/*
 * Stand-in for the SelreLix gateway server (test use only): its SFTP subsystem. It is sshd's
 * SftpSubsystem plus the statvfs@openssh.com extension (free and total space of the file store),
 * which sshd's server does not answer by itself. The owner's permission bits hold even for a
 * gateway run as root: listing a folder needs r, making a folder in it w.
 */
package standin.gateway;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.sshd.common.file.root.RootedFileSystem;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.extensions.openssh.AbstractOpenSSHExtensionParser.OpenSSHExtension;
import org.apache.sshd.sftp.server.SftpSubsystem;
import org.apache.sshd.sftp.server.SftpSubsystemConfigurator;

final class StatvfsSftpSubsystem extends SftpSubsystem {
    private static final String STATVFS = "statvfs@openssh.com";

    StatvfsSftpSubsystem(ChannelSession channel, SftpSubsystemConfigurator configurator) {
        super(channel, configurator);
    }

    protected List<OpenSSHExtension> resolveOpenSSHExtensions(ServerSession session) {
        List<OpenSSHExtension> l = new ArrayList<OpenSSHExtension>(super.resolveOpenSSHExtensions(session));
        l.add(new OpenSSHExtension(STATVFS, "2"));
        return l;
    }

    private static void check(Path p, PosixFilePermission bit, String path) throws IOException {
        if (p != null && Files.exists(p) && !Files.getPosixFilePermissions(p).contains(bit))
            throw new AccessDeniedException(path);
    }

    protected String doOpenDir(int id, String path, Path p, LinkOption... options) throws IOException {
        check(p, PosixFilePermission.OWNER_READ, path);
        return super.doOpenDir(id, path, p, options);
    }

    protected void doMakeDirectory(int id, String path, Map<String, ?> attrs) throws IOException {
        check(resolveFile(path).getParent(), PosixFilePermission.OWNER_WRITE, path);
        super.doMakeDirectory(id, path, attrs);
    }

    protected void executeExtendedCommand(Buffer buffer, int id, String extension) throws IOException {
        if (!extension.equals(STATVFS)) {
            super.executeExtendedCommand(buffer, id, extension);
            return;
        }
        String path = buffer.getString();
        try {
            Path p = resolveFile(path);
            if (!Files.exists(p))
                throw new NoSuchFileException(path);
            if (p.getFileSystem() instanceof RootedFileSystem)   // the sftp root's store
                p = ((RootedFileSystem) p.getFileSystem()).getRoot();
            FileStore fs = Files.getFileStore(p);
            long bs = 4096;
            Buffer reply = prepareReply(buffer);
            reply.putByte((byte) SftpConstants.SSH_FXP_EXTENDED_REPLY);
            reply.putInt(id);
            long[] v = {bs, bs, fs.getTotalSpace() / bs, fs.getUnallocatedSpace() / bs, fs.getUsableSpace() / bs,
                0, 0, 0, 0, fs.isReadOnly() ? 1 : 0, 255};    // files, ffree, favail, fsid, flag, namemax
            for (int i = 0; i < v.length; i++)
                reply.putLong(v[i]);
            send(reply);
        } catch (Exception e) {
            Gateway.log(getServerSession().getUsername(), "!!", STATVFS + " " + path + ": " + e);
            sendStatus(prepareReply(buffer), id, e, SftpConstants.SSH_FXP_EXTENDED, extension, path);
        }
    }
}
