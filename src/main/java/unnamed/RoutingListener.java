/*
 * Callback interface extending LogListener for routing readiness, notices, configuration, enabling
 * by mask, and a combined TCP, UDP, ICMP and DNS state update.
 */
package unnamed;

import java.util.Vector;

public interface RoutingListener extends LogListener
{
    public void onReady( String address, String mask );

    public void onNotice( String address );
    
    public void configure( String first, String second, String third, String[] values, boolean[] flags );

    public void setEnabled(boolean enabled, final String mask) ;
    
    public void update2( int tcpState, int udpState, int icmpState, int dnsState,
            Vector errorInfo, String networkState );

}
