/*
 * Writes a list item count into the inherited block buffer as two bytes, low byte first.
 */
package com.zendalix.jdbc;

public class MessageListItem extends MessageBlock
{
	public MessageListItem(short blockType)
	{
		super(0, blockType);
	}
	
	public int setItemCount(int offset, int count)
	{

		for (int i = 0; i < 2; i++) {
			blockBytes[offset++]	= (byte) (count & 0xFF);
			count >>= 8;
		}
		return blockLength;
	}

}
