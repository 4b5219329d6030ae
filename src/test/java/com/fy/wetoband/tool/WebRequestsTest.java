/*
 * Drives the runtime's URLs through its servlets and through a Spring DispatcherServlet set up
 * from /WEB-INF/spring-mvc.xml on the shared fixture context. Every call goes through get, which
 * keeps its request in a static field so tests can read the attributes the servlet set. The URLs
 * held in those attributes are then fed to the next servlet, following runTool to actRunTool and
 * runTool4ward, and httpCallTool on to the platform.
 */
package com.fy.wetoband.tool;

import static org.junit.Assert.*;

import com.fy.wetoband.tool.servlet.HttpCallToolServlet;
import com.fy.wetoband.tool.servlet.ToolActionServlet;
import com.fy.wetoband.tool.servlet.ToolForwardServlet;
import com.fy.wetoband.tool.thread.SaveThread;
import com.fy.wetoband.tool.utils.DevConstants;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.Servlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.servlet.DispatcherServlet;

/** The runtime's URLs through the servlets and the Spring controller as web.xml joins them. */
public class WebRequestsTest {

	private static MockServletContext context;
	private static DispatcherServlet dispatcher;
	/** The request of the last get, whose attributes the servlet set. */
	private static MockHttpServletRequest request;

	@BeforeClass
	public static void start() throws Exception {
		context = WebAppFixture.context();
		dispatcher = new DispatcherServlet();
		MockServletConfig config = new MockServletConfig(context, "springmvc");
		// The dispatcher reads its controller setup from this file inside the copied web app.
		config.addInitParameter("contextConfigLocation", "/WEB-INF/spring-mvc.xml");
		dispatcher.init(config);
	}

