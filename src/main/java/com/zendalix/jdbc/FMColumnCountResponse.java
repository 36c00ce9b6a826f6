package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_COLUMN_COUNT_RESPONSE command, which opens
 * a result: one column description follows for each column.
 */
public class FMColumnCountResponse extends ProtocolMessage
{
	public static final short CMD_FM_COLUMN_COUNT_RESPONSE = 85;

	private int commandID;
	private int columnCount;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	commandID  Command the result belongs to
	 *  @param	columnCount  Number of columns of the result
	 */
	public FMColumnCountResponse(int commandID, int columnCount)
	{
		super(CMD_FM_COLUMN_COUNT_RESPONSE);
		this.addParameter16(commandID);
		this.addParameter16(columnCount);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMColumnCountResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads the command ID and then the column count, both 16-bit, in the order the sending
	 * constructor writes them.
	 */
	public boolean extract()
	{
		this.commandID = this.getParameter16();
		this.columnCount = this.getParameter16();
		extracted = true;
		return true;
	}

	public int getCommandID()
	{
		if(!extracted)
			extract();
		return commandID;
	}

	/**
	 * A count of 0 means no column descriptions follow for this result.
	 */
	public int getColumnCount()
	{
		if(!extracted)
			extract();
		return columnCount;
	}
}
