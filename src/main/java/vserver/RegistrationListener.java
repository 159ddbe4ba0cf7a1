/*
 * Accepts connections on port 1800 in its own thread and starts one RegistrationHandler per
 * connection; any exception ends the loop.
 */
package vserver;

import java.net.ServerSocket;
import java.net.Socket;

public class RegistrationListener extends Thread
{
	VServer server;
	
	public RegistrationListener( VServer server )
	{
		this.server = server;
	}
	public final void run()
	{
		try
		{
			ServerSocket registration = new ServerSocket( 1800 );
						
			while( true )
			{
				Socket socket = registration.accept();
				new RegistrationHandler( server, socket ).start();
			}
		}
		catch( Exception e )
		{
			System.out.println( e.toString() );
		}
	}
}
