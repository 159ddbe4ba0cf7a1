/*
 * Starts the relay server once in-process with standard output captured, then drives it over TCP.
 * Destinations register by sending a name to port 1800, and clients send lines to port 1801. The
 * tests expect each line to reach the reader registered under the text before its first dot. The
 * captured output is shared by all tests and never cleared.
 */
package vserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class VServerTest
{
	private static ByteArrayOutputStream output = new ByteArrayOutputStream();
	
	@BeforeClass
	public static void startServer() throws Exception
	{
		// Autoflush makes each printed line visible to waitFor as soon as the server writes it.
		System.setOut( new PrintStream( output, true ) );
		VServer.main( new String[ 0 ] );
		waitFor( "VServer Running..." );
	}
	
	private static long deadline()
	{
		return System.currentTimeMillis() + 5000;
	}
	
	private static void waitFor( String text ) throws Exception
	{
		long end = deadline();
		
		// The whole log is searched on each poll, so text printed during an earlier test also
		// matches.
		while( !output.toString().contains( text ) )
		{
			assertTrue( "Server did not print: " + text, System.currentTimeMillis() < end );
			Thread.sleep( 10 );
		}
	}
	
	// The listeners bind their ports after main has printed, so connecting is retried
	private static Socket connect( int port ) throws Exception
	{
		long end = deadline();
		
		while( true )
		{
			try
			{
				Socket socket = new Socket( "localhost", port );
				// A read timeout makes readLine fail after five seconds instead of hanging when a
				// line never arrives.
				socket.setSoTimeout( 5000 );
				return socket;
			}
			catch( ConnectException e )
			{
				assertTrue( "Port " + port + " not listening", System.currentTimeMillis() < end );
				Thread.sleep( 10 );
			}
		}
	}
	
	private static PrintWriter writer( Socket socket ) throws Exception
	{
		return new PrintWriter( socket.getOutputStream(), true );
	}
	
	private static BufferedReader register( String name ) throws Exception
	{
		Socket socket = connect( 1800 );
		writer( socket ).println( name );
		// Waiting for the server's log keeps client lines from being routed before this name is
		// known.
		waitFor( "Registering: " + name );
		return new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
	}
	
	@Test
	public void relaysEachLineToItsRegisteredDestination() throws Exception
	{
		BufferedReader alpha = register( "alpha" );
		BufferedReader beta = register( "beta" );
		PrintWriter client = writer( connect( 1801 ) );
		
		client.println( "alpha.one" );
		client.println( "beta.two.2" );
		client.println( "alpha.three" );
		
		assertEquals( "alpha.one", alpha.readLine() );
		// Lines for one destination are expected in the order they were sent.
		assertEquals( "alpha.three", alpha.readLine() );
		assertEquals( "beta.two.2", beta.readLine() );
	}
	
	@Test
	public void dropsLineToUnknownDestinationAndGoesOn() throws Exception
	{
		BufferedReader gamma = register( "gamma" );
		PrintWriter client = writer( connect( 1801 ) );
		
		client.println( "nobody.lost" );
		// An empty line has no destination, and the relay is expected to keep reading after it.
		client.println( "" );
		client.println( "gamma.kept" );
		
		waitFor( "Destination nobody not reachable." );
		assertEquals( "gamma.kept", gamma.readLine() );
	}
}
