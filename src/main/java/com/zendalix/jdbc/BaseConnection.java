package com.zendalix.jdbc;

import java.sql.SQLException;

/**
 * What FM_API and Field need of a connection: its stream, its encoding, its protocol version and
 * the type mappings between listener codes, java.sql.Types and type names.
 */
public interface BaseConnection
{
	FMStream getFMStream();

	Encoding getEncoding() throws SQLException;

	short getProtocolVersion();

	/**
	 * Type name to listener code; getFMType maps a code back to its name.
	 */
	int getFMTypeFromName(String type);

	int getSQLType(int type) throws SQLException;

	String getFMType(int type);
}
