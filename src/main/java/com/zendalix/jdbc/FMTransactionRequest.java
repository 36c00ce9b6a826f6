package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_TRANSACTION_REQUEST command.
 */
public class FMTransactionRequest extends ProtocolMessage
{
	private final static short CMD_FM_TRANSACTION_REQUEST = 120;	
	
	
	private short isRollBack;
	
	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	isRollBack  short Rollback transaction flag
	 */
	public FMTransactionRequest(short isRollBack)
	{
		super(CMD_FM_TRANSACTION_REQUEST);
		// The rollback flag goes out as a single 8-bit parameter, and extract() reads it back the
		// same way.
		this.addParameter8(isRollBack);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the server
	 */
	public FMTransactionRequest(byte[] data)
	{
		super(data);
	}
	
	/**
	 * Parses the data received from the server.
	 * @return boolean True if the extract completed successfully
	 */
	public boolean extract()
	{
		// Reads the one 8-bit flag written by the sending constructor.
		this.isRollBack = this.getParameter8();
		extracted = true;
		return true;
	}
	
	/**
	 * Tells whether or not a rollback transaction is being performed.  Run extract() before receiving data.
	 * @return short  Data received from the server sent by the driver to the server
	 */
	public short getIsRollBack()
	{
		// The first call parses the data, and later calls return the stored flag.
		if(!extracted)
			extract();
		return isRollBack;
	}
	
}
