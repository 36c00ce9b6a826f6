/*
 * Implements the shared part of a JDBC connection that talks to a remote listener over a single
 * FMStream of message blocks. openConnection must run first. It opens the stream, reads the
 * listener's greeting, sends a login, keeps the reported server version, and only then marks the
 * connection OK. Each later transaction call sends one request and reads one reply block. A
 * success reply is accepted, an error reply becomes an FMSQLException, and any other block type is
 * treated as a communication failure. close sends a disconnect and nulls the stream, which is what
 * isClosed tests; subclasses supply statements and metadata.
 */
package com.zendalix.jdbc1;

import com.zendalix.jdbc.BaseConnection;
import com.zendalix.jdbc.BaseResultSet;
import com.zendalix.jdbc.BaseStatement;
import com.zendalix.jdbc.Driver;
import com.zendalix.jdbc.Encoding;
import com.zendalix.jdbc.FMAutoCommitRequest;
import com.zendalix.jdbc.FMConnectionResponse;
import com.zendalix.jdbc.FMDisconnectRequest;
import com.zendalix.jdbc.FMErrorResponse;
import com.zendalix.jdbc.FMLoginRequest;
import com.zendalix.jdbc.FMLoginResponse;
import com.zendalix.jdbc.FMSQLException;
import com.zendalix.jdbc.FMStream;
import com.zendalix.jdbc.FMSuccessResponse;
import com.zendalix.jdbc.FMTransactionRequest;
import com.zendalix.jdbc.FM_API;
import com.zendalix.jdbc.Field;
import com.zendalix.jdbc.MessageBlock;
import com.zendalix.jdbc.MessageBlockBytes;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

abstract public class CommonJ1Connection implements BaseConnection {

	/**
	 * The socket stream shared by every request; it is null before openConnection and after close,
	 * and isClosed reports that null as closed.
	 */
	private FMStream fmStream;

	public FMStream getFMStream() {
		return fmStream;
	}

	protected String server;
	protected int portNumber;
	protected String userID;
	protected String fmDatabase;
	/**
	 * Set to CONNECTION_BAD at the start of openConnection and to CONNECTION_OK only after the
	 * login reply is accepted.
	 */
	protected boolean fmStatus;
	protected String compatible;
	protected boolean useSSL;
	private Encoding encoding = Encoding.defaultEncoding();
	/**
	 * Server version string taken from the login reply; getServerMajorVersion and
	 * getServerMinorVersion parse it.
	 */
	private String dbVersionNumber;
	/**
	 * Protocol version from the listener's greeting; openConnection refuses a value below the
	 * minimum the driver requires.
	 */
	private short protocolVersion;

	public boolean CONNECTION_OK = true;
	public boolean CONNECTION_BAD = false;
	/**
	 * Mirrors the server's auto-commit mode; it starts true and setAutoCommit changes it only
	 * after the server confirms.
	 */
	public boolean autoCommit = true;
	public boolean readOnly = false;

	public com.zendalix.jdbc.Driver this_driver;

	private String url;
	private String cursor = null;
	public SQLWarning firstWarning = null; // head of the warning chain
	private int isolationLevel = Connection.TRANSACTION_READ_COMMITTED;
	int lastMessage = 0;
	protected DatabaseMetaData metadata;

	public abstract Statement createStatement() throws SQLException;

	public abstract DatabaseMetaData getMetaData() throws SQLException;

