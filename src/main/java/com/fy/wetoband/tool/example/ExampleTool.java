/*
 * Sample tool that answers each entry point with a map describing its inputs. act shows main.jsp
 * through the base class's forward. Both toolMain overloads feed describe: the request form takes
 * name, account and param from the tool's own state, the other takes them from a RunToolParam
 * passed in.
 */
package com.fy.wetoband.tool.example;

import com.fy.wetoband.bean.RunToolParam;
import com.fy.wetoband.tool.manager.Tool;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 示例工具：由config.xml的EntryClass指定，工具开发者用自己的工具替换它
 */
public class ExampleTool extends Tool {

	@Override
	public void act(HttpServletRequest request, HttpServletResponse response) {
		forward(request, response, "main.jsp");
	}

	@Override
	public Map<Object, Object> toolMain(HttpServletRequest request, HttpServletResponse response) {
		return describe(getToolName(), getUserAccount(), getRunToolParam());
	}

	@Override
	public Map<Object, Object> toolMain(RunToolParam toolParam) {
		return describe(getToolName(), toolParam.getUserAccount(), toolParam.getParam());
	}

	private Map<Object, Object> describe(String toolName, String userAccount, String param) {
		Map<Object, Object> result = new HashMap<Object, Object>();
		result.put("toolName", toolName);
		result.put("userAccount", userAccount);
		result.put("param", param);
		// A null param gives paramLength 0 instead of throwing; "abc" gives 3.
		result.put("paramLength", param == null ? 0 : param.length());
		return result;
	}
}
