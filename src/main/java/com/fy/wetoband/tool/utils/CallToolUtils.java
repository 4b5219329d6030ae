/*
 * Static helpers that locate a tool-running node and invoke a tool. The two getTRENodeUrl
 * overloads ask the main system's RunToolHessianService, through a Hessian proxy at
 * WTB_RUNTOOL_HESSIAN_URL, whether a bvId or account may use a tool. They return "nodeUrl" only
 * when the reply's "result" is 1. callToolMain first resolves a node through getRunToolNodeUrl,
 * then calls runToolMain on that node's "trenhessian" service. httpClietCallTool instead sends a
 * GET to WTB_URL's runTool and parses the reply as JSON. Errors are printed, not thrown; callers
 * get null or a map that may lack "result".
 */
package com.fy.wetoband.tool.utils;

import com.fy.wetoband.bean.RunToolParam;
import com.fy.wetoband.hessian.ITRENodeHessian;
import com.fy.wetoband.tool.hessian.RunToolHessianService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class CallToolUtils {
	
	/**
	 * 
	 * 简介：根据bvId,获取TREWebserver节点url
	 *
	 * Memo：!!!!!!!!注意结果为空的情况
	 *
	 * @param bvId
	 * @param toolId
	 * @return
	 */
	public static String getTRENodeUrl(long bvId, long toolId) {
		String url = null;
		RunToolHessianService runToolHessian = null;
		
		try {
			
			// A new proxy is built per call from the shared factory; any exception, including
			// unboxing a missing "result", ends in the catch and returns null.
			runToolHessian = (RunToolHessianService) DevConstants.factory
					.create(RunToolHessianService.class,
							DevConstants.WTB_RUNTOOL_HESSIAN_URL);//获取主系统RunToolHessianService，注意url问题
			
			Map<String, Object> map = runToolHessian.judgeCallToolPermission(bvId, toolId);//传入bvid和toolid确定是否成功绑定并上架
			
			// The cast unboxes an Integer; any other type throws ClassCastException, which is
			// caught below.
			int result = (int) map.get("result");
			
			if (result==1) {//如果成功绑定并上架
				
				url = (String) map.get("nodeUrl");
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return url;
		
	}
	
	/**
	 * 
	 * 简介：根据应用账号useraccount，获取TREWebserver节点url
	 *
	 * Memo：!!!!!!!!注意结果为空的情况
	 *
	 * @param userAccount
	 * @param toolId
	 * @return
	 */
	public static String getTRENodeUrl(String userAccount, long toolId) {
		String url = null;
		RunToolHessianService runToolHessian = null;
		
		try {
			runToolHessian = (RunToolHessianService) DevConstants.factory
					.create(RunToolHessianService.class,
							DevConstants.WTB_RUNTOOL_HESSIAN_URL);
			
			// Same flow as the bvId overload, but the permission check is made by user account.
			Map<String, Object> map = runToolHessian.judgeRunToolPermission(userAccount, toolId);
			
			int result = (int) map.get("result");
			
			if (result==1) {
				
				url = (String) map.get("nodeUrl");
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return url;
		
	}

	/**
	 * 
	 * 简介：用hessianUrl构建自己的Hessian请求，进而获取TRENodeHessian的url
	 * @return
	 */
	public static String getRunToolNodeUrl(String hessianUrl, long toolId, long bvId) {
		
		String url = null;
		ITRENodeHessian treHessian = null;
		
		try {
			// The suffix is joined with no separator, so hessianUrl must already end in a slash.
			hessianUrl = hessianUrl + "trenhessian";
			
			treHessian = (ITRENodeHessian) DevConstants.factory
					.create(ITRENodeHessian.class, hessianUrl);
			
			// The third argument is always 0 here.
			url = treHessian.getTRENodeUrl(toolId,bvId, 0);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}


	/**
	 * 
	 * 简介：论坛绑定工具走的主接口
	 *
	 * @param hessianUrl
	 * @param toolId
	 * @param toolVersionID
	 * @param bvId
	 * @param param
	 * @param userAccount
	 * @return
	 */
	public static Map<Object, Object> callToolMain(String hessianUrl,
			long toolId, long toolVersionID, long bvId, String param,String userAccount) {
		Map<Object, Object> result = new HashMap<Object, Object>();
		
		// Only this early exit returns "result" false with a message; the other failure paths
		// return differently.
		if (toolId<=0) {//如果没有传过来toolId
			result.put("result", false);
			result.put("value", "被调用工具ID不合法！！");
			return result;
		}
			
			RunToolParam rtp = new RunToolParam();
			rtp.setToolId(toolId);
			rtp.setToolVersionId(toolVersionID);
			rtp.setToolBandId(bvId);
			rtp.setParam(param);
			rtp.setUserAccount(userAccount);
			
			String runToolurl = getRunToolNodeUrl(hessianUrl,toolId, bvId);//通过hessianUrl获取runToolurl
			
			ITRENodeHessian treHessian = null;
			
			// Without a node URL, the returned map is empty and has no "result" key, so callers
			// must treat a missing key as failure.
			if (runToolurl!=null&&!runToolurl.equals("")) {//如果runToolurl不为空
				try {
					treHessian = (ITRENodeHessian) DevConstants.factory
							.create(ITRENodeHessian.class, runToolurl+"trenhessian");//得到Hessian服务
					
					// The node's map replaces the local one and "result" true is added to it; if
					// runToolMain throws, the empty map from the start is returned.
					result = treHessian.runToolMain(rtp);
					
					result.put("result", true);
					
				} catch (Exception e) {
					System.err.println("调用ITRENodeHessian.runToolMain接口失败！！！");
					
					e.printStackTrace();
					
				}
			}
		
		
		return result;
		
	}
			


	/**
	 * 
	 * 简介：应用走restful接口执行工具的方法！
	 *
	 * @param toolParam
	 * @return
	 */
	public static Map<String, Object> httpClietCallTool(RunToolParam toolParam) {
		Map<String, Object> result = new HashMap<>();
	
		long toolId = toolParam.getToolId();
		long bvId = toolParam.getToolBandId();
		long tVersionId = toolParam.getToolVersionId();
		
		// A missing tool or version id returns an empty map with no "result" key.
		if (toolId<=0||tVersionId<=0) {//如果没有传过来toolId
			return result;
		}
		if (bvId<=0) {
			//默认应用绑定
			bvId = 151;
			// A non-positive bvId is replaced by a fixed default and written back, so the toString
			// below carries it.
			toolParam.setToolBandId(bvId);
		}
			
			//参数转成字符串拼到请求url中
			String url = DevConstants.WTB_URL+"runTool?tp="+toolParam.toString();
			/*立刻调用工具http客户端httpclient*/
			HttpClientBuilder builder = HttpClientBuilder.create();
			// A new client is built for each call and closed in finally, after the body has been
			// read into doc.
			CloseableHttpClient client = builder.build();
			/*构建请求*/
			HttpGet httpGet=new HttpGet(url);
			HttpResponse httpResponse =null;
			String doc = null;
			try {
				httpResponse = client.execute(httpGet);
				
				HttpEntity entity = httpResponse.getEntity();
				doc = EntityUtils.toString(entity);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
				
				//请求失败时没有响应，按运行失败处理
				int status_code = httpResponse == null ? 0 : httpResponse.getStatusLine().getStatusCode();	
				/**
				 * 根据返回 status_code判断执行结果
				 */
				if (status_code>=200&&status_code<300) {
					result.put("result", true);
					//构建json，放到返回结果中
					JSONObject json = JSONObject.fromObject(doc);
					result.put("value", json);
				}else{
					result.put("result", false);
					result.put("value", "工具运行失败！");
				}
	
		return result;
		
	}

}
