/*
 * Serves two Spring MVC endpoints that launch a development tool named by the request. /runTool
 * reads toolName, the platforms, runType, userAccount and param, then builds the tool's page path
 * under /WEB-INF/<toolName>/pages/ and relative links that repeat the same query values. It then
 * picks a path by runType: forward to main.jsp (0, 2, 4), run a Java tool in-process and write its
 * result as JSON (1), or forward to main.php (3); any other value writes nothing. /actPHPTool
 * forwards to a named PHP page in that folder. Both endpoints first check the page path with
 * isInsideFolder and return with an empty response when the check fails.
 */
package com.fy.wetoband.tool.controller;

import com.fy.wetoband.tool.manager.Tool;
import com.fy.wetoband.tool.manager.ToolRunner;
import com.fy.wetoband.tool.utils.DevConstants;
import com.fy.wetoband.utils.ParamUtils;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("runToolController")
public class RunToolController {

	/**
	 * 工具开发测试入口
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @throws ServletException
	 * @throws IOException
	 */
	@ResponseBody
	@RequestMapping(value = "/runTool")
	public void testRunTool(HttpServletRequest request,HttpServletResponse response, Model model)throws IOException,ServletException {

		// Stays null unless runType 1 produces a tool; only that branch reads it.
		Map<Object, Object> result = null;
		
		//设置中文编码,如果不设置响应到客户端乱码..
		response.setCharacterEncoding("UTF-8");
		// The request encoding is set before the first ParamUtils read below so that parameters
		// are decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		
		//允许跨域访问
		response.setHeader("Access-Control-Allow-Origin", "*");

		System.out.println("现在进入了节点运行环境，请注意。。。。。。");
		System.out.println("第一步：定义变量。。。。。。");

		String toolName = ParamUtils.getString(request, "toolName");
		//工具操作平台（默认0）
		int operationPlatform = ParamUtils.getInt(request, "oPlatform", 0);
		//运行平台（默认1）
		int runPlatform = ParamUtils.getInt(request, "rPlatform", 1);
		
		//工具运行类型（默认0）
		int runType = (int)ParamUtils.getLong(request, "runType", 0);
		//用户帐号
		String userAccount = ParamUtils.getString(request, "userAccount");
		//工具运行前台参数
		String param = ParamUtils.getString(request, "param", "");
		
		System.out.println("获取运行工具参数：[toolName:"+ toolName + ", runType:"+ runType +", userAccount:" + userAccount +"]");
		
		String basePath = request.getContextPath();
		
		System.out.println("第二步：路径配置。。。。。。");
		// -------------路径配置--------------
		String mainPage = "main.jsp";
		// For toolName demo, pagePath becomes /WEB-INF/demo/pages/ and resourceUrl becomes
		// <context path>/tools/demo/.
		String pagePath = "/WEB-INF/"+toolName+"/pages/";
		// mainPagePath is a filesystem path built from TOMCAT_URL, while pagePath+mainPage is the
		// servlet path; the existence checks read the first and the forwards use the second.
		String mainPagePath = DevConstants.TOMCAT_URL + pagePath + mainPage;
		// Both sides are canonicalised, so a toolName whose .. segments climb out of WEB-INF fails
		// here and the request ends with nothing written.
		if (!isInsideFolder(DevConstants.TOMCAT_URL + "/WEB-INF/", mainPagePath)) {
			System.err.println("找不到工具工具页面文件："+mainPagePath);
			return;
		}
		// param and userAccount are URL-encoded, while toolName and the platform numbers are
		// inserted as they are.
		String fyForwardUrl = "runTool4ward?toolName="+toolName+"&oPlatform="+operationPlatform+"&rPlatform="+runPlatform+"&param="+ParamUtils.encode(param)+"&userAccount="+ParamUtils.encode(userAccount);
		//工具资源文件路径
		String resourceUrl = basePath + "/tools/" + toolName + "/";
		//工具运行链接
		String fyToolUrl = "actRunTool?toolName="+toolName+"&oPlatform="+operationPlatform+"&rPlatform="+runPlatform+"&param="+ParamUtils.encode(param)+"&userAccount="+ParamUtils.encode(userAccount);
		//调用工具的Url路径
		String fyCallToolUrl = "httpCallTool?bvId=151&userAccount="+ParamUtils.encode(userAccount);
		
		System.out.println("--------------路径配置------------------");
		System.out.println("resourceUrl: "+resourceUrl);
		System.out.println("mainPagePath: "+mainPagePath);
		System.out.println("fyToolUrl: "+fyToolUrl);
		System.out.println("fyCallToolUrl: "+fyCallToolUrl);
		System.out.println("--------------路径配置 end------------------");
		
		// 运行带工具运行链接的页面工具
		if (runType == 0) {
			
			// The forwarded page reads these attributes; runType 0 and 4 set the same eight, and
			// runType 2 sets the same ones except fyToolUrl.
			request.setAttribute("fyToolUrl", fyToolUrl);
			request.setAttribute("resourceUrl", resourceUrl);
			request.setAttribute("fyForwardUrl", fyForwardUrl);
			request.setAttribute("fyCallToolUrl", fyCallToolUrl);
			request.setAttribute("toolName", toolName);
			request.setAttribute("runType", runType);
			request.setAttribute("userAccount", userAccount);
			request.setAttribute("param", param);
			
			// When main.jsp is missing, only an error is logged and the response stays empty.
			if(new File(mainPagePath).exists()){
				request.getRequestDispatcher(pagePath+mainPage).forward(request, response);
			}else{
				System.err.println("*@*找不到工具main.jsp文件！！！");
			}
			
		}
		// 运行无页面工具
		else if (runType == 1) {
			System.out.println("运行无页面工具");
			// generateInstanceForTool may return null, in which case the failure is only logged
			// and nothing is written.
			ToolRunner toolRunner = new ToolRunner();
			try {
				Tool tool = toolRunner.generateInstanceForTool();
				if(tool != null){
					// Every field is set before toolMain runs. Because pagePath already ends in a
					// slash, resourceProtectPath on a Unix system comes out as
					// <TOMCAT_URL>/WEB-INF/demo/pages//python/.
					tool.setToolName(toolName);
					tool.fyForwardUrl = fyForwardUrl;
					tool.fyToolUrl = fyToolUrl;
					tool.resourceUrl = resourceUrl;
					tool.resourceProtectPath = DevConstants.TOMCAT_URL + pagePath + File.separator + "python" + File.separator;
					tool.setUserAccount(userAccount);
					tool.setRunToolParam(param); //工具前台参数
					System.out.println("生成纯Java工具实例成功！");
					//运行无页面工具,并将结果返回到界面
					result = tool.toolMain(request, response);
					 // 把map对象格式转化为json对象
			        JSONObject json = JSONObject.fromObject(result);  
					//将工具返回的结果显示到界面
			        Writer writer = response.getWriter();
					// The writer is flushed and closed after this single write, so the JSON text
					// is the whole response body.
					writer.write(json.toString());
					writer.flush();
					writer.close();
					System.out.println("Dev执行工具Java成功！");
				}else{
					System.err.println("Dev执行Java工具失败！");
				}
			} catch (MalformedURLException e) {
				// Only MalformedURLException is handled here; anything else thrown in the block
				// leaves the method.
				e.printStackTrace();
			}
		} 
		// 运行有页面工具
		else if (runType == 2) {

			//mainPage, pagePath不变
			request.setAttribute("resourceUrl", resourceUrl);
			request.setAttribute("fyForwardUrl", fyForwardUrl);
			request.setAttribute("fyCallToolUrl", fyCallToolUrl);
			request.setAttribute("toolName", toolName);
			request.setAttribute("runType", runType);
			request.setAttribute("userAccount", userAccount);
			request.setAttribute("param", param);
			
			if(new File(mainPagePath).exists()){
				request.getRequestDispatcher(pagePath+mainPage).forward(request, response);
			}else{
				System.err.println("找不到工具工具页面文件："+mainPagePath);
			}
			
		}
		
		// 运行PHP工具
		else if (runType == 3){
			
			// Unlike the JSP branches, this one forwards to main.php in the same pages folder
			// without testing that the file exists. fyPHPurl points back to actPHPTool with the
			// same query values.
			mainPage = "main.php";
			//Url为PHP使用
			String fyPHPurl = "actPHPTool?toolName="+toolName+"&oPlatform="+operationPlatform+"&rPlatform="+runPlatform+"&param="+ParamUtils.encode(param)+"&userAccount="+ParamUtils.encode(userAccount);
			request.setAttribute("resourceUrl", resourceUrl);
			request.setAttribute("fyCallToolUrl", fyCallToolUrl);
			request.setAttribute("fyPHPurl", fyPHPurl);
			request.setAttribute("toolName", toolName);
			request.setAttribute("runType", runType);
			request.setAttribute("userAccount", userAccount);
			request.setAttribute("param", param);//传工具前台参数给PHP
			request.getRequestDispatcher(pagePath+mainPage).forward(request, response);
			
		}
		// 运行自定义工具
		else if (runType == 4) {

			request.setAttribute("fyToolUrl", fyToolUrl);
			request.setAttribute("resourceUrl", resourceUrl);
			request.setAttribute("fyForwardUrl", fyForwardUrl);
			request.setAttribute("fyCallToolUrl", fyCallToolUrl);
			request.setAttribute("toolName", toolName);
			request.setAttribute("runType", runType);
			request.setAttribute("userAccount", userAccount);
			request.setAttribute("param", param);
			
			if(new File(mainPagePath).exists()){
				request.getRequestDispatcher(pagePath+mainPage).forward(request, response);
			}else{
				System.err.println("找不到工具工具页面文件："+mainPagePath);
			}
			
		}
		
	}
	
