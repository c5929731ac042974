/*
 * Sender loop that takes packets from the session's sendQueue, writes each to the channel's output
 * stream and releases it. It stops when running is cleared or take returns null, and any failure
 * logs and closes the session.
 */
package unnamed;

final class SftpTransmitLoop implements Runnable {
	private FileAccessSession session;

	SftpTransmitLoop(FileAccessSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		FileAccessSession current = session;
		try {
			while (current.running) {
				BoundedQueue queue = current.sendQueue;
				SshPacketBuffer packet = (SshPacketBuffer)queue.take(0L);
				if (packet == null) {
					break;
				}

				ControlChannel channel = current.channel;
				packet.writePacket(channel.getOutputStream());
				current.releasePacket(packet);
			}
		} catch (Throwable e) {
			ConnectionInfo info = current.connection;
			info.log("SSH2SFTPClient", "sftpTransmitLoop", "session was probably closed");
			current.close();
		}
		// Reached on both normal and failure exits.
		session.running = false;
	}

	/**
	 * Queues a packet for sending.
	 */
	final void send(SshPacketBuffer packet) {
		session.sendQueue.put(packet);
	}

}
