/*
 * Tests on shared singletons and static maps (ToolCacheManager, ToolCache, Result), so entries one
 * test leaves behind stay visible to later tests in the same JVM.
 */
package com.fy.wetoband.tool;

import static org.junit.Assert.*;

import com.fy.wetoband.tool.manager.Result;
import com.fy.wetoband.tool.manager.ResultCache;
import com.fy.wetoband.tool.manager.ToolCache;
import com.fy.wetoband.tool.manager.ToolRunnable;
import com.fy.wetoband.tool.example.ExampleTool;
import com.fy.wetoband.tool.parameter.Parameter;
import com.fy.wetoband.tool.utils.ToolCacheManager;

import org.junit.Test;

/** The rules of the caches and parameter holders that tools use. */
public class LibraryPartsTest {

	@Test
	public void updateToolCacheEvictsTheSmallestFactorFromBothMaps() {
		ToolCacheManager manager = ToolCacheManager.getInstance();
		// The first update is expected to leave the factor map empty, which gives the test a known
		// starting point.
		manager.updateToolCache();
		assertTrue(manager.getToolKeyFactorMap().isEmpty());
		// Keys t3, t2 and t1 get factors 30, 20 and 10. After one update, t1, which has the
		// smallest factor, must be gone from both the factor map and the instance cache, leaving
		// t2 and t3 in each.
		for (int i = 3; i > 0; i--) {
			manager.getToolKeyFactorMap().put("t" + i, i * 10);
			manager.getToolInstanceCache().put("t" + i, "tool" + i);
		}
		manager.updateToolCache();
		assertEquals("[t2, t3]", manager.getToolKeyFactorMap().keySet().toString());
		assertEquals("[t2, t3]", manager.getToolInstanceCache().keySet().toString());
	}

	@Test
	public void toolCacheKeepsParameterAndResultOfOneNameApart() {
		Parameter para = new Parameter();
		// A parameter and a result are stored under the same name "same"; each getter must still
		// return its own kind.
		ToolCache.getInstance().addParameter("same", para);
		ToolCache.getInstance().addResult("same", "done");
		assertSame(para, ToolCache.getInstance().getParameter("same"));
		assertEquals("done", ToolCache.getInstance().getResult("same"));
	}

	@Test
	public void parameterToStringListsQuantityAndEntries() {
		Parameter para = new Parameter();
		assertEquals("Quantity : 0\n", para.toString());
		para.putParameter("a", 1);
		assertEquals("Quantity : 1\na = 1\n", para.toString());
	}

	@Test
	public void removeElementDropsTheIdFromAllMaps() {
		// Id 8 exists only in the tool cache and must survive, which shows that removeElement
		// deletes by exact id.
		Result.getToolResult().put("9", new ResultCache());
		Result.getToolCache().put("9", new ExampleTool());
		Result.getToolRunnable().put("9", new ToolRunnable());
		Result.getToolCache().put("8", new ExampleTool());
		Result.removeElement("9");
		assertFalse(Result.getToolResult().containsKey("9") || Result.getToolCache().containsKey("9")
				|| Result.getToolRunnable().containsKey("9"));
		assertTrue(Result.getToolCache().containsKey("8"));
	}
}
