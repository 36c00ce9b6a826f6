package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_CONNECTION_RESPONSE command, the greeting
 * the listener sends when a client connects.
 */
public class FMConnectionResponse extends ProtocolMessage
{
	public static final short CMD_FM_CONNECTION_RESPONSE = 67;

	private short protocolVersion;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	protocolVersion  Protocol version the listener speaks
	 *  @param	serverVersion  Version string of the listener
	 *  @param	capabilities  Capability flags of the listener
	 */
	public FMConnectionResponse(short protocolVersion, String serverVersion, long capabilities)
	{
		super(CMD_FM_CONNECTION_RESPONSE);
		this.addParameter16(protocolVersion);
		this.addParameter(serverVersion);
		this.addParameter32(capabilities);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMConnectionResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads only the protocol version; the server version and capabilities written after it stay
	 * unread.
	 */
	public boolean extract()
	{
		// The cast to short turns a version above 32767 negative.
		this.protocolVersion = (short) this.getParameter16();
		extracted = true;
		return true;
	}

	public short getProtocolVersion()
	{
		if(!extracted)
			extract();
		return protocolVersion;
	}
}
