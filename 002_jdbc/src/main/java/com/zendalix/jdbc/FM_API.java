/*
 * Sends SQL, prepared-statement and catalog requests to the server over the connection's FMStream
 * and turns the reply blocks into BaseResultSet objects. Each public static method builds a new
 * FM_API, copies in the statement, its row limit, its connection and that connection's stream, and
 * then hands over to a private worker, so no per-call state outlives a call. The workers join SQL
 * fragments with '?' markers and attach bind values. Then, holding the stream's lock, they send
 * the request and read the reply through getAllResults. getAllResults reads a header, one
 * description per column, and then rows in batches until the server signals the end, and asks the
 * statement to build the result set. prepare returns a server command ID that a later execute call
 * must pass back.
 */
package com.zendalix.jdbc;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Handle all communication with server by sending messages.
 * Convert the response messages into the relative representation data structure.
 */
public class FM_API {
    /**
     * Number of rows asked for in each next-rows request sent by getAllResults; more batches are
     * requested until a batch comes back with no rows.
     */
    public static final short ROW_BUFFER_SIZE = 5000;
    private String[] m_sqlFrags; //A members that stores the string fractions.
    private Object[] m_binds; //A member that stores the parms.
    private String[] m_bindTypes; //A member that stores the parms types.
    /**
     * Supplies the row limit and the connection, and builds the final result set at the end of
     * getAllResults.
     */
    private BaseStatement statement;
    /**
     * Set from the caller in the BaseResultSet overloads, then overwritten with the result set
     * built by getAllResults.
     */
    private BaseResultSet rs;
    private BaseConnection connection;
    /**
     * Shared with every other FM_API made from the same connection; the workers lock on it, and a
     * null value makes each of them throw 08003 before sending anything.
     */
    private FMStream fmStream;
    /**
     * Sized from the column-count reply and filled from one description reply per column; stays
     * null when the header reply is a plain success.
     */
    private Field[] fields;
    /**
     * Collects each kept row as a byte[][] with one entry per column, null for a SQL NULL value.
     */
    private Vector tuples;
    /**
     * binaryCursor, status and insert_type keep their constructor values in this class and are
     * only passed on to createResultSet.
     */
    private boolean binaryCursor;
    private String status;
    /**
     * Starts at 1 and is replaced by the affected-row count of each success reply, so the last
     * such reply decides the value.
     */
    private int update_count;
    private long insert_type;
    /**
     * Zero or negative means no limit; a positive value caps how many rows are kept in tuples.
     */
    private int maxRows;
    /**
     * -1 until a reply supplies the server's ID for the command; the ID returned by prepare is the
     * one later passed to execute.
     */
    private int commandID;

    /**
     * Gives every call an empty row vector and the defaults that createResultSet receives unless a
     * reply changes them.
     */
    private FM_API() {
        fields = null;
        tuples = new Vector();
        binaryCursor = false;
        status = null;
        update_count = 1;
        insert_type = 0;
        commandID = -1;
    }

    /**
     * Builds a fresh instance bound to the statement's connection and stream and runs the table
     * request; because maxRows is copied, the statement's row limit also caps catalog rows.
     */
    public static BaseResultSet getTables(String pattern, BaseStatement statement) throws SQLException {
        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.getTables(pattern, fmapi.connection.getEncoding());

        return rs;
    }

    /**
     * Same setup as getTables, sending a primary-key request built from the given string.
     */
    public static BaseResultSet getPrimaryKeys(String primaryKey, BaseStatement statement) throws SQLException {
        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.getPrimaryKeys(primaryKey, fmapi.connection.getEncoding());

        return rs;
    }

    /**
     * Same setup as getTables, sending an index request built from the given string.
     */
    public static BaseResultSet getIndexInfo(String indexInfo, BaseStatement statement) throws SQLException {
        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.getIndexInfo(indexInfo, fmapi.connection.getEncoding());

        return rs;
    }


    /**
     * Same setup as getTables; catalog is handed on as the table name and schemaPattern as the
     * column-name pattern of the columns request.
     */
    public static BaseResultSet getColumns(String catalog, String schemaPattern, BaseStatement statement) throws SQLException {

        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.getColumns(catalog, schemaPattern, fmapi.connection.getEncoding());

        return rs;
    }

