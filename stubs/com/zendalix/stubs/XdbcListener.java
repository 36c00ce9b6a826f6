/*
 * Stand-in for the xDBC listener, the database server the driver talks to, which can't be had
 * here. It speaks the driver's block protocol with the project's own message classes and hands
 * the database work to H2: one in-memory database per database name, one H2 connection per
 * client, opened with the login's user and password.
 */
package com.zendalix.stubs;

import com.zendalix.jdbc.FMAutoCommitRequest;
import com.zendalix.jdbc.FMCloseCursorRequest;
import com.zendalix.jdbc.FMColumnCountResponse;
import com.zendalix.jdbc.FMColumnDescriptionResponse;
import com.zendalix.jdbc.FMColumnPrivilegesRequest;
import com.zendalix.jdbc.FMColumnsRequest;
import com.zendalix.jdbc.FMConnectionResponse;
import com.zendalix.jdbc.FMEndStatementRequest;
import com.zendalix.jdbc.FMErrorResponse;
import com.zendalix.jdbc.FMExecuteRequest;
import com.zendalix.jdbc.FMIndexRequest;
import com.zendalix.jdbc.FMLoginRequest;
import com.zendalix.jdbc.FMLoginResponse;
import com.zendalix.jdbc.FMNextRowsRequest;
import com.zendalix.jdbc.FMPrepareRequest;
import com.zendalix.jdbc.FMPrimaryKeyRequest;
import com.zendalix.jdbc.FMQueryRequest;
import com.zendalix.jdbc.FMRowResponse;
import com.zendalix.jdbc.FMStream;
import com.zendalix.jdbc.FMSuccessResponse;
import com.zendalix.jdbc.FMTablesRequest;
import com.zendalix.jdbc.FMTransactionRequest;
import com.zendalix.jdbc.Field;
import com.zendalix.jdbc.MessageBlock;
import com.zendalix.jdbc.MessageBlockBytes;
import com.zendalix.jdbc.ProtocolMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class XdbcListener implements Runnable {

	private final ServerSocket server;
	private final short protocolVersion;

	/**
	 * Listens on loopback; port 0 takes a free one.
	 */
	public XdbcListener(int port, short protocolVersion) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Arguments: the port (2399) and the protocol version to announce (MessageBlock's).
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2399;
		short version = args.length > 1 ? Short.parseShort(args[1]) : MessageBlock.FILEMAKER_PROTOCOL_VERSION;
		XdbcListener listener = new XdbcListener(port, version);
		System.out.println("xDBC listener stand-in on port " + listener.getPort() + ", protocol " + version);
		listener.run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		try {
			while (true) {
				Thread client = new Thread(new Client(server.accept()));
				client.setDaemon(true);
				client.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private class Client implements Runnable {

		private final Socket socket;
		private FMStream stream;
		private Connection db;
		private final Map<Integer, PreparedStatement> statements = new HashMap<>();
		private final Map<Integer, ResultSet> results = new HashMap<>();
		private int lastID;
		private long lastRowID;

		Client(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				stream = open(socket);
				new FMConnectionResponse(protocolVersion, org.h2.engine.Constants.VERSION, 0).send(stream);
				MessageBlockBytes block;
				while ((block = MessageBlock.getBlock(stream)) != null && serve(block))
					;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (db != null)
						db.close();
					socket.close();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * FMStream only connects: this one is connected to a spare loopback socket, then pointed
		 * at the accepted one.
		 */
		private FMStream open(Socket socket) throws Exception {
			socket.setTcpNoDelay(true);
			try (ServerSocket spare = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				FMStream fmStream = new FMStream(spare.getInetAddress().getHostAddress(), spare.getLocalPort());
				fmStream.connection.close();
				fmStream.connection = socket;
				fmStream.fm_input = new BufferedInputStream(socket.getInputStream());
				fmStream.fm_output = new BufferedOutputStream(socket.getOutputStream());
				return fmStream;
			}
		}

		/**
		 * Answers one request; false ends the client.
		 */
		private boolean serve(MessageBlockBytes block) throws Exception {
			byte[] bytes = block.blockBytes;
			try {
				switch (block.commandType) {
				case 'l':
					login(new FMLoginRequest(bytes));
					break;
				case 'd':
					return false;
				case 'q':
					query(read(new FMQueryRequest(bytes), block));
					break;
				case 'k':
					prepare(new FMPrepareRequest(bytes).getSql());
					break;
				case 'e':
					execute(read(new FMExecuteRequest(bytes), block));
					break;
				case 'n':
					nextRows(new FMNextRowsRequest(bytes));
					break;
				case 'o':
					int cursor = new FMCloseCursorRequest(bytes).getCommandID();
					known(cursor);
					close(results.remove(cursor));
					success(cursor, 0);
					break;
				case 's':
					int command = new FMEndStatementRequest(bytes).getCommandID();
					known(command);
					close(results.remove(command));
					close(statements.remove(command));
					success(command, 0);
					break;
				case 't':
					result(db.getMetaData().getTables(null, null, pattern(new FMTablesRequest(bytes).getTableName()), null));
					break;
				case 'c':
					FMColumnsRequest columns = new FMColumnsRequest(bytes);
					result(db.getMetaData().getColumns(null, null, pattern(columns.getTableName()),
							pattern(columns.getColumnName())));
					break;
				case 'p':
					result(db.getMetaData().getPrimaryKeys(null, null, pattern(new FMPrimaryKeyRequest(bytes).getTableName())));
					break;
				case 'i':
					result(db.getMetaData().getIndexInfo(null, null, pattern(new FMIndexRequest(bytes).getTableName()), false,
							false));
					break;
				case 'g':
					FMColumnPrivilegesRequest privileges = new FMColumnPrivilegesRequest(bytes);
					result(db.getMetaData().getColumnPrivileges(null, null, pattern(privileges.getTableName()),
							pattern(privileges.getColumnName())));
					break;
				case 'a':
					db.setAutoCommit(new FMAutoCommitRequest(bytes).getAutoCommit() == 1);
					success(0, 0);
					break;
				case 'x':
					if (new FMTransactionRequest(bytes).getIsRollBack() == 1)
						db.rollback();
					else
						db.commit();
					success(0, 0);
					break;
				default:
					throw new SQLException("Unknown request type " + block.commandType);
				}
			} catch (SQLException e) {
				new FMErrorResponse(e.getErrorCode(), e.getMessage()).send(stream);
			}
			return true;
		}

		/**
		 * Appends the blocks that follow the first until the end of the message.
		 */
		private <T extends ProtocolMessage> T read(T message, MessageBlockBytes block) {
			while (!block.endOfMessage) {
				block = MessageBlock.getBlock(stream);
				message.append(block.sequenceNumber, block.blockBytes);
			}
			return message;
		}

		private void login(FMLoginRequest request) throws SQLException {
			if (request.getDatabase().isEmpty())
				throw new SQLException("No database name was given.");
			Properties info = new Properties();
			info.setProperty("user", request.getUser());
			info.setProperty("password", request.getPassword());
			db = new org.h2.Driver().connect("jdbc:h2:mem:" + request.getDatabase() + ";DB_CLOSE_DELAY=-1", info);
			new FMLoginResponse(db.getMetaData().getDatabaseProductVersion()).send(stream);
		}

		/**
		 * Bound values as FMQueryRequest and FMExecuteRequest write them: number, type, null flag,
		 * size, value. NULL, bytes for binary, text for the rest, which H2 converts.
		 */
		private Object[] binds(ProtocolMessage request, int count) {
			Object[] values = new Object[count];
			for (int i = 0; i < count; i++) {
				int number = request.getParameter16();
				short type = request.getParameter8();
				short isNull = request.getParameter8();
				byte[] value = new byte[(int) request.getParameter64()];
				request.getParameter(value);
				if (isNull != 1)
					values[number] = type == Field.kDTBinary ? value : new String(value, StandardCharsets.UTF_8);
			}
			return values;
		}

		/**
		 * Runs a statement with its values: a result stays under the id, with its columns described
		 * (describe) or announced by a success; anything else answers its update count.
		 */
		private void run(int id, PreparedStatement ps, Object[] values, boolean describe) throws SQLException {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			if (ps.execute()) {
				ResultSet rs = ps.getResultSet();
				results.put(id, rs);
				if (describe)
					describe(id, rs.getMetaData());
				else
					success(id, 0);
				return;
			}
			int count = ps.getUpdateCount();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				if (keys.next())
					lastRowID = keys.getLong(1);
			}
			success(id, count);
		}

		private void query(FMQueryRequest request) throws SQLException {
			Object[] values = binds(request, request.getParameter16());
			PreparedStatement ps = db.prepareStatement(request.getParameter(), Statement.RETURN_GENERATED_KEYS);
			int id = ++lastID;
			statements.put(id, ps);
			run(id, ps, values, true);
			if (!results.containsKey(id))
				close(statements.remove(id));
		}

		private void prepare(String sql) throws SQLException {
			PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			int id = ++lastID;
			statements.put(id, ps);
			ResultSetMetaData md = ps.getMetaData();
			if (protocolVersion == 9 || md == null || md.getColumnCount() == 0)
				success(id, 0);
			else
				describe(id, md);
		}

		private void execute(FMExecuteRequest request) throws SQLException {
			int id = request.getParameter16();
			Object[] values = binds(request, request.getParameter16());
			known(id);
			run(id, statements.get(id), values, protocolVersion == 9);
		}

		/**
		 * Up to the asked number of rows, then a success; binary values go byte for byte, the
		 * rest as UTF-8 text, booleans as 1 or 0.
		 */
		private void nextRows(FMNextRowsRequest request) throws SQLException {
			int id = request.getCommandID();
			known(id);
			ResultSet rs = results.get(id);
			for (long n = 0; rs != null && n < request.getRowCount() && rs.next(); n++) {
				ResultSetMetaData md = rs.getMetaData();
				ProtocolMessage row = new ProtocolMessage(FMRowResponse.CMD_FM_ROW_RESPONSE);
				row.addParameter16(id);
				row.addParameter64(rs.getRow());
				row.addParameter16(md.getColumnCount());
				for (int i = 1; i <= md.getColumnCount(); i++) {
					short type = type(md.getColumnType(i));
					byte[] value;
					if (rs.getObject(i) == null)
						value = null;
					else if (type == Field.kDTBinary)
						value = rs.getBytes(i);
					else if (type == Field.kDTBoolean)
						value = (rs.getBoolean(i) ? "1" : "0").getBytes(StandardCharsets.UTF_8);
					else
						value = rs.getString(i).getBytes(StandardCharsets.UTF_8);
					row.addParameter16(i);
					row.addParameter8((short) (value == null ? 1 : 0));
					row.addParameter64(value == null ? 0 : value.length);
					row.addParameter(value == null ? new byte[0] : value);
				}
				row.send(stream);
			}
			success(id, 0);
		}

		/**
		 * A catalog result, under a new command id.
		 */
		private void result(ResultSet rs) throws SQLException {
			int id = ++lastID;
			results.put(id, rs);
			describe(id, rs.getMetaData());
		}

		private void describe(int id, ResultSetMetaData md) throws SQLException {
			new FMColumnCountResponse(id, md.getColumnCount()).send(stream);
			for (int i = 1; i <= md.getColumnCount(); i++)
				new FMColumnDescriptionResponse(id, md.getCatalogName(i), md.getTableName(i), md.getColumnLabel(i),
						md.getColumnName(i), type(md.getColumnType(i)), md.isNullable(i), md.getPrecision(i),
						md.getScale(i)).send(stream);
		}

		/**
		 * From protocol 11 on a success carries the last row ID.
		 */
		private void success(int id, long count) {
			FMSuccessResponse response = new FMSuccessResponse(id, Math.max(count, 0));
			if (protocolVersion >= 11)
				response.addParameter64(lastRowID);
			response.send(stream);
		}

		private void known(int id) throws SQLException {
			if (!statements.containsKey(id) && !results.containsKey(id))
				throw new SQLException("Unknown command " + id);
		}

		private void close(AutoCloseable resource) throws SQLException {
			try {
				if (resource != null)
					resource.close();
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}
	}

	private static String pattern(String name) {
		return name.isEmpty() ? null : name;
	}

	/**
	 * The listener's type code (Field.kDT...) of an H2 column.
	 */
	private static short type(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return Field.kDTNumber;
		case Types.DATE:
			return Field.kDTDate;
		case Types.TIME:
			return Field.kDTTime;
		case Types.TIMESTAMP:
			return Field.kDTTimeStamp;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return Field.kDTBinary;
		case Types.BOOLEAN:
			return Field.kDTBoolean;
		default:
			return Field.kDTText;
		}
	}
}
