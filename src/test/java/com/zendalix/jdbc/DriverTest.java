/*
 * Checks how one Driver instance splits a connection URL into properties through parseURL, host,
 * port and database, and which URLs it turns away.
 */
package com.zendalix.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {

	Driver driver = new Driver();

	@Test
	void readsHostPortDatabaseAndQueryFromTheUrl() throws Exception {
		// The brackets around the IPv6 host are dropped and the hex port 0x95F reads as 2399. A
		// query key with no value, such as loglevel, is kept as an empty string.
		Properties info = driver.parseURL("jdbc:filemaker://[::1]:0x95F/sales?user=ann&loglevel", null);
		assertEquals("::1", driver.host(info));
		assertEquals(2399, driver.port(info));
		assertEquals("sales", driver.database(info));
		assertEquals("ann", info.getProperty("user"));
		assertEquals("", info.getProperty("loglevel"));

		// With no slashes and no port, host falls back to localhost and port to 2399.
		info = driver.parseURL("jdbc:filemaker:sales", null);
		assertEquals("localhost", driver.host(info));
		assertEquals(2399, driver.port(info));
		assertEquals("sales", driver.database(info));
	}

	@Test
	void leavesOtherUrlsToOtherDrivers() throws Exception {
		assertFalse(driver.acceptsURL("jdbc:h2:mem:sales"));
		// A URL with the driver's prefix but a non-numeric port still makes connect return null
		// rather than throw.
		assertNull(driver.connect("jdbc:filemaker://host:port/sales", new Properties()));
	}
}
