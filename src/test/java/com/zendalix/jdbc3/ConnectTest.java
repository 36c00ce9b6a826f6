/*
 * Opens connections through DriverManager against the shared listener. Checks closing, the
 * SQLState when no user is given, the listener's refusal messages carried into exceptions, and the
 * call log written at loglevel 1.
 */
package com.zendalix.jdbc3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendalix.jdbc.Driver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ConnectTest extends Listening {

	@Test
	void connectsThroughDriverManagerAndCloses() throws Exception {
		Connection connection = connect(listener, "connect");
		assertFalse(connection.isClosed());
		connection.close();
		assertTrue(connection.isClosed());
	}

	@Test
	void missingUserIs08004() {
		// The URL alone carries no user or password, and the resulting failure has SQLState 08004.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(listener, "connect")));
		assertEquals("08004", e.getSQLState());
	}

	@Test
	void refusedLoginCarriesTheListenersMessage() throws Exception {
		// An empty database name is refused, and the listener's message reaches the SQLException
		// text.
		SQLException e = assertThrows(SQLException.class, () -> connect(listener, ""));
		assertTrue(e.getMessage().contains("No database name was given."), e.getMessage());

		// A connection with the right password opens and closes first, so the later failure comes
		// down to the password alone.
		connect(listener, "guarded").close();
		e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection(url(listener, "guarded"), "sa", "wrong"));
		assertTrue(e.getMessage().contains("Wrong user name or password"), e.getMessage());
	}

	@Test
	void loglevelOneWritesTheConnectionsCallsToTheDriverManagerLog() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		DriverManager.setLogStream(new PrintStream(log, true));
		try {
			// The loglevel=1 query key turns on logging of the connection's calls into the
			// DriverManager log stream.
			DriverManager.getConnection(url(listener, "connect") + "?loglevel=1", "sa", "secret").close();
		} finally {
			// Both the log stream and the driver's log level are static, so they are reset in
			// finally to keep logging out of later tests.
			DriverManager.setLogStream(null);
			Driver.setLogLevel(0);
		}
		assertTrue(log.toString().contains("dbc.openConnection(\"localhost\""), log.toString());
		assertTrue(log.toString().contains("dbc.close();"), log.toString());
	}
}
