package com.zendalix.jdbc;

import java.sql.SQLException;

/**
 * FMSQLException - A thin wrapper around Java's SQLException that prefixes
 *   driver messages
 */
public class FMSQLException extends SQLException {

  public FMSQLException(String s, String sqlState) {
    // The prefix is added unless the message already starts with "[FileMaker]". Messages shorter
    // than 11 characters get no prefix: "timeout" stays as is. An empty or null message becomes
    // "FileMaker error".
    super( (s = (s == null) ? "" : s).length() >= 11 ? 
      (
        s.substring(0, 11).compareTo("[FileMaker]") == 0
          ? "" : "[FileMaker][FileMaker JDBC] "
      ) + (
        s.length() == 0 ? "FileMaker error" : s
      ) 
    :
      ( 
        s.length() > 0 ? s : "FileMaker error"
      ),
      sqlState
    );

  }

  public FMSQLException(String s) {
    super( (s = (s == null) ? "" : s).length() >= 11 ? 
      (
        s.substring(0, 11).compareTo("[FileMaker]") == 0
          ? "" : "[FileMaker][FileMaker JDBC] "
      ) + (
        s.length() == 0 ? "FileMaker error" : s
      ) 
    :
      ( 
        s.length() > 0 ? s : "FileMaker error"
      )
    );

  }
}
