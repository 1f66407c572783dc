/*
 * Holds the address, port, host, path and query of one request and builds a response from them
 * through createResponse.
 */
package app.support;

import java.net.InetAddress;

public abstract class SocketRequestBase 
{

	private InetAddress address;
	private int port;
	private String host;
	private String path;
	private String query;

	private void reset( )
	{
		address = null;
		port = -1;
		host = null;
		path = null;
		query = null;
	}





	final StringPair connect( InetAddress address, int port, String host, String path, String query )
	{
		reset ( );
		this.address = address;
		this.port = port;
		this.host = host;
		this.path = path;
		this.query = query;
		return ( createResponse () );
	}

	/**
	 * Runs after connect has stored the fields; the base version returns null, so connect does too
	 * unless overridden.
	 */
	protected StringPair createResponse () {
		return null;
	}

	

}
