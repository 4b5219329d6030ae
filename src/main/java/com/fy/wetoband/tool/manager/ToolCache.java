/*
 * Stores tool parameters and results in one static HashMap, keyed name + "_0" for a parameter and
 * name + "_1" for a result, so tool "t1" can keep both under one name. Because the map is static,
 * every object that getInstance returns reads and writes the same entries.
 */
package com.fy.wetoband.tool.manager;

import com.fy.wetoband.tool.parameter.Parameter;

import java.util.HashMap;
import java.util.Map;

public class ToolCache {
	private static ToolCache toolCache = null;

	public static ToolCache getInstance() {
		if (toolCache == null) {
			return new ToolCache();
		} else {
			return toolCache;
		}
	}

	private static Map<String, Object> cacheMaps = new HashMap<String, Object>();

	public void addParameter(String name, Parameter para) {
		name = name + "_0";
		cacheMaps.put(name, para);
	}

	public  Object getParameter(String name) {
		name = name + "_0";
		return cacheMaps.get(name);
	}

	public void addResult(String name, Object result) {
		name = name + "_1";
		cacheMaps.put(name, result);
	}

	public  Object getResult(String name) {
		name = name + "_1";
		return cacheMaps.get(name);
	}

}
