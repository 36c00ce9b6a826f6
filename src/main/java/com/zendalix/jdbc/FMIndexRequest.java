package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_INDEX_REQUEST command.
 */
public class FMIndexRequest extends ProtocolMessage
{
	private final static short CMD_FM_INDEX_REQUEST = 105;

	private String tableName;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	tableName  Table whose indexes are asked for
	 */
	public FMIndexRequest(String tableName)
	{
		super(CMD_FM_INDEX_REQUEST);
		this.addParameter(tableName);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMIndexRequest(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads back the single table name, the only parameter the sending constructor writes.
	 */
	public boolean extract()
	{
		this.tableName = this.getParameter();
		extracted = true;
		return true;
	}

	public String getTableName()
	{
		if(!extracted)
			extract();
		return tableName;
	}
}
