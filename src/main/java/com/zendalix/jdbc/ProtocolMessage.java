/*
 * Builds and parses a protocol message that can span several MessageBlock objects kept in order in
 * a list. Reads and writes share one cursor, currentBlock. Each typed add tries the current block
 * first. When that block reports no room, the add creates a new block with the message's block
 * type and retries there. Each typed get reads from the current block and moves on to the next
 * block when the result says so. Sending writes the blocks in list order and flags the final one.
 */
package com.zendalix.jdbc;

import java.util.ArrayList;

public class ProtocolMessage
{
	/**
	 * Block type given to every block this message creates when a value spills over.
	 */
	protected short	blockType;
	protected ArrayList messageBlocks;
	/**
	 * Index into messageBlocks of the block being read or written; it starts at 0 and is only ever
	 * incremented.
	 */
	protected int		currentBlock;
	protected boolean	extracted;

	// Create a blank message
	public ProtocolMessage(short blockType)
	{
		this.blockType	= blockType;
		extracted		= false;
		currentBlock	= 0;
		messageBlocks	= new ArrayList();

		// A blank message starts with block 0 in the list, so the cursor always has a block to
		// address.
		MessageBlock block = new MessageBlock(0, blockType);
		messageBlocks.add(block);
	}

	// Build from the bytes of the first block
	public ProtocolMessage(byte[] firstBytes)
	{
		currentBlock	= 0;
		extracted		= false;
		messageBlocks	= new ArrayList();

		MessageBlock block = new MessageBlock(firstBytes);
		messageBlocks.add(block);
		// The message type is taken from the parsed first block rather than passed in.
		blockType = block.getBlockType();
	}

	// Build from an existing block
	public ProtocolMessage(MessageBlock block)
	{
		currentBlock	= 0;
		extracted		= false;
		messageBlocks	= new ArrayList();

		messageBlocks.add(block);
		blockType = block.getBlockType();
	}

	public boolean append(int messageFollows, byte[] moreBytes)
	{
		// Further received bytes become a new block at the end of the list; the cursor does not
		// move, so reads continue from the earlier blocks first.
		MessageBlock block = new MessageBlock(moreBytes);
		messageBlocks.add(block);

		return true;
	}

	public boolean extract()
	{
		boolean	status = false;

		return status;

	}

	public short getParameter8()
	{
		boolean	status	= true;
		short	value	= ((MessageBlock) messageBlocks.get(currentBlock)).getParameter8();

		// A negative result means the value is not in this block, so the read is repeated on the
		// next block if one exists; otherwise the negative value is returned.
		if (value < 0) {
			status = false;
		}

		if (status == false) {
			currentBlock++;

			if (currentBlock < messageBlocks.size()) {
				value = ((MessageBlock) messageBlocks.get(currentBlock)).getParameter8();
			}
		}

		return value;
	}

	/**
	 * Follows the same negative-means-next-block rule as getParameter8, for 16-bit values.
	 */
	public int getParameter16()
	{
		boolean status	= true;
		int		value	= ((MessageBlock) messageBlocks.get(currentBlock)).getParameter16();

		if (value < 0) {
			status = false;
		}

		if (status == false) {
			currentBlock++;

			if (currentBlock < messageBlocks.size()) {
				value = ((MessageBlock) messageBlocks.get(currentBlock)).getParameter16();
			}
		}

		return value;
	}

	public long getParameter32()
	{
		boolean	status	= true;
		long	value	= ((MessageBlock) messageBlocks.get(currentBlock)).getParameter32();

		if (value < 0) {
			status = false;
		}

		if (status == false) {
			currentBlock++;

			if (currentBlock < messageBlocks.size()) {
				value = ((MessageBlock) messageBlocks.get(currentBlock)).getParameter32();
			}
		}

		return value;
	}

	public long getParameter64()
	{
		boolean	status	= true;
		long	value	= ((MessageBlock) messageBlocks.get(currentBlock)).getParameter64();

		if (value < 0) {
			status = false;
		}

		if (status == false) {
			currentBlock++;

			if (currentBlock < messageBlocks.size()) {
				value = ((MessageBlock) messageBlocks.get(currentBlock)).getParameter64();
			}
		}

		return value;
	}

	public String getParameter()
	{
		boolean	done		= true;
		MessageBlock block	= (MessageBlock) messageBlocks.get(currentBlock);
		String	value		= block.getParameter();

		// A string may be split across blocks: while the block just read reports string bytes
		// remaining, pieces from the following blocks are appended, until a block reports none or
		// the list ends.
		if (block.getStringBytesRemaining() > 0) {
			done = false;
		}

		while (!done) {
			currentBlock++;

			if (currentBlock < messageBlocks.size()) {
				block					= (MessageBlock) messageBlocks.get(currentBlock);
				String	nextValue		= block.getParameter();
				long	bytesRemaining	= block.getStringBytesRemaining();

				value += nextValue;

				if (bytesRemaining <= 0) {
					done = true;
				}
			}
            else
            {
				done = true;
			}
		}

		return value;
	}

