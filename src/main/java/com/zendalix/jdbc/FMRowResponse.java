package com.zendalix.jdbc;

import java.util.Vector;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the CMD_FM_ROW_RESPONSE command.
 */
public class FMRowResponse extends ProtocolMessage
{
	public static final short CMD_FM_ROW_RESPONSE = 87;
	
	private int commandID;
	private long rowNumber;
	private int columnCount;
	/**
	 * Holds FMColumnValue entries. addColumn() fills it when building a message, and extract()
	 * fills it when reading one.
	 */
	private Vector columns = new Vector();
	
	/**
	 * Inner class use for storing column information in a vector. 
	 */
	public class FMColumnValue
	{
		public int columnNumber;
		public short isNull;
		public long totalFieldLength;
		public byte[] value;

		/**
		 * Constructor 
		 * @param columnNumber int Number of the column
		 * @param isNull short Null
		 * @param totalFieldLength long Length of the data
		 * @param value byte[] Actual data for the column
		 */
		FMColumnValue(int columnNumber, short isNull, long totalFieldLength, byte[] value)
		{
			this.columnNumber = columnNumber;
			this.isNull = isNull;
			this.totalFieldLength = totalFieldLength;
			this.value = value;	
		}	
	}
	
	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	commandID  Use the commandID received from the server
	 *  @param  rowNumber  Row number
	 */
	public FMRowResponse(int commandID, long rowNumber)
	{
		super(new MessageListItem(CMD_FM_ROW_RESPONSE));
		columnCount = 0;
		this.addParameter16(commandID);
		this.addParameter64(rowNumber);
		// Written as 0 because no columns exist yet. send() rewrites the first block's item count
		// from columnCount just before sending.
		this.addParameter16(columnCount);
	}
	
	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMRowResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Adds a column to the message block.
	 * @param columnNumber int  Number of the column to be added
	 * @param isNull short   set to (short)1 if the field's NULL.
	 * @param totalFieldLength long Byte length of the field data. Must be sent even when NULL
	 * @param value String value of the column
	 */
	public short addColumn(int columnNumber, short isNull, long totalFieldLength, String value)
	{
		this.addParameter16(columnNumber);
		this.addParameter8(isNull);
		this.addParameter64(totalFieldLength);
		this.addParameter(value);
		
		// The stored bytes use the platform default charset. totalFieldLength is sent as given and
		// is not compared with them.
		columns.addElement(this.new FMColumnValue(columnNumber, isNull, totalFieldLength, value.getBytes()));
		// Keeps columnCount equal to the number of added columns, so that send() writes the right
		// count.
		columnCount = this.columns.size();
		// Always returns 0.
		return 0;
	}
	
	/**
	 * Parses the data received from the server.
	 * @return boolean True if the extract completed successfully
	 */
	public boolean extract()
	{
	
		FMColumnValue newcol; 
		this.commandID = this.getParameter16();
		this.rowNumber = this.getParameter64();
		this.columnCount = this.getParameter16();
		// Each column is read in the order addColumn() writes it: a 16-bit number, an 8-bit null
		// flag, a 64-bit length, then the value.
		for (int i = 0; i < this.columnCount; i++)
		{
			int columnnum = this.getParameter16();
			short isNull = this.getParameter8();
			long totallength = this.getParameter64();
			// The cast truncates lengths above Integer.MAX_VALUE. If the result is negative, the
			// array allocation throws NegativeArraySizeException.
			byte[] value = new byte[(int)totallength];
			this.getParameter(value);
			
			newcol = this.new FMColumnValue(columnnum, isNull, totallength, value);
			// Entries are appended, so columns holds one entry per parsed column only because
			// extract() runs once per message.
			this.columns.addElement(newcol);
		}
		
		extracted = true;
		return true;
	}
	
	/**
	 * Returns the command ID which is sent to the server.  Run extract() before receiving data.
	 * @return int  Data received from the server sent by the driver to the server
	 */
	public int getCommandID()
	{
		if(!extracted)
			extract();
		return commandID;
	}

	/**
	 * Returns the rowNumber contained in the data message  Run extract() before receiving data.
	 * @return long The rowNumber sent by the driver to the server
	 */
	public long getRowNumber()
	{
		if(!extracted)
			extract();
		return rowNumber;
	}

	/**
	 * Returns the columnCount sent to the client from the server.
	 * @return int The number of columns that the server is returning to the driver
	 */
	public int getColumnCount()
	{
		if(!extracted)
			extract();
		return columnCount;
	}

	/**
	 * Returns the column values (FMColumnValue) of this row.
	 * @return Vector Column data of the row
	 */
	public Vector getColumns()
	{
		if(!extracted)
			extract();
		return columns;
	}
	
	
	/**
	 * Sends data to the server across the stream passed as an argument.
	 * @return boolean True if the send was successful
	 */
	public boolean send(FMStream stream)
	{
		((MessageBlock)this.messageBlocks.get(0)).setItemCount(0x000F, columnCount);
	
		return super.send(stream);
	}
}
