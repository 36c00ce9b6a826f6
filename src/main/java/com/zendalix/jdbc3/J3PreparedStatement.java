/*
 * Prepares one SQL statement on the listener through FM_API and runs it any number of times with
 * fresh parameter values. The constructor splits the SQL at its unquoted ? markers and sizes binds
 * and bindTypes to one slot per marker. It then passes these arrays to FM_API at prepare, and
 * again at every execute, so setters called between executions change what the next execute sends.
 * Every working setter ends in bind, which checks the 1-based index and records the value with the
 * listener type the connection maps its SQL type to. execute picks its path by protocol version,
 * and executeQuery and executeUpdate both run through it.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.Driver;
import com.zendalix.jdbc.FMSQLException;
import com.zendalix.jdbc.FM_API;
import com.zendalix.jdbc.MessageBlock;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Prepared at once on the listener. Under protocol 9 the prepare answers with the command and
 * each execution with its result; otherwise the prepare answers with the result's columns
 * (preparedResultSet) and each execution fills that result set.
 */
public class J3PreparedStatement extends J3Statement implements PreparedStatement {

	/**
	 * SQL text between the markers; n markers give n+1 fragments, so SQL with no marker gives one
	 * fragment and no parameters.
	 */
	private String[] sqlFrags;
	/**
	 * Values for the markers, index 0 holding parameter 1; a slot never set or cleared stays null.
	 */
	private Object[] binds;
	/**
	 * Listener-side type from connection.getFMType for each slot, kept in step with binds by bind
	 * and clearParameters.
	 */
	private String[] bindTypes;
	/**
	 * Set only when the protocol version differs from MessageBlock.FILEMAKER_PROTOCOL_VERSION, and
	 * stays null otherwise.
	 */
	private J3ResultSet preparedResultSet;

	/**
	 * split must run first because binds and bindTypes are sized from its fragment count and
	 * handed to the prepare call; "select * from t where a=? and b=?" gives three fragments and
	 * two slots. On the result-set path the command ID is copied from the prepared result set, so
	 * execute and that result set's close use the same listener handle.
	 */
	public J3PreparedStatement(J3Connection connection, String sql) throws SQLException {
		super(connection);
		sqlFrags = split(sql);
		binds = new Object[sqlFrags.length - 1];
		bindTypes = new String[binds.length];
		if (connection.getProtocolVersion() == MessageBlock.FILEMAKER_PROTOCOL_VERSION)
			commandID = FM_API.prepare(sqlFrags, binds, this);
		else {
			preparedResultSet = (J3ResultSet) FM_API.prepareRS(sqlFrags, binds, this);
			commandID = preparedResultSet.commandID;
		}
	}

