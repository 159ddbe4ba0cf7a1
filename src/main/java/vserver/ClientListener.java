/*
 * Accepts client connections on port 1801 in its own thread and starts one MessageRelay per
 * connection, all sharing one VServer.
 */
package vserver;

import java.net.ServerSocket;
import java.net.Socket;

public class ClientListener extends Thread
{
	VServer server;
	
	public ClientListener( VServer server )
	{
		this.server = server;
	}
	public final void run()
	{
		try
		{
			ServerSocket clientsocket = new ServerSocket( 1801 );
			
			while( true )
			{
				Socket socket = clientsocket.accept();
				new MessageRelay( server, socket ).start();
			}
		}
		catch( Exception e )
		{
			// Any exception, including a failed bind of the port, ends the accept loop and this
			// thread.
			System.out.println( e.toString() );
		}
	}
}
