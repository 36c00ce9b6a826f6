package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_TABLES_REQUEST command.
 */
public class FMTablesRequest extends ProtocolMessage
{
	private final static short CMD_FM_TABLES_REQUEST = 116;
	
	
	private String tableName;
	
	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	tableName  String data from driver
	 */
	public FMTablesRequest(String tableName)
	{
		super(CMD_FM_TABLES_REQUEST);
		// The table name is the only parameter, and extract() reads it back as one string.
		this.addParameter(tableName);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMTablesRequest( byte[] data)
	{
		super(data);
	}
	
	/**
	 * Parses the data received from the server.
	 * @return boolean True if the extract completed successfully
	 */
	public boolean extract()
	{
		// Reads the single string written by the sending constructor. The order must match it.
		this.tableName = this.getParameter();
		this.extracted = true;
		return true;
	}
	
	/**
	 * Returns the stored table parameter which is sent to the server.  Run extract() before receiving data.
	 * @return String  Data received from the server sent by the driver to the server
	 */
	public String getTableName()
	{
		// The first call parses the data, and later calls return the stored table name.
		if(!this.extracted)
			this.extract();
		return tableName;
	}
	
	
}