	public void openConnection(String server, int portNumber, Properties info, String fmDatabase, String url,
			com.zendalix.jdbc.Driver driver) throws SQLException {
		// Clears any warnings left from earlier use of this object before a new login.
		firstWarning = null;

		// The user name is mandatory, but a missing password is sent as an empty string.
		if (info.getProperty("user") == null)
			throw new FMSQLException("User ID must be specified", "08004");

		this.this_driver = driver;
		this.url = url;
		this.fmDatabase = fmDatabase;
		userID = info.getProperty("user");
		String password = info.getProperty("password", "");
		this.portNumber = portNumber;
		this.server = server;
		fmStatus = CONNECTION_BAD;
		useSSL = false;

		// A non-numeric loglevel stays 0 through the empty catch, and a number outside
		// Driver.INFO..Driver.DEBUG is reset to 0, so only a valid positive level turns logging
		// on.
		String logString = info.getProperty("loglevel", "0");
		int logLevel = 0;
		try {
			logLevel = Integer.parseInt(logString);
			if (logLevel > Driver.DEBUG || logLevel < Driver.INFO)
				logLevel = 0;
		} catch (Exception e) {
		}
		if (logLevel > 0) {
			com.zendalix.jdbc.Driver.setLogLevel(logLevel);
			// Routes DriverManager logging to standard output unless a log stream is already
			// installed.
			enableDriverManagerLogging();
		}

		if (com.zendalix.jdbc.Driver.logInfo) {
			com.zendalix.jdbc.Driver.info("dbc.openConnection(\"" + server + "\"," + portNumber + ",info,\""
					+ fmDatabase + "\",\"" + url + "\",driver);");
		}
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("//" + com.zendalix.jdbc.Driver.getVersion());

		// A refused TCP connection gets SQLState 08004 with a hint about host and port; any other
		// failure to open the stream becomes 08001 with the underlying message.
		try {
			fmStream = new FMStream(server, portNumber);

		} catch (ConnectException e) {
			throw new FMSQLException(
					"Connection refused. Check that the host address and port are correct and that xDBC sharing is enabled on the host.",
					"08004");
		} catch (IOException e) {
			throw new FMSQLException(e.getMessage(), "08001");
		} catch (Exception e) {
			throw new FMSQLException(e.getMessage(), "08001");
		}

		try {
			// Initial contact
			MessageBlockBytes messageReturnBlock;
			byte[] buffer;
			short commandType;

			// The listener speaks first, so the greeting block is read before anything is sent.
			messageReturnBlock = com.zendalix.jdbc.MessageBlock.getBlock(fmStream);
			buffer = messageReturnBlock.blockBytes;
			commandType = messageReturnBlock.commandType;

			// Only a connection response lets the handshake continue; an error response or any
			// other block type aborts it.
			switch (commandType) {
			case FMConnectionResponse.CMD_FM_CONNECTION_RESPONSE: // 'C'
				FMConnectionResponse connectionResponseMessage = new FMConnectionResponse(buffer);
				protocolVersion = connectionResponseMessage.getProtocolVersion();
				// A listener announcing an older protocol is refused here.
				if (protocolVersion < MessageBlock.FILEMAKER_PROTOCOL_VERSION)
					throw new FMSQLException("Driver requires a more recent version of xDBC listener", "08004");
				break;

			case FMErrorResponse.CMD_FM_ERROR_RESPONSE: // 'E'
				FMErrorResponse errorResponseMessage = new FMErrorResponse(buffer);
				String errorMessage = errorResponseMessage.getErrorMessage();
				throw new FMSQLException(errorMessage, "08004");

			default:
				throw new FMSQLException("Problem connecting to host", "08004");
			}

			// Login request/response
			short codePageID = 9;
			int optionFlags = 0;
			int repeatSellMagic = 0xfffe;
			String progName = "JDBC";
			short brokenOs = 1;
			// The login fields other than database, user and password are fixed values passed
			// unchanged to FMLoginRequest.
			new FMLoginRequest(codePageID, optionFlags, repeatSellMagic, progName, fmDatabase, userID, password,
					brokenOs).send(fmStream);

			// The reply to the login is read from the same stream; a login response carries the
			// server version string kept in dbVersionNumber.
			messageReturnBlock = com.zendalix.jdbc.MessageBlock.getBlock(fmStream);
			buffer = messageReturnBlock.blockBytes;
			commandType = messageReturnBlock.commandType;
			switch (commandType) {
			case FMLoginResponse.CMD_FM_LOGIN_RESPONSE: // 'G'
				FMLoginResponse loginResponseMessage = new FMLoginResponse(buffer);
				dbVersionNumber = loginResponseMessage.getFileMakerVersion();
				break;

			case FMErrorResponse.CMD_FM_ERROR_RESPONSE: // 'E'
				FMErrorResponse errorResponseMessage = new FMErrorResponse(buffer);
				String errorMessage = errorResponseMessage.getErrorMessage();
				throw new FMSQLException(errorMessage, "08004");

			default:
				throw new FMSQLException("Unexpected listener response type " + commandType, "08S01");
			}

		} catch (Exception e) {
			// Any failure during the handshake lands here, including the FMSQLExceptions thrown
			// above. The stream is closed and a new FMSQLException is thrown with the same message
			// but SQLState 08007, so callers see 08007 rather than the 08004 or 08S01 codes set
			// above.
			if (fmStream != null)
				try {
					fmStream.close();
				} catch (Exception exception1) {
				}
			throw new FMSQLException(e.getMessage(), "08007");
		}

		// Reached only when both the greeting and the login reply were accepted.
		fmStatus = CONNECTION_OK;

	}

