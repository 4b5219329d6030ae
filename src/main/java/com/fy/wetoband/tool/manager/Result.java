/*
 * Keeps three process-wide registries keyed by tool id: run results, Tool instances and
 * ToolRunnable objects. They start as Hashtables, so single puts and gets are synchronized, but a
 * sequence of calls across the maps is not atomic.
 */
package com.fy.wetoband.tool.manager;

import java.util.Hashtable;
import java.util.Map;

/**
 * 所有工具线程执行的结果
 */
public class Result {

	public static Map<String, ResultCache> toolResult = new Hashtable<String, ResultCache>();

	private static Map<String, Tool> toolCache = new Hashtable<String, Tool>();
	
	private static Map<String, ToolRunnable> toolRunnable = new Hashtable<String, ToolRunnable>();
	
	public static Map<String, ToolRunnable> getToolRunnable() {
		return toolRunnable;
	}

	public static void setToolRunnable(Map<String, ToolRunnable> toolRunnable) {
		Result.toolRunnable = toolRunnable;
	}

	public static Map<String, Tool> getToolCache() {
		return toolCache;
	}

	public static void setToolCache(Map<String, Tool> toolCache) {
		Result.toolCache = toolCache;
	}

	public static Map<String, ResultCache> getToolResult() {
		return toolResult;
	}

	public static synchronized void setToolResult(
			Map<String, ResultCache> toolResult) {
		Result.toolResult = toolResult;
	}
	
	/**
	 * Drops the id from all three maps; an id that is absent from a map leaves that map unchanged.
	 */
	public static void removeElement(String toolId) {
		toolResult.remove(toolId);
		toolCache.remove(toolId);
		toolRunnable.remove(toolId);
	}

}
