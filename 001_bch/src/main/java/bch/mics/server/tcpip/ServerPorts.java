/*
 * Lists the localhost ports the server tries to bind, in order.
 */
package bch.mics.server.tcpip;

public class ServerPorts {
	
	public static final int ports[] = { 4080, 5060, 6040 };

}
