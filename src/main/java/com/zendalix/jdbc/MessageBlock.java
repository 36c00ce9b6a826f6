package com.zendalix.jdbc;

import javax.crypto.Cipher;

public class MessageBlock
{

	/**
	 * A block never exceeds 65535 bytes, the largest value the 2-byte length prefix can hold.
	 * addParameterInteger refuses to grow a block past it.
	 */
	private final static int MAX_MESSAGE_BLOCK_SIZE = 65535;
	private final static int MESSAGE_BLOCK_CHUNK_SIZE = 65535;
	/**
	 * Encryption works on 16-byte chunks. Parameter data stops at 65519 (65535 - 16) so that
	 * padding the last chunk still fits.
	 */
	private final static int MAX_ENCRYPTION_BLOCK_SIZE = 16;
	
	/* internal listener error mapping into SQLError values. */
	private final static int ERR_LISTENER_SUCCESS = 0;
	private final static int ERR_LISTENER_DISCONNECT = -1;
	private final static int ERR_LISTENER_UNEXPECTED_RESPONSE_TYPE = -2;
	private final static int ERR_LISTENER_UNEXPECTED_REQUEST_TYPE = -3;
	private final static int ERR_LISTENER_PROTOCOL_ERROR = -4;
	
	public static final short FILEMAKER_PROTOCOL_VERSION = 9;

	protected int	blockLength;		/* includes bytes consumed by blockType and sequenceNumber */
	protected int	sequenceNumber;		/* index of this block in its message */
	protected short blockType;
	protected byte	blockBytes[];		/* the whole thing */
	protected int byteIndex;	/* receive/interpret protocol parts: index into blockBytes */
	protected long	stringBytesRemaining; /* receive/interpret protocol parts: indicates that there are more bytes left in the current string */
	protected boolean	endOfMessage;

	public MessageBlock(int sequenceNumber, short blockType)
	{
		// Bytes 0-1 are reserved for the length, which computeBlockSize writes later. After the
		// next two calls the header is length, sequence (2-3) and type (4), and blockLength is 5.
		this.blockLength = 2;
		this.stringBytesRemaining = 0;
		this.sequenceNumber = sequenceNumber;
		this.blockType = blockType;
		this.byteIndex = this.blockLength;
		blockBytes = new byte[MAX_MESSAGE_BLOCK_SIZE];
		addParameter16(this.sequenceNumber);
		addParameter8(this.blockType);
	}

	/**
	 * Wraps received bytes and reads the 5-byte header, leaving byteIndex at 5. A type byte with
	 * the end flag set comes back negative, since getParameter8 sign-extends.
	 */
	public MessageBlock(byte blockBytes[])
	{
		this.blockBytes = blockBytes;
		this.byteIndex = 0;
		this.stringBytesRemaining = 0;
		this.blockLength = getParameter16();
		this.sequenceNumber = getParameter16();
		this.blockType = getParameter8();
	}
	
	
	public long getStringBytesRemaining()
	{
		return stringBytesRemaining;
	}
	
	/**
	 * Overwrites two bytes at offset with itemCount, little-endian. Higher bits are dropped and
	 * blockLength is not changed.
	 */
	public int setItemCount(int offset, int itemCount)
	{
		int	i;
	
		for (i=0 ; i < 2 ; i++)
		{
			blockBytes[offset + i] = (byte) (itemCount & 0xff);
			itemCount >>= 8;
		}
			
		return blockLength;
	}

// get parameter from blockBytes

	public short getParameter8()
	{
	short	value;
	
		value = blockBytes[byteIndex];
		byteIndex++;
	
		return value;
	}


	/**
	 * Little-endian: bytes 0x34, 0x12 give 0x1234.
	 */
	public int getParameter16()
	{
	int 	value;
	
		value = (blockBytes[byteIndex+1] & 0xFF) << 8;
		value |= (blockBytes[byteIndex+0] & 0xFF);
		byteIndex += 2;
	
		return value;
	}
	
	/**
	 * The result is unsigned, from 0 to 4294967295.
	 */
	public long getParameter32()
	{
	long	value;
	
		value = (long) (blockBytes[byteIndex+3] & 0xFF) << 24;
		value |= (blockBytes[byteIndex+2] & 0xFF) << 16;
		value |= (blockBytes[byteIndex+1] & 0xFF) << 8;
		value |= (blockBytes[byteIndex+0] & 0xFF);
		byteIndex += 4;
	
		return value;
	}