	/** GET path?query on the servlet mapped to path, the query's values URL-decoded as a container does. */
	static MockHttpServletResponse get(Servlet servlet, String url) throws Exception {
		// Splitting only on the first ? keeps any later ? characters inside the query.
		String[] parts = url.split("\\?", 2);
		request = new MockHttpServletRequest(context, "GET", "/" + parts[0]);
		request.setServletPath("/" + parts[0]);
		for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
			String[] kv = pair.split("=", 2);
			// A key with no = is added with an empty value. Values are decoded once here, so %26
			// reaches the servlet as &.
			request.addParameter(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void startUpReadsSettingsAndStartsTheLogSaver() {
		assertTrue(DevConstants.TOMCAT_URL.endsWith(File.separator));
		assertTrue(new File(DevConstants.TOMCAT_URL + "WEB-INF/classes/config.xml").exists());
		// Tool resources are expected in tools beneath the web app root.
		assertEquals(DevConstants.TOMCAT_URL + "tools" + File.separator, DevConstants.TOOL_RESOURCE_ABSOLUTEPATH);
		assertEquals("org.h2.Driver", DevConstants.DB_DRIVER);
		assertEquals("wetoband", DevConstants.DB_USER);
		assertEquals("http://127.0.0.1:8090/platform/runToolHessianService", DevConstants.WTB_RUNTOOL_HESSIAN_URL);
		assertEquals(10, DevConstants.LOG_BUFFER_SIZE);
		assertTrue(context.getAttribute("saveThread") instanceof SaveThread);
		assertEquals("logRecord1", ((Map<?, ?>) context.getAttribute("logRecord")).get("currentRecord"));
	}

	@Test
	public void pageToolsForwardToMainJspWithTheirUrls() throws Exception {
		// Run types 0, 2 and 4 all forward to main.jsp with the same fyForwardUrl; only type 2
		// sets no fyToolUrl.
		for (int runType : new int[] { 0, 2, 4 }) {
			MockHttpServletResponse response = get(dispatcher, "runTool?toolName=example&runType=" + runType + "&userAccount=alice&param=p1");
			assertEquals("/WEB-INF/example/pages/main.jsp", response.getForwardedUrl());
			// Parameters come back reordered and with defaults filled in: oPlatform 0 and
			// rPlatform 1 appear although the request gave neither.
			assertEquals("runTool4ward?toolName=example&oPlatform=0&rPlatform=1&param=p1&userAccount=alice",
					request.getAttribute("fyForwardUrl"));
			assertEquals(runType == 2 ? null : "actRunTool?toolName=example&oPlatform=0&rPlatform=1&param=p1&userAccount=alice",
					request.getAttribute("fyToolUrl"));
		}
	}

	@Test
	public void missingPageOrPathOutsideWebInfForwardsNothing() throws Exception {
		assertNull(get(dispatcher, "runTool?toolName=nosuch&runType=0").getForwardedUrl());
		// A toolName that climbs out of WEB-INF, such as ../../etc, must forward nowhere, just
		// like an unknown tool.
		assertNull(get(dispatcher, "runTool?toolName=../../etc&runType=0").getForwardedUrl());
	}

	@Test
	public void pagelessToolAnswersJson() throws Exception {
		// Run type 1 writes toolMain's map as JSON; "abc" gives paramLength 3.
		MockHttpServletResponse response = get(dispatcher, "runTool?toolName=example&runType=1&userAccount=bob&param=abc");
		assertEquals("{\"paramLength\":3,\"param\":\"abc\",\"userAccount\":\"bob\",\"toolName\":\"example\"}",
				response.getContentAsString());
	}

	@Test
	public void phpToolForwardsToMainPhp() throws Exception {
		// Run type 3 targets main.php. Since the request has no userAccount, fyPHPurl ends in an
		// empty userAccount=, while rPlatform 3 is kept.
		MockHttpServletResponse response = get(dispatcher, "runTool?toolName=example&runType=3&param=x&rPlatform=3");
		assertEquals("/WEB-INF/example/pages/main.php", response.getForwardedUrl());
		assertEquals("actPHPTool?toolName=example&oPlatform=0&rPlatform=3&param=x&userAccount=",
				request.getAttribute("fyPHPurl"));
	}

	@Test
	public void actPhpToolOpensOnlyExistingPagesOfTheTool() throws Exception {
		assertEquals("/WEB-INF/example/pages/main.php", get(dispatcher, "actPHPTool?toolName=example").getForwardedUrl());
		// phpForward must stay inside the tool's pages: a path with .. or a page that does not
		// exist forwards nothing.
		assertNull(get(dispatcher, "actPHPTool?toolName=example&phpForward=../x.php").getForwardedUrl());
		assertNull(get(dispatcher, "actPHPTool?toolName=example&phpForward=nope.php").getForwardedUrl());
	}

	@Test
	public void actRunToolActsThroughTheTool() throws Exception {
		// The fyToolUrl=x in the request plays no part; the servlet sets its own rebuilt URL as
		// the attribute.
		MockHttpServletResponse response = get(new ToolActionServlet(), "actRunTool?toolName=example&param=q&fyToolUrl=x");
		assertEquals("/WEB-INF/example/pages/main.jsp", response.getForwardedUrl());
		assertEquals("q", request.getAttribute("param"));
		assertEquals("actRunTool?toolName=example&oPlatform=0&rPlatform=1&param=q&userAccount=", request.getAttribute("fyToolUrl"));
		// A toolName containing .. gets 404, even though it would normalize to example.
		assertEquals(404, get(new ToolActionServlet(), "actRunTool?toolName=a/../example").getStatus());
	}

	@Test
	public void forwardServletShowsThePage() throws Exception {
		ToolForwardServlet servlet = new ToolForwardServlet();
		MockHttpServletResponse response = get(servlet, "runTool4ward?toolName=example&forwardPage=main.jsp&param=w&fyCallToolUrl=x");
		assertEquals("/WEB-INF/example/pages/main.jsp", response.getForwardedUrl());
		assertEquals("w", request.getAttribute("param"));
		// fyCallToolUrl is rebuilt from band id 151 and the account, not taken from the request's
		// fyCallToolUrl=x.
		assertEquals("httpCallTool?bvId=151&userAccount=", request.getAttribute("fyCallToolUrl"));
		assertEquals(404, get(servlet, "runTool4ward?toolName=..&forwardPage=main.jsp").getStatus());
		// get decodes %2e%2e to .., so the servlet's check sees the decoded forwardPage.
		assertEquals(404, get(servlet, "runTool4ward?toolName=example&forwardPage=%2e%2e/web.xml").getStatus());
	}

	@Test
	public void platformNumberAndParamSurviveEachHop() throws Exception {
		get(dispatcher, "runTool?toolName=example&runType=0&rPlatform=2&param=a%26b+c%23d");
		get(new ToolActionServlet(), (String) request.getAttribute("fyToolUrl"));
		get(new ToolForwardServlet(), request.getAttribute("fyForwardUrl") + "&forwardPage=main.jsp");
		// The three gets above chain runTool, actRunTool and runTool4ward, each using the URL the
		// previous servlet set. rPlatform 2 and a param holding &, a space and # must arrive
		// unchanged at the end, which requires each hop to re-encode what get decoded.
		String url = (String) request.getAttribute("fyToolUrl");
		assertTrue(url, url.contains("&rPlatform=2&"));
		assertEquals("a&b c#d", request.getAttribute("param"));
	}

	@Test
	public void httpCallToolRedirectsToThePlatform() throws Exception {
		MockHttpServletResponse response = get(new HttpCallToolServlet(), "httpCallTool?toolID=7&toolVersionID=1&param=x%26y+z");
		// The redirect adds the platform's runTool, bvId 151 and an empty userAccount, and the
		// param stays encoded as x%26y+z.
		assertEquals(DevConstants.WTB_URL + "runTool?bvId=151&toolID=7&toolVersionID=1&param=x%26y+z&userAccount=",
				response.getRedirectedUrl());
		// toolID 0 goes to the error page instead of a redirect.
		assertEquals("/error/runTool_error.jsp", get(new HttpCallToolServlet(), "httpCallTool?toolID=0").getForwardedUrl());
	}
}