	/** 运行PHP工具
	 * @param request
	 * @param response
	 * @param model
	 * @throws ServletException
	 * @throws IOException
	 */
	@RequestMapping(value = "/actPHPTool")
	public void actPHPTool(HttpServletRequest request,HttpServletResponse response, Model model)throws IOException,ServletException {

		//设置中文编码,如果不设置响应到客户端乱码..
		response.setCharacterEncoding("UTF-8");
		request.setCharacterEncoding("UTF-8");
		
		//允许跨域访问
		response.setHeader("Access-Control-Allow-Origin", "*");
		
		// Reads the same parameters as /runTool plus phpForward, the page to open relative to the
		// tool's pages folder, which defaults to main.php.
		String toolName = ParamUtils.getString(request, "toolName");
		//工具操作平台（默认0）
		int operationPlatform = ParamUtils.getInt(request, "oPlatform", 0);
		//运行平台（默认1）
		int runPlatform = ParamUtils.getInt(request, "rPlatform", 1);
		//用户帐号
		String userAccount = ParamUtils.getString(request, "userAccount");
		//工具运行前台参数
		String param = ParamUtils.getString(request, "param", "");
		//要转向的PHP页面，默认main.php
		String phpForward = ParamUtils.getString(request, "phpForward", "main.php");
		
		String pagePath = "/WEB-INF/"+toolName+"/pages/";
		String mainPagePath = DevConstants.TOMCAT_URL + pagePath + phpForward;
		// phpForward comes from the request, so the target has to fall inside both WEB-INF and
		// this tool's own pages folder. For example, phpForward ../x.php resolves outside pages,
		// and the method returns with an empty response.
		if (!isInsideFolder(DevConstants.TOMCAT_URL + "/WEB-INF/", mainPagePath)
				|| !isInsideFolder(DevConstants.TOMCAT_URL + pagePath, mainPagePath)) {
			System.err.println("找不到PHP页面文件："+mainPagePath);
			return;
		}
		//工具资源文件路径
		String resourceUrl = request.getContextPath() + "/tools/" + toolName + "/";
		//调用工具的URL
		String fyCallToolUrl = "httpCallTool?bvId=151&userAccount="+ParamUtils.encode(userAccount);
		//PHP页面使用的工具链接
		String fyPHPurl = "actPHPTool?toolName=" + toolName + "&oPlatform=" + operationPlatform + "&rPlatform=" + runPlatform
				+ "&param=" + ParamUtils.encode(param) + "&userAccount=" + ParamUtils.encode(userAccount);
		
		// PHP pages get only these six attributes; runType and fyForwardUrl are not set on this
		// path.
		request.setAttribute("resourceUrl", resourceUrl);
		request.setAttribute("fyPHPurl", fyPHPurl);
		request.setAttribute("fyCallToolUrl", fyCallToolUrl);
		request.setAttribute("toolName", toolName);
		request.setAttribute("userAccount", userAccount);
		request.setAttribute("param", param);
		
		if(new File(mainPagePath).exists()){
			request.getRequestDispatcher(pagePath + phpForward).forward(request, response);
		}else{
			System.err.println("找不到PHP页面文件："+mainPagePath);
		}
	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
	 * symbolic links. It accepts the target when it equals the base or starts with the base plus a
	 * separator; the separator stops /a/WEB-INFX from matching the base /a/WEB-INF. It throws
	 * IOException when canonicalisation fails.
	 */
	private static boolean isInsideFolder(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}
}
