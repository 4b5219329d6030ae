/*
 * Static helpers that read request parameters and fall back to a caller-given default instead of
 * failing, plus a UTF-8 URL encoder for building links.
 */
package com.fy.wetoband.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * 简介：请求参数读取工具，参数缺失、为空或无法解析时返回默认值
 *
 */
public class ParamUtils {

	public static String getString(HttpServletRequest request, String name) {
		return getString(request, name, null);
	}

	public static String getString(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		// An empty string counts as missing, so ?name= yields defaultValue.
		if (value == null || value.equals("")) {
			return defaultValue;
		}
		return value;
	}

	public static int getInt(HttpServletRequest request, String name, int defaultValue) {
		try {
			// A missing parameter makes trim throw NullPointerException, and text like "12a"
			// throws NumberFormatException; the catch turns both into defaultValue, while " 42 "
			// parses to 42.
			return Integer.parseInt(request.getParameter(name).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long getLong(HttpServletRequest request, String name, long defaultValue) {
		try {
			return Long.parseLong(request.getParameter(name).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 拼入链接的参数值按UTF-8做URL编码，缺失(null)时为空串
	 */
	public static String encode(String value) {
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
