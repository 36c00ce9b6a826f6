package com.zendalix.jdbc;

import java.sql.SQLException;
import java.util.Vector;

/**
 * What FM_API needs of a statement: its connection, its row limit, a result set to fill, and the
 * command and last row IDs that the listener hands back.
 */
public interface BaseStatement
{
	int getMaxRows() throws SQLException;

	BaseConnection getFMConnection();

	/**
	 * fields describe the columns, rows holds the row values, and updateCount and insertOID carry
	 * the counts of the execution.
	 */
	BaseResultSet createResultSet(int commandID, Field[] fields, Vector rows, String status, int updateCount,
			long insertOID, boolean binaryCursor) throws SQLException;

	void setCommandID(int commandID);

	void setLastRowID(long lastRowID);
}
