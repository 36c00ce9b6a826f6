/*
 * Holds one response's rows in memory and hands them out through a cursor that moves only forward,
 * through next. reInit can replace the row vector and update count, and it also resets the cursor
 * and reopens the set; fields and commandID stay fixed from construction. A set built with null
 * fields stands for a result with no columns. Every getter reads through value, which checks
 * cursor and column and sets wasNull, and the typed getters parse the decoded text. close hands
 * the command ID to FM_API to close the listener cursor.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.BaseResultSet;
import com.zendalix.jdbc.BaseStatement;
import com.zendalix.jdbc.Driver;
import com.zendalix.jdbc.FMRowResponse.FMColumnValue;
import com.zendalix.jdbc.FMSQLException;
import com.zendalix.jdbc.FM_API;
import com.zendalix.jdbc.Field;
import com.zendalix.jdbc1.FMInputStream;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * The rows FM_API fetched, an FMColumnValue[] each, read forward only. Values are the listener's
 * UTF-8 text, or raw bytes for binary columns.
 */
public class J3ResultSet implements ResultSet, BaseResultSet {

	/**
	 * Owning statement; its connection supplies the text encoding, and it is passed to FM_API when
	 * the cursor closes.
	 */
	private J3Statement statement;
	/**
	 * Listener handle for this command, read directly by J3PreparedStatement and passed to
	 * closeCursor.
	 */
	final int commandID;
	/**
	 * Column descriptions; null makes reallyResultSet false and getColumnCount 0.
	 */
	private Field[] fields;
	/**
	 * One FMColumnValue[] per row, indexed by column number minus one.
	 */
	private Vector rows;
	/**
	 * Package-visible; set by the constructor and again by each reInit.
	 */
	int updateCount;
	/**
	 * Cursor position: -1 before the first row, rows.size() once next has run past the last.
	 */
	private int row;
	/**
	 * Outcome of the latest value call that got past its checks; a call that throws leaves the
	 * earlier value.
	 */
	private boolean wasNull;
	/**
	 * True after close until reInit reopens the set.
	 */
	private boolean closed;

	/**
	 * Delegates to reInit, so a new set starts in the same cursor and closed state as a refilled
	 * one.
	 */
	public J3ResultSet(J3Statement statement, int commandID, Field[] fields, Vector rows, int updateCount) {
		this.statement = statement;
		this.commandID = commandID;
		this.fields = fields;
		reInit(rows, null, updateCount, 0, false);
	}

	/**
	 * Only rows and updateCount are taken; status, insertOID and binaryCursor are ignored, and
	 * fields keep their values, so a refilled prepared result keeps its columns. Resetting row to
	 * -1 puts the cursor before the first new row, and clearing closed makes a set that was closed
	 * usable again.
	 */
	public void reInit(Vector rows, String status, int updateCount, long insertOID, boolean binaryCursor) {
		this.rows = rows;
		this.updateCount = updateCount;
		row = -1;
		closed = false;
	}

	public BaseStatement getFMStatement() {
		return statement;
	}

	/**
	 * J3PreparedStatement.execute returns this as its own result.
	 */
	public boolean reallyResultSet() {
		return fields != null;
	}

	public int getColumnCount() {
		return fields == null ? 0 : fields.length;
	}

	/**
	 * Steps forward only while row is below rows.size(), so it halts there. With two rows row goes
	 * -1 to 0 (true), 0 to 1 (true), 1 to 2 (false), and later calls stay at 2 and return false;
	 * with no rows the first call returns false.
	 */
	public boolean next() throws SQLException {
		if (row < rows.size())
			row++;
		return row < rows.size();
	}

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/**
	 * Names match ignoring case and the first match wins, so of two columns with the same name
	 * only the earlier is reachable by label. A set without fields has no columns and always
	 * throws SQLSTATE 42S22.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < getColumnCount(); i++)
			if (fields[i].getName().equalsIgnoreCase(columnLabel))
				return i + 1;
		throw new FMSQLException("The column name " + columnLabel + " is not in this result set.", "42S22");
	}

	/**
	 * The bytes of a column of the current row, null for SQL NULL.
	 */
	private byte[] value(int columnIndex) throws SQLException {
		// Both checks come before the row is read: a cursor before the first row or past the last
		// throws 24000, and an index outside 1..getColumnCount() throws 22023.
		if (row < 0 || row >= rows.size())
			throw new FMSQLException("The cursor is not on a row.", "24000");
		if (columnIndex < 1 || columnIndex > getColumnCount())
			throw new FMSQLException("The column index is out of range.", "22023");
		FMColumnValue v = ((FMColumnValue[]) rows.elementAt(row))[columnIndex - 1];
		// isNull is an int flag where any nonzero value means NULL; setting wasNull here means
		// every getter sets it.
		wasNull = v.isNull != 0;
		// The row's own array is returned, not a copy.
		return wasNull ? null : v.value;
	}

	public String getString(int columnIndex) throws SQLException {
		byte[] b = value(columnIndex);
		// Decodes with the connection's encoding; NULL gives null.
		return b == null ? null : statement.connection.getEncoding().decode(b, 0, b.length);
	}

	public int getInt(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Parsing through BigDecimal makes "42.9" give 42 and "1E+2" give 100, and intValue keeps
		// only the low 32 bits, so "3000000000" gives -1294967296. NULL gives 0; text that isn't a
		// number throws NumberFormatException from BigDecimal, not an SQLException.
		return s == null ? 0 : new BigDecimal(s).intValue();
	}

	public long getLong(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Same parsing as getInt with 64-bit truncation; NULL gives 0.
		return s == null ? 0 : new BigDecimal(s).longValue();
	}

