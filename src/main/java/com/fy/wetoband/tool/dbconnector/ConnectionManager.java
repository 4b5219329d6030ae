/*
 * Hands out one shared ConnectionManager, created lazily under a class lock, whose method opens a
 * new JDBC connection from the driver, URL, user and password in DevConstants on each call.
 */
package com.fy.wetoband.tool.dbconnector;

import com.fy.wetoband.tool.utils.DevConstants;

import java.sql.Connection;
import java.sql.DriverManager;

public final class ConnectionManager {

	private static ConnectionManager instance;

	public static final synchronized ConnectionManager getInstance() {
		if (instance == null)
			try {
				instance = new ConnectionManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return instance;
	}

	public final Connection getConnectionByBvID(String toolName) {
		Connection conn = null;
		// 使用配置中的数据库连接信息
		try {
			Class.forName(DevConstants.DB_DRIVER);
			conn = DriverManager.getConnection(DevConstants.DB_URL, DevConstants.DB_USER,
					DevConstants.DB_PASSWORD);
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
			// Any driver-load or connect failure is printed and rethrown unchecked, so it reaches
			// callers as a RuntimeException rather than as a null connection.
			throw new RuntimeException("数据库连接出错!");
		}
	}

}
