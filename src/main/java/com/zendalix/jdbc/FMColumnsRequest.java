package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_COLUMNS_REQUEST command.
 */
public class FMColumnsRequest extends ProtocolMessage
{
	private final static short CMD_FM_COLUMNS_REQUEST = 99;

	private String tableName;
	private String columnName;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	tableName  Table whose columns are asked for
	 *  @param	columnName  Pattern of the column names
	 */
	public FMColumnsRequest(String tableName, String columnName)
	{
		this(CMD_FM_COLUMNS_REQUEST, tableName, columnName);
	}

	/**
	 * Writes this message's layout under any command code, so subclasses such as
	 * FMColumnPrivilegesRequest reuse it.
	 */
	protected FMColumnsRequest(short command, String tableName, String columnName)
	{
		super(command);
		this.addParameter(tableName);
		this.addParameter(columnName);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMColumnsRequest(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads the table name then the column pattern, the order both constructors write; subclasses
	 * inherit this reading.
	 */
	public boolean extract()
	{
		this.tableName = this.getParameter();
		this.columnName = this.getParameter();
		extracted = true;
		return true;
	}

	public String getTableName()
	{
		if(!extracted)
			extract();
		return tableName;
	}

	public String getColumnName()
	{
		if(!extracted)
			extract();
		return columnName;
	}
}
