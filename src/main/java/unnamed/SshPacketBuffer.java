/*
 * Builds and parses packets laid out as a 4-byte length, a 1-byte type, then the body, in a buffer
 * that grows when needed. writeIntPair starts a packet, writers such as writeAttributes append to
 * it, and writePacket fills in the length and sends it. On receipt, readPacket or findPacketStart
 * fills the buffer, then readAttributes and readPacketBody consume the body.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshPacketBuffer extends ByteBuffer2 {
	int packetType;
	int packetArg;
	int payloadLength;

	public SshPacketBuffer() {
		super(34000);
	}

	public final void writeIntPair(int packetType, int packetArg) {
		reset();
		// Placeholder; writePacket overwrites it once the final size is known.
		writeInt(0);     // payload length (4 bytes) :skip first
		writeByte(packetType);
		writeInt(packetArg);

		this.packetType = packetType;
		this.packetArg = packetArg;
	}

	public final void writeAttributes(FileStat stat) {
		// Bits 1 size, 2 uid/gid, 4 permissions, 8 times; fields follow in that order, e.g. size
		// plus permissions gives flags 5, a long, then an int.
		int flags = 0;
		if(stat.hasSize) {    // size
			flags |= 1;
		}
		if(stat.hasUidGid) {    // usr(uid) & grp(gid)
			flags |= 2;
		}
		if(stat.hasPermissions) {    // permissions
			flags |= 4;
		}
		if(stat.hasTimes) {    // a & m time
			flags |= 8;
		}
		writeInt(flags);
		if(stat.hasSize) {
			writeLong(stat.size);
		}
		if(stat.hasUidGid) {
			writeInt(stat.uid);
			writeInt(stat.gid);
		}
		if(stat.hasPermissions) {
			writeInt(stat.permissions);
		}
		if(stat.hasTimes) {
			writeInt(stat.atime);
			writeInt(stat.mtime);
		}
	}

	public final FileStat readAttributes() {
		FileStat attrs = new FileStat();

		int flags = readInt();
		attrs.hasSize = (flags & 0x01) != 0;  // size
		attrs.hasUidGid = (flags & 0x02) != 0;  // usr(uid) & grp(gid)
		attrs.hasPermissions = (flags & 0x04) != 0;  // permissions
		attrs.hasTimes = (flags & 0x08) != 0;  // a & m time

		if (attrs.hasSize) {
			attrs.size = readLong();
		}
		if (attrs.hasUidGid) {
			attrs.uid = readInt(); // usr
			attrs.gid = readInt(); // grp
		}
		if (attrs.hasPermissions) {
			attrs.permissions = readInt();
		}
		if (attrs.hasTimes) {
			attrs.atime = readInt();   // a time
			attrs.mtime = readInt();   // m time
		}
		// With the high bit set, a count of name/value string pairs follows, and these are read
		// and discarded.
		if ((flags & 0x80000000) != 0) {
			int count = readInt();
			for (int i = 0; i < count; i++) {
				// read and ignore extended attributes
				readString();
				readString();
			}
		}
		return attrs;
	}

	// start pos of payload
	private void readPacketBody(int pos, InputStream stream) throws RemoteException {
		payloadLength = 5;
		try {
			// Until the header is in, each read asks for at most 5 - pos bytes, so pos lands
			// exactly on 5 and the header is decoded once.
			while (pos < payloadLength) {
				int readed = stream.read(data, pos, payloadLength - pos);
				if (readed == -1) {
					throw new AbortException();
				}

				pos += readed;
				if(pos == 5) { // read size
					// The length field counts type plus body; adding 4 gives the total packet
					// size, e.g. field 5 means 9 bytes.
					payloadLength = readInt() + 4;
					packetType = readByte();

					if (payloadLength + 5 > 0x40000) {
						throw new AbortException("Packet size too large");
					}
					if (payloadLength + 5 > data.length) {
						grow(payloadLength + 5);
					}
				}
			}
		} catch (IOException ex) {
			throw new RemoteException(ex.getMessage());
		}
		// Converts the total into the body size after the header (9 becomes 4) and marks the end
		// of received data.
		payloadLength -= 5;
		setPosition(payloadLength + 5);
	}

	/**
	 * Copies the unread bytes of a received packet to buf at off (when buf is given) and returns
	 * their count.
	 */
	final int readPacketBody(byte[] buf, int off) {
		int len = remainingBytes();
		if (buf != null) {
			readFully(buf, off, len);
		} else {
			setOffset(getOffset() + len);
		}
		return len;
	}

	public final void findPacketStart(InputStream stream) throws RemoteException {
		byte[] sizeBuf = new byte[2];

		try {
			if(2 != stream.read(sizeBuf, 0, 2)) {
				throw new AbortException();
			}
			// Slides a two-byte window over up to 1024 more bytes and takes the first zero pair as
			// the high half of a length field.
			for (int i = 0; i < 1024; i++) {
				// 0 == payload size, MSB 2 bytes
				if ((sizeBuf[0] == 0) && (sizeBuf[1] == 0)) {
					data[0] = sizeBuf[0];
					data[1] = sizeBuf[1];
					// read remain size 2 bytes.
					readPacketBody(2, stream);
					return;
				}

				sizeBuf[0] = sizeBuf[1];
				if (1 != stream.read(sizeBuf, 1, 1)) {
					throw new AbortException();
				}
			}
		} catch (IOException ex) {
			throw new RemoteException(ex.getMessage());
		}

		throw new RemoteException("Failed to find first packet");
	}

	public final void readPacket(InputStream stream) throws RemoteException {
		readPacketBody(0, stream);
	}

	public final void writePacket(OutputStream stream) throws RemoteException {
		// After writeIntPair alone the position is 9, so this is 4, the length field becomes 5 and
		// 9 bytes are sent.
		payloadLength = getPosition() - 5;    // 4 bytes payload-length 1 byte payloadType
		setPosition(0);
		writeInt(payloadLength + 1);   // size(4 bytes) + type(1 byte)
		try {
			stream.write(data, 0, payloadLength + 5);
			return;
		} catch (IOException ex) {
			throw new RemoteException(ex.getMessage());
		}
	}
}
