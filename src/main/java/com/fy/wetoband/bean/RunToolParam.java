/*
 * Carries the ids, the free-form parameter string and the user account of one tool run,
 * serializable so it can be passed over Hessian. toString turns the bean's getter properties into
 * JSON with json-lib and URL-encodes that in UTF-8, so the whole object fits in a single query
 * value such as tp=...; a receiver decodes the value and reads back the same property names.
 */
package com.fy.wetoband.bean;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

/**
 * 工具运行参数，经Hessian传输
 */
public class RunToolParam implements Serializable {

	private static final long serialVersionUID = 4715386201952817446L;

	private long toolId;

	private long toolVersionId;

	private long toolBandId;

	private String param;

	private String userAccount;

	public long getToolId() {
		return toolId;
	}

	public void setToolId(long toolId) {
		this.toolId = toolId;
	}

	public long getToolVersionId() {
		return toolVersionId;
	}

	public void setToolVersionId(long toolVersionId) {
		this.toolVersionId = toolVersionId;
	}

	public long getToolBandId() {
		return toolBandId;
	}

	public void setToolBandId(long toolBandId) {
		this.toolBandId = toolBandId;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * 各字段组成的JSON，经URL编码后可直接拼到请求url中（runTool?tp=）
	 */
	@Override
	public String toString() {
		// URLEncoder turns a space into + and quotes, braces and & into %XX escapes, so the JSON
		// cannot split the query it is appended to.
		return URLEncoder.encode(JSONObject.fromObject(this).toString(), StandardCharsets.UTF_8);
	}
}
