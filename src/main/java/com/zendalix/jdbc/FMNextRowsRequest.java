package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_NEXT_ROWS_REQUEST command: the listener
 * answers with up to rowCount rows of the command's result, then a success response.
 */
public class FMNextRowsRequest extends ProtocolMessage
{
	private final static short CMD_FM_NEXT_ROWS_REQUEST = 110;

	private int commandID;
	private short fetchType;
	private long rowOffset;
	private long rowCount;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	commandID  Command whose rows are asked for
	 *  @param	fetchType  Kind of fetch
	 *  @param	rowOffset  Offset of the first row
	 *  @param	rowCount  Number of rows asked for
	 */
	public FMNextRowsRequest(int commandID, short fetchType, long rowOffset, long rowCount)
	{
		super(CMD_FM_NEXT_ROWS_REQUEST);
		this.addParameter16(commandID);
		this.addParameter8(fetchType);
		this.addParameter64(rowOffset);
		this.addParameter64(rowCount);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMNextRowsRequest(byte[] data)
	{
		super(data);
	}

	/**
	 * Fields are read in the order the sending constructor writes them: 16-bit command id, 8-bit
	 * fetch type, 64-bit offset, 64-bit count. Both sides must change together.
	 */
	public boolean extract()
	{
		this.commandID = this.getParameter16();
		this.fetchType = this.getParameter8();
		this.rowOffset = this.getParameter64();
		this.rowCount = this.getParameter64();
		extracted = true;
		return true;
	}

	/**
	 * The getters decode the message lazily on their first call.
	 */
	public int getCommandID()
	{
		if(!extracted)
			extract();
		return commandID;
	}

	public long getRowCount()
	{
		if(!extracted)
			extract();
		return rowCount;
	}
}
