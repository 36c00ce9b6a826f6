package com.zendalix.jdbc;

/**
 * Protocol Message Class.
 * Handles the building and parsing of data for the FM_AUTO_COMMIT_REQUEST command.
 */
public class FMAutoCommitRequest extends ProtocolMessage
{
	private final static short CMD_FM_AUTO_COMMIT_REQUEST = 97;

	private short autoCommit;

	/**
	 *	Use this constructor to construct a message for sending
	 *  @param	autoCommit  short 1 turns auto-commit on, 0 off
	 */
	public FMAutoCommitRequest(short autoCommit)
	{
		super(CMD_FM_AUTO_COMMIT_REQUEST);
		this.addParameter8(autoCommit);
	}

	/**
	 *	Use this constructor to read a message from the stream
	 *  @param	data    Byte data coming from the driver
	 */
	public FMAutoCommitRequest(byte[] data)
	{
		super(data);
	}

	/**
	 * Reads the single 8-bit flag the sending constructor writes; both must keep the same layout.
	 */
	public boolean extract()
	{
		this.autoCommit = this.getParameter8();
		extracted = true;
		return true;
	}

	public short getAutoCommit()
	{
		// Parses on first access only; later calls return the stored value.
		if(!extracted)
			extract();
		return autoCommit;
	}
}
