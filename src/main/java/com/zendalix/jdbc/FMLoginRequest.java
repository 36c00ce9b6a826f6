package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_LOGIN_REQUEST command.
 */
public class FMLoginRequest extends ProtocolMessage
{
	private final static short CMD_FM_LOGIN_REQUEST = 108;

	private short codePageID;
	private int optionFlags;
	private int repeatSellMagic;
	private String progName;
	private String database;
	private String user;
	private String password;
	private short brokenOs;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	progName  Name of the client program
	 *  @param	database  Database to log in to
	 *  @param	user  User name
	 *  @param	password  Password of the user
	 */
	public FMLoginRequest(short codePageID, int optionFlags, int repeatSellMagic, String progName, String database,
			String user, String password, short brokenOs)
	{
		// Write order: codePageID (16 bits), optionFlags (32), repeatSellMagic (16), the four
		// strings, then brokenOs (8); extract reads them back in this order.
		super(CMD_FM_LOGIN_REQUEST);
		this.addParameter16(codePageID);
		this.addParameter32(optionFlags);
		this.addParameter16(repeatSellMagic);
		this.addParameter(progName);
		this.addParameter(database);
		this.addParameter(user);
		this.addParameter(password);
		this.addParameter8(brokenOs);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMLoginRequest(byte[] data)
	{
		super(data);
	}

	public boolean extract()
	{
		// The casts keep the low 16 and 32 bits of the read values.
		this.codePageID = (short) this.getParameter16();
		this.optionFlags = (int) this.getParameter32();
		this.repeatSellMagic = this.getParameter16();
		this.progName = this.getParameter();
		this.database = this.getParameter();
		this.user = this.getParameter();
		this.password = this.getParameter();
		this.brokenOs = this.getParameter8();
		extracted = true;
		return true;
	}

	/**
	 * Like the other getters, parses the whole message on first access.
	 */
	public String getDatabase()
	{
		if(!extracted)
			extract();
		return database;
	}

	public String getUser()
	{
		if(!extracted)
			extract();
		return user;
	}

	public String getPassword()
	{
		if(!extracted)
			extract();
		return password;
	}
}
