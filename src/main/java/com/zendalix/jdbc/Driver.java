/*
 * Registers a JDBC driver with DriverManager and turns a colon-and-slash URL into a Properties set
 * used to open a connection through a connection class loaded by name. connect, acceptsURL and
 * getPropertyInfo all go through parseURL, which returns null for a URL the driver rejects. host,
 * port and database then read that set, with defaults. Two static log flags, set by setLogLevel
 * and shared by every instance, decide what goes to DriverManager's log writer.
 */
package com.zendalix.jdbc;

import com.zendalix.jdbc3.J3Connection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The top-level Driver interface; implements java.sql.Driver.
 */

public class Driver implements java.sql.Driver {

    /////////////
    // Constants
    public static final int INFO = 1;
    public static final int DEBUG = 2;

    ////////
    // State
    public static boolean logDebug = false;
    public static boolean logInfo = false;

    ///////////
    // Routines

    static {
        try {
            // Loading the class is enough to register it; a registration failure is only printed,
            // so the class still loads.
            DriverManager.registerDriver(new Driver());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Connect to the database.
     */
    public Connection connect(String url, Properties attributes) throws SQLException {

        Properties info;

        if ((info = parseURL(url, attributes)) == null) {
            if (Driver.logDebug) {
                debug("Error in url" + url);
            }
            // Returning null instead of throwing tells DriverManager that this driver does not
            // take the URL, so it can try other registered drivers.
            return null;
        }

        try {
            if (Driver.logDebug) {
                debug("connect " + url);
            }
            // A missing connection class is reported with SQLState 60000. port(info) also runs
            // inside this try, so a non-numeric FMPORT from the query or the attributes ends up
            // wrapped below with SQLState 99999.
            J3Connection conn = (J3Connection) Class.forName("com.zendalix.jdbc3.J3Connection").newInstance();
            conn.openConnection(host(info), port(info), info, database(info), url, this);
            return conn;
        } catch (ClassNotFoundException ex) {
            if (logDebug) {
                debug("error", ex);
            }
            throw new FMSQLException("The fmjdbc.jar file does not contain the correct JDBC classes for this JVM.", "60000");
        } catch (SQLException ex) {
            // SQLExceptions from openConnection keep their own message and SQLState instead of
            // being rewrapped as 99999.
            throw ex;
        } catch (Exception ex) {
            if (logDebug) {
                debug("error", ex);
            }
            throw new FMSQLException(ex.getMessage(), "99999");
        }
    }

    /**
     * Check for an accepted URL.
     */
    public boolean acceptsURL(String url) throws SQLException {
        if (parseURL(url, null) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Return some connection properties.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties attributes) throws SQLException {
        parseURL(url, attributes);
        return (new DriverPropertyInfo[]{});
    }

    public int getMajorVersion() {
        return 11;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Build number reported by getVersion().
     */
    private static int m_buildNumber = 1;

    public static String getVersion() {
        return "FileMaker 11.2.70" + " JDBC" + "3" + " (build " + m_buildNumber + ")";
    }

    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * The driver logs through DriverManager, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("This method is not yet implemented.", "0A000");
    }

    /**
     * Accepted protocol tokens of the URL.
     */
    private static String[] protocols = {"jdbc", "filemaker"};

    /**
     * Parse the URL and set up the properties.
     */
    Properties parseURL(String url, Properties info) throws SQLException {
        // URL values are put into result itself, and the caller's Properties serve only as
        // defaults, so getProperty finds a URL value first.
        Properties result = new Properties(info);
        // state tracks the path: 0 after one slash, 1 after two, 2 after the host's colon, -1 when
        // the next word is the database name and -2 once that name is taken.
        int state = -1;
        int token = 0;

        //Remove and place the query into separate string
        String fileMakerURI = url;
        String query = "";
        // The query after the first '?' is parsed last, so its keys override a host, port or
        // database taken from the path.
        int queryIndex = url.indexOf('?');
        if (queryIndex != -1) {
            fileMakerURI = url.substring(0, queryIndex);
            query = url.substring(queryIndex + 1);
        }

        String ipv6Host = null;
        // The colons of a bracketed IPv6 address would split as separators, so the address is
        // swapped for the word ipv6host: //[::1]:2399/db becomes //ipv6host:2399/db, and the real
        // address replaces FMHOST after the loop.
        int i1 = fileMakerURI.indexOf("[");
        int i2 = fileMakerURI.indexOf("]");
        if ((i1 != -1) && (i2 > i1)) {
            ipv6Host = fileMakerURI.substring(i1 + 1, i2);
            fileMakerURI = fileMakerURI.substring(0, i1) + "ipv6host" + fileMakerURI.substring(i2 + 1);
        }

        // Delimiters come back as tokens, so indices count both words and separators: for
        // //host:2399/db after the protocol part, tokens 4 and 5 are slashes, 6 is the host, 7 the
        // colon, 8 the port, 9 a slash and 10 the database.
        StringTokenizer tokens = new StringTokenizer(fileMakerURI, ":/", true);

        while (tokens.hasMoreTokens()) {
            String t = tokens.nextToken();

            // Check the protocol part
            if (token <= 3) {
                // Tokens 0 to 3 are the protocol part: odd tokens must be ':' or the URL is
                // rejected.
                if (token % 2 == 1 && t.equals(":")) {
                    // separator
                } else if (token % 2 == 0) {
                    boolean isError = true;
                    if (token == 0) {
                        isError = false;
                    }
                    // Token 2 must equal a protocols entry after the first one, and that entry is
                    // stored as Protocol; any other word leaves isError set.
                    for (int i = 0; i < protocols.length; i++) {
                        if (t.equals(protocols[i])) {
                            if (token == 2 && i > 0) {
                                isError = false;
                                result.put("Protocol", t);
                            }
                        }
                    }
                    if (isError) {
                        return null;
                    }
                } else {
                    return null;
                }
            } else if (token > 3) {
                // Process the tokens
                if (token == 4 && t.equals("/")) {
                    state = 0;
                } else if (token == 4) {
                    result.put("FMDBNAME", t);
                    state = -2;
                } else if (token == 5 && state == 0 && t.equals("/")) {
                    state = 1;
                } else if (token == 5 && state == 0) {
                    return null;
                } else if (token == 6 && state == 1) {
                    result.put("FMHOST", t);
                } else if (token == 7 && t.equals(":")) {
                    state = 2;
                } else if (token == 8 && state == 2) {
                    try {
                        // Integer.decode also accepts hex and octal, and the port is stored in
                        // decimal, so 0x95F is kept as 2399; an unparsable port rejects the URL.
                        result.put("FMPORT", Integer.decode(t).toString());
                    } catch (Exception e) {
                        return null;
                    }
                } else if ((token == 7 || token == 9) && (state == 1 || state == 2) && t.equals("/")) {
                    state = -1;
                } else if (state == -1) {
                    result.put("FMDBNAME", t);
                    state = -2;
                }
            }
            token++;
        }
        if (ipv6Host != null) {
            result.put("FMHOST", ipv6Host);
        }
        //Pull query tokens into result
        StringTokenizer queryTokens = new StringTokenizer(query, "&");
        String queryToken;
        while (queryTokens.hasMoreTokens()) {
            queryToken = queryTokens.nextToken();
            // The key ends at the first '=', so a value may contain '='; a pair without '=' gets
            // an empty value, and a repeated key keeps its last value.
            int equalIndex = queryToken.indexOf('=');
            if (equalIndex == -1) {
                result.put(queryToken, "");
            } else {
                result.put(queryToken.substring(0, equalIndex), queryToken.substring(equalIndex + 1));
            }
        }

        return result;
    }

    /**
     * Gets the host name.
     */
    public String host(Properties info) {
        // With no FMHOST from the URL or the defaults, the host is localhost; likewise the port is
        // 2399 and the database empty.
        return info.getProperty("FMHOST", "localhost");
    }

    /**
     * Gets the port.
     */
    public int port(Properties info) {
        return Integer.parseInt(info.getProperty("FMPORT", "2399"));
    }

    /**
     * Gets the database.
     */
    public String database(Properties info) {
        return info.getProperty("FMDBNAME", "");
    }

    /*
    * Report not implemented
    */
    public static SQLException notImplemented() {
        // Returns the exception rather than throwing it, so callers throw it themselves.
        return new FMSQLException("This method is not yet implemented.", "0A000");
    }

    //////////////
    // Debug hooks
    public static void setLogLevel(int level) {
        // Levels are cumulative: DEBUG sets both flags, INFO only logInfo, and 0 clears both.
        logDebug = level >= DEBUG;
        logInfo = level >= INFO;
    }

    public static void debug(String x) {
        if (logDebug)
            DriverManager.println(x);
    }

    public static void debug(String x, Exception e) {
        if (logDebug) {
            DriverManager.println(x);
            if (e != null)
                DriverManager.println(e.toString());
        }
    }

    public static void info(String x) {
        if (logInfo)
            DriverManager.println(x);
    }

    public static void info(String x, Exception e) {
        if (logInfo) {
            DriverManager.println(x);
            if (e != null)
                DriverManager.println(e.toString());
        }
    }

    // SSL is not implemented
    public static void makeSSL(FMStream fms) throws IOException {
    }

    public static boolean sslEnabled() {
        return false;
    }
}
