/*
 * Holds one result column's name, SQL type code, length and flag bits as read from a column
 * description. It keeps the connection so the type code can be mapped back to the server's type
 * name when asked.
 */
package com.zendalix.jdbc;

import java.sql.SQLException;

public class Field
{
    /**
     * Codes run from 1 to 7, kDTInvalid is 0, and kDTNumberOfDataTypes is one past the last code.
     */
    public static final int kDTInvalid = 0;
    public static final int kDTText = 1;
    public static final int kDTNumber = 2;
    public static final int kDTDate = 3;
    public static final int kDTTime = 4;
    public static final int kDTTimeStamp = 5;
    public static final int kDTBinary = 6;
    public static final int kDTBoolean = 7;
    public static final int kDTNumberOfDataTypes = 8;

    private BaseConnection conn;
    private String name;
    private int type;		// SQL data type
    private int mod;		// column flags
    private long length;	// field size

    /**
     * Flag bits default to 0 when the caller has none.
     */
    public Field(BaseConnection connection, String fname, int ftype, long flen)
    {
        this(connection, fname, ftype, flen, 0);
    }

    public Field(BaseConnection connection, String fname, int ftype, long flen, int fmod)
    {
        conn = connection;
        name = fname;
        type = ftype;
        length = flen;
        mod = fmod;
    }

    public int getType()
    {
        return type;
    }

    public int getMod()
    {
        return mod;
    }

    public String getName()
    {
        return name;
    }

    public long getLength()
    {
        return length;
    }
    	
    /**
     * Uses the stored connection's mapping, so the name depends on that connection.
     */
    public String getFMType() throws SQLException
    {
    	return conn.getFMType(type);
    }

    /**
     * Returns the same stored value as getType.
     */
    public int getSQLType() throws SQLException
    {
    	return type;
    }
}