	public long getParameter64()
	{
	long value;
	
		value = (long) (blockBytes[byteIndex+7] & 0xFF) << 56;
		value |= (long) (blockBytes[byteIndex+6] & 0xFF) << 48;
		value |= (long) (blockBytes[byteIndex+5] & 0xFF) << 40;
		value |= (long) (blockBytes[byteIndex+4] & 0xFF) << 32;
		value |= (long) (blockBytes[byteIndex+3] & 0xFF) << 24;
		value |= (long) (blockBytes[byteIndex+2] & 0xFF) << 16;
		value |= (long) (blockBytes[byteIndex+1] & 0xFF) << 8;
		value |= (long) (blockBytes[byteIndex+0] & 0xFF);
		byteIndex += 8;

		return value;
	}
	
	/**
	 * Reads a 32-bit length, then only as much as fits below 65519. With byteIndex 65000 and
	 * length 1000, 519 bytes are decoded and stringBytesRemaining becomes 481, to be read from the
	 * next block.
	 */
	public String getParameter()
	{
	long		parameterBytesLeft;
	long		parameterLength;
	String		parameter= "";
	
		try
		{
			parameterBytesLeft = getParameter32();
	
			/*
			 * To avoid overfilling message blocks, do not fill block beyond 65519. If the
			 * complete parameter does not fit into the current block, the
			 * rest of the parameter should be placed in the next block.
			 */
			if((byteIndex + parameterBytesLeft + MessageBlock.MAX_ENCRYPTION_BLOCK_SIZE) <= MessageBlock.MESSAGE_BLOCK_CHUNK_SIZE)
				parameterLength = parameterBytesLeft;
			else
				parameterLength = (MESSAGE_BLOCK_CHUNK_SIZE - MAX_ENCRYPTION_BLOCK_SIZE - byteIndex);
	
			/* UTF-8 converted string. */
			parameter = new String(blockBytes,byteIndex,(int) parameterLength,"UTF-8");
			stringBytesRemaining = parameterBytesLeft - parameterLength;
			byteIndex = (int)(byteIndex + parameterLength);
		}
		catch (Exception e)
		{
			// unreadable parameter: fall back to an empty string
		}
		return parameter;
	}

	/**
	 * Uses the same split as the string form, copying into value from offset count. Returns the
	 * number of bytes still to come.
	 */
	public long getParameter(byte value[], long count)
	{
	long		parameterBytesLeft;
	long		parameterLength=0;
	long		bytesRemaining=0;
	
		try
		{
			parameterBytesLeft = getParameter32();

		// To avoid overfilling message blocks, do not fill block beyond 65519. If the
		// complete parameter does not fit into the current block, the
		// rest of the parameter should be placed in the next block.
			if ( (byteIndex + parameterBytesLeft + MessageBlock.MAX_ENCRYPTION_BLOCK_SIZE ) <= MessageBlock.MESSAGE_BLOCK_CHUNK_SIZE)
				parameterLength = parameterBytesLeft;
			else
				parameterLength = (MESSAGE_BLOCK_CHUNK_SIZE - MAX_ENCRYPTION_BLOCK_SIZE - byteIndex);
	
			// BINARY copy to provided buffer
			System.arraycopy(blockBytes, byteIndex, value, (int) count, (int) parameterLength);
			bytesRemaining = parameterBytesLeft - parameterLength;
			byteIndex = (int)(byteIndex + parameterLength);
		}
		catch (Exception e)
		{
			// return what is known so far
		}
		return bytesRemaining;
	}
	
	/**
	 * bytesLeft is used as the start offset into value, and the 32-bit prefix carries value.length
	 * - bytesLeft. If the prefix does not fit, nothing is copied and the whole length is returned.
	 * Example: 2000 bytes from offset 0, with blockLength 64000 after the prefix, copies 1519 and
	 * returns 481.
	 */
	public long addParameter(byte value[], long bytesLeft)
	{
	long	parameterLength;
	long	totalParameterLength;
	
		totalParameterLength = value.length - bytesLeft;
		if(!addParameter32(totalParameterLength))
			return totalParameterLength;
	
		// To avoid overfilling message blocks, do not fill block beyond 65519. If the complete parameter does not fit into
		// the current block, the rest of the parameter should be placed in the next block.
		 
		if((blockLength + totalParameterLength + MessageBlock.MAX_ENCRYPTION_BLOCK_SIZE) <= MessageBlock.MESSAGE_BLOCK_CHUNK_SIZE)
			parameterLength = totalParameterLength;
		else
			parameterLength = (MESSAGE_BLOCK_CHUNK_SIZE - MAX_ENCRYPTION_BLOCK_SIZE - blockLength);
		
		System.arraycopy(value, (int) bytesLeft, blockBytes, blockLength, (int) parameterLength);
		bytesLeft = totalParameterLength - parameterLength;
		blockLength = (int)(blockLength + parameterLength);
		return bytesLeft;
	}
	
