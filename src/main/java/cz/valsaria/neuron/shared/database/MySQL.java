/*
 * Reads the MariaDB credentials from DatabaseCredentials and opens one HikariCP pool over them
 * when the object is built. getConnection lends a pooled connection and close shuts the pool.
 * Lombok adds getters for every field, and that is how the tests reach the data source to check
 * that it closed.
 */
package cz.valsaria.neuron.shared.database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Getter;

@Getter
public class MySQL {

    /**
     * Field initialisers run before the constructor body, so these values are set when the URL is
     * built below.
     */
    private final String host = DatabaseCredentials.getString("mysql.host");
    private final int port = DatabaseCredentials.getInt("mysql.port");
    private final String database = DatabaseCredentials.getString("mysql.database");
    private final String username = DatabaseCredentials.getString("mysql.username");
    private final String password = DatabaseCredentials.getString("mysql.password");
    private final HikariDataSource dataSource;


    public MySQL() {
        final HikariConfig config = new HikariConfig();
        config.setDriverClassName("org.mariadb.jdbc.Driver");
        config.setJdbcUrl("jdbc:mariadb://" + host + ":" + port + "/" + database);
        config.setUsername(username);
        config.setPassword(password);

        this.dataSource = new HikariDataSource(config);
    }

    /**
     * The caller closes the connection, which hands it back to the pool.
     */
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    public void close() {
        if (dataSource != null) {
            dataSource.close();
        }
    }
}
