/*
 * Exposes the inherited result-set metadata as a java.sql.ResultSetMetaData. The rows and fields
 * go straight to the parent class. getColumnClassName, unwrap and isWrapperFor each throw whatever
 * Driver.notImplemented returns.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.Driver;
import com.zendalix.jdbc.Field;
import com.zendalix.jdbc1.CommonJ1ResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * CommonJ1ResultSetMetaData as a java.sql.ResultSetMetaData.
 */
public class J3ResultSetMetaData extends CommonJ1ResultSetMetaData implements ResultSetMetaData {

	public J3ResultSetMetaData(Vector rows, Field[] fields) {
		super(rows, fields);
	}

	public String getColumnClassName(int column) throws SQLException {
		throw Driver.notImplemented();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw Driver.notImplemented();
	}
}
