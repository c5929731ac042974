package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 |    A manager of the FTP proxy component
 |
 |-- Responsibility ----------------------------------------------------
 |
 | Listens for FTP connections, negotiates proxy version
 | and creates ControlConnections when the handshakes succeed.
 * For this session there is only 1 ControlChannel to the server so
 * remembers created ControlConnections for later dispatching.
 */
public final class FtpProxyManager
{
    /**
	counter used for control connection ids
	*/
	private int connectionCount = 0;

	/**
	 * remembers created control connections for later dispatching
	 * index is the connection id.
	 */
	Hashtable controlConnections;

	/**
	 * remembers data connections for later dispatching
	 */
	Hashtable dataConnections;

	/**
	 * Remember ports reserved for active FTP so we know there is an existing
	 * connection for it.Index is portCounter.
	 */
	Hashtable pendingPorts;

	/**
	 * remote addresses of the clients of the control connections,
	 * index is the connection id.
	 */
	private Hashtable clientAddresses;

	/**
	 * used for allocating localPorts
	 */
	private int portCounter = 0;

	public int localPort;

	/**
	 *  address to be used for bind()
	 */
	public String bindAddress;

	/**
	 * the server connection
	 */
	ConnectionInfo server;

	/**
	 * the FTP server
	 */
	private String host;

	/**
	 * general FTP proxy config
	 */
	ProxyConfig config;

	/**
	 * the control connection to the server
	 */
	ControlChannel connection;

	/**
	 * if "2.0" matches
	 */
	public boolean versionOk = false;

	/**
	 * read packets from the server
	 */
	public Thread readerThread;

	/**
	 * 	 the listener socket
	 */
	public ServerSocket listenSocket;

	/**
	 * accept connections
	 */
	public Thread listenerThread;

	/**
	 * listen as long as this is true
	 */
	public boolean listening = false;

	/**
	 * all clients share this
	 */
	public BoundedQueue packetQueue;

	/**
	 * forward packets to server (multiplexing clients)
	 */
	public Thread transmitThread;

	/**
	 * forward as long as this is true
	 */
	public boolean transmitting = false;

	/**
	 * only handle one control connection
	 */
	boolean singleShot;

	boolean verbose;

	/**
	 * receives log messages and checks incoming connections
	 */
	ConnectionListener listener;

	/**
	 * 0 virgin, 1 open
	 */
	public int state = 0;

	/**
	 * Create a new FTP proxy.
	 */
	public FtpProxyManager(ConnectionInfo server,
			String host,
			int localPort,
			String bindAddress,
			boolean singleShot,
			boolean verbose,
			ProxyConfig config,
			ConnectionListener listener )
			throws ServerException
	{
		try
		{
			// The server socket queues up to 10 pending connections. A localPort of 0 lets the
			// system choose a free port.
			listenSocket = new ServerSocket( localPort, 10, InetAddress.getByName( bindAddress ) );
		}
		catch( IOException ioe )
		{
			throw new ServerException( Messages.format( "ftpproxy.error2",
					new Object[] { bindAddress, new Integer( localPort ), ioe.getMessage() } ) );
		}

		this.server = server;
		this.host = host;
		// This stores the port actually bound, which differs from the argument when that was 0.
		this.localPort = listenSocket.getLocalPort();
		this.bindAddress = bindAddress;
		this.singleShot = singleShot;
		this.listener = listener;
		this.verbose = verbose;
		this.config = config;

		controlConnections = new Hashtable();
		dataConnections = new Hashtable();
		pendingPorts = new Hashtable();
		clientAddresses = new Hashtable();
		packetQueue = new BoundedQueue();

		listenerThread = new Thread( new ListenerLoop( this ) );
		listenerThread.setName( "FTPProxyConnectionManager.listener/" + bindAddress + ":" + localPort );
		// The thread is started while this monitor is held. Its notify needs the same monitor, so
		// it can only run after wait() has released it, and the wakeup cannot be lost.
		synchronized( this )
		{
			listenerThread.start();

			try
			{ wait(); } // for listenerLoop
			catch( Exception e )
			{ logError( "Failed to wait for listenerLoop" ); }
		}
		transmitThread = new Thread( new TransmitLoop( this ) );
		transmitThread.setName( "FTPProxyConnectionManager.transmitter/" + bindAddress + ":" + localPort );
		synchronized( this )
		{
			transmitThread.start();

			try
			{ wait(); } // for transmitLoop
			catch( Exception e )
			{ logError( "Failed to wait for transmitLoop" ); }
		}
		// State 1 is set only after both worker threads have signalled that they run.
		state = 1;
	}

