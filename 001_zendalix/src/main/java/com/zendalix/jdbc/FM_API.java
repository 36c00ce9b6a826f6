/*
 * Runs one request against the server over the connection's stream and turns the replies into a
 * BaseResultSet. Each public static entry point builds a new instance, copies the statement's row
 * limit, the connection and its stream, then calls a private method. The private method sends a
 * query or catalog request while holding the stream's lock and calls getAllResults. getAllResults
 * reads a column count or a success block, then one description per column, then asks for rows
 * until the fetch ends. Server errors become FMSQLException with state HY000, protocol surprises
 * 08S01, other failures 08007, and a null stream 08003.
 */
package com.zendalix.jdbc;

import java.sql.SQLException;
import java.util.Vector;

public class FM_API
{
	/**
	 * Parallel arrays used only by execute(): the SQL text pieces, the bind values and each bind's
	 * type name, where bind i goes after fragment i.
	 */
	private String[] m_sqlFrags;
    private Object[] m_binds;
    private String[] m_bindTypes;
    
    /**
     * Gives the row limit and builds the final result set through createResultSet.
     */
    private BaseStatement statement;
    private BaseResultSet rs;
    private BaseConnection connection;
    /**
     * All sends and receives go through this one stream, and every request and reply pair runs
     * inside synchronized(fmStream).
     */
    private FMStream fmStream;
    /**
     * Stays null until a column count reply arrives, then holds one entry per column in reply
     * order.
     */
    private Field [] fields = null;
    /**
     * Gathers each stored row as an array of column byte values, with null for SQL NULL, and is
     * handed whole to createResultSet.
     */
    private Vector	tuples = new Vector();
    private boolean	binaryCursor = false;
    private String status = null;
    /**
     * Starts at 1, and each success reply overwrites it with its affected row count, so the last
     * one read wins.
     */
    private int update_count = 1;
    private long insert_type = 0;
    /**
     * Zero or less means no limit on stored rows.
     */
    private int maxRows;