	public com.zendalix.jdbc.Driver getDriver() {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("driver = dbc.getDriver();");
		return this_driver;
	}

	public void addWarning(String Reason) {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.addWarning(\"" + Reason + "\");");

		// The first warning becomes the head of the chain; later ones go through
		// SQLWarning.setNextWarning, which appends to the end of the existing chain.
		if (firstWarning != null)
			firstWarning.setNextWarning(new SQLWarning(Reason));
		else
			firstWarning = new SQLWarning(Reason);
	}

	public BaseResultSet execSQL(String sql) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("rs = dbc.execSQL(\"" + sql + "\");");

		// Runs the SQL text with no parameters on a statement created for this call, passing the
		// text to FM_API.execDirect as a one-element array.
		Object[] parameters = new Object[0];
		String[] names = new String[0];
		BaseStatement statement = (BaseStatement) createStatement();
		BaseResultSet resultSet = com.zendalix.jdbc.FM_API.execDirect(new String[] { sql }, parameters, names, statement);
		return resultSet;
	}

	public void setCursorName(String name) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.setCursorName(\"" + name + "\");");
		cursor = name;

	}

	public java.lang.String getCursorName() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("String cursorName = dbc.getCursorName();");
		return cursor;
	}

	public java.lang.String getURL() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("String url = dbc.getURL();");
		return url;

	}

	public java.lang.String getUserName() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("String userName = dbc.getUserName();");
		return userID;
	}

	public Encoding getEncoding() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("Encoding encoding = dbc.getEncoding();");
		return encoding;
	}

	public void close() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.close();");

		// Sends a disconnect before closing the socket, and an IOException from either step is
		// ignored. The finally block nulls the stream, so a second close does nothing and isClosed
		// returns true.
		if (fmStream != null) {
			try {
				new FMDisconnectRequest().send(fmStream);
				fmStream.close();
			} catch (IOException e) {
			} finally {
				fmStream = null;
			}
		}

	}

	public String nativeSQL(String sql) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("String nativeSql = dbc.nativeSQL(\"" + sql + "\");");
		// No translation is done; the SQL is passed through unchanged.
		return sql;
	}

	public SQLWarning getWarnings() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("SQLWarning warnings = dbc.getWarnings();");
		return firstWarning;
	}

	public void clearWarnings() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.clearWarnings();");
		firstWarning = null;

	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.setReadOnly(" + readOnly + ");");
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("boolean readOnly = dbc.isReadOnly();");
		return readOnly;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.setAutoCommit(" + autoCommit + ");");

		// Asking for the mode already in effect costs no round trip.
		if (this.autoCommit == autoCommit)
			return;

		// Sends 1 to enable and 0 to disable auto-commit, then reads exactly one reply block.
		new FMAutoCommitRequest((short) (autoCommit ? 1 : 0)).send(fmStream);
		MessageBlockBytes messageReturnBlock = com.zendalix.jdbc.MessageBlock.getBlock(fmStream);
		byte[] buffer = messageReturnBlock.blockBytes;
		short commandType =  messageReturnBlock.commandType;
		switch (commandType) {
		case FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE: // 'S'
			// The cached flag changes only on a success reply, so after an error reply it still
			// shows the old mode.
			this.autoCommit = autoCommit;
			break;

		case FMErrorResponse.CMD_FM_ERROR_RESPONSE: // 'E'
			FMErrorResponse errorResponseMessage = new FMErrorResponse(buffer);
			String errorMessage = errorResponseMessage.getErrorMessage();
			throw new FMSQLException(errorMessage, "HY000");

		default:
			throw new FMSQLException("Unexpected listener response type " + commandType, "08S01");
		}
	}

	public boolean getAutoCommit() {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("boolean autoCommit = dbc.getAutoCommit();");
		return autoCommit;
	}

	public void commit() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.commit();");
		// With auto-commit on, commit returns without contacting the server.
		if (autoCommit)
			return;

		// Transaction request value 0 is the commit; rollback sends 1 on the same request type,
		// and both read one reply with the same success and error handling.
		new FMTransactionRequest((short) 0).send(fmStream);
		MessageBlockBytes messageReturnBlock = com.zendalix.jdbc.MessageBlock.getBlock(fmStream);
		byte[] buffer = messageReturnBlock.blockBytes;
		short commandType = messageReturnBlock.commandType;
		switch (commandType) {
		case FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE: // 'S'
			break;

		case FMErrorResponse.CMD_FM_ERROR_RESPONSE: // 'E'
			FMErrorResponse errorResponseMessage = new FMErrorResponse(buffer);
			String errorMessage = errorResponseMessage.getErrorMessage();
			throw new FMSQLException(errorMessage, "HY000");

		default:
			throw new FMSQLException("Unexpected listener response type " + commandType, "08S01");
		}
	}

	public void rollback() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.rollback();");
		// With auto-commit on, rollback also returns without contacting the server.
		if (autoCommit)
			return;

		new FMTransactionRequest((short) 1).send(fmStream);
		MessageBlockBytes messageReturnBlock = com.zendalix.jdbc.MessageBlock.getBlock(fmStream);
		byte[] buffer = messageReturnBlock.blockBytes;
		short commandType = messageReturnBlock.commandType;
		switch (commandType) {
		case FMSuccessResponse.CMD_FM_SUCCESS_RESPONSE: // 'S'
			break;

		case FMErrorResponse.CMD_FM_ERROR_RESPONSE: // 'E'
			FMErrorResponse errorResponseMessage = new FMErrorResponse(buffer);
			String errorMessage = errorResponseMessage.getErrorMessage();
			throw new FMSQLException(errorMessage, "HY000");

		default:
			throw new FMSQLException("Unexpected listener response type " + commandType, "08S01");
		}
	}

	public int getTransactionIsolation() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("int level = dbc.getTransactionIsolation();");
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.setTransactionIsolation(" + level + ");");
		isolationLevel = level;
	}

	public void setCatalog(String catalog) throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.setCatalog(" + catalog + ");");
	}

	public String getCatalog() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("String catalog = dbc.getCatalog();");
		return null;
	}

	public void finalize() throws Throwable {
		
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.finalize();");
		// Sends the disconnect if the stream is still open; close does nothing when it is already
		// null.
		close();
	}

	/**
	 * return the version number of FileMaker Server
	 */
	public String getDBVersionNumber() {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("String versionNumber = dbc.getDBVersionNumber();");

		return dbVersionNumber;
	}

	/**
	 * return the protocol version the listener announced in its greeting
	 */
	public short getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Returns the second whitespace-separated token of a version string.
	 */
	private static String extractVersionNumber(String version) {
		StringTokenizer stringtokenizer = new StringTokenizer(version);
		stringtokenizer.nextToken();
		return stringtokenizer.nextToken();
	}

	/**
	 * Returns the first run of decimal digits in s as an int, or 0 when s has no digit. For
	 * example, "v12" skips 'v' and yields 12, and "3b4" stops at 'b' and yields 3.
	 */
	private static int integerPart(String s) {
		int firstDigit;
		for (firstDigit = 0; firstDigit < s.length() && !Character.isDigit(s.charAt(firstDigit)); firstDigit++)
			;
		int lastDigit;
		for (lastDigit = firstDigit; lastDigit < s.length() && Character.isDigit(s.charAt(lastDigit)); lastDigit++)
			;
		return firstDigit == lastDigit ? 0 : Integer.parseInt(s.substring(firstDigit, lastDigit));
	}

	public int getServerMajorVersion() {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("int majorVersion = dbc.getServerMajorVersion();");

		try {
			// Splits the server version on dots and takes the digits of the first piece, so
			// "12.0.3" gives 12; an empty version yields 0 through the NoSuchElementException
			// catch.
			StringTokenizer stringtokenizer = new StringTokenizer(dbVersionNumber, ".");

			return integerPart(stringtokenizer.nextToken());
		} catch (NoSuchElementException nosuchelementexception1) {
		}
		return 0;
	}

	public int getServerMinorVersion() {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("int minorVersion = dbc.getServerMinorVersion();");

		try {
			// Skips the first dot-separated piece and takes the digits of the second, so "12.0.3"
			// gives 0 and "19.6v2" gives 6; with no second piece the result is 0.
			StringTokenizer stringtokenizer = new StringTokenizer(dbVersionNumber, ".");
			stringtokenizer.nextToken();
			return integerPart(stringtokenizer.nextToken());
		} catch (NoSuchElementException nosuchelementexception) {
		}
		return 0;
	}

	/**
	 * Maps a Field data-type code to a java.sql.Types value; boolean fields report DOUBLE like
	 * numbers, and an unknown code falls back to VARCHAR.
	 */
	public int getSQLType(int type) throws SQLException {
		int sqlType = Types.VARCHAR;
		if (type == Field.kDTText)
			sqlType = Types.VARCHAR;
		else if (type == Field.kDTNumber)
			sqlType = Types.DOUBLE;
		else if (type == Field.kDTDate)
			sqlType = Types.DATE;
		else if (type == Field.kDTTime)
			sqlType = Types.TIME;
		else if (type == Field.kDTTimeStamp)
			sqlType = Types.TIMESTAMP;
		else if (type == Field.kDTBinary)
			sqlType = Types.LONGVARBINARY;
		else if (type == Field.kDTBoolean)
			sqlType = Types.DOUBLE;
		return sqlType;
	}

	/**
	 * Maps a type name, ignoring case, to a java.sql.Types value; any unlisted name, "int"
	 * included, yields VARCHAR.
	 */
	public int getFMType(String type) {
		int fmType = -1;
		if (type.equalsIgnoreCase("varchar"))
			fmType = Types.VARCHAR;
		else if (type.equalsIgnoreCase("numeric"))
			fmType = Types.DOUBLE;
		else if (type.equalsIgnoreCase("date"))
			fmType = Types.DATE;
		else if (type.equalsIgnoreCase("time"))
			fmType = Types.TIME;
		else if (type.equalsIgnoreCase("timestamp"))
			fmType = Types.TIMESTAMP;
		else if (type.equalsIgnoreCase("blob"))
			fmType = Types.LONGVARBINARY;
		else
			fmType = Types.VARCHAR;
		return fmType;
	}

	/**
	 * Maps a type name to a Field data-type code; unlike getFMType(String), it also accepts "int"
	 * as a number, and unknown names become text.
	 */
	public int getFMTypeFromName(String type) {
		int fmType = -1;
		if (type.equalsIgnoreCase("varchar"))
			fmType = Field.kDTText;
		else if (type.equalsIgnoreCase("numeric") || type.equalsIgnoreCase("int"))
			fmType = Field.kDTNumber;
		else if (type.equalsIgnoreCase("date"))
			fmType = Field.kDTDate;
		else if (type.equalsIgnoreCase("time"))
			fmType = Field.kDTTime;
		else if (type.equalsIgnoreCase("timestamp"))
			fmType = Field.kDTTimeStamp;
		else if (type.equalsIgnoreCase("blob"))
			fmType = Field.kDTBinary;
		else
			fmType = Field.kDTText;
		return fmType;
	}

	/**
	 * Reverse of getFMType(String) for the types that method knows, e.g. DOUBLE gives "numeric",
	 * which maps back to DOUBLE. INTEGER, SMALLINT and TINYINT get names that getFMType(String)
	 * does not list, so "smallint" maps back as VARCHAR.
	 */
	public String getFMType(int type) {
		String fmType = "";
		if (type == Types.VARCHAR)
			fmType = "varchar";
		else if (type == Types.DOUBLE)
			fmType = "numeric";
		else if (type == Types.DATE)
			fmType = "date";
		else if (type == Types.TIME)
			fmType = "time";
		else if (type == Types.TIMESTAMP)
			fmType = "timestamp";
		else if (type == Types.LONGVARBINARY)
			fmType = "blob";
		else if (type == Types.INTEGER)
			fmType = "int";
		else if (type == Types.SMALLINT)
			fmType = "smallint";
		else if (type == Types.TINYINT)
			fmType = "tinyint";
		else
			fmType = "varchar";
		return fmType;
	}

	protected void enableDriverManagerLogging() {
		if (DriverManager.getLogStream() == null) {
			DriverManager.setLogStream(System.out);
		}
	}

	public boolean isClosed() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("boolean isClosed = dbc.isClosed();");

		// Closed means close has released the stream.
		return fmStream == null;
	}

	public int getSQLType(String fmType) {
		// Shares the name-to-Types mapping of getFMType(String).
		return getFMType(fmType);
	}

	/**
	 * Only logs; no cancel message is sent to the server.
	 */
	public void cancelQuery() throws SQLException {
		if (com.zendalix.jdbc.Driver.logInfo)
			com.zendalix.jdbc.Driver.info("dbc.cancelQuery();");
	}
}
