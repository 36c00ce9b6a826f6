/*
 * Runs an XdbcListener on a daemon thread for each test class and builds jdbc URLs and connections
 * against its port. Subclasses share the static listener, which is started before their tests and
 * closed after them. start(short) can also run extra listeners at another protocol version, and
 * the caller must close those.
 */
package com.zendalix.jdbc3;

import com.zendalix.stubs.XdbcListener;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in listener in-process on a free port for a test class.
 */
abstract class Listening {

	static XdbcListener listener;

	@BeforeAll
	static void start() throws Exception {
		listener = start((short) 9);
	}

	static XdbcListener start(short protocolVersion) throws Exception {
		XdbcListener started = new XdbcListener(0, protocolVersion);
		Thread thread = new Thread(started);
		thread.setDaemon(true);
		thread.start();
		return started;
	}

	@AfterAll
	static void stop() throws Exception {
		listener.close();
	}

	static String url(XdbcListener on, String database) {
		return "jdbc:filemaker://localhost:" + on.getPort() + "/" + database;
	}

	static Connection connect(XdbcListener on, String database) throws SQLException {
		return DriverManager.getConnection(url(on, database), "sa", "secret");
	}
}
