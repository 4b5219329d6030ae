/*
 * Runs a tool's platform calls against a local PlatformStandIn on an OS-chosen port, where 1001 is
 * the only published tool id. start saves DevConstants' platform and Hessian URLs and points them
 * at that server; stop shuts the server down and restores the saved values, so later test classes
 * see the configured URLs again.
 */
package com.fy.wetoband.tool;

import static org.junit.Assert.*;

import com.fy.wetoband.bean.RunToolParam;
import com.fy.wetoband.tool.example.ExampleTool;
import com.fy.wetoband.tool.utils.CallToolUtils;
import com.fy.wetoband.tool.utils.DevConstants;

import java.util.Collections;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import platform.PlatformStandIn;

/** A tool calling platform tools over Hessian and HTTP, against the platform stand-in. */
public class PlatformCallsTest {

	private static PlatformStandIn platform;
	private static String wtbUrl, hessianUrl;
	private final ExampleTool tool = new ExampleTool();

	@BeforeClass
	public static void start() throws Exception {
		WebAppFixture.context();
		wtbUrl = DevConstants.WTB_URL;
		hessianUrl = DevConstants.WTB_RUNTOOL_HESSIAN_URL;
		// Port 0 lets the OS pick a free port, and baseUrl reports the port actually bound.
		platform = new PlatformStandIn(0, "/platform/", "/platform/runToolHessianService", Collections.singleton(1001L));
		DevConstants.WTB_URL = platform.baseUrl;
		DevConstants.WTB_RUNTOOL_HESSIAN_URL = platform.baseUrl + "runToolHessianService";
	}

	@AfterClass
	public static void stop() {
		platform.stop();
		DevConstants.WTB_URL = wtbUrl;
		DevConstants.WTB_RUNTOOL_HESSIAN_URL = hessianUrl;
	}

	@Test
	public void runToolMainRunsAListedToolOnItsNode() throws Exception {
		tool.setUserAccount("alice");
		// Id 1001 is published and runs with the tool's account; the unpublished 999 yields an
		// empty map, and 0 yields result false.
		Map<Object, Object> result = tool.runToolMain(1001, 1, "abc");
		assertEquals(true, result.get("result"));
		assertEquals(1001L, result.get("toolId"));
		assertEquals("abc", result.get("param"));
		assertEquals("alice", result.get("userAccount"));
		assertTrue(tool.runToolMain(999, 1, "abc").isEmpty());
		assertEquals(false, tool.runToolMain(0, 1, "abc").get("result"));
	}

	@Test
	public void nodeUrlForAUserAccount() {
		assertEquals(platform.baseUrl, CallToolUtils.getTRENodeUrl("alice", 1001));
		assertNull(CallToolUtils.getTRENodeUrl("alice", 999));
	}

	@Test
	public void httpClientRunToolReadsTheJsonAnswer() throws Exception {
		RunToolParam param = new RunToolParam();
		param.setToolId(1001);
		param.setToolVersionId(1);
		// The param holds a space, a quote, braces and &, so the test shows these survive JSON and
		// URL encoding on the way to the server and back.
		param.setParam("a b\"{c}&d");
		param.setUserAccount("alice");
		Map<String, Object> result = tool.httpClientRunTool(param);
		assertEquals(true, result.get("result"));
		assertEquals("a b\"{c}&d", ((JSONObject) result.get("value")).getString("param"));
		// 151 is the band id the tool is expected to put into the request; the server echoes it as
		// toolBandId.
		assertEquals(151, ((JSONObject) result.get("value")).getLong("toolBandId"));
		param.setToolId(999);
		assertEquals(false, tool.httpClientRunTool(param).get("result"));
	}
}
