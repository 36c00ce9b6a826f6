/*
 * Runs plain statements over one connection to the statements database, opened once for the class.
 * It checks rows read by index and by label, update counts, maxRows, result metadata, binary
 * values, recovery after an error, fetching past one row buffer, and how close ends a statement's
 * command.
 */
package com.zendalix.jdbc3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendalix.jdbc.FM_API;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatementTest extends Listening {

	static Connection connection;

	@BeforeAll
	static void open() throws Exception {
		connection = connect(listener, "statements");
	}

	@AfterAll
	static void close() throws Exception {
		connection.close();
	}

	@Test
	void readsRowsByIndexAndLabelWithNulls() throws Exception {
		Statement statement = connection.createStatement();
		statement.execute("CREATE TABLE people(id INT PRIMARY KEY, name VARCHAR(20), born DATE)");
		statement.execute("INSERT INTO people VALUES (1, 'Ann', '2024-01-31'), (2, NULL, NULL)");

		ResultSet rs = statement.executeQuery("SELECT id, name, born FROM people ORDER BY id");
		// A query leaves no update count, so getUpdateCount gives -1.
		assertEquals(-1, statement.getUpdateCount());
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// Labels are given as NAME here and name below, and both find the same column.
		assertEquals("Ann", rs.getString("NAME"));
		assertFalse(rs.wasNull());
		assertEquals(java.sql.Date.valueOf("2024-01-31"), rs.getObject("born"));
		assertTrue(rs.next());
		assertEquals(2L, rs.getLong("id"));
		assertNull(rs.getString("name"));
		// wasNull reports on the last value read, so it must follow the getString it checks.
		assertTrue(rs.wasNull());
		assertNull(rs.getDate(3));
		assertFalse(rs.next());
	}

	@Test
	void givesUpdateCounts() throws Exception {
		Statement statement = connection.createStatement();
		statement.execute("CREATE TABLE counted(n INT)");
		assertEquals(3, statement.executeUpdate("INSERT INTO counted VALUES (1), (2), (3)"));
		assertEquals(2, statement.executeUpdate("UPDATE counted SET n = n + 10 WHERE n > 1"));
		assertEquals(1, statement.executeUpdate("DELETE FROM counted WHERE n = 1"));
		// getUpdateCount repeats the count from the last executeUpdate, and no result set is left
		// behind.
		assertEquals(1, statement.getUpdateCount());
		assertNull(statement.getResultSet());
	}

	@Test
	void maxRowsKeepsThatManyRows() throws Exception {
		Statement statement = connection.createStatement();
		statement.setMaxRows(2);
		// SYSTEM_RANGE yields five rows, but a maxRows of 2 stops next after two.
		ResultSet rs = statement.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 5)");
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertFalse(rs.next());
	}

	@Test
	void metaDataGivesTheListenersColumnNamesAndTypes() throws Exception {
		ResultSetMetaData md = connection.createStatement()
				.executeQuery("SELECT 'a' AS t, 1.5 AS n, TIME '10:20:30' AS tm, TIMESTAMP '2024-01-31 10:20:30' AS ts, X'01' AS b")
				.getMetaData();
		assertEquals(5, md.getColumnCount());
		assertEquals("T", md.getColumnName(1));
		assertEquals("TS", md.getColumnLabel(4));
		// The expected types follow the listener's mapping: the decimal 1.5 comes back as DOUBLE,
		// and binary as LONGVARBINARY with the type name blob.
		int[] types = { Types.VARCHAR, Types.DOUBLE, Types.TIME, Types.TIMESTAMP, Types.LONGVARBINARY };
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], md.getColumnType(i + 1));
		assertEquals("blob", md.getColumnTypeName(5));
	}

	@Test
	void binaryValuesComeBackByteForByte() throws Exception {
		// Each byte value from 0 to 255 appears once, so the high values that are negative as Java
		// bytes must survive too.
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++)
			all[i] = (byte) i;
		Statement statement = connection.createStatement();
		statement.execute("CREATE TABLE blobs(b VARBINARY(256))");
		PreparedStatement insert = connection.prepareStatement("INSERT INTO blobs VALUES (?)");
		insert.setBytes(1, all);
		insert.executeUpdate();

		ResultSet rs = statement.executeQuery("SELECT b FROM blobs");
		assertTrue(rs.next());
		assertArrayEquals(all, rs.getBytes(1));
		// Reading the same column as a stream must give the same bytes as getBytes.
		assertArrayEquals(all, rs.getBinaryStream("b").readAllBytes());
	}

	@Test
	void badSqlGivesH2sMessageAndTheConnectionGoesOn() throws Exception {
		Statement statement = connection.createStatement();
		SQLException e = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM nowhere"));
		// The message names the missing table as H2 spells it, and the same statement is used
		// again straight afterwards.
		assertTrue(e.getMessage().contains("NOWHERE"), e.getMessage());

		ResultSet rs = statement.executeQuery("SELECT 7");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
	}

	@Test
	void readsMoreRowsThanOneFetchHolds() throws Exception {
		ResultSet rs = connection.createStatement()
				.executeQuery("SELECT X FROM SYSTEM_RANGE(1, " + (FM_API.ROW_BUFFER_SIZE + 2) + ")");
		int rows = 0;
		while (rs.next())
			assertEquals(++rows, rs.getInt(1));
		assertEquals(FM_API.ROW_BUFFER_SIZE + 2, rows);
	}

	@Test
	void closeEndsTheStatementsCommand() throws Exception {
		J3Statement statement = (J3Statement) connection.createStatement();
		statement.executeQuery("SELECT 1").next();
		// commandID is read before close so the same command can be named again afterwards.
		int commandID = statement.commandID;
		statement.close();

		J3Statement other = (J3Statement) connection.createStatement();
		// Ending that command from another statement must fail with Unknown command, which shows
		// that close already ended it on the listener.
		SQLException e = assertThrows(SQLException.class, () -> FM_API.endStatement(commandID, other));
		assertTrue(e.getMessage().contains("Unknown command " + commandID), e.getMessage());
	}
}