    /**
     * Same setup as getColumns, with the two strings passed on in the same positions to the
     * column-privileges request.
     */
    public static BaseResultSet getColumnPrivileges(String catalog, String schemaPattern, BaseStatement statement) throws SQLException {

        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.getColumnPrivileges(catalog, schemaPattern, fmapi.connection.getEncoding());

        return rs;
    }

    /**
     * Runs SQL text directly; sqlFrags are the pieces around the bind markers, and bindVals and
     * bindTypes run in parallel, one type name per value.
     */
    public static BaseResultSet execDirect(String[] sqlFrags, Object[] bindVals, String[] bindTypes, BaseStatement statement) throws SQLException {

        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.m_sqlFrags = sqlFrags;
        fmapi.m_binds = bindVals;
        fmapi.m_bindTypes = bindTypes;
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.execDirect();

        return rs;
    }

    /**
     * Sends only the SQL text with its markers and returns the server's command ID; bindVals is
     * used only for its length, which sets how many markers go in, and no row limit is copied
     * since no rows are read.
     */
    public static int prepare(String[] sqlFrags, Object[] bindVals, BaseStatement st) throws SQLException {
        FM_API fmapi = new FM_API();
        int i;
        fmapi.m_sqlFrags = sqlFrags;
        fmapi.m_binds = bindVals;
        fmapi.statement = st;
        fmapi.connection = st.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        i = fmapi.prepare();

        return i;

    }

    /**
     * Runs a command prepared earlier, identified by the ID that prepare returned, sending the
     * bind values and their types anew on each call.
     */
    public static BaseResultSet execute(int commandID, Object[] bindVals, String[] bindTypes, BaseStatement statement) throws SQLException {

        BaseResultSet rs;
        FM_API fmapi = new FM_API();
        fmapi.commandID = commandID;
        fmapi.m_binds = bindVals;
        fmapi.m_bindTypes = bindTypes;
        fmapi.statement = statement;

        if (statement != null)
            fmapi.maxRows = statement.getMaxRows();
        else
            fmapi.maxRows = 0;

        fmapi.connection = statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        rs = fmapi.execute();

        return rs;
    }

    /**
     * Variant that takes the statement from an existing result set; the result set built by the
     * worker is not handed back to the caller.
     */
    public static void execute(int commandID, Object[] bindVals, String[] bindTypes, BaseResultSet rs) throws SQLException {
        FM_API fmapi = new FM_API();

        fmapi.commandID = commandID;
        fmapi.m_binds = bindVals;
        fmapi.m_bindTypes = bindTypes;
        fmapi.rs = rs;
        fmapi.statement = fmapi.rs.getFMStatement();

        if (fmapi.statement != null) {
            fmapi.maxRows = fmapi.statement.getMaxRows();
        } else {
            fmapi.maxRows = 0;
        }

        fmapi.connection = fmapi.statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        fmapi.execute();
    }

    /**
     * Variant of execDirect that takes the statement from an existing result set; as with the
     * execute variant, the worker's result set is not returned.
     */
    public static void execDirect(String[] sqlFrags, Object[] bindVals, String[] bindTypes, BaseResultSet rs) throws SQLException {
        FM_API fmapi = new FM_API();

        fmapi.m_sqlFrags = sqlFrags;
        fmapi.m_binds = bindVals;
        fmapi.m_bindTypes = bindTypes;
        fmapi.rs = rs;
        fmapi.statement = fmapi.rs.getFMStatement();

        if (fmapi.statement != null) {
            fmapi.maxRows = fmapi.statement.getMaxRows();
        } else {
            fmapi.maxRows = 0;
        }

        fmapi.connection = fmapi.statement.getFMConnection();
        fmapi.fmStream = fmapi.connection.getFMStream();

        fmapi.execDirect();
    }

