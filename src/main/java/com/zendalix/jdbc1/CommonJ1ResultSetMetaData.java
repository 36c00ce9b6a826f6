/*
 * Answers JDBC result-set metadata questions from an array of Field descriptors, one per column,
 * given at construction. Column numbers are 1-based, and every per-column lookup goes through
 * getField, which rejects an index outside 1..fields.length with SQLState 22023. Type-dependent
 * answers switch on the field's java.sql.Types code, while display size and type name use the
 * field's own type name string.
 */
package com.zendalix.jdbc1;

import com.zendalix.jdbc.FMSQLException;
import com.zendalix.jdbc.Field;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

abstract public class CommonJ1ResultSetMetaData {

	protected Vector rows;
	protected Field[] fields;

	public CommonJ1ResultSetMetaData(Vector rows, Field[] fields) {
		this.rows = rows;
		this.fields = fields;
	}

	public int getColumnCount() throws SQLException {
		return fields.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	/**
	 * Numeric and date/time columns report false; text, binary and any other type report true.
	 */
	public boolean isCaseSensitive(int column) throws SQLException {
		int type = getField(column).getSQLType();
		switch (type) {
		case Types.INTEGER: // 4
		case Types.SMALLINT: // 5
		case Types.FLOAT: // 6
		case Types.REAL: // 7
		case Types.DOUBLE: // 8
		case Types.DATE: // 91
		case Types.TIME: // 92
		case Types.TIMESTAMP: // 93
			return false;

		default:
			return true;
		}
	}

	public boolean isSearchable(int column) throws SQLException
	{
		int type = getField(column).getSQLType();
		switch (type) {
		case Types.OTHER:
			return true;
		default:
			return true;
	}
	}
	public boolean isCurrency(int column) throws SQLException {
		String fmType = getField(column).getFMType();
		return false;
	}

	public int isNullable(int column) throws SQLException {
		return ResultSetMetaData.columnNullableUnknown;
	}

	public boolean isSigned(int column) throws SQLException {
		int type = getField(column).getSQLType();
		switch (type) {
		case Types.INTEGER: // 4
		case Types.SMALLINT: // 5
		case Types.FLOAT: // 6
		case Types.REAL: // 7
		case Types.DOUBLE: // 8
			return true;

		case Types.DATE: // 91
		case Types.TIME: // 92
		case Types.TIMESTAMP: // 93
			return false;

		default:
			return false;
		}
	}

	/**
	 * Fixed widths come from the field's type name, e.g. 11 for int, numeric or decimal and 24 for
	 * timestamp. Names not listed, such as varchar, report the field's own length cast to int.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		Field f = getField(column);
		String type = f.getFMType();

		if (type.equals("int") || type.equals("numeric") || type.equals("decimal"))
			return 11;

		if (type.equals("char"))
			return 1;

		if (type.equals("boolean"))
			return 1;

		if (type.equals("date"))
			return 14;

		if (type.equals("time"))
			return 8; 

		if (type.equals("timestamp"))
			return 24;

		return (int) f.getLength();
	}

	public String getColumnLabel(int column) throws SQLException {
		return getColumnName(column);
	}

	public String getColumnName(int column) throws SQLException {
		Field f = getField(column);

		if (f != null)
			return f.getName();
		else
			return "field" + column;

	}

	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	/**
	 * For NUMERIC the precision is the high 16 bits of the field's mod value, so a mod of
	 * 0x000A0006 gives 10.
	 */
	public int getPrecision(int column) throws SQLException {
		int type = getField(column).getSQLType();
		switch (type) {
		case Types.INTEGER: // 4
			return 10;

		case Types.SMALLINT: // 5
			return 5;

		case Types.FLOAT: // 6
			return 16;

		case Types.REAL: // 7
			return 8;

		case Types.DOUBLE: // 8
			return 16;

		case Types.NUMERIC: // 2
			Field f = getField(column);
			if (f != null)
				return (f.getMod() & 0xffff0000) >> 16;
			else
				return 0;

		case Types.VARCHAR: // 12
		default:
			return 0;
		}
	}

	public int getScale(int column) throws SQLException {
		int type = getField(column).getSQLType();
		switch (type) {
		case Types.INTEGER: // 4
			return 0;

		case Types.SMALLINT: // 5
			return 0;

		case Types.FLOAT: // 6
			return 16;

		case Types.REAL: // 7
			return 8;

		case Types.DOUBLE: // 8
			return 16;

		case Types.NUMERIC: // 2
			// The scale is the low 16 bits of mod minus 4, so the same mod of 0x000A0006 gives 6 -
			// 4 = 2.
			Field f = getField(column);
			if (f != null)
				return (f.getMod() & 0xffff) - 4;
			else
				return 0;

		case Types.VARCHAR: // 12
		default:
			return 0;
		}
	}

	public String getTableName(int column) throws SQLException {
		return "";
	}

	public String getCatalogName(int column) throws SQLException {
		return "";
	}

	public int getColumnType(int column) throws SQLException {
		return getField(column).getSQLType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		return getField(column).getFMType();
	}

	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	public boolean isWritable(int column) throws SQLException {
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	/**
	 * Translates the 1-based JDBC column index to the 0-based array slot; 0 and any index past the
	 * last column throw.
	 */
	private Field getField(int column) throws SQLException {
		if (column < 1 || column > fields.length)
			throw new FMSQLException("The column index is out of range.", "22023");
		else
			return fields[column - 1];
	}
}
