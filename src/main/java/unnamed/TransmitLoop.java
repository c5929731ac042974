/*
 * Sends queued ProxyMessages over the manager's server control channel on its own thread,
 * notifying the waiting manager constructor once started.
 */
package unnamed;

// Transmit Thread
//
final class TransmitLoop implements Runnable
{
	private FtpProxyManager manager;

	TransmitLoop( FtpProxyManager manager )
	{
		this.manager = manager;
	}

	public final void run()
	{
		FtpProxyManager target = this.manager;
		
		target.logError( "cm.transmitLoop started" );


		target.transmitting = true;
		synchronized( target )
		{
			target.notify();
		}
		while( target.transmitting )
		{
			try
			{
				ProxyMessage pm = (ProxyMessage)target.packetQueue.take( 0L );
				// A null from take ends the loop, as does any send failure.
				if( pm != null )
				{
					pm.send( target.connection );
				}
				else
				{
					target.transmitting = false;
					break;
				}
			}
			catch( Exception e )
			{
				target.logError( "cm.transmitLoop failed: "+e );
				break;
			}
		}
		target.transmitting = false;
		target.transmitThread = null;
		target.logError( "cm.transmitLoop stopped" );
	}
}
