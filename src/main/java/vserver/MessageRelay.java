/*
 * Forwards each line read from one client socket to the socket registered under the line's
 * destination name in the server's shared sockets map. Lookups lock the VServer, and writes lock
 * the destination socket so relays sending to the same socket do not interleave lines. The loop
 * runs until end of stream or an error, then its own socket is closed.
 */
package vserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

class MessageRelay extends Thread
{
	private Socket socket;
	private VServer server;
	
	MessageRelay( VServer server, Socket socket )
	{
		this.server = server;
		this.socket = socket;
	}
	public final void run()
	{
		try
		{
			BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
			PrintWriter out = null;
			Socket outSocket = null;
			
			while( true )
			{
				String s = in.readLine();

				if( s == null )
				{
					in.close();
					socket.close();
					return;
				}
				else
				{
					// Destination name is the part before the first '.', or the whole line without one
					int dot = s.indexOf( '.' );
					// For example, "node7.ping" gives "node7", and "node7" alone also gives
					// "node7".
					String dname = dot < 0 ? s : s.substring( 0, dot );
					Socket dsocket;
					
					synchronized( server )
					{
						dsocket = ( Socket ) server.sockets.get( dname );
					}
					
					if( dsocket != null )
					{
						// The writer is rebuilt only when the destination changes, so consecutive
						// lines to one destination reuse it.
						if( out == null || outSocket != dsocket )
						{
							out = new PrintWriter( new OutputStreamWriter( dsocket.getOutputStream() ) );
							outSocket = dsocket;
						}
						
						synchronized( dsocket )
						{
							out.println( s );
							out.flush();
						}
					}
					else
					{
						// The line is dropped, but the connection stays open for later lines.
						System.out.println( "Destination " + dname + " not reachable." );
					}
				}
			}
		}
		
		catch( SocketException se )
		{
			// Connection closed; nothing to report
		}
		
		catch( Exception e )
		{
			System.out.println( e.toString() );
		}
		
		finally
		{
			try
			{
				socket.close();
			}
			catch( Exception e )
			{
				System.out.println( e.toString() );
			}
		}
	}
}
