package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_SUCCESS_RESPONSE command.
 */
public class FMSuccessResponse extends ProtocolMessage
{
	public static final short CMD_FM_SUCCESS_RESPONSE = 83;
	
	
	private int commandID;
	private long affectedRowCount;	
	
	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	commandID  Use the commandID received from the server
	 *  @param  affectedRowCount Number of rows affected 
	 */
	public FMSuccessResponse(int commandID, long affectedRowCount )
	{
		super(CMD_FM_SUCCESS_RESPONSE);
		
		this.addParameter16(commandID);
		this.addParameter64(affectedRowCount);
	}


	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMSuccessResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Parses the data received from the server.
	 * @return boolean True if the extract completed successfully
	 */
	public boolean extract()
	{
		// Reads must follow the write order of the sending constructor: a 16-bit command ID, then
		// a 64-bit row count.
		this.commandID = this.getParameter16();
		this.affectedRowCount = this.getParameter64();
	
		extracted = true;
		return true;
	}
	
	/**
	 * Returns the affectedRowCount contained in the data message.
	 * @return long The affectedRowCount sent by the driver to the server
	 */
	public long getAffectedRowCount()
	{
		// Parsing is lazy. The first getter call runs extract(), and the extracted flag stops
		// later calls from reading the data again.
		if(!extracted)
			extract();
		return affectedRowCount;
	}

	/**
	 * Returns the commandID contained in the data message.
	 * @return long The commandID contained in the message
	 */
	public long getCommandID()
	{
		if(!extracted)
			extract();
		// The int command ID widens to long, so its value does not change.
		return commandID;
	}
	
}
