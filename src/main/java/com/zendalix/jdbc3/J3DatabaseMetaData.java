/*
 * Answers DatabaseMetaData calls for one J3Connection. The five catalog lookups (tables, columns,
 * primary keys, index info and column privileges) each build a fresh J3Statement on that
 * connection. Each passes it, with the table name or pattern and, where one is taken, the column
 * pattern, to a static FM_API method, and casts the returned object to ResultSet. Catalog and
 * schema arguments are never forwarded. Version, URL, user and read-only answers are read from the
 * connection or from Driver, and supportsTransactions is fixed at true. Every other method throws
 * whatever Driver.notImplemented returns.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.Driver;
import com.zendalix.jdbc.FM_API;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Catalog calls go to FM_API with the table name and column pattern, each on a new statement of
 * the connection; version figures come from the listener's login reply and from Driver.
 */
public class J3DatabaseMetaData implements DatabaseMetaData {

	/**
	 * This is the only state the class keeps. Each answer below reads it, and it is the sole
	 * argument given to every J3Statement built for a catalog call.
	 */
	private J3Connection connection;

	/**
	 * The connection is stored without a check. With null, methods that dereference it, such as
	 * getURL or isReadOnly, throw NullPointerException, while getConnection just returns null.
	 */
	public J3DatabaseMetaData(J3Connection connection) {
		this.connection = connection;
	}

	/**
	 * Only tableNamePattern reaches FM_API. A types filter such as {"VIEW"} does not narrow the
	 * rows here, and catalog and schemaPattern are dropped. A new statement is built on each call,
	 * so a second catalog call never shares a statement with an earlier result that is still being
	 * read.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		// The cast requires FM_API's result to also implement java.sql.ResultSet. If it does not,
		// a ClassCastException surfaces here instead of an SQLException.
		return (ResultSet) FM_API.getTables(tableNamePattern, new J3Statement(connection));
	}

	/**
	 * The table pattern and the column pattern are forwarded in that order, exactly as given,
	 * including null. Catalog and schemaPattern are ignored.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		return (ResultSet) FM_API.getColumns(tableNamePattern, columnNamePattern, new J3Statement(connection));
	}

	/**
	 * The table is forwarded as given. catalog and schema never reach FM_API, so two tables that
	 * differ only in those would yield the same request.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		return (ResultSet) FM_API.getPrimaryKeys(table, new J3Statement(connection));
	}

	/**
	 * unique and approximate are not forwarded, so asking with unique true or false sends the same
	 * request and returns the same rows.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		return (ResultSet) FM_API.getIndexInfo(table, new J3Statement(connection));
	}

	/**
	 * This takes the same table and column pair as getColumns, built on its own new statement. As
	 * elsewhere, catalog and schema are dropped.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException {
		return (ResultSet) FM_API.getColumnPrivileges(table, columnNamePattern, new J3Statement(connection));
	}

	/**
	 * The text comes from the connection's getDBVersionNumber. The example program prints it right
	 * after connecting, as a first check that the login worked.
	 */
	public String getDatabaseProductVersion() throws SQLException {
		return connection.getDBVersionNumber();
	}

	/**
	 * The database major and minor numbers below are asked of the connection on each call. Nothing
	 * is cached here, so they follow whatever the connection reports.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		return connection.getServerMajorVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return connection.getServerMinorVersion();
	}

	/**
	 * This version string comes from a static Driver method, while the two numbers below come from
	 * the Driver instance the connection returns.
	 */
	public String getDriverVersion() throws SQLException {
		return Driver.getVersion();
	}

	/**
	 * A null from connection.getDriver() would make this and getDriverMinorVersion throw
	 * NullPointerException, which these methods do not declare as SQLException.
	 */
	public int getDriverMajorVersion() {
		return connection.getDriver().getMajorVersion();
	}

	public int getDriverMinorVersion() {
		return connection.getDriver().getMinorVersion();
	}

	/**
	 * The URL and user name are whatever the connection reports, read fresh on every call.
	 */
	public String getURL() throws SQLException {
		return connection.getURL();
	}

