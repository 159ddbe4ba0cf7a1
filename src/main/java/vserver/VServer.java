/*
 * Creates the shared name maps, then starts the registration and client listener threads, which
 * keep running after main returns.
 */
package vserver;

import java.util.HashMap;

public class VServer
{
	HashMap addresses;
	HashMap sockets;
	
	public VServer()
	{
		addresses = new HashMap();
		sockets = new HashMap();
		
		new RegistrationListener( this ).start();
		new ClientListener( this ).start();
	}

	public final static void main( String[] args )
	{
		new VServer();
		System.out.println( "VServer Running..." );
	}
}
