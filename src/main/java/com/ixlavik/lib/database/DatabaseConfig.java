/*
 * Returns the fixed SQLite database name.
 */
package com.ixlavik.lib.database;

public class DatabaseConfig {
    public static String getDatabaseName() {
        return "ixlavikV3";
    }
}