	/**
	 * Reports a message to the listener, or to standard output.
	 */
	public void log( String msg )
	{
		if( listener != null )
		{
			listener.logError( msg );
		}
		else 
		{
			System.out.println( "FTPProxyConnectionManager: "+msg );
		}
	}

	/**
	 * Registers an error message.
	 */
    void logError( String msg )
	{
		if( listener != null )
		{
			listener.logMessage( msg );
		}
		else 
		{
			System.out.println( msg );
		}
	}

			/**
			 * Empty the connection tables.
			 */
			public void clearConnections()
			{
				// Remove connections.
				pendingPorts.clear();

				// Every connection is closed before its table is cleared.
				Enumeration enm = controlConnections.elements();
				while( enm.hasMoreElements() )
				{
					ControlConnection cc = (ControlConnection)enm.nextElement();
					cc.close();
				}
				controlConnections.clear();
				clientAddresses.clear();

				enm = dataConnections.elements();
				while( enm.hasMoreElements() )
				{
					DataConnection dc = (DataConnection)enm.nextElement();
					dc.close2();
				}
				dataConnections.clear();
			}

			/**
			 * Open a connection to the server and negotiate
			 * protocol version with it (just once for all connections).
			 * Start a reader for it on success.
			 */
			boolean negotiateVersion()
			{
				// The handshake runs once per manager. Every later control connection reuses the
				// same server channel and reader thread.
				if( versionOk )
                {
					return( true );    // already negotiated
                }
				// Opening the channel and sending "-q" with the host must both succeed. Otherwise
				// false is returned and no reader starts.
				connection = this.server.getControlChannel();
				if( connection != null
						&& connection.sendCommand( "-q " + host ) )
				{
					try
					{
						// 86 is the type of the version packet
						ProxyMessage pmVer = new ProxyMessage( (byte)86, "2.0" );
						pmVer.send( connection );
					}
					catch( IOException e )
					{
						logError( "couldn't create version pkt" );
						return( false );
					}
					// receive the version pkt

					ProxyMessage pmVer;
					try
					{
						Thread.yield();
						pmVer = new ProxyMessage();
						pmVer.receive( connection );
						// A reply of any other type is reported as a ServerException and ends
						// negotiation with false.
						if( 86 != pmVer.type )
						{
							throw new ServerException( Messages.format( "ftpproxy.error6",
									new Object[] { new Integer( pmVer.type ), new Integer( 86 ) } ) );
						}
					}
					catch( ServerException e )
					{
						logError( "couldn't retrieve version pkt" );
						return( false );
					}

					String version = pmVer.readString();
					if( !version.equals( "2.0" ) )
					{
						logError( "FTP proxy version mismatch '"+version+"' != '"+"2.0"+"'" );
						return( false );
					}
					// versionOk is set before the reader starts, so later calls skip the
					// handshake.
					versionOk = true;

					// Start the reader for packets from the server
					readerThread = new Thread( new ConnectionReader( this ) );
					readerThread.setName( "FTPProxyConnectionManager.reader/"+bindAddress+":"+localPort );
					readerThread.start();
				}
				else
				{
					return( false );
				}
				return( true );
			}

			/*
			 | Create a control connection when a socket
			 | is obtained.
			 */
			boolean addControlConnection( Socket sock )
			{
				ControlConnection cc;

				int connectionId;

				synchronized( this )
				{
					// Ids start at 1 and are taken under the lock, so two concurrent callers never
					// get the same id.
					connectionCount++;
					connectionId = connectionCount;
				}
				if( sock.getInetAddress() != null )
				{
					// The address is kept so that handlePort can check PORT targets; it is removed
					// again if setup fails.
					clientAddresses.put( new Integer( connectionId ), sock.getInetAddress() );
				}
				try
				{
					cc = new ControlConnection( connectionId, sock, this, listener );
					// 65 announces the new control connection to the server
					sendCommand( (byte)65, connectionId );
				}
				catch( ServerException e )
				{
					clientAddresses.remove( new Integer( connectionId ) );
					logError( "addControlConnection failed" );
					return( false );
				}
				// Register valid connection.
				controlConnections.put( new Integer( connectionId ), cc );
				return( true );
			}

