/*
 * Runs the manager's accept loop on its own thread. Each socket is checked by the manager's
 * listener, given socket options, and made a control connection once the server version is
 * negotiated; rejected or failed sockets are closed. The start notify releases the manager's
 * waiting constructor, and on exit the listen socket is closed and the manager's listening state
 * cleared.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.net.Socket;

//
// Connection listener Thread
//
final class ListenerLoop implements Runnable
{
	private FtpProxyManager manager;

	ListenerLoop( FtpProxyManager manager )
	{
		this.manager = manager;
	}

	public final void run()
	{
		FtpProxyManager target = this.manager;
		
		target.logError( "cm.listenerLoop started" );

		target.listening = true;
		synchronized( target )
		{	target.notify();	}
		while( target.listening )
		{
			try
			{
				Socket sock = null;
				try
				{	sock = target.listenSocket.accept();	}
				catch( InterruptedIOException e )
				{
					// A timed-out accept while still listening simply retries.
					if( target.listening )
                    {
						continue;
                    }    
				}

				if( !target.listening )
				{
					try
					{	sock.close();	}
					catch( Exception ignore )
					{}
					break;
				}

				// One connect per instance?
				if( target.singleShot )
                {
					// Cleared before the access check, so the loop ends after this socket whether
					// it is accepted or denied.
					target.listening = false;
                }    

				// Access check by external observer.
				if( !target.listener.acceptConnection( sock, target.listenSocket.getLocalPort() ) )
				{
					target.log( "FTP proxy: denied to start!" );
					try
					{	sock.close();	}
					catch( Exception ignore )
					{}
					continue;
				}

				// Pass the new socket to the server's socket handler.
				target.server.handler.applySocketOptions( sock );
				// may fail if cannot open control channel or negotiate
				if( !target.negotiateVersion()
						|| !target.addControlConnection( sock ) )
				{
					target.log( "failed to start FTP proxy" );
					try
					{	sock.close();	}
					catch( Exception ignore )
					{}
				}
			}
			catch( Exception e )
			{
				target.logError( "cm.listenerLoop: "+e );
				target.log( "FTP proxy listener failed" );
				// Any other failure ends the loop.
				break;
			}
		}

		try
		{	target.listenSocket.close();	}
		catch( Exception ignore )
		{}
		target.listenSocket = null;
		target.listening = false;
		target.listenerThread = null;
		target.logError( "cm.listenerLoop stopped" );
	}
}
