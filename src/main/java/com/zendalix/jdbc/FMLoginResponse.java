package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_LOGIN_RESPONSE command.
 */
public class FMLoginResponse extends ProtocolMessage
{
	public static final short CMD_FM_LOGIN_RESPONSE = 71;

	private String fileMakerVersion;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	fileMakerVersion  Version string of the database server
	 */
	public FMLoginResponse(String fileMakerVersion)
	{
		super(CMD_FM_LOGIN_RESPONSE);
		this.addParameter(fileMakerVersion);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMLoginResponse(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads the one string parameter the sending constructor writes, and marks the message decoded
	 * so the getter does not read it twice.
	 */
	public boolean extract()
	{
		this.fileMakerVersion = this.getParameter();
		extracted = true;
		return true;
	}

	/**
	 * Decodes on first call, so this works on a received message without an explicit extract.
	 */
	public String getFileMakerVersion()
	{
		if(!extracted)
			extract();
		return fileMakerVersion;
	}
}
