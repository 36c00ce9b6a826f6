package com.zendalix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_QUERY_REQUEST command.
 */
public class FMQueryRequest extends ProtocolMessage
{
	private final static short CMD_FM_QUERY_REQUEST = 113;
	
	
	private String sql;
	private int parameterCount;
	private long maxLength;
	
	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	sql  String data from driver
	 *  @param	maxLength Maximum length value sent along with the query
	 */
	public FMQueryRequest(String sql, long maxLength)
	{
		super(CMD_FM_QUERY_REQUEST);
		parameterCount = 0;
		// The sql and maxLength values are held here and written only in send, after all bound
		// values, which is where extract expects them.
		this.sql = sql;
		this.maxLength = maxLength;
		// The count goes out as 0 at this point. Once all binds are added, send overwrites it with
		// the final parameterCount.
		this.addParameter16(parameterCount);		
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMQueryRequest(byte[] data)
	{
		super(data);
	}
	
	/**
	 * Adds parameter tokens to be sent along with the SQL query 
	 * @param parameterNumber int Number of the parameter
	 * @param type short Type of the parameter
	 * @param inOutFlag short Inflag or outflag
	 * @param lengthNeeded long Length of parameter
	 * @param value byte[] Value to send to the server
	 */
	short addParameterValue(int parameterNumber, short type, short inOutFlag, long lengthNeeded, byte[] value)
	{
		// Each bound value is laid out as a 16-bit number, an 8-bit type, an 8-bit flag, a 64-bit
		// length, then the value bytes. extract skips values in this same layout.
		this.addParameter16(parameterNumber);
		this.addParameter8(type);
		this.addParameter8(inOutFlag);
		this.addParameter64(lengthNeeded);
		this.addParameter(value);
		parameterCount += 1;
		return 0;
	}

	/**
	 * Adds parameter tokens to be sent along with the SQL query 
	 * @param parameterNumber int Number of the parameter
	 * @param type short Type of the parameter
	 * @param inOutFlag short Inflag or outflag
	 * @param lengthNeeded long Length of parameter
	 * @param value String Value to send to the server
	 */
	short addParameterValue(int parameterNumber, short type, short inOutFlag, long lengthNeeded, String value)
	{
		this.addParameter16(parameterNumber);
		this.addParameter8(type);
		this.addParameter8(inOutFlag);
		try {
			// The length sent is the UTF-8 byte count, not lengthNeeded. For "é" it is 2 where the
			// character count is 1. UTF-8 is always available on the platform, so the catch is not
			// reached.
			this.addParameter64(value.getBytes("UTF-8").length);
			this.addParameter(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		parameterCount += 1;
		return 0;
	}

	/**
	 * Adds a stream parameter: its bytes are read and sent in the byte[] form's layout
	 * @param parameterNumber int Number of the parameter
	 * @param type short Type of the parameter
	 * @param value InputStream Value to send to the server
	 */
	short addParameterValue(int parameterNumber, short type, InputStream value)
	{
		try {
			// The whole stream is read into memory. Its flag is always 0, so a stream bind is
			// never sent as null. This method declares no checked exception, so an I/O failure
			// surfaces as UncheckedIOException.
			byte[] bytes = value.readAllBytes();
			return addParameterValue(parameterNumber, type, (short) 0, bytes.length, bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Parses the data received from the server.
	 * @return boolean True if the extract completed successfully
	 */
	public boolean extract()
	{	
		this.parameterCount = this.getParameter16();
		// the bound values come before the SQL text: number, type, null flag, size, value
		for (int i = 0; i < this.parameterCount; i++)
		{
			this.getParameter16();
			this.getParameter8();
			this.getParameter8();
			// Reads and discards the value. The 64-bit size is cast to int to size the buffer.
			this.getParameter(new byte[(int) this.getParameter64()]);
		}
		this.sql = this.getParameter();
		this.maxLength = this.getParameter64();
		extracted = true;
		return true;
	}
	
	/**
	 * Returns the SQL query.
	 * @return String The executed query being passed up to the driver
	 */
	public String getSql()
	{
		if(!extracted)
			extract();
		return sql;
	}

	/**
	 * Returns the maxLength parameter provided by the driver.
	 * @return long The maxLength parameter passed up to the driver
	 */
	public long getMaxLength()
	{
		if(!extracted)
			extract();
		return maxLength;
	}

	
	/**
	 * Sends data to the server across the stream passed as an argument.
	 * @return  boolean True if the send was successful
	 */
	public boolean send(FMStream stream)
	{
		((MessageBlock)this.messageBlocks.get(0)).setItemCount(0x0005, parameterCount);
		
		// These are appended after every bound value, so they are the last items of the message.
		this.addParameter(sql);
		this.addParameter64(maxLength);
		
		return super.send(stream);
	}
}
