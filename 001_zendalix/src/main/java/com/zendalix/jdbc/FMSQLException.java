package com.zendalix.jdbc;

import java.sql.SQLException;

/**
 * FileMaker SQL Exception Class
 * Catches custom exceptions for the FileMaker driver
 */

public class FMSQLException extends SQLException
{

	/**
	 * Set the driver description so that all exceptions are labled as FileMaker's
	 * @param reason String Reason for the exception
	 * @param SQLstate String SQL state/exception being thrown
	 */
	public FMSQLException(String reason, String SQLstate)
	{
		// A null reason counts as empty. The driver prefix is skipped when the reason already
		// starts with "[FileMaker]", so rewrapping never doubles it. An empty reason becomes
		// "FileMaker error".
		super(new String(((reason = (reason == null) ? "" : reason).startsWith("[FileMaker]")) ? "" : new String("[FileMaker][FileMaker JDBC] ")) + 
			((reason.length() == 0) ? new String("FileMaker error") : reason), SQLstate);
	}
	
	/**
	 * Set the driver description so that all exceptions are labled as FileMaker's
	 * @param reason String Reason for the exception
	 */
	public FMSQLException(String reason)
	{
		// Same message rule as the two-argument constructor, but no SQL state is passed.
		super((new String(((reason = (reason == null) ? "" : reason).startsWith("[FileMaker]")) ? "" : new String("[FileMaker][FileMaker JDBC] ")) + 
			((reason.length() == 0) ? new String("FileMaker error") : reason)));
	}
	
}
