package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_COLUMN_PRIVILEGES_REQUEST command, which
 * carries the same parameters as FM_COLUMNS_REQUEST.
 */
public class FMColumnPrivilegesRequest extends FMColumnsRequest
{
	/**
	 * Only the command code differs from FMColumnsRequest; the inherited extract reads the same
	 * table name and column pattern.
	 */
	private final static short CMD_FM_COLUMN_PRIVILEGES_REQUEST = 103;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	tableName  Table whose column privileges are asked for
	 *  @param	columnName  Pattern of the column names
	 */
	public FMColumnPrivilegesRequest(String tableName, String columnName)
	{
		super(CMD_FM_COLUMN_PRIVILEGES_REQUEST, tableName, columnName);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMColumnPrivilegesRequest(byte[] data)
	{
		super(data);
	}
}
