package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in (stubs/) for the platform's database: an entity is a table and a field a column, on H2
 * over JDBC at the setting db.url. At first use it creates the tables of schema.sql (the project's)
 * and stub-schema.sql (the platform's and the other apps').
 */
public class DB {
    private static boolean created;

    public static void checkName(String name) {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("not a plain name: " + name);
        }
    }

    private static synchronized Connection connect() throws SQLException {
        Connection connection = DriverManager.getConnection(
                System.getProperty("db.url", "jdbc:h2:./target/idi;AUTO_SERVER=TRUE"), "sa", "");
        if (!created) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
                statement.execute("RUNSCRIPT FROM 'classpath:/stub-schema.sql'");
            }
            created = true;
        }
        return connection;
    }

    public static DynamicObjectCollection query(String entityName, String sql, List<Object> params) {
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            DynamicObjectCollection rows = new DynamicObjectCollection();
            while (rs.next()) {
                DynamicObject row = new DynamicObject(entityName);
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.set(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static int update(String sql, List<Object> params) {
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }
}