    private BaseResultSet execDirect() throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. Execute operation is not permitted.", "08003");
        }

        String sqlText = "";
        connection.getEncoding();
        int i = 0;
        // Reset so that only an ID taken from this command's replies is kept.
        commandID = -1;

        // check length of bind variables and sqlFragments
        if (m_binds.length <= m_sqlFrags.length) {
            // append sqlFragments and bindVariables and //get the query text for execution
            for (i = 0; i < m_binds.length; i++) {
                // Example: fragments "SELECT * FROM t WHERE a=", " AND b=", "" with two binds give
                // "SELECT * FROM t WHERE a=? AND b=?", since the last fragment follows the final
                // marker. With more binds than fragments this loop is skipped, i stays 0, and the
                // fragments are joined with no markers.
                sqlText = sqlText + m_sqlFrags[i];
                sqlText = sqlText + "?";
            }
        }
        // complete the query text with only sqlfragments
        for (; i < m_sqlFrags.length; ++i) {
            // Appends the fragments after the last marker. The bind loop below reads m_bindTypes
            // at each bind position, so it needs at least as many type names as values; a null
            // value of a non-raw type is sent as the text "null", length 4, with its null flag set
            // to 1.
            sqlText = sqlText + m_sqlFrags[i];
        }

        // send a query command
        FMQueryRequest req = new FMQueryRequest(sqlText, 0L);

        // iterate for each bind variable
        for (int p = 0; p < m_binds.length; p++) {
            // get the  bind type
            int fmType = connection.getFMTypeFromName(m_bindTypes[p]);
            // is bind variable a 'null' bind
            int nullBind = (m_binds[p] == null) ? 1 : 0;
            // append the bind value; type 6 carries raw bytes
            if (fmType == 6)
                req.addParameterValue(p, (short) fmType, (short) nullBind, ((byte[]) m_binds[p]).length, (byte[]) m_binds[p]);
            else
                req.addParameterValue(p, (short) fmType, (short) nullBind, String.valueOf(m_binds[p]).length(), String.valueOf(m_binds[p]));
        }

        // Holding the stream's monitor across the send and the reading of every reply block keeps
        // another FM_API call on the same stream from interleaving its blocks with these.
        synchronized (this.fmStream) {
            // send query request
            req.send(fmStream);
            // get results
            rs = getAllResults();
        }
        return rs;
    }

    private int prepare() throws SQLException {

        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. Execute operation is not permitted.", "08003");
        }

        // initialize
        String sqlText = "";
        connection.getEncoding();
        int i = 0;
        commandID = -1;

        // Builds the SQL text exactly as execDirect does, so the same fragment and marker rules
        // apply.
        if (m_binds.length <= m_sqlFrags.length) {
            // append sqlFragments and bindVariables and //get the query text for execution
            for (i = 0; i < m_binds.length; i++) {
                sqlText = sqlText + m_sqlFrags[i];
                sqlText = sqlText + "?";
            }
        }
        // complete the query text with only sqlfragments
        for (; i < m_sqlFrags.length; ++i) {
            sqlText = sqlText + m_sqlFrags[i];
        }

        // send a prepare command

        FMPrepareRequest req = new FMPrepareRequest(sqlText);

        // Only one reply block is read here, and it must be a success reply carrying the new
        // command ID and an affected-row count.
        synchronized (this.fmStream) {
            // send prepare request
            req.send(fmStream);
            // The HY000 error thrown for an 'E' reply and the 08S01 unexpected-type error keep their
            // state; any other failure in here is rethrown as 08007 with only the message kept.
            try {
                // i held the fragment index from the text assembly above and is cleared before the
                // reply is read.
                i = 0;
                commandID = -1;
                int columnCount = 0;
                String errorMessage;
                MessageBlockBytes message = MessageBlock.getBlock(fmStream);
                byte[] blockBytes = message.blockBytes;
                short commandType = message.commandType;

                // Any block type other than 'S' or 'E' does not match a prepare request and ends
                // the call with 08S01.
                switch (commandType) {
                    case 'S':
                        FMSuccessResponse successResponse = new FMSuccessResponse(blockBytes);
                        commandID = successResponse.getCommandID();
                        update_count = (int) successResponse.getAffectedRowCount();
                        break;

                    case 'E':
                        FMErrorResponse errorResponse = new FMErrorResponse(blockBytes);
                        int errorCode = errorResponse.getErrorCode();
                        errorMessage = errorResponse.getErrorMessage();
                        throw new FMSQLException(errorMessage, "HY000");

                    default:
                        throw new FMSQLException("Unexpected listener response type (1) " + commandType, "08S01");
                }
            } catch (Exception e) {
                throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
            }
        }
        // Reaching this point means an 'S' reply arrived, so this is the ID the server assigned to
        // the prepared command.
        return commandID;
    }

    private BaseResultSet execute() throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. Execute operation is not permitted.", "08003");
        }

        // initialize
        connection.getEncoding();
        int i = 0;

        // send an execute command
        FMExecuteRequest req = new FMExecuteRequest(commandID, 0L);

        // iterate for each bind variable
        for (int p = 0; p < m_binds.length; p++) {
            // get the  bind type
            int fmType = connection.getFMTypeFromName(m_bindTypes[p]);
            // check if the bind variable is 'null' bind
            int nullBind = (m_binds[p] == null) ? 1 : 0;
            // append the bind value; type 6 carries raw bytes
            if (fmType == 6)
                req.addParameterValue(p, (short) fmType, (short) nullBind, ((byte[]) m_binds[p]).length, (byte[]) m_binds[p]);
            else
                req.addParameterValue(p, (short) fmType, (short) nullBind, String.valueOf(m_binds[p]).length(), String.valueOf(m_binds[p]));
        }

        // Same lock and reply handling as execDirect; getAllResults first resets commandID to -1
        // and then takes the IDs found in this command's replies.
        synchronized (this.fmStream) {
            // send the request
            req.send(fmStream);
            // get the results from the server
            rs = getAllResults();
        }
        return rs;
    }

    private BaseResultSet getAllResults() throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. Fetch operation is not permitted.", "08003");
        }

        // Any exception raised in this block that is not an SQLException is rethrown as 08007 with
        // its message kept.
        try {
            int i = 0;
            commandID = -1;
            int columnCount = 0;
            String errorMessage;
            MessageBlockBytes message = MessageBlock.getBlock(fmStream);
            byte[] blockBytes = message.blockBytes;
            short commandType = message.commandType;

            // The first block tells which kind of reply follows: a column count for a
            // result-producing command, a success for one without result columns, or an error.
            switch (commandType) {
                // Its command ID is the one used to ask for rows, and its column count sizes
                // fields and sets how many descriptions are read next.
                case 'U':
                    FMColumnCountResponse responseColCount = new FMColumnCountResponse(blockBytes);
                    commandID = responseColCount.getCommandID();
                    columnCount = responseColCount.getColumnCount();
                    // create an array of fields
                    fields = new Field[columnCount];
                    break;

                // columnCount stays 0, so the description and row phases are skipped and only the
                // affected-row count is kept.
                case 'S':
                    FMSuccessResponse successResponse = new FMSuccessResponse(blockBytes);
                    update_count = (int) successResponse.getAffectedRowCount();
                    break;

                case 'E':
                    FMErrorResponse errorResponse = new FMErrorResponse(blockBytes);
                    int errorCode = errorResponse.getErrorCode();
                    errorMessage = errorResponse.getErrorMessage();

                    throw new FMSQLException(errorMessage, "HY000");

                default:
                    throw new FMSQLException("Unexpected listener response type (1) " + commandType, "08S01");
            }

            // get the detailed information for each column
            for (i = 0; i < columnCount; ) {
                message = MessageBlock.getBlock(fmStream);
                blockBytes = message.blockBytes;
                commandType = message.commandType;

                switch (commandType) {
                    case 'D':
                        // Each description fills the next slot of fields with the column name, the
                        // java.sql type found through connection.getSQLType, the field size and
                        // the flags.
                        FMColumnDescriptionResponse colDescResponse = new FMColumnDescriptionResponse(blockBytes);
                        commandID = colDescResponse.getCommandID();
                        String databaseName = colDescResponse.getDatabaseName();
                        String tableName = colDescResponse.getTableName();
                        String columnName = colDescResponse.getColumnName();
                        String originalColumnName = colDescResponse.getOriginalColumnName();
                        short columnType = colDescResponse.getColumnType();
                        int flags = colDescResponse.getFlags();
                        long columnSize = colDescResponse.getFieldSize();
                        int decimalDigits = colDescResponse.getDecimalDigits();

                        // get the SQL data type
                        int sqlType = connection.getSQLType(columnType);

                        // get fm data type
                        int fmType = connection.getFMType(sqlType);

                        // Assign the obtained information to the corresponding element in the fields array
                        fields[i] = new Field(connection, columnName, sqlType, columnSize, flags);
                        i++;
                        break;

                    case 'E':
                        FMErrorResponse errorResponse = new FMErrorResponse(blockBytes);
                        int errorCode = errorResponse.getErrorCode();
                        errorMessage = errorResponse.getErrorMessage();
                        throw new FMSQLException(errorMessage, "HY000");

                    default:
                        throw new FMSQLException("Unexpected listener response type (2) " + commandType, "08S01");
                }
            }

            int rowCount = 0; // keep track of current # of rows retrieved.

            // get the row response
            if (columnCount > 0) {
                // gotSuccess records whether the previous reply was a success; two successes with
                // no row reply between them mark the end of the rows.
                boolean gotSuccess = false;
                boolean gotAllResults = false;
                // First batch request; each later one is sent after a success reply that does not
                // end the loop.
                FMNextRowsRequest nextBatchRequest = new FMNextRowsRequest(commandID, (short) 0, 0, ROW_BUFFER_SIZE);
                nextBatchRequest.send(fmStream);

                while (!gotAllResults) {
                    message = MessageBlock.getBlock(fmStream);
                    blockBytes = message.blockBytes;
                    commandType = message.commandType;
                    int sequenceNumber = message.sequenceNumber;
                    boolean isLastMessage = message.endOfMessage;

                    switch (commandType) {
                        case 'W':
                            FMRowResponse fmRowResponse;
                            // A row reply clears gotSuccess, so the next success only closes the
                            // current batch.
                            gotSuccess = false;
                            fmRowResponse = new FMRowResponse(blockBytes);

                            // Gathers the blocks of one row until a block flagged as end of
                            // message; every block whose sequence number is non-zero goes to
                            // append, while a row sent as one block with sequence number 0 is used
                            // only through the constructor.
                            while (true) {
                                if (sequenceNumber != 0)
                                    fmRowResponse.append(sequenceNumber, blockBytes);

                                if (isLastMessage)
                                    break;

                                // get the next block
                                message = MessageBlock.getBlock(fmStream);
                                blockBytes = message.blockBytes;
                                commandType = message.commandType;
                                sequenceNumber = message.sequenceNumber;
                                isLastMessage = message.endOfMessage;
                            }

                            // The column count for the row matrix is taken from the row reply
                            // itself.
                            commandID = fmRowResponse.getCommandID();
                            columnCount = fmRowResponse.getColumnCount();

                            // columns  vector holds the complete row, The rows are chunked into pieces of 0-N no chunking will have seq number 0
                            Vector fmColumns = fmRowResponse.getColumns();

                            // row data byte matrix
                            byte[][] tupleBytes = new byte[columnCount][0];

                            // A non-zero isNull gives a null entry; otherwise the value bytes are
                            // stored as they came from the reply.
                            for (int c = 0; c < columnCount; c++) {
                                FMRowResponse.FMColumnValue cv = (FMRowResponse.FMColumnValue) fmColumns.elementAt(c);

                                int columnNumber = cv.columnNumber;
                                short isNull = cv.isNull;
                                long totalFieldLength = cv.totalFieldLength;

                                if (isNull == 0)
                                    tupleBytes[c] = cv.value;
                                else
                                    tupleBytes[c] = null;
                            }

                            // Example with maxRows 3: rows one to three are kept as rowCount goes
                            // from 0 to 3; from the fourth on rowCount >= 3 holds and the row is
                            // dropped.
                            if ((maxRows > 0) && (rowCount >= maxRows)) {
                                // rows beyond maxRows are still read from the stream but dropped
                            } else {
                                // add the row to the tuple vector
                                tuples.addElement(tupleBytes);
                                rowCount++;
                            }

                            break;

                        case 'S':
                            FMSuccessResponse successResponse = new FMSuccessResponse(blockBytes);
                            // Example: replies W W S close the first batch and a second request
                            // goes out; if that batch answers with S alone, gotSuccess is still
                            // true, so gotAllResults is set and the loop ends.
                            if (gotSuccess)
                                gotAllResults = true;
                            gotSuccess = true;
                            this.update_count = (int) successResponse.getAffectedRowCount();
                            break;

                        case 'E':
                            FMErrorResponse errorResponse = new FMErrorResponse(blockBytes);
                            int errorCode = errorResponse.getErrorCode();
                            errorMessage = errorResponse.getErrorMessage();

                            throw new FMSQLException(errorMessage, "HY000");

                        default:
                            throw new FMSQLException("Unexpected listener response type (3) " + commandType, "08S01");
                    }

                    // Asks for the next batch only when a batch has just closed and the end has
                    // not been reached.
                    if ((!gotAllResults) && gotSuccess) {
                        nextBatchRequest = new FMNextRowsRequest(commandID, (short) 0, 0, ROW_BUFFER_SIZE);
                        nextBatchRequest.send(fmStream);
                    }
                }

                // The statement builds the result set from the descriptions and collected rows,
                // with the affected-row count of the last success reply.
                this.rs = statement.createResultSet(fields, tuples, status, this.update_count, insert_type, binaryCursor);
                return this.rs;
            }

            // No result columns returned
            this.rs = statement.createResultSet(null, tuples, status, this.update_count, insert_type, binaryCursor);
            return this.rs;

        } catch (Exception e) {
            throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
        }
    }

    /**
     * The catalog helpers below each send a single request and read its reply with getAllResults()
     * under the stream lock. They pass an SQLException on as it is and report any other failure
     * as 08007. The encoding argument is not used by them.
     */
    private BaseResultSet getTables(String pattern, Encoding encoding) throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. getTables() is not permitted.", "08003");
        }


        synchronized (this.fmStream) {
            try {

                // The request carries the pattern string as given; its reply is read with the same
                // header, description and row rules as a query.
                FMTablesRequest tablesRequest = new FMTablesRequest(pattern);

                tablesRequest.send(fmStream);
                this.rs = getAllResults();

                return this.rs;
            } catch (Exception e) {
                throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
            }
        }
    }

    private BaseResultSet getPrimaryKeys(String primaryKey, Encoding encoding) throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. getPrimaryKeys() is not permitted.", "08003");
        }


        synchronized (this.fmStream) {
            try {

                // The request carries the given string unchanged; its rows arrive through
                // getAllResults like any query's.
                FMPrimaryKeyRequest primaryKeyRequest = new FMPrimaryKeyRequest(primaryKey);

                primaryKeyRequest.send(fmStream);
                this.rs = getAllResults();

                return this.rs;
            } catch (Exception e) {
                throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
            }
        }
    }


    private BaseResultSet getIndexInfo(String indexInfo, Encoding encoding) throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. getIndexInfo() is not permitted.", "08003");
        }


        synchronized (this.fmStream) {
            try {

                // The request carries the given string unchanged; its rows arrive through
                // getAllResults like any query's.
                FMIndexRequest indexRequest = new FMIndexRequest(indexInfo);

                indexRequest.send(fmStream);
                this.rs = getAllResults();

                return this.rs;
            } catch (Exception e) {
                throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
            }
        }
    }


    private BaseResultSet getColumns(String tableName, String columnNamePattern, Encoding encoding) throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. getColumns() is not permitted.", "08003");
        }


        synchronized (this.fmStream) {
            try {

                // Both strings go into the columns request in the order the worker received them.
                FMColumnsRequest columnsRequest = new FMColumnsRequest(tableName, columnNamePattern);

                columnsRequest.send(fmStream);
                this.rs = getAllResults();

                return this.rs;
            } catch (Exception e) {
                throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
            }
        }
    }

    private BaseResultSet getColumnPrivileges(String tableName, String columnNamePattern, Encoding encoding) throws SQLException {
        if (fmStream == null) {
            // raise an exception
            throw new FMSQLException("Connection is closed. getColumnPrivileges() is not permitted.", "08003");
        }


        synchronized (this.fmStream) {
            try {

                // Both strings go into the column-privileges request in the order the worker
                // received them.
                FMColumnPrivilegesRequest columnPrivilegesRequest = new FMColumnPrivilegesRequest(tableName, columnNamePattern);

                columnPrivilegesRequest.send(fmStream);
                this.rs = getAllResults();

                return this.rs;
            } catch (Exception e) {
                throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
            }
        }
    }
}