	/**
	 * Writes the low nBytes of parameter little-endian. Returns false without writing if the block
	 * would pass 65535. The local byteIndex hides the field.
	 */
	public boolean addParameterInteger(long parameter, int nBytes)
	{
	int	byteIndex;
	
		if(this.blockLength + nBytes > MessageBlock.MAX_MESSAGE_BLOCK_SIZE)
			return false;
			
		for (byteIndex=0; byteIndex < nBytes; byteIndex++) {
			blockBytes[this.blockLength + byteIndex] = (byte) (parameter & 0xff);
			parameter >>= 8;
		}
	
		this.blockLength += nBytes;
		return true;
	}
	
	public boolean addParameter8(short parameter)
	{
		return addParameterInteger(parameter, 1);
	}

	public boolean addParameter16(int parameter)
	{
		return addParameterInteger(parameter, 2);
	}

	public boolean addParameter32(long parameter)
	{
		return addParameterInteger(parameter, 4);
	}

	public boolean addParameter64(long parameter)
	{
		return addParameterInteger(parameter, 8);
	}

	public long addParameter(String parameter)
	{
		byte	pStr[];
		
		try
		{
			pStr = parameter.getBytes("UTF-8");
			return addParameter(pStr, 0);
		}
		catch (Exception e)
		{
			// Reports the character count as unwritten when encoding fails.
			return parameter.length();
		}

	}

	/**
	 * Writes blockLength into bytes 0-1 little-endian (0x0123 gives 0x23, 0x01) and the type into
	 * byte 4, with 0x80 set on the last block.
	 */
	public int computeBlockSize()
	{
	int	current;

		current = this.blockLength;
		this.blockBytes[0] = (byte) (current);
		this.blockBytes[1] = (byte) (current >>> 8);
		current = this.blockType;
		if (this.endOfMessage)
			current = this.blockType | 0x80;
		this.blockBytes[4] = (byte) current;	/* block type, high bit marks the end of the message */
		return this.blockLength;
	}

	public short getBlockType()
	{
		return this.blockType;
	}

	public boolean send(FMStream fmStream, boolean atEnd)
	{
		byte block[];
		byte workBlock[];
		int messageBlockIndex;
		int nrBytesLeft;
		int nrBytesWritten;
		
		Cipher encryptCipher;	
		this.endOfMessage = atEnd;
		// Must run before the loop so the end flag is inside the encrypted type byte. The length
		// bytes are not encrypted and are rewritten below.
		this.computeBlockSize();
		
		block = new byte[this.blockLength + MAX_ENCRYPTION_BLOCK_SIZE];
		workBlock = new byte[MAX_ENCRYPTION_BLOCK_SIZE];
		
		encryptCipher = fmStream.getEncryptCipher();

		// Everything after the 2-byte length prefix is encrypted (or copied) in zero-padded
		// 16-byte chunks; the length is then rounded up to the processed size.
		try
		{
			// Each 16-byte chunk goes through doFinal on its own. When unencrypted, the zero
			// padding comes from the fresh block array.
			for(messageBlockIndex = 2; messageBlockIndex < this.blockLength; messageBlockIndex += MAX_ENCRYPTION_BLOCK_SIZE)
			{
			int		writeIndex;

				writeIndex = MessageBlock.MAX_ENCRYPTION_BLOCK_SIZE;
				if((messageBlockIndex + MAX_ENCRYPTION_BLOCK_SIZE) >= this.blockLength)
					writeIndex = this.blockLength - messageBlockIndex;
				System.arraycopy(blockBytes, messageBlockIndex, workBlock, 0, writeIndex);
				
					// encrypt producing 16 bytes of padded encrypted data.
				for (int i=writeIndex ; i < MAX_ENCRYPTION_BLOCK_SIZE; i++)
					workBlock[i] = (byte) 0;
				if(fmStream.getEncryption())
				{
					byte rawBytes[] = encryptCipher.doFinal(workBlock);
					System.arraycopy(rawBytes, 0, block, messageBlockIndex, MAX_ENCRYPTION_BLOCK_SIZE);
				} 
				else 
				{
					System.arraycopy(workBlock, 0, block, messageBlockIndex, writeIndex);
				}
			}
		}
		
		catch (Exception ex)
		{
			return false;
		}

		// The length rounds up to 2 plus whole chunks: blockLength 37 leaves 35 payload bytes,
		// which take three chunks, so 50 bytes are sent.
		this.blockLength = messageBlockIndex;
		this.computeBlockSize();

		/* Copy the length so the block can be sent to the server */
		block[0] = this.blockBytes[0];
		block[1] = this.blockBytes[1];
	
		/* Send the block */
		nrBytesLeft = 0;
		while (true) {
			try
			{
				fmStream.Send(block, nrBytesLeft, this.blockLength - nrBytesLeft);
				fmStream.flush();
			}
			catch (Exception ex)
			{
				return false;
			}
			
			// The remainder is counted as written, so a non-empty block is sent in one pass.
			nrBytesWritten = this.blockLength - nrBytesLeft;
			if(nrBytesWritten <= 0)
				return false;
			nrBytesLeft = nrBytesWritten;
			if(nrBytesLeft<this.blockLength)
				continue;
			break;
		}
	
		return true;
		}

