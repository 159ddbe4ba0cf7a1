/*
 * Registers a connection by reading one name line and mapping that name to the peer address and
 * the still-open socket, which relays later write to.
 */
package vserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

class RegistrationHandler extends Thread
{
	private Socket socket;
	private VServer server;
	
	RegistrationHandler( VServer server, Socket socket )
	{
		this.server = server;
		this.socket = socket;
	}
	public final void run()
	{	
		try
		{
			// Nur den Objektnamen lesen
			BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
			String obj_name = in.readLine();
			
			// Sockel-Adresse in der Liste hinzufuegen
			synchronized( server )
			{
				// A repeated name replaces the earlier entry, and a stream ending before any line
				// gives a null name, which HashMap accepts.
				server.addresses.put( obj_name, socket.getInetAddress() );
				server.sockets.put( obj_name, socket );
			}

			System.out.println( "Registering: " + obj_name );
		}
		
		catch( Exception e )
		{
			System.out.println( e.toString() );
		}
	}
}
