package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_COLUMN_DESCRIPTION_RESPONSE command, one
 * for each column of a result.
 */
public class FMColumnDescriptionResponse extends ProtocolMessage
{
	public static final short CMD_FM_COLUMN_DESCRIPTION_RESPONSE = 68;

	private int commandID;
	private String columnName;
	private short columnType;
	private int flags;
	private long fieldSize;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	commandID  Command the result belongs to
	 *  @param	columnType  Listener type code of the column (Field.kDT...)
	 */
	public FMColumnDescriptionResponse(int commandID, String databaseName, String tableName, String columnName,
			String originalColumnName, short columnType, int flags, long fieldSize, int decimalDigits)
	{
		// Write order: command ID (16 bits), database, table, column and original column names,
		// type (8), flags (32), field size (64), decimal digits (16).
		super(CMD_FM_COLUMN_DESCRIPTION_RESPONSE);
		this.addParameter16(commandID);
		this.addParameter(databaseName);
		this.addParameter(tableName);
		this.addParameter(columnName);
		this.addParameter(originalColumnName);
		this.addParameter8(columnType);
		this.addParameter32(flags);
		this.addParameter64(fieldSize);
		this.addParameter16(decimalDigits);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMColumnDescriptionResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads up to the field size and leaves the trailing decimal digits unread.
	 */
	public boolean extract()
	{
		this.commandID = this.getParameter16();
		// the database and table names come before the column name, the original name after it
		this.getParameter();
		this.getParameter();
		this.columnName = this.getParameter();
		this.getParameter();
		this.columnType = this.getParameter8();
		// The cast keeps the low 32 bits, so a flag word with its top bit set reads as a negative
		// int.
		this.flags = (int) this.getParameter32();
		this.fieldSize = this.getParameter64();
		extracted = true;
		return true;
	}

	public int getCommandID()
	{
		if(!extracted)
			extract();
		return commandID;
	}

	public String getColumnName()
	{
		if(!extracted)
			extract();
		return columnName;
	}

	public short getColumnType()
	{
		if(!extracted)
			extract();
		return columnType;
	}

	public int getFlags()
	{
		if(!extracted)
			extract();
		return flags;
	}

	public long getFieldSize()
	{
		if(!extracted)
			extract();
		return fieldSize;
	}
}