			/**
			 * Rewrite a PORT command to a local port and queue the
			 * command for the server.
			 */
			final String handlePort( int connectionId, String cmd )
			{
				if( cmd.toUpperCase().startsWith( "PORT " ) )
				{
					// PORT 10,10,10,10,10,10\r\n
					// rewrite it to localhost address! ("127,0" for good measure :-)
					StringTokenizer st = new StringTokenizer( cmd, " ,\n\r" );
					boolean ok = true;
					int a1 = 0;
					int a2 = 0;
					int a3 = 0;
					int a4 = 0;
					int p1 = 0;
					int p2 = 0;

					try
					{
						st.nextToken();
						a1 = Integer.parseInt( st.nextToken() );
						a2 = Integer.parseInt( st.nextToken() );
						a3 = Integer.parseInt( st.nextToken() );
						a4 = Integer.parseInt( st.nextToken() );
						p1 = Integer.parseInt( st.nextToken() );
						p2 = Integer.parseInt( st.nextToken() );
					}
					catch( Exception e )
					{
						ok = false;    // number format or EOF
					}

					// Only the port bytes are range-checked here; the address bytes are compared
					// with the client address below.
					if( !ok || p1 < 0 || p1 > 255 || p2 < 0 || p2 > 255 )
					{
						// A returned reply goes back to the client, and the command is not queued.
						return  ( "501 Syntax error.\r\n" );	// syntax error
					}

					// The data connection may only go back to the client itself.
					InetAddress client = (InetAddress)clientAddresses.get( new Integer( connectionId ) );
					// Only IPv4 clients can pass, because the four numbers are compared with a
					// 4-byte address.
					byte[] addr = ( client == null ) ? null : client.getAddress();
					if( addr == null || addr.length != 4
							|| ( addr[0] & 0xFF ) != a1
							|| ( addr[1] & 0xFF ) != a2
							|| ( addr[2] & 0xFF ) != a3
							|| ( addr[3] & 0xFF ) != a4 )
					{
						return  ( "501 Illegal PORT command.\r\n" );
					}

					// Allocate a free portCounter from the pendingPorts
					// table for this connection.
					// start all over when reaching 64k
					int pc;
					synchronized( this )
					{
						do
						{
							// The counter skips values that are still pending, so each outstanding
							// PORT gets its own counter value.
							portCounter = ( portCounter + 1 ) % ( 64*1024+20 );
						}
						while( pendingPorts.get( new Integer( portCounter ) ) != null );

						pc = portCounter;
					}

					// Point the PORT command at the local address and the allocated port
					cmd = "PORT 127,0,0,1,"+( pc >>8 )+","+( pc & 0xFF )+"\r\n";

					// Remember for incoming FTP connect
					// to give ConnectRequest a chance to return
					// a valid ServerSocket.
					pendingPorts.put( new Integer( pc ), new ConnectRequest( this, p1<<8 | p2, a1+"."+a2+"."+a3+"."+a4 ) );
				}
				// 68 carries the command text of a control connection
				packetQueue.put( new ProxyMessage( (byte)68, connectionId, cmd.getBytes() ) );
				// null means the command was queued for the server.
				return( null );
			}

			/**
			 * Remove a ControlConnection upon connection end.
			 */
			final void removeControlConnection( int connectionId )
			{
				controlConnections.remove( new Integer( connectionId ) );
				clientAddresses.remove( new Integer( connectionId ) );
			}
			
			/**
			 * Remove a Data connection from the Connection tables
			 * upon connection end (pending or established).
			 */
			final void removeConnection( int connectionId )
			{
				// The same id keys both tables, so one call clears a data connection whether it is
				// pending or established.
				Integer key = new Integer( connectionId );
				pendingPorts.remove( key );
				dataConnections.remove( key );
			}

			/**
			 * Queue a command packet for transmission.
			 */
			final void sendCommand( byte cmd, int cid )
			{
				// Packets are only queued here; the transmit thread sends them over the single
				// server channel.
				packetQueue.put( new ProxyMessage( cmd, cid ) );
			}
}
