/*
 * Binds each kind of parameter through prepared statements and reads the values back under
 * protocol versions 9 and 11. It also checks a value larger than one block and a bind that H2
 * rejects. insertsEachKindTwice holds the shared round trip: it creates kinds, inserts two rows
 * through one reused statement, and queries each row back by its integer.
 */
package com.zendalix.jdbc3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendalix.stubs.XdbcListener;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class PreparedStatementTest extends Listening {

	/**
	 * One column per kind of bind, in the order the insert fills them.
	 */
	static final String KINDS = "CREATE TABLE kinds(t VARCHAR(20), i INT, d DECIMAL(10,2), dt DATE, tm TIME, ts TIMESTAMP, "
			+ "b VARBINARY(8), n VARCHAR(8))";

	/**
	 * Inserts one row of each kind of bind, then a second with other values, through one statement.
	 */
	static void insertsEachKindTwice(Connection connection) throws Exception {
		connection.createStatement().execute(KINDS);
		PreparedStatement insert = connection.prepareStatement("INSERT INTO kinds VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		// The apostrophe in the value must survive the bind intact.
		insert.setString(1, "it's");
		insert.setInt(2, 42);
		insert.setBigDecimal(3, new BigDecimal("12.50"));
		insert.setDate(4, Date.valueOf("2024-01-31"));
		insert.setTime(5, Time.valueOf("10:20:30"));
		insert.setTimestamp(6, Timestamp.valueOf("2024-01-31 10:20:30"));
		insert.setBytes(7, new byte[] { 0, -1, 7 });
		// A NULL here and the text null in the second row must stay apart when read back.
		insert.setNull(8, Types.VARCHAR);
		assertEquals(1, insert.executeUpdate());
		// Only columns 1, 2 and 8 are rebound; the other parameters keep their first values for
		// the second executeUpdate.
		insert.setString(1, "two");
		insert.setObject(2, 43);
		insert.setString(8, "null");
		assertEquals(1, insert.executeUpdate());
		insert.close();

		// The ? inside the quoted literal is not a parameter, so the query has just one, filled by
		// setInt(1, ...).
		PreparedStatement query = connection.prepareStatement("SELECT * FROM kinds WHERE t <> 'a?' AND i = ?");
		query.setInt(1, 42);
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next());
		assertEquals("it's", rs.getString("t"));
		assertEquals(42, rs.getInt("i"));
		assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("d"));
		assertEquals(Date.valueOf("2024-01-31"), rs.getDate("dt"));
		assertEquals(Time.valueOf("10:20:30"), rs.getTime("tm"));
		assertEquals(Timestamp.valueOf("2024-01-31 10:20:30"), rs.getTimestamp("ts"));
		assertArrayEquals(new byte[] { 0, -1, 7 }, rs.getBytes("b"));
		assertNull(rs.getString("n"));
		assertFalse(rs.next());

		query.setInt(1, 43);
		rs = query.executeQuery();
		assertTrue(rs.next());
		assertEquals("two", rs.getString(1));
		assertEquals("null", rs.getString(8));
		assertFalse(rs.next());
		query.close();
	}

	@Test
	void bindsEachKindUnderProtocol9() throws Exception {
		try (Connection connection = connect(listener, "prepared9")) {
			insertsEachKindTwice(connection);
		}
	}

	@Test
	void bindsEachKindThroughThePreparedResultUnderProtocol11() throws Exception {
		XdbcListener listener11 = start((short) 11);
		try (Connection connection = connect(listener11, "prepared11")) {
			// The cast exposes the protocol version this connection settled on with the listener
			// started at 11.
			assertEquals(11, ((J3Connection) connection).getProtocolVersion());
			insertsEachKindTwice(connection);

			J3Statement statement = (J3Statement) connection.createStatement();
			statement.execute("CREATE TABLE keyed(id INT AUTO_INCREMENT PRIMARY KEY, v INT)");
			for (int i = 0; i < 3; i++)
				statement.executeUpdate("INSERT INTO keyed(v) VALUES (1)");
			// After three inserts into a fresh auto-increment table, lastRowID is 3, the id of the
			// last row.
			assertEquals(3, statement.lastRowID);
		} finally {
			// stop only closes the shared listener, so this extra one is closed here.
			listener11.close();
		}
	}

	@Test
	void aValueLargerThanOneBlockGoesOutAndComesBackWhole() throws Exception {
		// The 150000 bytes follow the pattern i * 7, so any misplaced or dropped byte shows in the
		// final comparison.
		byte[] data = new byte[150000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		try (Connection connection = connect(listener, "prepared9")) {
			connection.createStatement().execute("CREATE TABLE large(b VARBINARY(200000))");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO large VALUES (?)");
			// The value is bound as a stream with no length given, so it has to be read to its end
			// before sending.
			insert.setBinaryStream(1, new java.io.ByteArrayInputStream(data));
			insert.executeUpdate();
			ResultSet rs = connection.createStatement().executeQuery("SELECT b FROM large");
			assertTrue(rs.next());
			assertArrayEquals(data, rs.getBytes(1));
		}
	}

	@Test
	void aBindThatFailsAtH2GivesAnSQLException() throws Exception {
		try (Connection connection = connect(listener, "prepared9")) {
			connection.createStatement().execute("CREATE TABLE numbers(i INT)");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO numbers VALUES (?)");
			insert.setString(1, "not a number");
			// The string reaches H2 as a value for an INT column, and the failure there comes back
			// from executeUpdate as an SQLException.
			assertThrows(java.sql.SQLException.class, insert::executeUpdate);
		}
	}
}
