package com.zendalix.jdbc;

/**
 * One block as MessageBlock.getBlock received it: its bytes (length prefix included, end-of-message
 * flag still set in the type byte), its command type, its sequence number in the message, whether
 * it ends the message, and the listener error code of the read.
 */
public class MessageBlockBytes
{
	/**
	 * The array is two bytes longer than its length prefix says, and those last two stay zero.
	 */
	public byte[]	blockBytes;
	/**
	 * Ranges from 0 to 127, with the end-of-message bit removed.
	 */
	public short	commandType;
	public int		sequenceNumber;
	public boolean	endOfMessage;
	public short	errorCode;

	public MessageBlockBytes(byte[] blockBytes, short commandType, int sequenceNumber, boolean endOfMessage, short errorCode)
	{
		this.blockBytes		= blockBytes;
		this.commandType	= commandType;
		this.sequenceNumber	= sequenceNumber;
		this.endOfMessage	= endOfMessage;
		this.errorCode		= errorCode;
	}
}
