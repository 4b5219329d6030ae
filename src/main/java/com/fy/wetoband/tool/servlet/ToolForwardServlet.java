/*
 * Forwards a request to a page under a tool's WEB-INF pages directory, named by the toolName and
 * forwardPage parameters, after refusing either value if it holds a ".." path segment. Before
 * forwarding, it sets the same four tool URLs as request attributes. It also copies each request
 * parameter that has exactly one non-empty value into a request attribute of the same name, so the
 * page can read it as an attribute. POST is handled as GET, and forward failures are printed and
 * rethrown.
 */
package com.fy.wetoband.tool.servlet;

import com.fy.wetoband.utils.ParamUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * 该类主要是用于跳入工具运行，
 * 
 *
 */

public class ToolForwardServlet extends HttpServlet {

	private static final long serialVersionUID = 1605998326122545208L;

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		System.out.println("进入了工具跳转拦截器！");
		// 设置应答消息头的Content-Type
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");

		String toolName = ParamUtils.getString(request, "toolName");
		
		int operationPlatform = ParamUtils.getInt(request, "oPlatform", 0);
		int runPlatform = ParamUtils.getInt(request, "rPlatform", 1);
        String userAccount = ParamUtils.getString(request, "userAccount");

        String param = ParamUtils.getString(request, "param", "");
		String basePath = request.getContextPath();
		String pagePath = "/WEB-INF/" + toolName + "/pages/";
		String destination = ParamUtils.getString(request, "forwardPage");
		// Both values are checked because each becomes part of the dispatcher path pagePath +
		// destination. A null destination passes this check.
		if (hasParentSegment(toolName) || hasParentSegment(destination)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		String fyForwardUrl = "runTool4ward?toolName=" + toolName + "&oPlatform=" + operationPlatform +  "&rPlatform=" + runPlatform + "&param=" + ParamUtils.encode(param) + "&userAccount=" + ParamUtils.encode(userAccount);     // 页面跳转
		String resourceUrl = basePath + "/tools/" + toolName + "/";                 // 文件路径
		String fyToolUrl = "actRunTool?toolName=" + toolName + "&oPlatform=" + operationPlatform + "&rPlatform=" + runPlatform + "&param=" + ParamUtils.encode(param) + "&userAccount=" + ParamUtils.encode(userAccount); // 工具内调工具
        String fyCallToolUrl = "httpCallTool?bvId=" + 151 + "&userAccount=" + ParamUtils.encode(userAccount); //http调入工具

        request.setAttribute("fyForwardUrl", fyForwardUrl);
		request.setAttribute("fyToolUrl", fyToolUrl);
		request.setAttribute("resourceUrl", resourceUrl);
        request.setAttribute("fyCallToolUrl", fyCallToolUrl);
		
		// 将只有单个非空值的请求参数放入request属性，已设置的属性不被覆盖
		Enumeration<String> params = request.getParameterNames();
		// The URL attributes were set first, so a request parameter named, for example, fyToolUrl
		// cannot replace them. A parameter sent twice, as in a=1&a=2, is skipped.
		while (params.hasMoreElements()) {
			String r_param = params.nextElement();
			String[] values = request.getParameterValues(r_param);
			if (values.length == 1) {
				String value = values[0];
				if (value.length() != 0 && request.getAttribute(r_param) == null) {
					request.setAttribute(r_param, value);
				}
			}
		}
		try {
			// For example, toolName "demo" with forwardPage "index.jsp" forwards to
			// "/WEB-INF/demo/pages/index.jsp". Pages under WEB-INF are reachable only through a
			// forward like this one.
			request.getRequestDispatcher(pagePath + destination).forward(
					request, response);
		} catch (ServletException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * This is the same check as in ToolActionServlet: one URL decode, a split on '/' or '\',
	 * segments cut at ';' and trimmed, and true when any segment is "..". For example, "..%5Cx"
	 * decodes to "..\x" and returns true.
	 */
	private static boolean hasParentSegment(String path) {
		if (path == null) {
			return false;
		}
		String decoded;
		try {
			decoded = URLDecoder.decode(path, "UTF-8");
		} catch (Exception e) {
			return true;
		}
		for (String segment : decoded.split("[/\\\\]")) {
			int semicolon = segment.indexOf(';');
			if (semicolon >= 0) {
				segment = segment.substring(0, semicolon);
			}
			if (segment.trim().equals("..")) {
				return true;
			}
		}
		return false;
	}

}
