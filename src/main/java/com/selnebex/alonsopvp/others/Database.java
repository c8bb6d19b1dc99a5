/*
 * Two interchangeable Data backends, MySQL and SQLite, each reading its settings from the plugin
 * config and creating its players table with CREATE TABLE IF NOT EXISTS when constructed.
 * Afterwards getConnection hands out one cached Connection per backend, reopening it only when it
 * is missing or closed, and reports each use to the plugin. Both are inner classes, so an instance
 * needs an enclosing Database.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Database {
	/**
	 * Column list placed inside the parentheses of CREATE TABLE; uuid is the primary key, so there
	 * is one row per player, and counters start at 0.
	 */
	public static String SQLITE_PLAYERS_QUERY = "uuid VARCHAR(36) PRIMARY KEY," + 
			"playername VARCHAR(36) DEFAULT 'Unknown'," + 
			"kills BIGINT DEFAULT 0," + 
			"killstreak BIGINT DEFAULT 0," + 
			"best_killstreak BIGINT DEFAULT 0," + 
			"deaths BIGINT DEFAULT 0," + 
			"coins BIGINT DEFAULT 0," + 
			"active_kit VARCHAR(36) DEFAULT 'none'";
	/**
	 * Same column list, used by the MySQL backend.
	 */
	public static String MYSQL_PLAYERS_QUERY = "uuid VARCHAR(36) PRIMARY KEY," + 
			"playername VARCHAR(36) DEFAULT 'Unknown'," + 
			"kills BIGINT DEFAULT 0," + 
			"killstreak BIGINT DEFAULT 0," + 
			"best_killstreak BIGINT DEFAULT 0," + 
			"deaths BIGINT DEFAULT 0," + 
			"coins BIGINT DEFAULT 0," + 
			"active_kit VARCHAR(36) DEFAULT 'none'";
	
	/**
	 * Common contract for both backends: getConnection throws SQLException when no connection can
	 * be made, and firstConnection loads settings and ensures the table exists.
	 */
	public interface Data {
		Connection getConnection(boolean log) throws SQLException;
		String getTable();
		void closeConnection(boolean log);
		void firstConnection();
	}
	
	public class MySQL implements Data {
		private Connection connection;
		private String host, database, username, password, table, query;
		private int port;
		private AlonsoPvP plugin;

		/**
		 * The table name and column list must be set before firstConnection, which formats them
		 * into its statement.
		 */
		public MySQL(AlonsoPvP plugin) {
			this.plugin = plugin;
			this.table = plugin.getFiles().getConfig().get().getString("Database.Table");
			this.query = MYSQL_PLAYERS_QUERY;
			firstConnection();
		}

		/**
		 * Each successful call reports to plugin.useConnection. A missing driver or an SQL error is
		 * logged and thrown as an SQLException, which every caller handles.
		 */
		public Connection getConnection(boolean log) throws SQLException {
			try {
				// The open connection is reused; a new one is made only when none exists or it was
				// closed.
				if (connection == null || connection.isClosed()) {
					// Loads the driver class; a missing driver ends in the ClassNotFoundException
					// branch.
					Class.forName("com.mysql.jdbc.Driver");
					if (log) {
						LocalUtils.logp("[MySQL] Attempting to connect to database..");
					}
					connection = DriverManager.getConnection(String.format("jdbc:mysql://%s:%s/%s", host, port, database), username, password);
					if (log) {
						LocalUtils.logp("[MySQL] Successfully connected to database!");
					}
				}
				plugin.useConnection();
				return connection;
			} catch (ClassNotFoundException e) {
				LocalUtils.loge("[MySQL] Drivers for MySQL couldn't be found!");
				e.printStackTrace();
			} catch (SQLException e) {
				LocalUtils.loge("[MySQL] Error connecting to database!");
				e.printStackTrace();
			}
			throw new SQLException("No connection to the database");
		}

		public String getTable() {
			return table;
		}

		/**
		 * Close errors are ignored, and the message is logged even when nothing was open.
		 */
		public void closeConnection(boolean log) {
			try {
				if (connection != null && connection.isClosed() == false) {
					connection.close();
				}
				if (log) {
					LocalUtils.logp("[MySQL] Forcing connection close..");
				}
			} catch (SQLException e) {
			}
		}

		/**
		 * Connection settings are read here because getConnection needs them; a failure is only
		 * logged, so construction completes even when the server is unreachable.
		 */
		public void firstConnection() {
			this.host = plugin.getFiles().getConfig().get().getString("Database.Host");
			this.port = plugin.getFiles().getConfig().get().getInt("Database.Port");
			this.database = plugin.getFiles().getConfig().get().getString("Database.Database");
			this.username = plugin.getFiles().getConfig().get().getString("Database.Username");
			this.password = plugin.getFiles().getConfig().get().getString("Database.Password");
			LocalUtils.logp(String.format("[MySQL] Attempting to create '%s' table..", this.table));
			// Try-with-resources closes the statement but leaves the cached connection open.
			try (PreparedStatement statement = getConnection(true).prepareStatement(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", this.table, this.query))) {
				statement.executeUpdate();
				LocalUtils.logp(String.format("[MySQL] Table '%s' has been created if didn't exist.", this.table));
			} catch (SQLException e) {
				LocalUtils.loge(String.format("[MySQL] Error creating '%s' table.", this.table));
				e.printStackTrace();
			}
		}
	}
	
	public class SQLite implements Data {
		private AlonsoPvP plugin;
		private Connection connection;
		private String database, table, url, query;

		public SQLite(AlonsoPvP plugin) {
			this.plugin = plugin;
			this.table = plugin.getFiles().getConfig().get().getString("Database.Table");
			this.query = SQLITE_PLAYERS_QUERY;
			firstConnection();
		}

		/**
		 * Same caching as the MySQL backend; url must already be set by firstConnection.
		 */
		public Connection getConnection(boolean log) throws SQLException {
			try {
				if (connection == null || connection.isClosed()) {
					Class.forName("org.sqlite.JDBC");
					if (log) {
						LocalUtils.log(String.format("[SQLite] Connecting to database '%s'!", this.database));
					}
					connection = DriverManager.getConnection(this.url);
					// Metadata is read only to log the driver name.
					DatabaseMetaData meta = connection.getMetaData();
					if (log) {
						LocalUtils.log(String.format("[SQLite] Driver available: %s", meta.getDriverName()));
					}
					if (log) {
						LocalUtils.log("[SQLite] Successfully connected to database!");
					}
				}
				plugin.useConnection();
				return connection;
			} catch (ClassNotFoundException e) {
				LocalUtils.loge("[SQLite] Drivers for SQLite couldn't be found!");
				e.printStackTrace();
			} catch (SQLException e) {
				LocalUtils.loge("[SQLite] Error connecting to database!");
				e.printStackTrace();
			}
			throw new SQLException("No connection to the database");
		}

		public String getTable() {
			return table;
		}

		/**
		 * Close errors are ignored, as in the MySQL backend.
		 */
		public void closeConnection(boolean log) {
			try {
				if (connection != null && connection.isClosed() == false) {
					connection.close();
				}
				if (log) {
					LocalUtils.log("[SQLite] Forcing connection close..");
				}
			} catch (SQLException e) {
			}
		}

		public void firstConnection() {
			String dataname = plugin.getFiles().getConfig().get().getString("Database.File");
			// ".db" is appended when missing: "pvp" becomes "pvp.db", while "pvp.db" is kept.
			this.database = dataname.endsWith(".db") ? dataname : (dataname + ".db");
			// The database file sits in the plugin's data folder, for example <dataFolder>/pvp.db.
			this.url = "jdbc:sqlite:" + plugin.getDataFolder() + File.separator + this.database;

			LocalUtils.logp(String.format("[SQLite] Attempting to create '%s' table..", this.table));
			// As with MySQL, a failure here is logged and not thrown.
			try (PreparedStatement statement = getConnection(true).prepareStatement(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", this.table, this.query))) {
				statement.executeUpdate();
				LocalUtils.logp(String.format("[SQLite] Table '%s' has been created if didn't exist.", this.table));
			} catch (SQLException e) {
				LocalUtils.loge(String.format("[SQLite] Error creating '%s' table.", this.table));
				e.printStackTrace();
			}
		}
	}
}
