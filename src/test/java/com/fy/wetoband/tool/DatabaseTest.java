/*
 * Tests run against the web app started once by WebAppFixture, so DevConstants hold the settings
 * InitSystem read. Each test overwrites a static DevConstants field and restores it in finally,
 * because every test in the JVM shares those fields.
 */
package com.fy.wetoband.tool;

import static org.junit.Assert.*;

import com.fy.wetoband.tool.dbconnector.DBInfoManager;
import com.fy.wetoband.tool.example.ExampleTool;
import com.fy.wetoband.tool.utils.DevConstants;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The JDBC connection from the jdbc.properties that InitSystem reads, and its PDO form for PHP tools. */
public class DatabaseTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppFixture.context();
	}

	@Test
	public void toolGetsAWorkingConnectionOrNullOnBadCredentials() throws Exception {
		ExampleTool tool = new ExampleTool();
		// try-with-resources closes the working connection even when an assertion fails.
		try (Connection conn = tool.getConnectionByBViewID()) {
			ResultSet rs = conn.createStatement().executeQuery("SELECT 1 + 1");
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			String password = DevConstants.DB_PASSWORD;
			// With a wrong password the tool is expected to return null rather than throw.
			DevConstants.DB_PASSWORD = "wrong";
			try {
				assertNull(tool.getConnectionByBViewID());
			} finally {
				DevConstants.DB_PASSWORD = password;
			}
		}
	}

	@Test
	public void pdoDsnEndsTheCharsetAtTheNextParameterAndLeavesOutAMissingPort() {
		String url = DevConstants.DB_URL;
		try {
			String base = "jdbc:mysql://db.local:3306/tools";
			String pdo = "mysql:host=db.local;port=3306;dbname=tools;charset=";
			// The charset is read from characterEncoding up to the next &, wherever that parameter
			// stands in the query; when it is absent the charset becomes utf8.
			DevConstants.DB_URL = base + "?characterEncoding=gbk&useSSL=false";
			assertEquals(pdo + "gbk;", DBInfoManager.getDBInfoByBvid(1)[0]);
			DevConstants.DB_URL = base + "?useSSL=false&characterEncoding=utf8mb4";
			assertEquals(pdo + "utf8mb4;", DBInfoManager.getDBInfoByBvid(1)[0]);
			DevConstants.DB_URL = base;
			String[] info = DBInfoManager.getDBInfoByBvid(1);
			assertEquals(pdo + "utf8;", info[0]);
			assertEquals(DevConstants.DB_USER, info[1]);
			assertEquals(DevConstants.DB_PASSWORD, info[2]);
			// With no port in the JDBC URL, the DSN leaves out the port= part entirely.
			DevConstants.DB_URL = "jdbc:mysql://db.local/tools?characterEncoding=gbk";
			assertEquals("mysql:host=db.local;dbname=tools;charset=gbk;", DBInfoManager.getDBInfoByBvid(1)[0]);
		} finally {
			DevConstants.DB_URL = url;
		}
	}
}
