/*
 * Builds protocol requests from a statement's SQL, bind values and command IDs, sends them on the
 * connection's FMStream, and turns the reply blocks into a BaseResultSet. Each public static entry
 * point makes a fresh FM_API, copies the statement, connection, stream and protocol version (and
 * for most, maxRows) into its fields, then calls the private method of the same name. For
 * row-producing calls, getColumnDefinitions reads the first reply block (column count, success or
 * error) plus one description block per column and creates the result set if none exists.
 * getAllResults then asks for rows in batches of ROW_BUFFER_SIZE and hands them to rs.reInit.
 * Every send and its reads run inside synchronized(fmStream), so calls sharing a connection take
 * turns on the stream; server errors surface as HY000, unknown block types as 08S01 and other
 * failures as 08007.
 */
package com.zendalix.jdbc;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import com.zendalix.jdbc.FMRowResponse.FMColumnValue;

/**
 * Sends requests over a connection's FMStream and reads the replies.
 */
public class FM_API {

	/**
	 * Runs a table-metadata request with the statement's row limit; a maxRows of 0 means
	 * getAllResults keeps every row.
	 */
	public static BaseResultSet getTables(String tableName, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		// The private methods read the stream and protocol version from these fields, so each call
		// uses the version that is current on the connection when the call starts.
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.getTables(tableName, api.connection.getEncoding());
	}

	/**
	 * Same setup as getTables, but sends a primary-key request for the given table pattern.
	 */
	public static BaseResultSet getPrimaryKeys(String tableName,
			BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.getPrimaryKeys(tableName, api.connection.getEncoding());
	}

	/**
	 * Same setup as getTables, but sends an index request for the given table pattern.
	 */
	public static BaseResultSet getIndexInfo(String tableName,
			BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.getIndexInfo(tableName, api.connection.getEncoding());
	}

	/**
	 * Sends a column-metadata request carrying both the table pattern and the column pattern.
	 */
	public static BaseResultSet getColumns(String tableName, String columnName,
			BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.getColumns(tableName, columnName, api.connection.getEncoding());
	}

	/**
	 * Sends a column-privileges request carrying both the table pattern and the column pattern.
	 */
	public static BaseResultSet getColumnPrivileges(String tableName,
			String columnName, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();

		api.protocolVersion = api.connection.getProtocolVersion();
		return api.getColumnPrivileges(tableName, columnName, api.connection.getEncoding());
	}

