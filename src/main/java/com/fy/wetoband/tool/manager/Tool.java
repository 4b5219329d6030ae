package com.fy.wetoband.tool.manager;

import com.fy.wetoband.bean.RunToolParam;
import com.fy.wetoband.tool.dbconnector.ConnectionManager;
import com.fy.wetoband.tool.utils.CallToolUtils;

import java.io.IOException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for a tool. Subclasses supply act and both toolMain forms, and the shared fields are
 * published to pages by forward.
 */
public abstract class Tool {
	/**
	 * 开发平台访问资源的路径
	 */
	public String fyToolUrl;
	/**
	 * 安装该工具的平台的资源路径
	 */
	public String resourceUrl;

	/**
	 * 开发平台转发请求的路径
	 */
	public String fyForwardUrl;
	/**
	 * 该工具和其他工具在开发平台的相对路径：比如数据管理工具在开发平台所在的相对路径
	 */
	public String fyCallToolUrl;

	/**
	 * 用户所在开发平台中的账号名
	 */
	private String userAccount;

	/**
	 * 工具发布的开发平台上该工具的ID
	 */
	private long toolId = 0;

	/**
	 * 该工具在开发平台上项目的id
	 */
	private long bViewId = 0;

	/**
	 * 工具名
	 */
	private String toolName;

	/**
	 * 工具运行的参数
	 */
	private String runToolParam;
	
	/**
	 * 数据库连接信息
	 */
	private String dbName;
	
	/**
	 * 存放该工具本地资源的路径
	 */
	public String resourceProtectPath;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public long getToolId() {
		return toolId;
	}

	public void setToolId(long toolId) {
		this.toolId = toolId;
	}

	public long getbViewId() {
		return bViewId;
	}

	public void setbViewId(long bViewId) {
		this.bViewId = bViewId;
	}

	public String getToolName() {
		return toolName;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}
	
	public String getRunToolParam() {
		return runToolParam;
	}

	public void setRunToolParam(String runToolParam) {
		this.runToolParam = runToolParam;
	}
	
	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * 获取数据库连接对象
	 * 
	 * @return 数据库连接，获取失败时为null
	 */
	public Connection getConnectionByBViewID() {
		// Returns null when getConnectionByBvID throws, because the exception is printed here and
		// not rethrown.
		ConnectionManager cm = ConnectionManager.getInstance();
		Connection conn = null;
		try {
			conn = cm.getConnectionByBvID(toolName);
			if (conn != null)
				System.out.println("成功获取JDBC连接了。。。");
			else
				System.out.println("获取JDBC连接失败！");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	/**
	 * 工具对外访问时的处理方法
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void act(HttpServletRequest request, HttpServletResponse response);

	/**
	 * 工具的核心处理方法
	 * 
	 * @param request
	 * @param response
	 */
	public abstract Map<Object, Object> toolMain(HttpServletRequest request,
			HttpServletResponse response);

	/**
	 * 工具的核心处理方法
	 * 
	 * @param toolParam
	 */
	public abstract Map<Object, Object> toolMain(RunToolParam toolParam);

	/**
	 * 转发到该工具的页面
	 * 
	 * @param request
	 * @param response
	 * @param destination
	 */
	public void forward(HttpServletRequest request,
			HttpServletResponse response, String destination) {

		System.out.println("进入了工具跳转拦截器！");
		// 设置请求响应字符编码
		response.setCharacterEncoding("utf-8");
		// The encoding and content type are set before the forward so that the target page renders
		// as UTF-8.
		response.setContentType("text/html;charset=utf-8");

		// 设置页面路径
		String pagePath = "/WEB-INF/" + toolName + "/pages/";

		// 设置转发链接(开发平台对该工具的访问路径)
		request.setAttribute("fyForwardUrl", fyForwardUrl);
		// 设置工具的在开发平台的访问路径
		request.setAttribute("fyToolUrl", fyToolUrl);
		// 设置开发平台访问该工具资源的路径
		request.setAttribute("resourceUrl", resourceUrl);
		// 设置该工具和其它工具在开发平台的访问路径(工具间相互访问)
		request.setAttribute("fyCallToolUrl", fyCallToolUrl);
		// 设置用户账号
		request.setAttribute("userAccount", userAccount);
		// 设置项目ID
		request.setAttribute("bViewID", bViewId);

		// These three attributes are always 0, whatever the instance fields hold.
		request.setAttribute("toolID", 0);
		request.setAttribute("toolVersionID", 0);
		request.setAttribute("developmentBandView", 0);

		// 从请求对象中获取参数，并传入到响应对象中
		Enumeration<String> params = request.getParameterNames();
		// Only single-valued, non-empty parameters become attributes, and multi-valued ones are
		// dropped. A parameter never replaces an attribute already set, so a request parameter
		// named toolID, for example, leaves the 0 set above.
		while (params.hasMoreElements()) {
			String param = params.nextElement();
			String[] values = request.getParameterValues(param);
			if (values.length == 1) {
				String value = values[0];
				if (value.length() != 0 && request.getAttribute(param) == null) {
					request.setAttribute(param, value);
				}
			}
		}

		// Forward errors are printed and answered with status 500, so the client sees that the
		// page was not shown.
		try {
			request.getRequestDispatcher(pagePath + destination).forward(
					request, response);
		} catch (ServletException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * 运行其它工具
	 * 
	 * @param toolId
	 *            被调用工具的ID
	 * @param toolVersionID
	 *            被调用工具的版本ID
	 * @param paraString
	 *            工具运行参数
	 * @return 运行结果
	 * @throws Exception
	 */
	public Map<Object, Object> runToolMain(long toolId, long toolVersionID,
			String paraString) throws Exception {
		Map<Object, Object> resultMap = new HashMap<Object, Object>();

		// An invalid id returns result=false without contacting the platform. Below it, a bViewId
		// of 0 or less is replaced by 151 and stays set on this instance.
		if (toolId <= 0) {
			resultMap.put("result", false);
			resultMap.put("value", "被调用工具ID不合法！！");
			return resultMap;
		}

		// 未设置bViewId时使用默认项目ID
		if (bViewId <= 0)
			bViewId = 151;

		String treNodeUrl = CallToolUtils.getTRENodeUrl(bViewId, toolId);
		// A missing node URL returns an empty map, with no "result" key, rather than a
		// result=false entry.
		if (treNodeUrl == null || treNodeUrl.equals(""))
			return resultMap;

		resultMap = CallToolUtils.callToolMain(treNodeUrl, toolId,
				toolVersionID, bViewId, paraString, userAccount);
		return resultMap;
	}

	/**
	 * HTTP方式调用平台工具
	 * 
	 * @param toolParam
	 *            工具运行参数
	 * @return 运行结果
	 * @throws Exception
	 */
	public Map<String, Object> httpClientRunTool(RunToolParam toolParam)
			throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		long toolId = toolParam.getToolId();

		// Positive ids reach httpClietCallTool. Ids of 0 or less get result=false with the
		// permission message.
		if (toolId > 0) {
			resultMap = CallToolUtils.httpClietCallTool(toolParam);
		} else {
			resultMap.put("result", false);
			resultMap.put("value", "获取不到工具主节点信息，可能是没有权限调用该工具！！");
		}

		return resultMap;
	}

}
