package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_ERROR_RESPONSE command.
 */
public class FMErrorResponse extends ProtocolMessage
{
	public static final short CMD_FM_ERROR_RESPONSE = 69;

	private int errorCode;
	private String errorMessage;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	errorCode  Error code of the failure
	 *  @param	errorMessage  Text of the failure
	 */
	public FMErrorResponse(int errorCode, String errorMessage)
	{
		super(CMD_FM_ERROR_RESPONSE);
		this.addParameter32(errorCode);
		this.addParameter(errorMessage);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMErrorResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads the 32-bit code then the message text, the order the sending constructor writes them.
	 */
	public boolean extract()
	{
		// The cast keeps the low 32 bits of the code.
		this.errorCode = (int) this.getParameter32();
		this.errorMessage = this.getParameter();
		extracted = true;
		return true;
	}

	public int getErrorCode()
	{
		if(!extracted)
			extract();
		return errorCode;
	}

	public String getErrorMessage()
	{
		if(!extracted)
			extract();
		return errorMessage;
	}
}
