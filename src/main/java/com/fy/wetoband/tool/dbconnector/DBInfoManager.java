package com.fy.wetoband.tool.dbconnector;

import com.fy.wetoband.tool.utils.DevConstants;

public final class DBInfoManager {

	public static String[] getDBInfoByBvid(long bvid) {
		String[] dbInfo = new String[3];
		String dbUrl = DevConstants.DB_URL;
		// A null or empty URL skips all parsing and leaves all three slots of the array null.
		if (dbUrl != null && !dbUrl.equals("")) {
			// 把 jdbc:类型://主机:端口/库名 组装为 类型:host=主机;port=端口;dbname=库名;charset=编码;
			String newUrl = "";
			int startIndex = dbUrl.indexOf(":") + 1;
			int endIndex = dbUrl.indexOf(":", startIndex);
			String dbType = dbUrl.substring(startIndex, endIndex);
			newUrl += dbType + ":";
			// The +1 steps past the ':' and the +2 steps past the '//' in front of the host.
			startIndex = endIndex + 1 + 2;
			endIndex = dbUrl.indexOf(":", startIndex);
			// 没有端口时主机名到'/'为止，DSN中不写port
			int slashIndex = dbUrl.indexOf("/", startIndex);
			boolean hasPort = endIndex != -1 && endIndex < slashIndex;
			if (!hasPort)
				endIndex = slashIndex;
			String dbHost = dbUrl.substring(startIndex, endIndex);
			newUrl += "host=" + dbHost + ";";
			if (hasPort) {
				startIndex = endIndex + 1;
				endIndex = dbUrl.indexOf("/", startIndex);
				String dbPort = dbUrl.substring(startIndex, endIndex);
				newUrl += "port=" + dbPort + ";";
			}
			startIndex = endIndex + 1;
			// The name runs up to the '?' or, when there is no query, to the end of the URL.
			endIndex = dbUrl.indexOf("?", startIndex);
			if (endIndex == -1) {
				String dbname = dbUrl.substring(startIndex);
				newUrl += "dbname=" + dbname + ";";
			} else {
				String dbname = dbUrl.substring(startIndex, endIndex);
				newUrl += "dbname=" + dbname + ";";
			}
			// The charset is taken from after the '=' that follows "ncoding=" up to the next '&' or
			// the end of the URL, so parameters after it are left out.
			int encodingIndex = dbUrl.indexOf("ncoding=");
			startIndex = encodingIndex == -1 ? -1 : dbUrl.indexOf("=", encodingIndex);
			if (startIndex == -1) {
				// Without an encoding parameter, the charset falls back to utf8.
				newUrl += "charset=utf8;";
			} else {
				endIndex = dbUrl.indexOf("&", startIndex);
				String dbcharset = endIndex == -1 ? dbUrl.substring(startIndex + 1) : dbUrl.substring(startIndex + 1, endIndex);
				newUrl += "charset=" + dbcharset + ";";
			}
			System.out.println("新 url :" + newUrl);
			dbInfo[0] = newUrl;
			dbInfo[1] = DevConstants.DB_USER;
			dbInfo[2] = DevConstants.DB_PASSWORD;
		}
		return dbInfo;
	}
}
