package com.zendalix.jdbc;

import java.util.Vector;

/**
 * What FM_API needs of a result set: its statement, its column count, and a way to take the rows
 * (FMRowResponse.FMColumnValue[] each) and counts of a new execution.
 */
public interface BaseResultSet
{
	BaseStatement getFMStatement();

	/**
	 * Each element of rows is one row held as an FMRowResponse.FMColumnValue[].
	 */
	void reInit(Vector rows, String status, int updateCount, long insertOID, boolean binaryCursor);

	boolean reallyResultSet();

	int getColumnCount();
}
