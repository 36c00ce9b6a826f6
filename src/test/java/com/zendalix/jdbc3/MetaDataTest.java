/*
 * Checks database metadata, version figures and transactions over one connection to the catalog
 * database, opened once for the class. The setup creates a parts table and an index on its name
 * for the metadata lookups. column gathers one labelled column from every remaining row into a
 * list.
 */
package com.zendalix.jdbc3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MetaDataTest extends Listening {

	static Connection connection;
	static DatabaseMetaData md;

	@BeforeAll
	static void open() throws Exception {
		connection = connect(listener, "catalog");
		md = connection.getMetaData();
		Statement statement = connection.createStatement();
		statement.execute("CREATE TABLE parts(id INT PRIMARY KEY, name VARCHAR(30), weight DOUBLE)");
		statement.execute("CREATE INDEX parts_by_name ON parts(name)");
	}

	@AfterAll
	static void close() throws Exception {
		connection.close();
	}

	static List<String> column(ResultSet rs, String label) throws Exception {
		List<String> values = new ArrayList<>();
		while (rs.next())
			values.add(rs.getString(label));
		return values;
	}

	@Test
	void tablesFindsACreatedTableAndNotADroppedOne() throws Exception {
		connection.createStatement().execute("CREATE TABLE brief(n INT)");
		// Names are given in upper case because H2 stores unquoted identifiers that way.
		assertEquals(List.of("BRIEF"), column(md.getTables(null, null, "BRIEF", null), "TABLE_NAME"));
		connection.createStatement().execute("DROP TABLE brief");
		// After the drop, the same pattern must find no rows.
		assertEquals(List.of(), column(md.getTables(null, null, "BRIEF", null), "TABLE_NAME"));
	}

	@Test
	void columnsNameTheTablesColumnsWithTheirTypes() throws Exception {
		ResultSet rs = md.getColumns(null, null, "PARTS", "%");
		List<String> columns = new ArrayList<>();
		while (rs.next())
			columns.add(rs.getString("COLUMN_NAME") + " " + rs.getString("TYPE_NAME"));
		// Type names come back in H2's own spelling, so INT reads as INTEGER and DOUBLE as DOUBLE
		// PRECISION.
		assertEquals(List.of("ID INTEGER", "NAME CHARACTER VARYING", "WEIGHT DOUBLE PRECISION"), columns);
	}

	@Test
	void primaryKeysIndexesAndColumnPrivileges() throws Exception {
		assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, null, "PARTS"), "COLUMN_NAME"));
		// contains rather than equality allows for other indexes on the table, such as one behind
		// the primary key.
		assertTrue(column(md.getIndexInfo(null, null, "PARTS", false, false), "INDEX_NAME").contains("PARTS_BY_NAME"));

		Statement statement = connection.createStatement();
		// Granting SELECT to a new user should give the NAME column exactly one privilege row,
		// which the final next() confirms.
		statement.execute("CREATE USER reader PASSWORD 'r'");
		statement.execute("GRANT SELECT ON parts TO reader");
		ResultSet rs = md.getColumnPrivileges(null, null, "PARTS", "NAME");
		assertTrue(rs.next());
		assertEquals("READER", rs.getString("GRANTEE"));
		assertEquals("SELECT", rs.getString("PRIVILEGE"));
		assertFalse(rs.next());
	}

	@Test
	void versionFiguresAgreeWithTheListener() throws Exception {
		// The versions the listener reports must match the H2 library on the test classpath.
		assertEquals(org.h2.engine.Constants.VERSION_MAJOR, md.getDatabaseMajorVersion());
		assertEquals(org.h2.engine.Constants.VERSION_MINOR, md.getDatabaseMinorVersion());
		assertTrue(md.getDatabaseProductVersion().startsWith(org.h2.engine.Constants.VERSION));
	}

	@Test
	void commitKeepsAndRollbackUndoes() throws Exception {
		connection.createStatement().execute("CREATE TABLE ledger(n INT)");
		// The second connection sees only committed rows, so it shows what each step left behind.
		try (Connection other = connect(listener, "catalog")) {
			connection.setAutoCommit(false);
			PreparedStatement insert = connection.prepareStatement("INSERT INTO ledger VALUES (?)");
			insert.setInt(1, 1);
			insert.executeUpdate();
			// Row 1 is rolled back and row 2 is committed. Row 3 stays uncommitted, so other sees
			// only 2.
			connection.rollback();
			insert.setInt(1, 2);
			insert.executeUpdate();
			connection.commit();
			insert.setInt(1, 3);
			insert.executeUpdate();
			assertEquals(List.of("2"), column(other.createStatement().executeQuery("SELECT n FROM ledger"), "N"));

			// Switching auto-commit back on commits the pending row 3, and row 4 then commits on
			// its own, giving 2, 3, 4.
			connection.setAutoCommit(true);
			insert.setInt(1, 4);
			insert.executeUpdate();
			assertEquals(List.of("2", "3", "4"),
					column(other.createStatement().executeQuery("SELECT n FROM ledger ORDER BY n"), "N"));
		}
	}
}
