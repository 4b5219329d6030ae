/*
 * Runs a tool for a request. It first rejects a tool name holding a ".." path segment with a 404.
 * It then builds the forward, resource, tool-to-tool and HTTP-call URLs from the request
 * parameters and exposes them both as request attributes and as fields of a tool instance obtained
 * from ToolRunner. The tool is then given its name, the account and a python directory under its
 * WEB-INF pages path, and its act method writes the response. POST is handled as GET.
 */
package com.fy.wetoband.tool.servlet;

import com.fy.wetoband.tool.manager.Tool;
import com.fy.wetoband.tool.manager.ToolRunner;
import com.fy.wetoband.tool.utils.DevConstants;
import com.fy.wetoband.utils.ParamUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 该类主要是用于拦截正常情况下的工具运行<br/>
 * 所有的操作请都从该类开始
 *
 * <p/>
 * <p/>
 */
public class ToolActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1605998326122545208L;

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		System.out.println("进入了工具运行拦截器！");

        // 操作平台和运行平台
		String toolName = ParamUtils.getString(request, "toolName");
		// The check runs before toolName is used in any path or URL below, since pagePath,
		// resourceUrl and the query strings are all built from it directly.
		if (hasParentSegment(toolName)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		int operationPlatform = ParamUtils.getInt(request, "oPlatform", 0);
		// The operation platform defaults to 0 and the run platform to 1.
		int runPlatform = ParamUtils.getInt(request, "rPlatform", 1);
        String userAccount = ParamUtils.getString(request, "userAccount");

        String param = ParamUtils.getString(request, "param", "");
		String basePath = request.getContextPath();
		String pagePath = "/WEB-INF/" + toolName + "/pages/";

        // toolName and the platform numbers are joined unencoded, while param and userAccount are
        // encoded.
        String fyForwardUrl = "runTool4ward?toolName=" + toolName + "&oPlatform=" + operationPlatform +  "&rPlatform=" + runPlatform + "&param=" + ParamUtils.encode(param) + "&userAccount=" + ParamUtils.encode(userAccount);     // 页面跳转
		String resourceUrl = basePath + "/tools/" + toolName + "/";                 // 文件路径
		String fyToolUrl = "actRunTool?toolName=" + toolName + "&oPlatform=" + operationPlatform + "&rPlatform=" + runPlatform + "&param=" + ParamUtils.encode(param) + "&userAccount=" + ParamUtils.encode(userAccount); // 工具内调工具
        String fyCallToolUrl = "httpCallTool?bvId=" + 151 + "&userAccount=" + ParamUtils.encode(userAccount); //http调入工具
		request.setAttribute("fyForwardUrl", fyForwardUrl);
		request.setAttribute("fyToolUrl", fyToolUrl);
		request.setAttribute("resourceUrl", resourceUrl);
        request.setAttribute("fyCallToolUrl", fyCallToolUrl);


		try {
			ToolRunner toolRunner = new ToolRunner();
			Tool tool = toolRunner.generateInstanceForTool(); // 实例化具体的工具
			
			tool.fyToolUrl = fyToolUrl;
			tool.resourceUrl = resourceUrl;
			tool.fyForwardUrl = fyForwardUrl;
            tool.fyCallToolUrl = fyCallToolUrl;

			// The parts are concatenated as is. With a root of "/srv/app/" and toolName "demo",
			// the result is "/srv/app//WEB-INF/demo/pages//python/".
			tool.resourceProtectPath = DevConstants.TOMCAT_URL + pagePath
					+ File.separator + "python" + File.separator; // tool.java中的属性，调用python使用
			
			tool.setToolName(toolName);
            tool.setUserAccount(userAccount);

			if (tool != null) {
				System.out.println("生成工具实例成功！");
			}
			tool.act(request, response); // tool.java中的方法
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * Decodes the path once as URL text, splits it on forward or back slashes, cuts each segment
	 * at any ';' and trims it, then reports whether any segment is "..". For example,
	 * "a/%2E%2E;x/b" decodes to "a/..;x/b" and returns true. A null path returns false, and one
	 * that cannot be decoded returns true.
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