	public boolean getParameter(byte[] value)
	{
		boolean	done		= true;
	    long	totalToRead	= value.length;

		long bytesRead = ((MessageBlock) messageBlocks.get(currentBlock)).getParameter(value, 0);

		// A positive count from the first block starts a loop through later blocks, which ends
		// when a block returns zero or less or no blocks remain.
		if (bytesRead  > 0) {
			done = false;
		}

		while (!done) {
			// The next block gets the array length minus the count last returned; for example, a
			// 100-byte array with 60 bytes read passes 40.
			long bytesRemaining = totalToRead - bytesRead;

			currentBlock++;

			if (currentBlock < messageBlocks.size()) {
				MessageBlock block = (MessageBlock) messageBlocks.get(currentBlock);
				bytesRead = block.getParameter(value, bytesRemaining);

				if (bytesRead  <= 0) {
					done = true;
				}
			}
            else
            {
				done	= true;
            }
		}

		return done;
	}

	public boolean addParameter(byte[] value)
	{
		boolean	done		= true;
	    long	totalToRead	= value.length;

		// Writing mirrors reading: while a block returns a positive count, a new block numbered by
		// the advanced cursor is appended and passed the array length minus that count.
		long bytesRead = ((MessageBlock) messageBlocks.get(currentBlock)).addParameter(value, 0);

		if (bytesRead  > 0) {
			done = false;
		}

		while (!done) {
			long bytesRemaining = totalToRead - bytesRead;

			currentBlock++;

			MessageBlock block = new MessageBlock(currentBlock, blockType);
			messageBlocks.add(block);

			bytesRead = block.addParameter(value, bytesRemaining);

			if (bytesRead  <= 0) {
				done = true;
			}
		}

		return done;
	}

	public boolean addParameter8(short value)
	{
		boolean	status = ((MessageBlock) messageBlocks.get(currentBlock)).addParameter8(value);

		// False means the current block had no room, so the value goes into a freshly appended
		// block numbered by the advanced cursor, and that block's result is returned.
		if (status == false) {
			currentBlock++;

			MessageBlock block = new MessageBlock(currentBlock, blockType);
			messageBlocks.add(block);
			status = block.addParameter8(value);
		}

		return status;
	}

	public boolean addParameter16(int value)
	{
		boolean	status = ((MessageBlock) messageBlocks.get(currentBlock)).addParameter16(value);

		if (status == false) {
			currentBlock++;

			MessageBlock block = new MessageBlock(currentBlock, blockType);
			messageBlocks.add(block);
			status = block.addParameter16(value);
		}

		return status;
	}

	public boolean addParameter32(long value)
	{
		boolean	status = ((MessageBlock) messageBlocks.get(currentBlock)).addParameter32(value);

		if (status == false) {
			currentBlock++;

			MessageBlock block = new MessageBlock(currentBlock, blockType);
			messageBlocks.add(block);
			status = block.addParameter32(value);
		}

		return status;
	}

	public boolean addParameter64(long value)
	{
		boolean	status = ((MessageBlock) messageBlocks.get(currentBlock)).addParameter64(value);

		if (status == false) {
			currentBlock++;

			MessageBlock block = new MessageBlock(currentBlock, blockType);
			messageBlocks.add(block);
			status = block.addParameter64(value);
		}

		return status;
	}

	public boolean addParameter(String value)
	{
		try {
			// Strings are stored as their UTF-8 bytes; any exception during encoding or adding
			// yields false instead.
			return addParameter(value.getBytes("UTF-8"));
		}
		catch (Exception e)
		{

		}
		return false;
	}

	public boolean send(FMStream stream)
	{
		boolean	status		= true;
		int		totalBlocks	= messageBlocks.size();

		// Sending stops at the first block that fails and returns false; only the final block is
		// sent with the last-block flag set.
		for (int i = 0; (status == true) && (i < totalBlocks); i++) {
			boolean		lastBlock	= (i == (totalBlocks - 1));
			MessageBlock block		= (MessageBlock) messageBlocks.get(i);

			status = block.send(stream, lastBlock);
		}

		return status;
	}

	public static MessageBlockBytes getBlock(FMStream stream)
	{
		// Reads the next raw block from the stream by delegating to MessageBlock.
		return MessageBlock.getBlock(stream);
	}
}