	/**
	 * Runs SQL without a prior prepare; sqlFrags are the text pieces around each placeholder, and
	 * binds and bindTypes are matched to each other by index.
	 */
	public static BaseResultSet execDirect(String[] sqlFrags, Object[] binds, String[] bindTypes, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.m_sqlFrags = sqlFrags;
		api.m_binds = binds;
		api.m_bindTypes = bindTypes;
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}

		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.execDirect();
	}

	/**
	 * Prepares the SQL on the server and returns the command ID it assigns. maxRows is not copied
	 * here and keeps the int default of 0, since no rows are fetched under this name.
	 */
	public static int prepare(String[] sqlFrags, Object[] binds, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.m_sqlFrags = sqlFrags;
		api.m_binds = binds;
		api.statement = stmt;
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.prepare();
	}

	/**
	 * Runs prepare and returns the rs field it leaves behind. That field is filled only when
	 * getColumnDefinitions creates a result set; the path that reads just a success block leaves
	 * it null.
	 */
	public static BaseResultSet prepareRS(String[] sqlFrags, Object[] binds, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.m_sqlFrags = sqlFrags;
		api.m_binds = binds;
		api.statement = stmt;
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.prepareRS();
	}

	/**
	 * Executes a previously prepared command, identified by commandID, with a new set of bind
	 * values.
	 */
	public static BaseResultSet execute(int commandID, Object[] binds, String[] bindTypes, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.m_binds = binds;
		api.m_bindTypes = bindTypes;
		api.statement = stmt;
		if (stmt != null) {
			api.maxRows = stmt.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		api.connection = stmt.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		return api.execute(commandID);
	}

	/**
	 * Executes a prepared command and loads the rows into the caller's existing result set rather
	 * than a new one; getColumnDefinitions creates a result set only when rs is null.
	 */
	public static void execute(int commandID, Object[] binds, String[] bindTypes, BaseResultSet rs) throws SQLException {
		FM_API    api = new FM_API();
		api.m_binds = binds;
		api.m_bindTypes = bindTypes;
		api.rs = rs;
		api.statement = api.rs.getFMStatement();
		if (api.statement != null) {
			api.maxRows = api.statement.getMaxRows();
		} else {
			api.maxRows = 0;
		}
		// The column count is copied from rs because on the non-protocol-9 path execute skips
		// getColumnDefinitions, which otherwise sets it. getAllResults fetches rows only when this
		// count is above 0.
		if(rs != null && rs.reallyResultSet()){
			api.columnCount = rs.getColumnCount();
		}else{
			api.columnCount = 0;
		}
      	api.connection = api.statement.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		api.execute(commandID);
	}

	/**
	 * Direct execution that reuses the caller's result set. columnCount is not copied here because
	 * getColumnDefinitions always runs on this path and sets it from the reply.
	 */
	public static void execDirect(String[] sqlFrags, Object[] binds, String[] bindTypes, BaseResultSet rs) throws SQLException {
		FM_API    api = new FM_API();
		api.m_sqlFrags = sqlFrags;
		api.m_binds = binds;
		api.m_bindTypes = bindTypes;
		api.rs = rs;
		api.statement = api.rs.getFMStatement();
		if (api.statement != null) {
			api.maxRows = api.statement.getMaxRows();
		} else {
			api.maxRows = 0;
		}
      	api.connection = api.statement.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		api.execDirect();
	}

	/**
	 * Asks the server to end the statement with the given ID and waits for its reply.
	 */
	public static void endStatement(int statementID, BaseStatement stmt) throws SQLException {
		FM_API    api = new FM_API();
		api.statement = stmt;
      	api.connection = api.statement.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		api.endStmt(statementID);
	}

	/**
	 * Asks the server to close a cursor; force travels as a flag of 1, otherwise 0.
	 */
	public static void closeCursor(int commandID, boolean force, BaseStatement stmt) throws SQLException {
      	FM_API    api = new FM_API();
		api.statement = stmt;
      	api.connection = api.statement.getFMConnection();
		api.fmStream = api.connection.getFMStream();
		api.protocolVersion = api.connection.getProtocolVersion();
		api.closeServerCursor(commandID, force);
    }


	/**
	 * Number of rows asked for in each next-rows request. It is a short, so 5000 fits well below
	 * the 32767 limit of that type.
	 */
	public static final short ROW_BUFFER_SIZE = 5000;

	/**
	 * Stays 0 until an entry point copies it from the connection. It chooses the reply flow in
	 * prepare and execute, and whether success replies are read for a last row ID (11 and later).
	 */
	private short protocolVersion = 0;
	private BaseStatement 		statement;
	private BaseConnection 		connection;
	private BaseResultSet 		rs;
	private FMStream 			fmStream;
	private String[]   			m_sqlFrags;
	private Object[]   			m_binds;
	private String[]   			m_bindTypes;
	/**
	 * Sized from the column count reply, then filled with one Field per column description block,
	 * in order.
	 */
	private Field[]    			fields=null;
	/**
	 * Each element is the FMColumnValue[] for one row, in arrival order; the whole Vector goes to
	 * rs.reInit.
	 */
	private Vector     			tuples = new Vector();

	private boolean binaryCursor = false;
	/**
	 * status, insert_type and binaryCursor keep their initial values throughout this class and are
	 * passed as is to createResultSet and reInit.
	 */
	private String status = null;
	/**
	 * Affected-row count from the latest success block; getColumnDefinitions sets it to -1 before
	 * reading a reply.
	 */
	private int update_count = 0;
	private long insert_type = 0;
	/**
	 * Row cap applied in getAllResults; 0 or less means no cap.
	 */
	private int maxRows;
	private int columnCount=0;
	/**
	 * Server command ID for the current request, -1 until a reply sets it; next-rows requests are
	 * addressed with it.
	 */
	private	int 			commandID = -1;

	private FM_API() {}

	/**
	 * Builds SQL text by writing each of the first m_binds.length fragments followed by "?", then
	 * the remaining fragments. For fragments {"SELECT * FROM t WHERE a=", " AND b=", ""} and two
	 * binds, k runs 0 and 1 and gives "SELECT * FROM t WHERE a=? AND b=?"; the while loop then
	 * appends "". With more binds than fragments no "?" is added, and the fragments are joined as
	 * they are.
	 */
	private BaseResultSet execDirect() throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" Execute operation is not permitted.", "08003");
		}

		// Convert the FM Prepared Statement to FM SQl statement here

		int bind = 0;

		int k = 0;
		connection.getEncoding();
		String    sql = "";

		int maxLength = 0;


		if (m_binds.length <= m_sqlFrags.length) {
			for (k = 0; k < m_binds.length; k++) {
				sql += m_sqlFrags[k];
				sql += "?";
			}
		}

		while (k < m_sqlFrags.length) {
			sql += m_sqlFrags[k];
			k++;
		}

		FMQueryRequest query = new FMQueryRequest(sql, maxLength);

		for (bind = 0; bind < m_binds.length; bind++) {    // Get the bind values and set them up
			// The bind type name is turned into a numeric type code by the connection; the
			// branches below pick the wire layout from that code.
			int _type = connection.getFMTypeFromName(m_bindTypes[bind]);
			int nullObj = 0;
			// A null entry in m_binds is sent flagged as null. Type 8 binds skip the check and
			// never get the null flag.
			if (_type != 8) {
				nullObj = m_binds[bind] == null ? 1
						: 0;
			}


			// type 6 binds are byte arrays; type 8 binds are streams sent as type 6
			if (_type == Field.kDTBinary)
			{
				// A byte[] bind sends its length in bytes along with the array itself.
				query.addParameterValue(bind, (short) _type, (short) nullObj,
					((byte[]) m_binds[bind]).length, (byte[]) m_binds[bind]);
			}
			else if (_type == 8)
			{
				// A stream bind goes out as type 6, its bytes in a byte[] bind's layout.
				query.addParameterValue(bind, (short) Field.kDTBinary,
					(InputStream) m_binds[bind]);
			}
			else
			{
				// Every other type goes out as text from String.valueOf, with its length in chars.
				// For example, 42 sends "42" with length 2. A null bind sends "null" with length 4
				// and nullObj 1, and the flag is what marks it as null.
				query.addParameterValue(bind, (short) _type, (short) nullObj,
					String.valueOf(m_binds[bind]).length(),
					String.valueOf(m_binds[bind]));
			}
		}
		// The send and every read of its reply must come one after another on the stream; holding
		// the lock stops another thread's request or reply blocks from landing in between.
		synchronized (fmStream) {
			query.send(fmStream);
			// getColumnDefinitions must come first, because it sets columnCount and commandID, and
			// getAllResults uses both to decide whether to request rows and which command to ask
			// for.
			getColumnDefinitions();
			rs = getAllResults();
		}
		return rs;
	}

	private BaseResultSet prepareRS() throws SQLException {
		prepare();
		return this.rs;
	}

	/**
	 * Builds the same SQL text as execDirect but sends no parameter values. The return value is
	 * the command ID from the reply, or -1 if the reply did not carry one.
	 */
	private int prepare() throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" Execute operation is not permitted.", "08003");
		}

		// Convert the FM Prepared Statement to FM SQL statement here

		int k = 0;
		connection.getEncoding();
		// Reset so that a value left over from an earlier call is not returned.
		commandID = -1;

		String    sql = "";


		if (m_binds.length <= m_sqlFrags.length) {
			for (k = 0; k < m_binds.length; k++) {
				sql += m_sqlFrags[k];
				sql += "?";
			}
		}

		while (k < m_sqlFrags.length) {
			sql += m_sqlFrags[k];
			k++;
		}

		FMPrepareRequest query = new FMPrepareRequest(sql);
		byte[] blockBytes;

		
		synchronized (fmStream) {
			query.send(fmStream);
			try {
				// Under protocol 9, a single success block carries the command ID and affected
				// count. The ID is stored on the statement so later execute calls can reference
				// it.
				if(protocolVersion == MessageBlock.FILEMAKER_PROTOCOL_VERSION) { // protocol 9 answers with a plain success response
					commandID = -1;

					MessageBlockBytes mBlk = MessageBlock.getBlock(fmStream);
					blockBytes 		= mBlk.blockBytes;
					short cmd 		= mBlk.commandType;

					// Any command type but success or error means the stream is out of step.
					if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
						FMSuccessResponse response = new FMSuccessResponse(protocolVersion, blockBytes);
						commandID 		= response.getCommandID();
						update_count 	= (int)response.getAffectedRowCount();
						statement.setCommandID(commandID);
					}
					else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
						FMErrorResponse response = new FMErrorResponse(blockBytes);
						String errorMessage 	= response.getErrorMessage();
						throw new FMSQLException(errorMessage, "HY000");
					}
					else {
						throw new FMSQLException("Unexpected listener response type (1) " + cmd, "08S01");
					}
				}
				else {
					// Other versions answer with the column count or success sequence;
					// getColumnDefinitions sets the statement's command ID and may create rs.
					getColumnDefinitions();	
				}
				
			} catch (Exception e) {
				// The FMSQLExceptions thrown above keep their state; any other failure in this
				// block comes out with SQLSTATE 08007.
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
		return commandID;
	}

	/**
	 * Re-runs a prepared command by ID, with binds encoded exactly as in execDirect, including the
	 * type 8 stream case.
	 */
	private BaseResultSet execute(int cID) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" Execute operation is not permitted.", "08003");
		}
		commandID = cID;

		// Set up the parameter values for this execution

		int bind = 0;
		connection.getEncoding();
		int maxLength = 0;

		FMExecuteRequest query = new FMExecuteRequest(commandID, maxLength);
		byte[] blockBytes;

		for (bind = 0; bind < m_binds.length; bind++) {    // Get the bind values and set them up
			int _type = connection.getFMTypeFromName(m_bindTypes[bind]);
			int nullObj = 0;
			if (_type != 8) {
				nullObj = m_binds[bind] == null ? 1
						: 0;
			}


			// type 6 binds are byte arrays; type 8 binds are streams sent as type 6
			if (_type == Field.kDTBinary)
			{
				query.addParameterValue(bind, (short) _type, (short) nullObj,
					((byte[]) m_binds[bind]).length, (byte[]) m_binds[bind]);
			}
			else if (_type == 8)
			{
				query.addParameterValue(bind, (short) Field.kDTBinary,
					(InputStream) m_binds[bind]);
			}
			else
			{
				query.addParameterValue(bind, (short) _type, (short) nullObj,
					String.valueOf(m_binds[bind]).length(),
					String.valueOf(m_binds[bind]));
			}
		}
		synchronized (fmStream) {
			query.send(fmStream);
			// The non-9 branch reads only a status block and then relies on the columnCount the
			// caller supplied.
			if(protocolVersion == MessageBlock.FILEMAKER_PROTOCOL_VERSION) { // protocol 9 sends column definitions first
				getColumnDefinitions();
			}
			else {
				MessageBlockBytes mBlk = MessageBlock.getBlock(fmStream);
				blockBytes 		= mBlk.blockBytes;
				short cmd 		= mBlk.commandType;

				if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
					FMSuccessResponse response = new FMSuccessResponse(protocolVersion, blockBytes);
					update_count 	= (int)response.getAffectedRowCount();
				}
				else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
					FMErrorResponse response = new FMErrorResponse(blockBytes);
					String errorMessage 	= response.getErrorMessage();
					throw new FMSQLException(errorMessage, "HY000");
				}
				else {
					throw new FMSQLException("Unexpected listener response type (1) " + cmd, "08S01");
				}					
			}
			// With columnCount 0, getAllResults fetches no rows and just hands update_count to the
			// result set.
			rs = getAllResults();
		}
		return rs;
	}

	/**
	 * Resets columnCount to 0, commandID to -1 and update_count to -1, then reads one reply. A
	 * column count reply makes it read exactly that many description blocks (3 columns means 3
	 * blocks). A success reply leaves columnCount at 0, so the loop is skipped and getAllResults
	 * takes its no-row branch.
	 */
	private void getColumnDefinitions() throws SQLException {
		if (fmStream == null)
			throw new FMSQLException("Connection is closed." +
					" Fetch operation is not permitted.","08003");
		try {
			this.columnCount = 0;
			this.commandID = -1;
			update_count = -1;

			MessageBlockBytes mBlk = MessageBlock.getBlock(fmStream);
			byte[] blockBytes 					= mBlk.blockBytes;
			short cmd 							= mBlk.commandType;

			if(cmd == FMColumnCountResponse.CMD_FM_COLUMN_COUNT_RESPONSE) {
				FMColumnCountResponse response = new FMColumnCountResponse(blockBytes);
				this.commandID 	= response.getCommandID();
				this.columnCount 	= response.getColumnCount();
				// The statement learns the server's command ID so that later executes and cursor
				// closes can name it.
				statement.setCommandID(this.commandID);
				fields = new Field[this.columnCount];
			}
			else if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
				FMSuccessResponse response = new FMSuccessResponse(protocolVersion, blockBytes);
				this.commandID 	= response.getCommandID();
				update_count 	= (int)response.getAffectedRowCount();
				
				// Versions below 11 do not have this field in their success reply, so the last row
				// ID is read only from 11 up.
				if(protocolVersion>=11) { // protocol 11 and later report the last row ID
					long lastRowID 	= response.getLastRowID();
					statement.setLastRowID(lastRowID);
				}
			}
			else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
				FMErrorResponse response = new FMErrorResponse(blockBytes);
				String errorMessage 	= response.getErrorMessage();
				throw new FMSQLException(errorMessage, "HY000");
			}
			else {
				throw new FMSQLException("Unexpected listener response type (1) " + cmd, "08S01");
			}


			// Get descriptors for each column
			for (int i=0; i<this.columnCount; i++) {
				mBlk 							= MessageBlock.getBlock(fmStream);
				blockBytes 						= mBlk.blockBytes;
				cmd 							= mBlk.commandType;

				if (cmd == FMColumnDescriptionResponse.CMD_FM_COLUMN_DESCRIPTION_RESPONSE) {
					FMColumnDescriptionResponse colDescResp = new FMColumnDescriptionResponse(blockBytes);
					// Each description block repeats the command ID, and the value from the last
					// block is the one kept.
					this.commandID					= colDescResp.getCommandID();
					String 			label			= colDescResp.getColumnName();
					short 			fileMakerType 	= colDescResp.getColumnType();
					int 			flags 			= colDescResp.getFlags();
					long 			maxLength 		= colDescResp.getFieldSize();

					// The server's column type code is translated to a java.sql.Types value
					// through the connection.
					int sqlType 				= connection.getSQLType(fileMakerType);

					fields[i] = new Field( connection,
							label,
							sqlType,
							maxLength,
							flags);
				}
				else {
					throw new FMSQLException("Unexpected listener response type (2) " + cmd, "08S01");
				}
			}
			// Create a result set
			if (rs == null) {
				// A result set is made here only if none was supplied. Its rows stay empty until
				// getAllResults calls reInit; update_count is -1 after a column count reply, or
				// the affected count after a success reply.
				rs = statement.createResultSet(commandID, fields,
						null, status, update_count, 0L, false);
			}
		} catch (Exception e) {
			// SQLExceptions pass through unchanged; any other exception, such as an I/O failure
			// while reading, is rethrown with SQLSTATE 08007.
			throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
		}
	}

	/**
	 * Sends a first next-rows request, then reads blocks. A row block clears gotSuccess; a success
	 * block after rows asks for another batch; a success block that directly follows another
	 * success ends the loop. For example, the sequence rows, success, success sends two requests
	 * and stops after the second success.
	 */
	private BaseResultSet getAllResults() throws SQLException {
		if (fmStream == null) throw new FMSQLException("Connection is closed."+
				" Fetch operation is not permitted.","08003");
		try {
			// Counts rows added in this call so maxRows can be enforced. With maxRows 2, the third
			// and any later completed rows are not added, because rowCount stays at 2.
			int rowCount 						= 0;	// Local tuple counter used to enable MaxRows property

			if (this.columnCount > 0) {
				boolean doneFetching = false;
				boolean gotSuccess = false;
				MessageBlockBytes mBlk;
				// START REQUESTING ROWS
				FMNextRowsRequest nextRows = new FMNextRowsRequest(commandID, (short)0 , 0, ROW_BUFFER_SIZE);
				nextRows.send(fmStream);

				// RECV RESPONSE
				do {	// Batch receive loop
					int seqNumber = 0;
					boolean endOfMessage = false;
					mBlk 							= MessageBlock.getBlock(fmStream);
					byte[] blockBytes 				= mBlk.blockBytes;
					short cmd 						= mBlk.commandType;
					seqNumber 						= mBlk.sequenceNumber;
					endOfMessage 					= mBlk.endOfMessage;
					if(cmd == FMRowResponse.CMD_FM_ROW_RESPONSE) {
						gotSuccess = false;
						FMRowResponse response = new FMRowResponse(blockBytes);
						do {
							// A non-zero sequence number means the row spans several blocks, so
							// each block's bytes are appended until the block marked endOfMessage
							// arrives.
							if (seqNumber!=0) {	// if packet is sequenced, accumulate
								response.append(seqNumber, blockBytes);
							}
							// Only the final block of a row produces a tuple; earlier blocks fall
							// through to read the next block.
							if (endOfMessage) {
								// the commandID is the same for each packet so pick it up here
								this.commandID 	= response.getCommandID();
	
								int colCount 					= response.getColumnCount();
								Vector rsFldData = response.getColumns();
	
								FMColumnValue[] colValues = new FMColumnValue[colCount];
	
								// Null and non-null values are stored the same way; the result set
								// has to read each value's isNull flag.
								for(int j=0; j<colCount; j++) {
									FMColumnValue value = (FMColumnValue)rsFldData.elementAt(j);
									short isNull 			= value.isNull;
	
									if(isNull==0) {	// we got real data here
										colValues[j] = value;
									}
									else {
										colValues[j] = value; // check isNull value for nulls
									}
								}
								// all final values are set.
								if(maxRows > 0 && rowCount >= maxRows)
									break;
								// Adding rows to result set
								tuples.addElement(colValues);
								rowCount++;
								break;
							}
							// Reads the next block of the same row and loops back to append it.
							mBlk 					= MessageBlock.getBlock(fmStream);
							blockBytes 				= mBlk.blockBytes;
							cmd 					= mBlk.commandType;
							seqNumber 				= mBlk.sequenceNumber;
							endOfMessage 			= mBlk.endOfMessage;
						} while (true);
					}
					else if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
						// gotSuccess is still true only if no row block came since the previous
						// success, which is the end-of-data condition.
						if (gotSuccess) doneFetching = true;
						gotSuccess = true;
						FMSuccessResponse response = new FMSuccessResponse(protocolVersion, blockBytes);
						update_count 					= (int)response.getAffectedRowCount();
					}
					else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
						FMErrorResponse response = new FMErrorResponse(blockBytes);
						String errorMessage 				= response.getErrorMessage();
						throw new FMSQLException(errorMessage, "HY000");
					}
					else {
						throw new FMSQLException("Unexpected listener response type (3) " + cmd, "08S01");
					}
					// A success that follows rows means the batch is finished, so another batch is
					// requested with the same command ID.
					if (!doneFetching  &&  gotSuccess ) {
						// REQUEST NEXT ROWS
						nextRows = new FMNextRowsRequest(commandID, (short)0 , 0, ROW_BUFFER_SIZE);
						nextRows.send(fmStream);
					}
				} while (!doneFetching);

				// Row results pass -1 as the update count; the affected count read from success
				// blocks is not passed on here.
				rs.reInit(tuples, status, -1, insert_type, binaryCursor);
				return rs;
			} else {
				// With no columns there are no rows to fetch, so the result set gets only the
				// update count from the reply.
				rs.reInit(tuples, status, update_count, insert_type, binaryCursor);
				return rs;
			}
		} catch (Exception e) {
			throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
		}
	}

	private BaseResultSet next() throws SQLException {
		if (fmStream == null)
			throw new FMSQLException("Connection is closed." +
					" Fetch operation is not permitted.", "08003");
		int rowCount = 0;

		try {

			if (columnCount > 0) {
				boolean doneFetching = false;
				boolean gotSuccess = false;
				MessageBlockBytes mBlk;
				// START REQUESTING ROWS
				FMNextRowsRequest nextRows = new FMNextRowsRequest(commandID, (short)0 , 0, ROW_BUFFER_SIZE);
				nextRows.send(fmStream);

				// RECV RESPONSE
				do {	// Batch receive loop
					int seqNumber = 0;
					boolean endOfMessage = false;
					mBlk 							= MessageBlock.getBlock(fmStream);
					byte[] blockBytes 				= mBlk.blockBytes;
					short cmd 						= mBlk.commandType;
					seqNumber 						= mBlk.sequenceNumber;
					endOfMessage 					= mBlk.endOfMessage;

					if(cmd == FMRowResponse.CMD_FM_ROW_RESPONSE) {
						gotSuccess = false;
						FMRowResponse response = new FMRowResponse(blockBytes);
						do {
							if (seqNumber!=0) {	// if packet is sequenced, accumulate
								response.append(seqNumber, blockBytes);
							}
							if (endOfMessage) {
								// the commandID is the same for each packet so pick it up here
								this.commandID 	= response.getCommandID();

								int colCount 					= response.getColumnCount();
								Vector rsFldData = response.getColumns();

								FMColumnValue[] colValues = new FMColumnValue[colCount];

								for(int j=0; j<colCount; j++) {
									FMColumnValue value = (FMColumnValue)rsFldData.elementAt(j);
									short isNull 			= value.isNull;

									if(isNull==0) {	// we got real data here
										colValues[j] = value;
									}
									else {
										colValues[j] = value; // check isNull value for nulls
									}
								}
								// all final values are set.
								if(maxRows > 0 && rowCount >= maxRows)
									break;
								// Adding rows to result set
								tuples.addElement(colValues);
								rowCount++;
								break;
							}
							mBlk 					= MessageBlock.getBlock(fmStream);
							blockBytes 				= mBlk.blockBytes;
							cmd 					= mBlk.commandType;
							seqNumber 				= mBlk.sequenceNumber;
							endOfMessage 			= mBlk.endOfMessage;
						} while (true);
					}
					else if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
						if (gotSuccess) doneFetching = true;
						gotSuccess = true;
						FMSuccessResponse response = new FMSuccessResponse(protocolVersion, blockBytes);
						update_count 					= (int)response.getAffectedRowCount();
					}
					else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
						FMErrorResponse response = new FMErrorResponse(blockBytes);
						String errorMessage 				= response.getErrorMessage();
						throw new FMSQLException(errorMessage, "HY000");
					}
					else {
						throw new FMSQLException("Unexpected listener response type (3) " + cmd, "08S01");
					}

					// stop after the first success response; no further rows are requested
					if (!doneFetching  &&  gotSuccess ) {
						doneFetching = true;
					}
				} while (!doneFetching);

				rs.reInit(tuples, status, -1, insert_type, binaryCursor);
				return rs;
			} else {
				rs.reInit(tuples, status, update_count, insert_type, binaryCursor);
				return rs;
			}
		} catch (Exception e) {
			throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
		}
	}

	/**
	 * Sends a table request for the pattern, then reads the reply with the same column-definition
	 * and row-fetch sequence used for queries. rs is null on this path, so getColumnDefinitions
	 * creates the result set.
	 */
	private BaseResultSet getTables(String pattern, Encoding requestEncoding) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" getTables() is not permitted.", "08003");
		}
		synchronized (fmStream) {
			try {
				FMTablesRequest r = new FMTablesRequest(pattern);
				r.send(fmStream);
				getColumnDefinitions();
				rs = getAllResults();
				return rs;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}
	/**
	 * Same request and reply sequence as getTables, using a primary-key request.
	 */
	private BaseResultSet getPrimaryKeys(String pattern, Encoding requestEncoding) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" getPrimaryKeys() is not permitted.", "08003");
		}
		synchronized (fmStream) {
			try {
				FMPrimaryKeyRequest r = new FMPrimaryKeyRequest(pattern);
				r.send(fmStream);
				getColumnDefinitions();
				rs = getAllResults();
				return rs;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}
	/**
	 * Same request and reply sequence as getTables, using an index request.
	 */
	private BaseResultSet getIndexInfo(String pattern, Encoding requestEncoding) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" getIndexInfo() is not permitted.", "08003");
		}
		synchronized (fmStream) {
			try {
				FMIndexRequest r = new FMIndexRequest(pattern);
				r.send(fmStream);
				getColumnDefinitions();
				rs = getAllResults();
				return rs;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}
	/**
	 * Same request and reply sequence as getTables, using a columns request with both patterns.
	 */
	private BaseResultSet getColumns(String pattern1, String pattern2, Encoding requestEncoding) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" getColumns() is not permitted.", "08003");
		}
		synchronized (fmStream) {
			try {
				FMColumnsRequest r = new FMColumnsRequest(pattern1, pattern2);
				r.send(fmStream);
				getColumnDefinitions();
				rs = getAllResults();
				return rs;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}
	/**
	 * Same request and reply sequence as getTables, using a column-privileges request with both
	 * patterns.
	 */
	private BaseResultSet getColumnPrivileges(String pattern1, String pattern2, Encoding requestEncoding) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" getColumnPrivileges() is not permitted.", "08003");
		}
		synchronized (fmStream) {
			try {
				FMColumnPrivilegesRequest r = new FMColumnPrivilegesRequest(pattern1, pattern2);
				r.send(fmStream);
				getColumnDefinitions();
				rs = getAllResults();
				return rs;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}
	/**
	 * Expects exactly one reply block. A success block ends the call, an error block becomes
	 * HY000, and any other block type becomes 08S01.
	 */
	private void endStmt(int commandToKill) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" Execute operation is not permitted.", "08003");
		}

		FMEndStatementRequest endRequest = new FMEndStatementRequest(commandToKill);
		synchronized (fmStream) {
			// SEND REQUEST
			endRequest.send(fmStream);
			try {
				// RECV RESPONSE
				MessageBlockBytes mBlk = MessageBlock.getBlock(fmStream);
				byte[] blockBytes 		= mBlk.blockBytes;
				// Chk cmd
				short cmd 				= mBlk.commandType;

				// The success reply is parsed, but its contents do not change any state here.
				if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
					FMSuccessResponse response 	= new FMSuccessResponse(protocolVersion, blockBytes);
				}
				else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
					FMErrorResponse response = new FMErrorResponse(blockBytes);
					String errorMessage 	= response.getErrorMessage();
					throw new FMSQLException(errorMessage, "HY000");
				}
				else {
					throw new FMSQLException("Unexpected listener response type (1) " + cmd, "08S01");
				}
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}

	/**
	 * Same single-reply handling as endStmt, applied to a cursor-close request.
	 */
	private void closeServerCursor(int commandID, boolean force) throws SQLException {
		if (fmStream == null) {
			throw new FMSQLException("Connection is closed." +
					" Execute operation is not permitted.", "08003");
		}

		int cloFlag = 0;
		if(force) {
			cloFlag = 1;
		}
		// The boolean becomes a short flag, 1 for forced and 0 otherwise, because that is how the
		// request carries it.
		FMCloseCursorRequest endRequest = new FMCloseCursorRequest(commandID, (short)cloFlag);
		synchronized (fmStream) {
			// SEND REQUEST
			endRequest.send(fmStream);
			try {
				// RECV RESPONSE
				MessageBlockBytes mBlk = MessageBlock.getBlock(fmStream);
				byte[] blockBytes 		= mBlk.blockBytes;
				// Chk cmd
				short cmd 				= mBlk.commandType;

				if (cmd == FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE) {
					FMSuccessResponse response 	= new FMSuccessResponse(protocolVersion, blockBytes);
				}
				else if (cmd == FMErrorResponse.CMD_FM_ERROR_RESPONSE) {
					FMErrorResponse response = new FMErrorResponse(blockBytes);
					String errorMessage 	= response.getErrorMessage();
					throw new FMSQLException(errorMessage, "HY000");
				}
				else {
					throw new FMSQLException("Unexpected listener response type (1) " + cmd, "08S01");
				}
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : new FMSQLException(e.getMessage(), "08007");
			}
		}
	}
}
