package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_PRIMARY_KEY_REQUEST command.
 */
public class FMPrimaryKeyRequest extends ProtocolMessage
{
	private final static short CMD_FM_PRIMARY_KEY_REQUEST = 112;
	
	
	private String tableName;
	
	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	tableName  String data from driver
	 */
	public FMPrimaryKeyRequest(String tableName)
	{
		super(CMD_FM_PRIMARY_KEY_REQUEST);
		// This is the only parameter, and extract() reads it back as one string.
		this.addParameter(tableName);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMPrimaryKeyRequest(byte[] data)
	{
		super(data);
	}
	
	/**
	 * Parses the data received from the server.
	 * @return boolean True if the extract completed successfully
	 */
	public boolean extract()
	{
		// Reads the single string written by the sending constructor.
		this.tableName = this.getParameter();
		extracted = true;
		return true;
	}
	
	/**
	 * Returns the stored table name parameter which is sent to the server.  Run extract() before receiving data.
	 * @return String  Data received from the server sent by the driver to the server
	 */
	public String getTableName()
	{
		// The first call parses the data, and later calls return the stored name.
		if(!extracted)
			extract();
		return tableName;
	}
	
}
