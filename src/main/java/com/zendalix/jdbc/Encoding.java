package com.zendalix.jdbc;

import java.nio.charset.StandardCharsets;

/**
 * Turns the listener's bytes into text. The protocol's strings are UTF-8.
 */
public class Encoding
{
	/**
	 * Stateless, so one instance serves every caller.
	 */
	private static final Encoding UTF8 = new Encoding();

	public static Encoding defaultEncoding()
	{
		return UTF8;
	}

	public String decode(byte[] bytes, int offset, int length)
	{
		// Malformed byte sequences become replacement characters rather than throwing.
		return new String(bytes, offset, length, StandardCharsets.UTF_8);
	}
}