	/**
	 * The SQL around its ? markers, quoted text left whole: "a=? and b='?'" gives "a=", " and b='?'".
	 */
	static String[] split(String sql) {
		ArrayList<String> frags = new ArrayList<String>();
		char quote = 0;
		int start = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// Inside a quote only the same quote character ends it, so a ? or the other quote
			// character there is plain text; a doubled '' closes and reopens the quote, which
			// keeps 'it''s?' whole.
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"')
				quote = c;
			else if (c == '?') {
				frags.add(sql.substring(start, i));
				start = i + 1;
			}
		}
		// The tail after the last marker is always added, even when empty, keeping the length one
		// above the marker count; after an unclosed quote no later ? splits.
		frags.add(sql.substring(start));
		return frags.toArray(new String[0]);
	}

	/**
	 * Returns true only when the result has column fields, so an update returns false. On the
	 * FILEMAKER_PROTOCOL_VERSION path each run yields a new J3ResultSet from FM_API. On the other
	 * path FM_API fills preparedResultSet and the same object is returned every time, so a result
	 * set from an earlier run is the one being refilled.
	 */
	public boolean execute() throws SQLException {
		if (connection.getProtocolVersion() == MessageBlock.FILEMAKER_PROTOCOL_VERSION)
			resultSet = (J3ResultSet) FM_API.execute(commandID, binds, bindTypes, this);
		else {
			FM_API.execute(commandID, binds, bindTypes, preparedResultSet);
			resultSet = preparedResultSet;
		}
		return resultSet.reallyResultSet();
	}

	/**
	 * Returns whatever execute stored, so a statement without result columns gives a result set
	 * with zero columns instead of an error.
	 */
	public ResultSet executeQuery() throws SQLException {
		execute();
		return resultSet;
	}

	/**
	 * Runs execute, then reads getUpdateCount inherited from J3Statement.
	 */
	public int executeUpdate() throws SQLException {
		execute();
		return getUpdateCount();
	}

	/**
	 * A null value stays null, which FM_API flags as null.
	 */
	private void bind(int parameterIndex, Object value, int sqlType) throws SQLException {
		if (parameterIndex < 1 || parameterIndex > binds.length)
			throw new FMSQLException("The parameter index is out of range.", "22023");
		binds[parameterIndex - 1] = value;
		// A null value is typed as Types.NULL whatever sqlType was passed, so setString(1, null)
		// and setNull(1, Types.INTEGER) record the same type.
		bindTypes[parameterIndex - 1] = connection.getFMType(value == null ? Types.NULL : sqlType);
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		bind(parameterIndex, null, sqlType);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		bind(parameterIndex, x, Types.VARCHAR);
	}

	/**
	 * Primitive setters autobox, so binds holds Integer, Long, Double or Boolean objects.
	 */
	public void setInt(int parameterIndex, int x) throws SQLException {
		bind(parameterIndex, x, Types.INTEGER);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		bind(parameterIndex, x, Types.BIGINT);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		bind(parameterIndex, x, Types.DOUBLE);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		bind(parameterIndex, x, Types.DECIMAL);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		bind(parameterIndex, x, Types.BOOLEAN);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		bind(parameterIndex, x, Types.DATE);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		bind(parameterIndex, x, Types.TIME);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		bind(parameterIndex, x, Types.TIMESTAMP);
	}

	/**
	 * The array reference itself is stored, so changing its contents before execute changes what
	 * is sent.
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		bind(parameterIndex, x, Types.LONGVARBINARY);
	}

	/**
	 * Reads up to length bytes, stopping early at end of stream; a 10-byte stream with length 4
	 * binds 4 bytes and leaves 6 unread. An IOException becomes an FMSQLException with SQLSTATE
	 * HY000.
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		try {
			setBytes(parameterIndex, x.readNBytes(length));
		} catch (IOException e) {
			throw new FMSQLException(e.getMessage(), "HY000");
		}
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		// Integer.MAX_VALUE as the limit makes readNBytes read to end of stream.
		setBinaryStream(parameterIndex, x, Integer.MAX_VALUE);
	}

	/**
	 * The type follows the runtime class: Short and Byte bind as INTEGER and Float as DOUBLE.
	 * Long, BigDecimal, Boolean and null fall to the last branch as VARCHAR, and bind turns null
	 * into Types.NULL. Each value is stored as the object given.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		if (x instanceof byte[])
			setBytes(parameterIndex, (byte[]) x);
		else if (x instanceof Integer || x instanceof Short || x instanceof Byte)
			bind(parameterIndex, x, Types.INTEGER);
		else if (x instanceof Double || x instanceof Float)
			bind(parameterIndex, x, Types.DOUBLE);
		else if (x instanceof Timestamp)
			bind(parameterIndex, x, Types.TIMESTAMP);
		else if (x instanceof Date)
			bind(parameterIndex, x, Types.DATE);
		else if (x instanceof Time)
			bind(parameterIndex, x, Types.TIME);
		else
			bind(parameterIndex, x, Types.VARCHAR);
	}

	/**
	 * Leaves the prepared command alone, so the next execute sends nulls unless setters run again.
	 */
	public void clearParameters() throws SQLException {
		Arrays.fill(binds, null);
		Arrays.fill(bindTypes, null);
	}

	/**
	 * From here to the end of the class, each method throws the SQLException from
	 * Driver.notImplemented().
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		throw Driver.notImplemented();
	}

	public void addBatch() throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw Driver.notImplemented();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw Driver.notImplemented();
	}
}
