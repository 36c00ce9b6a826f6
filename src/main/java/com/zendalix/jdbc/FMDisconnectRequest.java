package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_DISCONNECT_REQUEST command, which has no
 * parameters.
 */
public class FMDisconnectRequest extends ProtocolMessage
{
	private final static short CMD_FM_DISCONNECT_REQUEST = 100;

	/**
	 *	Use this constructor to construct a message for sending
	 */
	public FMDisconnectRequest()
	{
		super(CMD_FM_DISCONNECT_REQUEST);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMDisconnectRequest(byte[] data)
	{
		super(data);
	}

	/**
	 * The message is its command code alone, so there is nothing to read beyond marking it
	 * extracted.
	 */
	public boolean extract()
	{
		extracted = true;
		return true;
	}
}
