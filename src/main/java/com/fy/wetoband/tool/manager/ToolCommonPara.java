/*
 * Groups per-tool shared state: a class loader, a name-to-value map of common parameters, a
 * last-use time and a JDBC connection.
 */
package com.fy.wetoband.tool.manager;

import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ToolCommonPara {
	private URLClassLoader urlclassLoader = null;
	private Map<String, Object> commonPara = new HashMap<String, Object>();
	/**
	 * Set to the construction time, so a new object counts as just used until setLastUseDate is
	 * called.
	 */
	private Date lastUseDate = new Date();
	private Connection conn = null;

	public Date getLastUseDate() {
		return lastUseDate;
	}

	public void setLastUseDate(Date lastUseDate) {
		this.lastUseDate = lastUseDate;
	}

	public Map<String, Object> getCommonPara() {
		return commonPara;
	}

	/**
	 * Replaces the map reference itself, so code still holding the map from an earlier
	 * getCommonPara keeps seeing the old one.
	 */
	public void setCommonPara(Map<String, Object> commonPara) {
		this.commonPara = commonPara;
	}

	public URLClassLoader getUrlclassLoader() {
		return urlclassLoader;
	}

	public void setUrlclassLoader(URLClassLoader urlclassLoader) {
		this.urlclassLoader = urlclassLoader;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

}
