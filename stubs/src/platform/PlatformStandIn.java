/*
 * A local HttpServer that answers the Hessian platform and node interfaces and an HTTP runTool
 * endpoint, all implemented on this one object and decided by a single set of published tool ids.
 * The permission calls return result 1 with nodeUrl set to baseUrl only for listed ids, and the
 * account-based call also needs a non-empty account. runTool replies with a JSON echo of the ids,
 * account and param, or with 404 and an error for an unlisted id. main reads its URLs from
 * config/config.properties and the ids from a file.
 */
package platform;

/*
 * Stand-in for the tool platform and its TRE nodes (not the real platform): a small local
 * server that answers the Hessian and HTTP calls this project makes, for the tool ids listed
 * in stubs/tools.txt. Start it with:
 *   mvn -q test-compile exec:java -Dexec.mainClass=platform.PlatformStandIn -Dexec.classpathScope=test
 */

import com.caucho.hessian.server.HessianSkeleton;
import com.fy.wetoband.bean.RunToolParam;
import com.fy.wetoband.hessian.ITRENodeHessian;
import com.fy.wetoband.tool.hessian.RunToolHessianService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.json.JSONObject;

public class PlatformStandIn implements RunToolHessianService, ITRENodeHessian {

	private final Set<Long> tools;
	private final HttpServer server;
	/** Base URL ending in "/", the wtbURL and node URL of this stand-in. */
	public final String baseUrl;

	public PlatformStandIn(int port, String basePath, String hessianPath, Set<Long> tools) throws Exception {
		this.tools = tools;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + basePath;
		HessianSkeleton platform = new HessianSkeleton(this, RunToolHessianService.class);
		HessianSkeleton node = new HessianSkeleton(this, ITRENodeHessian.class);
		server.createContext(hessianPath, exchange -> hessian(platform, exchange));
		server.createContext(basePath + "trenhessian", exchange -> hessian(node, exchange));
		server.createContext(basePath + "runTool", this::runTool);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static Set<Long> readTools(String file) throws Exception {
		Set<Long> ids = new HashSet<Long>();
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				ids.add(Long.parseLong(line.trim()));
		}
		return ids;
	}

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		try (InputStream in = PlatformStandIn.class.getClassLoader().getResourceAsStream("config/config.properties")) {
			p.load(in);
		}
		URI wtb = URI.create(p.getProperty("wtbURL"));
		String hessianPath = URI.create(p.getProperty("wtbRunToolHessianServiceURL")).getPath();
		PlatformStandIn standIn = new PlatformStandIn(wtb.getPort(), wtb.getPath(), hessianPath,
				readTools(args.length > 0 ? args[0] : "stubs/tools.txt"));
		System.out.println("platform stand-in at " + standIn.baseUrl);
	}

	private void hessian(HessianSkeleton skeleton, HttpExchange exchange) {
		try {
			exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				skeleton.invoke(exchange.getRequestBody(), out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private Map<String, Object> permission(boolean allowed) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", allowed ? 1 : 0);
		if (allowed)
			map.put("nodeUrl", baseUrl);
		return map;
	}

	public Map<String, Object> judgeCallToolPermission(long bvId, long toolId) {
		return permission(tools.contains(toolId));
	}

	public Map<String, Object> judgeRunToolPermission(String userAccount, long toolId) {
		return permission(tools.contains(toolId) && userAccount != null && !userAccount.isEmpty());
	}

	public String getTRENodeUrl(long nodeId, long localPriceFunId, int localWoPlatformType) {
		return baseUrl;
	}

	public Map<Object, Object> runToolMain(RunToolParam toolParam) {
		return new HashMap<Object, Object>(run(toolParam.getToolId(), toolParam.getToolBandId(), toolParam.getUserAccount(), toolParam.getParam()));
	}

	private Map<String, Object> run(long toolId, long bandId, String userAccount, String param) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("toolId", toolId);
		result.put("toolBandId", bandId);
		result.put("userAccount", userAccount);
		result.put("param", param);
		result.put("paramLength", param == null ? 0 : param.length());
		return result;
	}

	/** GET runTool?tp=(URL-encoded JSON of RunToolParam), or ?toolID=..&param=..&userAccount=.. */
	private void runTool(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		long toolId, bandId;
		String userAccount, param;
		if (query.containsKey("tp")) {
			JSONObject tp = JSONObject.fromObject(query.get("tp"));
			toolId = tp.optLong("toolId");
			bandId = tp.optLong("toolBandId");
			userAccount = tp.optString("userAccount");
			param = tp.optString("param");
		} else {
			toolId = query.containsKey("toolID") ? Long.parseLong(query.get("toolID")) : 0;
			bandId = query.containsKey("bvId") ? Long.parseLong(query.get("bvId")) : 0;
			userAccount = query.get("userAccount");
			param = query.get("param");
		}
		boolean listed = tools.contains(toolId);
		byte[] body = (listed ? JSONObject.fromObject(run(toolId, bandId, userAccount, param)).toString()
				: "{\"error\":\"tool " + toolId + " is not published\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(listed ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
