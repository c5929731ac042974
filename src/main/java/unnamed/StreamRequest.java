package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <i>StreamRequest</i> implements a read request on a handle. Each incoming
 * data response is consumed and, while data is still missing, a follow-up
 * read request for the remaining bytes is sent.
 */
final class StreamRequest extends PendingRequest {

  /**
   * Start of the next read; advanced by the length of each partial response.
   */
  private long offset;
  private int remaining;
  private int flags;
  private OutputStream output;

  private DirHandle connection;
  private FileAccessSession dispatcher2;

  /**
   * <i>StreamRequest</i> creates a new data request for <i>length</i> bytes
   * of the handle <i>connection</i> starting at byte position <i>offset</i>.
   * 
   * @param dispatcher Session the request belongs to.
   * @param connection Referenced stream.
   * @param offset Starting offset (read position)
   * @param length Number of byte to be requested.
   */
  private StreamRequest(FileAccessSession dispatcher, DirHandle connection, long offset, int length) {
    super(dispatcher, 103);

    this.dispatcher2 = dispatcher;

    this.connection = connection;
    this.offset = offset;
    remaining = length;

    // The handle is opened on creation; the response handler later completes, fails or closes it.
    connection.open();
  }

  /**
   * <i>StreamRequest</i> creates a data request whose received data is
   * written to the <i>output</i> stream.
   * 
   * @param dispatcher Session the request belongs to.
   * @param connection Referenced stream.
   * @param offset Starting offset (read position)
   * @param output Stream to write data to.
   * @param length Overall number of byte to be requested.
   */
  protected StreamRequest(FileAccessSession dispatcher,
      DirHandle connection, long offset, OutputStream output, int length) {

    this(dispatcher, connection, offset, length);

    this.output = output;
  }

  /**
   * Handles a data response: requests the remaining data or completes the
   * handle.
   */
  @Override
  protected final synchronized void handleResponse(SshPacketBuffer packet) {
    try {
      // Once the handle is inactive, responses are dropped and the packet is not handed back to
      // the session.
      if (!connection.active) return;

      dispatcher2.checkResponse(packet, packetType);

      int len;
      /* Write out to stream */
      if (output != null) {
        if (connection.position != offset) {
          connection.fail(new RemoteException("Out of order packets can't be handled yet!"));
          return;
        }
        len = packet.remainingBytes();
        if (len > 0) {
          output.write(packet.getBuffer(), packet.getOffset(), len);
          // Moves the handle position to the end of the written data, so the next response at the
          // new offset passes the order check above.
          connection.position = offset + len;
        }
      }
      else {
        len = packet.readPacketBody(null, flags);
      }

      // A negative length ends the read by closing the handle through the catch below.
      if (len < 0) throw new StreamClosedException("");

      // On a short read, this same request is registered again under a fresh id for the rest. For
      // example, with 1000 remaining and 400 received, the next read asks for 600 bytes at offset
      // + 400.
      if (len < remaining) {
        /* Create a new request for remaining data */
        offset += len;
        remaining -= len;
        // Starts at zero, so it holds the total consumed so far when passed to readPacketBody.
        flags += len;
        int id = dispatcher2.nextId();
        Integer key = new Integer(id);
        /* Write the read request to a packet for that */
        packet.writeIntPair(5, id);
        packet.writeString(connection.id);
        packet.writeLong(offset);
        packet.writeLength(remaining);
        // Registered before sending, so a quick reply finds its handler.
        dispatcher2.pendingRequests.put(key, this);
        /* And send it */
        dispatcher2.writer.send(packet);
      } else {
        /* Signal complete action to consumers of this connection */
        connection.complete(remaining);
        /* Hand the packet back to the session */
        dispatcher2.dispatch(packet);
      }
    } catch (IOException ex) {
      // Write failures on the output stream fail the handle as a remote error.
      connection.fail(new RemoteException(ex.getMessage()));
    } catch (StreamClosedException ex) {
      connection.close();
    } catch (RemoteException ex) {
      connection.fail(ex);
    }
  }

  /**
   * Cancels the request and fails the handle.
   */
  @Override
  protected final synchronized void cancel() {
    connection.fail(new AbortException());
    notify();
  }
}
