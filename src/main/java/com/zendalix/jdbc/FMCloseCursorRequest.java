package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_CLOSE_CURSOR_REQUEST command.
 */
public class FMCloseCursorRequest extends ProtocolMessage
{
	private final static short CMD_FM_CLOSE_CURSOR_REQUEST = 111;

	private int commandID;
	private short force;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	commandID  Command whose cursor is closed
	 *  @param	force  short 1 forces the close
	 */
	public FMCloseCursorRequest(int commandID, short force)
	{
		super(CMD_FM_CLOSE_CURSOR_REQUEST);
		// The command ID takes a 16-bit field here, as in the other messages that carry it.
		this.addParameter16(commandID);
		this.addParameter8(force);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMCloseCursorRequest(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads a 16-bit command ID then the 8-bit force flag, the order the sending constructor
	 * writes them.
	 */
	public boolean extract()
	{
		this.commandID = this.getParameter16();
		this.force = this.getParameter8();
		extracted = true;
		return true;
	}

	public int getCommandID()
	{
		if(!extracted)
			extract();
		return commandID;
	}
}
