package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SFTP v3 client over one "sftp" subsystem channel of a connection. Requests are queued to the
 * transmit loop; the session loop hands each reply to the request registered under its id.
 */
public final class FileAccessSession {
    private static final int CHUNK = 32768;

    boolean running;
    BoundedQueue sendQueue;
    ControlChannel channel;
    ConnectionInfo connection;
    Hashtable pendingRequests = new Hashtable();
    SftpTransmitLoop writer;
    private InputStream input;
    private int lastId = 0;
    private Vector pool = new Vector();
    private boolean debug;

    public FileAccessSession(ConnectionInfo connection, boolean debug) throws RemoteException {
        this.connection = connection;
        this.debug = debug;
        channel = connection.getControlChannel();
        if (channel == null || !channel.startSubsystem("sftp"))
            throw new AbortException("Failed to start the sftp subsystem");
        input = channel.getInputStream();

        // INIT carries the version where other packets carry the id
        SshPacketBuffer packet = new SshPacketBuffer();
        packet.writeIntPair(1, 3);
        try {
            packet.writePacket(channel.getOutputStream());
        } catch (RemoteException e) {
            channel.close();
            throw new AbortException(e.getMessage());
        }
        packet.reset();
        try {
            packet.readPacket(input);
        } catch (RemoteException e) {
            channel.close();
            throw e;
        }
        if (packet.packetType != 2) {
            channel.close();
            throw new RemoteException("Unexpected sftp reply " + packet.packetType);
        }

        sendQueue = new BoundedQueue();
        running = true;
        writer = new SftpTransmitLoop(this);
        Thread t = new Thread(writer, "sftp-transmit");
        t.setDaemon(true);
        t.start();
        t = new Thread(new SftpSessionTask(this), "sftp-reader");
        t.setDaemon(true);
        t.start();
    }

    final synchronized int nextId() {
        return ++lastId;
    }

    private SshPacketBuffer obtainPacket() {
        synchronized (pool) {
            if (pool.size() > 0)
                return (SshPacketBuffer) pool.remove(pool.size() - 1);
        }
        return new SshPacketBuffer();
    }

    /**
     * A packet of the given type with a fresh request id written.
     */
    final SshPacketBuffer newPacket(int type) {
        SshPacketBuffer packet = obtainPacket();
        packet.writeIntPair(type, nextId());
        return packet;
    }

    final void releasePacket(SshPacketBuffer packet) {
        synchronized (pool) {
            if (pool.size() < 16)
                pool.add(packet);
        }
    }

    final void dispatch(SshPacketBuffer packet) {
        releasePacket(packet);
    }

    /**
     * Reads replies until the channel ends, then fails every request still waiting.
     */
    final void runSession() {
        try {
            while (running) {
                SshPacketBuffer packet = obtainPacket();
                packet.reset();
                packet.readPacket(input);
                int id = packet.readInt();
                PendingRequest request = (PendingRequest) pendingRequests.remove(new Integer(id));
                if (request != null)
                    request.handleResponse(packet);
                else
                    releasePacket(packet);
            }
        } catch (Throwable e) {
            if (debug)
                connection.log("FileAccessSession", "runSession", String.valueOf(e));
        }
        close();
    }

    /**
     * Checks a reply against the expected type. A status reply other than OK is turned into the
     * matching exception; for a data reply the data length is read, so the data follows.
     */
    final void checkResponse(SshPacketBuffer packet, int type) throws RemoteException {
        packet.setOffset(9);
        if (packet.packetType == 101) {
            int code = packet.readInt();
            String message = packet.remainingBytes() >= 4 ? packet.readString() : null;
            if (message != null && message.length() == 0)
                message = null;
            switch (code) {
            case 0:
                if (type == 101)
                    return;
                throw new RemoteException("Unexpected status reply");
            case 1:
                throw new StreamClosedException(message != null ? message : "EOF");
            case 2:
                throw new NoSuchRemoteFileException(message);
            case 3:
                throw new SshProtocolException(message);
            case 4:
                throw new SshGenericException(message);
            case 7:
                throw new AbortException(message);
            default:
                throw new RemoteException(message != null ? message : "Status " + code);
            }
        }
        if (packet.packetType != type)
            throw new RemoteException("Unexpected reply " + packet.packetType);
        if (type == 103)
            packet.readInt();
    }

    /**
     * Registers the request under the packet's id, so the reply finds it, and queues the packet.
     */
    private void send(SshPacketBuffer packet, PendingRequest request) throws RemoteException {
        synchronized (this) {
            if (!running)
                throw new AbortException();
            pendingRequests.put(new Integer(packet.packetArg), request);
        }
        writer.send(packet);
    }

    private SshPacketBuffer call(SshPacketBuffer packet, int type) throws RemoteException {
        PendingRequest request = new PendingRequest(this, type);
        send(packet, request);
        return request.awaitResponse();
    }

    private void callStatus(SshPacketBuffer packet) throws RemoteException {
        releasePacket(call(packet, 101));
    }

    private DirHandle callHandle(SshPacketBuffer packet) throws RemoteException {
        SshPacketBuffer reply = call(packet, 102);
        DirHandle handle = new DirHandle(reply.readStringBytes());
        releasePacket(reply);
        return handle;
    }

    public final FileStat stat(String path) throws RemoteException {
        SshPacketBuffer packet = newPacket(17);
        packet.writeString(path);
        SshPacketBuffer reply = call(packet, 105);
        FileStat stat = reply.readAttributes();
        releasePacket(reply);
        return stat;
    }