	/**
	 * A new instance per call keeps fields, tuples and update_count from leaking between calls.
	 */
	public static BaseResultSet getTables(String tableName, BaseStatement bs) throws SQLException
    {
        FM_API api = new FM_API();
        api.statement = bs;
        if(bs != null)
        {
            api.maxRows = bs.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = bs.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        return api.getTables(tableName, api.connection.getEncoding());
    }

    /**
     * Same setup as getTables, but it sends a primary key request for one table.
     */
    public static BaseResultSet getPrimaryKeys(String table, BaseStatement bs) throws SQLException
    {
        FM_API api = new FM_API();
        api.statement = bs;
        if(bs != null)
        {
            api.maxRows = bs.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = bs.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        return api.getPrimaryKeys(table, api.connection.getEncoding());
    }

    /**
     * Same setup as getTables, but it sends an index request for one table.
     */
    public static BaseResultSet getIndexInfo(String table, BaseStatement bs) throws SQLException
    {
        FM_API api = new FM_API();
        api.statement = bs;
        if(bs != null)
        {
            api.maxRows = bs.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = bs.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        return api.getIndexInfo(table, api.connection.getEncoding());
    }

    /**
     * Same setup as getTables; the column name goes to the server with the table name.
     */
    public static BaseResultSet getColumns(String tableName, String columnName, BaseStatement bs) throws SQLException
    {
        FM_API api = new FM_API();
        api.statement = bs;
        if(bs != null)
        {
            api.maxRows = bs.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = bs.getFMConnection();
        api.fmStream = api.connection.getFMStream();
		return api.getColumns(tableName, columnName, api.connection.getEncoding());
    }

    public static BaseResultSet getColumnPrivileges(String tableName, String columnName, BaseStatement bs) throws SQLException
    {
        FM_API api = new FM_API();
        api.statement = bs;
        if(bs != null)
        {
            api.maxRows = bs.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = bs.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        return api.getColumnPrivileges(tableName, columnName, api.connection.getEncoding());
    }

    /**
     * Runs a statement split into fragments with binds, and returns the result set built for bs.
     */
    public static BaseResultSet execute(String sqlFrags[], Object binds[], String bindTypes[], BaseStatement bs) throws SQLException
    {
        FM_API api = new FM_API();
        api.m_sqlFrags = sqlFrags;
        api.m_binds = binds;
        api.m_bindTypes = bindTypes;
        api.statement = bs;
        if(bs != null)
        {
            api.maxRows = bs.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = api.statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        return api.execute();
    }

	/**
	 * Here the result set only supplies its statement, and execute()'s return value is not passed
	 * back to the caller.
	 */
	public static void execute(String sqlFrags[], Object binds[], String bindTypes[], BaseResultSet rs) throws SQLException
    {
        FM_API api = new FM_API();
        api.m_sqlFrags = sqlFrags;
        api.m_binds = binds;
        api.m_bindTypes = bindTypes;
        api.rs = rs;
        api.statement = api.rs.getFMStatement();
        if(api.statement != null)
        {
            api.maxRows = api.statement.getMaxRows();
        } else
        {
            api.maxRows = 0;
        }
        api.connection = api.statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        api.execute();
    }

    /**
     * Private, so an instance comes only from the static entry points, which fill in every needed
     * field.
     */
    private FM_API()
    {
    }

	/**
	 * Rebuilds the SQL text, attaches each bind as a parameter, then sends the request and
	 * collects the replies under the stream lock.
	 */
	private BaseResultSet execute() throws SQLException
    {
        String query;
        
        // A null stream means the connection is closed, so this fails with state 08003 before it
        // builds anything.
        if(fmStream == null)
        {
            throw new FMSQLException("Connection is closed. Execute operation is not permitted.", "08003");
        }
        	
        int i = 0;
        int count = 0;
        Encoding currentEncoding = connection.getEncoding();
        query = "";

        // rebuild the statement text with a "?" marker between the fragments
        if(m_binds.length <= m_sqlFrags.length)
        {
	        // Example: fragments "SELECT * FROM t WHERE a=", " AND b=", "" with two binds give
	        // "SELECT * FROM t WHERE a=? AND b=?". With more binds than fragments this loop is
	        // skipped and i stays 0.
	        for(i = 0; i < m_binds.length; i++)
	        {
	            query = query + m_sqlFrags[i];
	            query = query + "?";
	        }
        }
        // Appends the fragments left after the last marker, or all of them when the loop above did
        // not run.
        for(; i < m_sqlFrags.length; i++)
        	query = query + m_sqlFrags[i];
        
        FMQueryRequest fmQueryRequest = new FMQueryRequest(query, 0L);
        // Parameters are numbered from 0 in bind order, matching the order of the "?" markers.
        for(i = 0; i < m_binds.length; i++)
        {
            // The connection maps the bind's type name to a numeric wire type code.
            int n = connection.getFMTypeFromName(m_bindTypes[i]);
            int ni = 0;
            // A null indicator of 1 marks a null bind and 0 marks a present one.
            if(m_binds[i] == null)
            {
                ni = 1;
            }
            // Code 6, the same value as Field.kDTBinary, sends the value as a raw byte array with
            // its byte length.
            if(n == 6)
            {
                fmQueryRequest.addParameterValue(i, (short)n, (short)ni, ((byte[])m_binds[i]).length, (byte[])m_binds[i]);
                continue;
            }
            // Any other type is sent as its String.valueOf text, with the text's character count
            // as its length.
            fmQueryRequest.addParameterValue(i, (short)n, (short)ni, String.valueOf(m_binds[i]).length(), String.valueOf(m_binds[i]));
        }

        // Sending and reading replies under one lock stops another request on this stream from
        // getting between them.
        synchronized(fmStream)
        {
	        fmQueryRequest.send(fmStream);
	        rs = getAllResults();
        }
        return rs;
    }

    /**
     * Reads every reply for the request just sent and builds a result set from the column
     * descriptions, rows and last affected row count.
     */
    private BaseResultSet getAllResults()
        throws SQLException
        {
            short commandType;
            int commandId = 0;
            int columnCount = 0;
            int rowCount = 0;
            
            if (fmStream == null)
            {
                throw new FMSQLException("Connection is closed. Fetch operation is not permitted.", "08003");
            }
            try
            {
                // getBlock returns null when a read fails, so a failed read ends up here as a
                // wrapped exception with state 08007.
                MessageBlockBytes next = MessageBlock.getBlock(fmStream);
                byte[] buff = next.blockBytes;
                commandType = next.commandType;

                // A column count reply means rows will follow, and it gives the command id that
                // later row requests use.
                if(commandType == 'U')
                {
                    FMColumnCountResponse response = new FMColumnCountResponse(buff);
                    commandId = response.getCommandID();
                    columnCount = response.getColumnCount();
                    fields = new Field[columnCount];
                } else
                if(commandType == 'S')
                {
                    // A success reply as the first block means there are no columns, so
                    // columnCount stays 0 and only update_count is set.
                    FMSuccessResponse response = new FMSuccessResponse(buff);
                    update_count = (int)response.getAffectedRowCount();
                } else
                if(commandType == 'E')
                {
                    FMErrorResponse response = new FMErrorResponse(buff);
                    int errorCode = (int)response.getErrorCode();
                    String errorMessage = response.getErrorMessage();
                    throw new FMSQLException(errorMessage, "HY000");
                } else
                {
                    throw new FMSQLException((new StringBuffer()).append("Unexpected listener response type (1) ").append(commandType).toString(), "08S01");
                }
            }
            catch(Exception e)
            {
                // SQLExceptions pass through unchanged, and anything else is wrapped with state
                // 08007.
                throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
            }

            try
            {
                int i = 0;
                // Exactly columnCount description blocks must follow; an error or any other block
                // type stops the read with an exception.
                while (i < columnCount)
                {
                    MessageBlockBytes next = MessageBlock.getBlock(fmStream);
                    byte[] buff = next.blockBytes;
                    commandType = next.commandType;

                    if(commandType == 'D')
                    {
                        FMColumnDescriptionResponse response = new FMColumnDescriptionResponse(buff);
                        commandId = response.getCommandID();
                        String databaseName = response.getDatabaseName();
                        String tableName = response.getTableName();
                        String columnName = response.getColumnName();
                        String originalColumnName = response.getOriginalColumnName();
                        int columnType = response.getColumnType();
                        int flags = response.getFlags();
                        long fieldLength = response.getFieldSize();
                        int decimalDigits = (int)response.getDecimalDigits();
                        // The wire column type is mapped to a SQL type through the connection, and
                        // Field stores that SQL type.
                        int TYPE = connection.getSQLType(columnType);
                        String FMTYPE = connection.getFMType(TYPE);
                        fields[i] = new Field(connection, columnName, TYPE, fieldLength, flags);
                        i++;
                    } else
                    if(commandType == 'E')
                    {
                        FMErrorResponse response = new FMErrorResponse(buff);
                        int errorCode = (int)response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        throw new FMSQLException(errorMessage, "HY000");
                    } else
                    {
                        throw new FMSQLException((new StringBuffer()).append("Unexpected listener response type (2) ").append(commandType).toString(), "08S01");
                    }
                }
                
            	boolean bLastRequest = false;
            	boolean receivedLast = false;

                // Rows are fetched only when the reply had columns.
                if(columnCount > 0)
                {
                    // The first row request goes out before the loop, and later ones are sent only
                    // after a success reply.
                    FMNextRowsRequest rowRequest = new FMNextRowsRequest(commandId, (short)0, 0L, 1L);
		            rowRequest.send(fmStream);
		            
		            do
		            {
		            	MessageBlockBytes next = MessageBlock.getBlock(fmStream);
		            	byte[] buff = next.blockBytes;
		            	commandType = next.commandType;
		            	int sequenceNumber = next.sequenceNumber;
		            	boolean isEndOfMessage = next.endOfMessage;
	                	
		            	if(commandType == 'W')
		            	{
		            		// A row clears receivedLast, so two success replies end the fetch only
		            		// when no row came between them.
		            		receivedLast = false;
		            		FMRowResponse response = new FMRowResponse(buff);
		            		// a row may span several blocks; collect them until the end of the message
		            		while(true)
		            		{
		            			// The first block of a row already built the response, so only
		            			// blocks after sequence 0 are appended.
		            			if(sequenceNumber != 0)
		            			{
		            				response.append(sequenceNumber, buff);
		            			}
		            			// Columns are read only once the end flag is seen, when the row is
		            			// complete.
		            			if(isEndOfMessage)
		            			{
			            			commandId = response.getCommandID();
			                        int rowColumnCount = response.getColumnCount();
			                        Vector columns = response.getColumns();
			                        // Each column slot is filled below with the value bytes, or
			                        // with null.
			                        byte tuple[][] = new byte[rowColumnCount][0];
			                        for(int j = 0; j < rowColumnCount; j++)
			                        {
			                            FMRowResponse.FMColumnValue columnValue = (FMRowResponse.FMColumnValue)columns.elementAt(j);
			                            int columnNumber = columnValue.columnNumber;
			                            int isNull = columnValue.isNull;
			                            long totalFieldLength = columnValue.totalFieldLength;
			                            // A nonzero null flag stores null in place of bytes.
			                            if(isNull == 0)
			                            {
			                                tuple[j] = columnValue.value;
			                            } else
			                            {
			                                tuple[j] = null;
			                            }
			                        } // for ...
		
			                        // Rows past the limit are still read off the stream but not
			                        // stored. For example, with maxRows 2 and 5 rows sent, tuples
			                        // holds the first 2.
			                        if(maxRows <= 0 || rowCount < maxRows)
				    	            {
				                		tuples.addElement(tuple);
			                            rowCount++;
			                        }
		            				break;
		            			} // if endOfMessage

		                        // Reads the next block of the same row, and the loop repeats until
		                        // a block carries the end flag.
		                        MessageBlockBytes subNext = MessageBlock.getBlock(fmStream);
		                        buff = subNext.blockBytes;
		                        commandType = subNext.commandType;
		                        sequenceNumber = subNext.sequenceNumber;
		                        isEndOfMessage = subNext.endOfMessage;
		            		} // while ...
		            		
		            	} else
		            	if(commandType == 'S')
		            	{
		            		// two success responses in a row end the fetch
		            		if(receivedLast == true)
		            			bLastRequest = true;
		            		else
		            			receivedLast = true;
		            		// A success reply after rows carries the latest affected row count.
		            		update_count = (int)(new FMSuccessResponse(buff)).getAffectedRowCount();
		                } else
		                if(commandType == 'E')
		                {
		                    FMErrorResponse response = new FMErrorResponse(buff);
		                    int errorCode = (int)response.getErrorCode();
		                    String errorMessage = response.getErrorMessage();
		                    throw new FMSQLException(errorMessage, "HY000");
		                } else
		                {
		                    throw new FMSQLException((new StringBuffer()).append("Unexpected listener response type (3) ").append(commandType).toString(), "08S01");
		                }

		            	// After the first success in a row of replies, more rows are requested
		            	// with the latest command id. A second success sets bLastRequest and stops
		            	// the loop without another request.
		            	if(bLastRequest == false && receivedLast == true)
		            	{
	                        FMNextRowsRequest rowRequest2 = new FMNextRowsRequest(commandId, (short)0, 0L, 1L);
	                        rowRequest2.send(fmStream);
			            }

		            } while(bLastRequest == false);
		            
                }

                // Replies without columns give a result set with null fields and no tuples.
                if(columnCount > 0)
                {
                    rs = statement.createResultSet(fields, tuples, status, update_count, insert_type, binaryCursor);
                } else
                {
                    rs = statement.createResultSet(null, tuples, status, update_count, insert_type, binaryCursor);
                }
            }
            catch(Exception e)
            {
                throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
            }
            return rs;
        }

    /**
     * Sends a table list request matching matchType and reads the replies through getAllResults,
     * all under the stream lock.
     */
    private BaseResultSet getTables(String matchType, Encoding currentEncoding)
        throws SQLException
        {
            if(fmStream == null)
            {
                throw new FMSQLException("Connection is closed. getTables() is not permitted.", "08003");
            }
            
            synchronized(fmStream)
            {
                try
                {
                    FMTablesRequest request = new FMTablesRequest(matchType);
                    request.send(fmStream);
                    
                    rs = getAllResults();
                }
                catch(Exception e)
                {
                    throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
                }
            }
            return rs;
        }

    /**
     * Same pattern as getTables, with a primary key request for tableName.
     */
    private BaseResultSet getPrimaryKeys(String tableName, Encoding currentEncoding)
        throws SQLException
        {
            if(fmStream == null)
            {
                throw new FMSQLException("Connection is closed. getPrimaryKeys() is not permitted.", "08003");
            }
            
            synchronized(fmStream)
            {
                try
                {
                    FMPrimaryKeyRequest request = new FMPrimaryKeyRequest(tableName);
                    request.send(fmStream);

                    rs = getAllResults();
                }
                catch(Exception e)
                {
                    throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
                }
            }
            return rs;
        }

    /**
     * Same pattern as getTables, with an index request for tableName.
     */
    private BaseResultSet getIndexInfo(String tableName, Encoding currentEncoding)
        throws SQLException
        {
            if(fmStream == null)
            {
                throw new FMSQLException("Connection is closed. getIndexInfo() is not permitted.", "08003");
            }

            synchronized(fmStream)
            {
                try
                {
                    FMIndexRequest request = new FMIndexRequest(tableName);
                    request.send(fmStream);

                    rs = getAllResults();
                }
                catch(Exception e)
                {
                    throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
                }
            }
            return rs;
        }

    /**
     * Same pattern as getTables, with a columns request for the table and column names.
     */
    private BaseResultSet getColumns(String tableName, String columnName, Encoding currentEncoding)
        throws SQLException
        {
            if(fmStream == null)
            {
                throw new FMSQLException("Connection is closed. getColumns() is not permitted.", "08003");
            }
            
            synchronized(fmStream)
            {
                try
                {
                    FMColumnsRequest request = new FMColumnsRequest(tableName, columnName);
                    request.send(fmStream);

                    rs = getAllResults();
                }
                catch(Exception e)
                {
                    throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
                }
            }
            return rs;
        }
    /**
     * Same pattern as getTables, with a column privileges request for the table and column names.
     */
    private BaseResultSet getColumnPrivileges(String tableName, String columnName, Encoding currentEncoding)
        throws SQLException
        {
            if(fmStream == null)
            {
                throw new FMSQLException("Connection is closed. getColumnPrivileges() is not permitted.", "08003");
            }
            
            synchronized(fmStream)
            {
                try
                {
                    FMColumnPrivilegesRequest request = new FMColumnPrivilegesRequest(tableName, columnName);
                    request.send(fmStream);
                    
                    rs = getAllResults();
                }
                catch(Exception e)
                {
                    throw (e instanceof SQLException) ? (SQLException)e : new FMSQLException(e.getMessage(), "08007");
                }
            }
            return rs;
        }

}