	public static MessageBlockBytes getBlock(FMStream fmStream)
	{
		// Every failure returns null, so a returned block always carries ERR_LISTENER_SUCCESS.
		int err = ERR_LISTENER_SUCCESS;
		
		int totalBlockSize = 0;
		int nrBytesLeft;
		int nrBytesRead;
		int messageBlockIndex;
		int	nrBytesToReceive;
		MessageBlockBytes messageBlockBytes;
		short commandType;
		int sequenceNumber;
		boolean isEndOfMessage;
		
		/*
		 *	Get size of our block.
		 */
	
		try
		{
			// The length counts its own 2 bytes. The rest lands in messageBlockE from offset 2.
			totalBlockSize = fmStream.ReceiveInteger(2);
		} 
		catch (Exception ex)
		{
			return null;
		}
	
		nrBytesRead = 2;
		if (nrBytesRead <= 0)
			err = ERR_LISTENER_PROTOCOL_ERROR;
		
    	byte[] messageBlock = new byte[totalBlockSize + 2];
		byte[] messageBlockE = new byte[totalBlockSize + 2];

		/* the 2-byte length prefix has already been read */
		nrBytesLeft = totalBlockSize - 2;
		
		for (nrBytesToReceive = 0; nrBytesToReceive < nrBytesLeft; nrBytesToReceive += nrBytesRead) {
			try
			{
				fmStream.Receive(messageBlockE, 2 + nrBytesToReceive, nrBytesLeft - nrBytesToReceive);
			}
			catch (Exception ex)
			{
				return null;
			}
		
			nrBytesRead = nrBytesLeft - nrBytesToReceive;
			
			if(nrBytesRead <= 0)
			{
				err = ERR_LISTENER_PROTOCOL_ERROR;
				return null;
			}
		}

		byte workBlock[] = new byte[MAX_ENCRYPTION_BLOCK_SIZE];
		Cipher decryptCipher = fmStream.getDecryptCipher();	
		
		try
		{
			// Put back the length read above, then decrypt (or copy) the rest
			messageBlock[0] = (byte) totalBlockSize;
			messageBlock[1] = (byte) (totalBlockSize >>> 8);

			for(messageBlockIndex = 2; messageBlockIndex < totalBlockSize; messageBlockIndex += MAX_ENCRYPTION_BLOCK_SIZE)
			{
			int		readIndex;

				readIndex = MAX_ENCRYPTION_BLOCK_SIZE;
				if((messageBlockIndex + MAX_ENCRYPTION_BLOCK_SIZE) >= totalBlockSize)
					readIndex = totalBlockSize - messageBlockIndex;
				System.arraycopy(messageBlockE, messageBlockIndex, workBlock, 0, readIndex);
				
				// decrypt one zero-padded 16-byte chunk.
				for (int i=readIndex ; i < MAX_ENCRYPTION_BLOCK_SIZE; i++)
					workBlock[i] = (byte) 0;
				if(fmStream.getEncryption())
				{
					byte rawBytes[] = decryptCipher.doFinal(workBlock);
					// Only readIndex bytes are kept. The sender pads to whole chunks, so this is
					// normally 16.
					System.arraycopy(rawBytes, 0, messageBlock, messageBlockIndex, readIndex);
				} 
				else
				{
					System.arraycopy(workBlock, 0, messageBlock, messageBlockIndex, readIndex);
				}
			}
		}
		
		catch (Exception ex)
		{
			return null;
		}

		commandType = messageBlock[4];
		sequenceNumber = (messageBlock[2] & 0xFF) | ((messageBlock[3] & 0xFF) << 8);
		// a negative type byte carries the end-of-message flag
		isEndOfMessage = false;
		// Clearing the flag: byte 0x82 reads as -126, and adding 128 gives type 2.
		if(commandType<0)
			{commandType = (short) (commandType + 0x80);isEndOfMessage = true;}

		// create block
		messageBlockBytes = new MessageBlockBytes(messageBlock, commandType, sequenceNumber, isEndOfMessage, (short) err);
		
		return messageBlockBytes;
	}

}