    /**
     * @throws PathException when the path does not exist
     */
    public final void checkRemote(String path) throws RemoteException {
        try {
            stat(path);
        } catch (NoSuchRemoteFileException e) {
            throw new PathException(path);
        }
    }

    public final DirHandle openDir(String path) throws RemoteException {
        SshPacketBuffer packet = newPacket(11);
        packet.writeString(path);
        return callHandle(packet);
    }

    public final FileStat[] readDir(DirHandle handle) throws RemoteException {
        Vector entries = new Vector();
        try {
            while (true) {
                SshPacketBuffer packet = newPacket(12);
                packet.writeString(handle.id);
                SshPacketBuffer reply = call(packet, 104);
                int count = reply.readInt();
                for (int i = 0; i < count; i++) {
                    String name = reply.readString();
                    reply.readString();
                    FileStat stat = reply.readAttributes();
                    stat.name = name;
                    entries.add(stat);
                }
                releasePacket(reply);
            }
        } catch (StreamClosedException e) {
            // end of the listing
        }
        FileStat[] result = new FileStat[entries.size()];
        entries.copyInto(result);
        return result;
    }

    public final void closeDir(DirHandle handle) throws RemoteException {
        closeHandle(handle);
    }

    public final void closeHandle(DirHandle handle) throws RemoteException {
        synchronized (handle) {
            if (!handle.active)
                return;
            handle.active = false;
            handle.notifyAll();
        }
        SshPacketBuffer packet = newPacket(4);
        packet.writeString(handle.id);
        callStatus(packet);
    }

    public final void createDirectory(String path, FileStat attrs) throws RemoteException {
        SshPacketBuffer packet = newPacket(14);
        packet.writeString(path);
        packet.writeAttributes(attrs);
        callStatus(packet);
    }

    public final void removeDir(String path) throws RemoteException {
        SshPacketBuffer packet = newPacket(15);
        packet.writeString(path);
        callStatus(packet);
    }

    public final void deleteRemote(String path) throws RemoteException {
        SshPacketBuffer packet = newPacket(13);
        packet.writeString(path);
        callStatus(packet);
    }

    /**
     * Removes a partly written file.
     */
    public final void discardFile(String path) throws RemoteException {
        deleteRemote(path);
    }

    public final void renameRemote(String from, String to) throws RemoteException {
        SshPacketBuffer packet = newPacket(18);
        packet.writeString(from);
        packet.writeString(to);
        callStatus(packet);
    }

    /**
     * Opens a file; flags are the SFTP open flags (1 read, 2 write, 8 create, 16 truncate).
     */
    public final DirHandle openForWrite(String path, int flags, FileStat attrs) throws RemoteException {
        SshPacketBuffer packet = newPacket(3);
        packet.writeString(path);
        packet.writeInt(flags);
        packet.writeAttributes(attrs);
        return callHandle(packet);
    }

    public final DirHandle openForRead(String path) throws RemoteException {
        return openForWrite(path, 1, new FileStat());
    }

    /**
     * Writes the stream to the handle with several writes in flight, then closes the handle.
     */
    public final void uploadStream(DirHandle handle, InputStream in, boolean closeInput) throws RemoteException {
        byte[] chunk = new byte[CHUNK];
        long offset = 0;
        try {
            int read;
            while ((read = in.read(chunk)) > 0) {
                handle.await(8);
                if (!handle.active)
                    throw new OperationAbortedException();
                SshPacketBuffer packet = newPacket(6);
                packet.writeString(handle.id);
                packet.writeLong(offset);
                packet.writeString(chunk, 0, read);
                send(packet, new StatusRequest(this, handle, read));
                offset += read;
            }
            handle.await(0);
        } catch (IOException e) {
            try {
                closeHandle(handle);
            } catch (RemoteException ce) {
            }
            throw new RemoteException(e.getMessage());
        } finally {
            if (closeInput) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        closeHandle(handle);
    }

    /**
     * Reads length bytes of the handle into the stream with several reads in flight (the server
     * answers them in order), then closes the handle.
     */
    public final void downloadStream(DirHandle handle, OutputStream out, long length) throws RemoteException {
        for (long offset = 0; offset < length; offset += CHUNK) {
            handle.await(8);
            if (!handle.active)
                throw new OperationAbortedException();
            int n = (int) Math.min(CHUNK, length - offset);
            SshPacketBuffer packet = newPacket(5);
            packet.writeString(handle.id);
            packet.writeLong(offset);
            packet.writeInt(n);
            send(packet, new StreamRequest(this, handle, offset, out, n));
        }
        handle.await(0);
        closeHandle(handle);
    }

    public final FileSystemStats statFs(String path) throws RemoteException {
        SshPacketBuffer packet = newPacket(200);
        packet.writeString("statvfs@openssh.com");
        packet.writeString(path);
        SshPacketBuffer reply = call(packet, 201);
        FileSystemStats stats = new FileSystemStats();
        reply.readLong(); // f_bsize
        stats.blockSize = reply.readLong(); // f_frsize
        stats.totalBlocks = reply.readLong();
        reply.readLong(); // f_bfree
        stats.freeBlocks = reply.readLong(); // f_bavail
        releasePacket(reply);
        return stats;
    }

    public final void close() {
        Vector waiting;
        synchronized (this) {
            if (!running && sendQueue == null)
                return;
            running = false;
            waiting = new Vector(pendingRequests.values());
            pendingRequests.clear();
        }
        if (sendQueue != null)
            sendQueue.close(false);
        channel.close();
        Enumeration e = waiting.elements();
        while (e.hasMoreElements())
            ((PendingRequest) e.nextElement()).cancel();
    }
}
