/*
 * Runs one JDBC round trip against the URL, user and password given as the first three arguments.
 * It prints the server version, empties or creates a people table, inserts three rows through one
 * reused prepared statement, reads them back in id order, and lists the matching catalog tables.
 * Everything runs inside one try-with-resources block, so the connection is closed even when a
 * step throws.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects through DriverManager, creates a table, inserts rows with a prepared statement,
 * queries them and lists the table through DatabaseMetaData.
 *
 * java -cp target/fmjdbc.jar example/Example.java jdbc:filemaker://localhost:2399/demo sa secret
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Fewer than three arguments throws ArrayIndexOutOfBoundsException here, before any
		// connection is attempted.
		try (Connection connection = DriverManager.getConnection(args[0], args[1], args[2])) {
			System.out.println("Connected: " + connection.getMetaData().getDatabaseProductVersion());

			Statement statement = connection.createStatement();
			statement.execute("CREATE TABLE IF NOT EXISTS people(id INT PRIMARY KEY, name VARCHAR(40))");
			// Emptying the table lets a second run insert ids 1 to 3 again without colliding on
			// the primary key.
			statement.execute("DELETE FROM people");

			PreparedStatement insert = connection.prepareStatement("INSERT INTO people VALUES (?, ?)");
			String[] names = { "Ann", "Bob", "Cy" };
			// Ids are position plus one, so Ann gets 1, Bob 2 and Cy 3, and each pass prints the
			// count that executeUpdate reports.
			for (int i = 0; i < names.length; i++) {
				insert.setInt(1, i + 1);
				insert.setString(2, names[i]);
				System.out.println("Inserted " + insert.executeUpdate() + " row: " + names[i]);
			}
			insert.close();

			// The query reuses the statement that ran the DDL, and closing that statement below
			// also closes this result set.
			ResultSet rows = statement.executeQuery("SELECT id, name FROM people ORDER BY id");
			while (rows.next())
				System.out.println("Row: " + rows.getInt("id") + " " + rows.getString("name"));
			statement.close();

			// Catalog, schema and types are passed as null; this driver's getTables forwards only
			// the table pattern.
			ResultSet tables = connection.getMetaData().getTables(null, null, "PEOPLE", null);
			while (tables.next())
				System.out.println("Table: " + tables.getString("TABLE_NAME") + " (" + tables.getString("TABLE_TYPE") + ")");
			tables.close();
		}
	}
}