	public String getUserName() throws SQLException {
		return connection.getUserName();
	}

	/**
	 * Returns the same J3Connection object that was passed to the constructor, seen through the
	 * Connection interface.
	 */
	public Connection getConnection() throws SQLException {
		return connection;
	}

	/**
	 * The connection is asked each time, so a change made with setReadOnly on it shows up on the
	 * next call.
	 */
	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	/**
	 * This is a fixed answer that does not consult the connection or the listener.
	 */
	public boolean supportsTransactions() throws SQLException {
		return true;
	}

	/**
	 * From here to the end, every method throws the exception built by Driver.notImplemented
	 * instead of answering. Generic tools that probe these capabilities must be ready to catch it.
	 */
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public int getResultSetHoldability() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean allProceduresAreCallable() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean allTablesAreSelectable() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * None of the four null-ordering questions gets an answer, so a tool cannot learn from this
	 * class where null values sort.
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean nullsAreSortedLow() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getDatabaseProductName() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getDriverName() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean usesLocalFiles() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * The eight questions on identifier case, quoted or not, all throw, so callers cannot learn
	 * here how table names such as those passed to getTables are stored.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Code that quotes identifiers cannot ask for the quote string here and has to choose one
	 * itself.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Keyword and function lists are not reported, so SQL-building tools get an exception instead
	 * of a comma-separated list.
	 */
	public String getSQLKeywords() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getNumericFunctions() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getStringFunctions() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getSystemFunctions() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getTimeDateFunctions() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getSearchStringEscape() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getExtraNameCharacters() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsColumnAliasing() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsConvert() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsGroupBy() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Questions about result sets, transactions and SQL grammar levels get no answer in this
	 * stretch.
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsOuterJoins() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * The schema, procedure and catalog terms throw, which fits the catalog calls above never
	 * using catalog or schema.
	 */
	public String getSchemaTerm() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getProcedureTerm() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getCatalogTerm() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isCatalogAtStart() throws SQLException {
		throw Driver.notImplemented();
	}

	public String getCatalogSeparator() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsPositionedDelete() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsStoredProcedures() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsUnion() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsUnionAll() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * None of the size limits, from literal lengths to user-name length, is reported. Callers that
	 * size buffers from these must catch the exception and pick their own bounds.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxCharLiteralLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxColumnNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxColumnsInIndex() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxColumnsInSelect() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxColumnsInTable() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxConnections() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxCursorNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxIndexLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxSchemaNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxProcedureNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxCatalogNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxRowSize() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxStatementLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxStatements() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxTableNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxTablesInSelect() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getMaxUserNameLength() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Of the transaction questions, only supportsTransactions above answers. Isolation levels and
	 * the mixing of data definition with transactions are not reported.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * These catalog queries, from procedures through cross references, throw instead of building a
	 * statement for FM_API as the five lookups above do.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getSchemas() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * getCatalogs and the two getSchemas forms throw, matching the catalog and schema arguments
	 * being dropped by the lookups above.
	 */
	public ResultSet getCatalogs() throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getTableTypes() throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * The type names known through BaseConnection's type mappings are not listed here, because
	 * getTypeInfo throws.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Result-set type, concurrency and visibility questions throw, so a caller cannot confirm
	 * scrolling or update support through this class.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Batch, savepoint and generated-key support are not reported here.
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsSavepoints() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsNamedParameters() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * Even the JDBC version numbers throw, so a tool that checks them first stops here.
	 */
	public int getJDBCMajorVersion() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getJDBCMinorVersion() throws SQLException {
		throw Driver.notImplemented();
	}

	public int getSQLStateType() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsStatementPooling() throws SQLException {
		throw Driver.notImplemented();
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw Driver.notImplemented();
	}

	/**
	 * isWrapperFor throws as well, so the usual check-then-unwrap sequence fails at the check,
	 * before unwrap is reached.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw Driver.notImplemented();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw Driver.notImplemented();
	}
}
