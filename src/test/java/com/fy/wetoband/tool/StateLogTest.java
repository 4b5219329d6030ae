/*
 * Feeds LOG_BUFFER_SIZE + 1 states, one thread at a time, through SaveLogThread to the SaveThread
 * that startup published in the context. An actor name unique to each run picks this run's entries
 * out of the current month's log.xml, which may already hold other entries.
 */
package com.fy.wetoband.tool;

import static org.junit.Assert.*;

import com.fy.wetoband.tool.bean.State;
import com.fy.wetoband.tool.thread.SaveLogThread;
import com.fy.wetoband.tool.thread.SaveThread;
import com.fy.wetoband.tool.utils.DevConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** States logged through the SaveThread that InitSystem publishes are buffered, then written to log.xml. */
public class StateLogTest {

	@Test
	public void fullBufferIsWrittenToTheMonthsLogAndBuffersSwitch() throws Exception {
		ServletContext context = WebAppFixture.context();
		SaveThread saveThread = (SaveThread) context.getAttribute("saveThread");
		String actor = "actor" + System.nanoTime();
		State last = null;
		// With a size of 10 the loop makes 11 states: the first 10 fill one buffer and are
		// expected on disk, and the 11th starts the other buffer.
		for (int i = 0; i <= DevConstants.LOG_BUFFER_SIZE; i++) {
			// Even i uses "5" and odd i uses "25"; the log is expected to write these as
			// friendState and bandState elements.
			last = new State("t" + i, "acc" + i, actor, "obj" + i, "id" + i, i % 2 == 0 ? "5" : "25");
			Thread thread = new Thread(new SaveLogThread("log" + i, saveThread, context, last));
			thread.start();
			// Joining each thread keeps the states in order, and the 5 s limit stops a hung thread
			// from blocking the test forever.
			thread.join(5000);
		}
		File log = new File(DevConstants.ROOT_PATH + "logs/" + new SimpleDateFormat("yyyy/MM").format(new Date()) + "/log.xml");
		List<Element> written = new ArrayList<Element>();
		for (Object child : new SAXBuilder().build(log).getRootElement().getChildren()) {
			if (actor.equals(((Element) child).getAttributeValue("actorName")))
				written.add((Element) child);
		}
		assertEquals(DevConstants.LOG_BUFFER_SIZE, written.size());
		for (int i = 0; i < written.size(); i++) {
			Element state = written.get(i);
			assertEquals(i % 2 == 0 ? "friendState" : "bandState", state.getName());
			assertEquals("t" + i, state.getChildText("actionTime"));
			assertEquals("acc" + i, state.getChildText("actorAccount"));
			assertEquals("obj" + i, state.getChildText("operatedObjName"));
			assertEquals("id" + i, state.getChildText("operatedObjID"));
		}
		State[] current = saveThread.getCurrentRecord(context);
		assertSame(last, current[0]);
		assertNull(current[1]);
	}
}