	public double getDouble(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Double.parseDouble also accepts forms such as "1e3" and "NaN"; NULL gives 0.0.
		return s == null ? 0 : Double.parseDouble(s);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// NULL gives null, unlike the primitive getters, so no wasNull check is needed to tell it
		// apart.
		return s == null ? null : new BigDecimal(s);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Only "1" or "true" in any letter case count as true; NULL, "0", "yes" and "t" all give
		// false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public Date getDate(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Date.valueOf needs yyyy-[m]m-[d]d text and throws IllegalArgumentException for any other
		// layout.
		return s == null ? null : Date.valueOf(s);
	}

	public Time getTime(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Time.valueOf needs hh:mm:ss and throws IllegalArgumentException otherwise.
		return s == null ? null : Time.valueOf(s);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss with an optional fraction of up to nine
		// digits.
		return s == null ? null : Timestamp.valueOf(s);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		// Raw column bytes with no decoding: the same array that value returns.
		return value(columnIndex);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] b = value(columnIndex);
		// NULL gives null rather than an empty stream.
		return b == null ? null : new FMInputStream(b);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// getBinaryStream is the stream reader that works here; this one throws.
		throw Driver.notImplemented();
	}

	/**
	 * By the column's SQL type, as CommonJ1Connection.getSQLType gives it.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		if (value(columnIndex) == null)
			return null;
		switch (fields[columnIndex - 1].getSQLType()) {
		case Types.DOUBLE:
			return getDouble(columnIndex);
		case Types.DATE:
			return getDate(columnIndex);
		case Types.TIME:
			return getTime(columnIndex);
		case Types.TIMESTAMP:
			return getTimestamp(columnIndex);
		case Types.LONGVARBINARY:
			return getBytes(columnIndex);
		default:
			return getString(columnIndex);
		}
	}

	/**
	 * Each label overload resolves the name with findColumn and calls the index form, so it shares
	 * that method's case-insensitive first-match rule and its 42S22 error.
	 */
	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public Statement getStatement() throws SQLException {
		return statement;
	}

	/**
	 * Builds a new metadata object on every call from the current rows and fields, so after reInit
	 * it reflects the new rows.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return new J3ResultSetMetaData(rows, fields);
	}

	/**
	 * A real result set closes its listener cursor, once.
	 */
	public void close() throws SQLException {
		if (closed)
			return;
		closed = true;
		if (reallyResultSet())
			FM_API.closeCursor(commandID, false, statement);
	}

	/**
	 * Reports the flag only; reInit clears it, so a prepared result refilled by a new execute
	 * reads as open again.
	 */
	public boolean isClosed() throws SQLException {
		return closed;
	}

	/**
	 * From here to the end of the class, each method throws the SQLException from
	 * Driver.notImplemented(), so rows can be read but never changed through this set.
	 */
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * getInt, getLong and getDouble are the numeric readers that work; getByte, getShort and
	 * getFloat throw.
	 */
	public byte getByte(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public byte getByte(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public short getShort(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public short getShort(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public float getFloat(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public float getFloat(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * The cursor moves only through next; last, first, previous, absolute and relative all throw.
	 */
	public boolean last() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean first() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getType() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Only the one-argument getObject forms pick a Java type; the map and class variants throw.
	 */
	public Object getObject(int columnIndex, Map<String,Class<?>> map) throws SQLException {
		throw Driver.notImplemented();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw Driver.notImplemented();
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw Driver.notImplemented();
	}

	public Object getObject(String columnLabel, Map<String,Class<?>> map) throws SQLException {
		throw Driver.notImplemented();
	}

	public Ref getRef(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean previous() throws SQLException {
		throw Driver.notImplemented();
	}

	public Array getArray(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean absolute(int row) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Calendar variants throw; the plain date and time getters parse the text in the JVM's default
	 * time zone.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * The scale variants throw; getBigDecimal(int) keeps the scale the text has, so "1.50" has
	 * scale 2.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		throw Driver.notImplemented();
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw Driver.notImplemented();
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw Driver.notImplemented();
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw Driver.notImplemented();
	}

	public URL getURL(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean relative(int rows) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * This class keeps no warnings; both warning methods throw.
	 */
	public SQLWarning getWarnings() throws SQLException {
		throw Driver.notImplemented();
	}

	public void clearWarnings() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getHoldability() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getCursorName() throws SQLException {
		throw Driver.notImplemented();
	}

	public void setFetchDirection(int direction) throws SQLException {
		throw Driver.notImplemented();
	}

	public int getFetchDirection() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Fetch size and direction can't be set, since every row is already held in the rows vector.
	 */
	public void setFetchSize(int rows) throws SQLException {
		throw Driver.notImplemented();
	}

	public int getFetchSize() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Binary access goes through getBytes or getBinaryStream; the Blob, Clob and NClob getters
	 * throw.
	 */
	public Blob getBlob(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public Clob getClob(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public String getNString(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Character access goes through getString; the Reader getters throw.
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Callers learn the position only from what next returns; the isBeforeFirst family and getRow
	 * throw.
	 */
	public boolean isBeforeFirst() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isAfterLast() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isFirst() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isLast() throws SQLException {
		throw Driver.notImplemented();
	}

	public void beforeFirst() throws SQLException {
		throw Driver.notImplemented();
	}

	public void afterLast() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getConcurrency() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean rowUpdated() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean rowInserted() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean rowDeleted() throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Row insert, update, delete and refresh all throw, so the rows vector changes only through
	 * reInit.
	 */
	public void insertRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public void deleteRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public void refreshRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public void cancelRowUpdates() throws SQLException {
		throw Driver.notImplemented();
	}

	public void moveToInsertRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public void moveToCurrentRow() throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw Driver.notImplemented();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * unwrap and isWrapperFor throw as well.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw Driver.notImplemented();
	}
}
