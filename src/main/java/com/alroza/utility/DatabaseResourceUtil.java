package com.alroza.utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Closes JDBC resources quietly; null is ignored.
 */
public class DatabaseResourceUtil {

	private DatabaseResourceUtil() {
	}

	public static void cleanUp(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (SQLException e) {
			// nothing more to do
		}
	}

	public static void cleanUp(Statement statement) {
		if (statement == null) {
			return;
		}
		try {
			statement.close();
		} catch (SQLException e) {
			// nothing more to do
		}
	}

	public static void cleanUp(ResultSet resultSet) {
		if (resultSet == null) {
			return;
		}
		try {
			resultSet.close();
		} catch (SQLException e) {
			// nothing more to do
		}
	}
}
