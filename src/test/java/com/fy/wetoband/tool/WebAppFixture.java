/*
 * Builds the web app once per JVM in a temp directory: a copy of src/main/webapp plus
 * WEB-INF/classes/config.xml from the Maven build. It wraps that directory in a MockServletContext
 * and runs InitSystem's startup on it. context is synchronized and caches its result, so every
 * test class shares one started app.
 */
package com.fy.wetoband.tool;

import com.fy.wetoband.tool.servlet.InitSystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.servlet.ServletContextEvent;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockServletContext;

/** The web app laid out as the container runs it (src/main/webapp plus WEB-INF/classes), started once by InitSystem. */
public class WebAppFixture {

	private static MockServletContext context;

	public static synchronized MockServletContext context() throws IOException {
		if (context == null) {
			Path root = Files.createTempDirectory("webapp");
			try (Stream<Path> files = Files.walk(Paths.get("src/main/webapp"))) {
				// Files.walk lists the source root first, and that resolves to root itself, so
				// copy must skip targets that already exist as directories.
				files.forEach(f -> copy(f, root.resolve(Paths.get("src/main/webapp").relativize(f).toString())));
			}
			Files.createDirectories(root.resolve("WEB-INF/classes"));
			copy(Paths.get("target/classes/config.xml"), root.resolve("WEB-INF/classes/config.xml"));
			context = new MockServletContext("file:" + root, new DefaultResourceLoader());
			new InitSystem().contextInitialized(new ServletContextEvent(context));
		}
		return context;
	}

	private static void copy(Path from, Path to) {
		try {
			if (!Files.isDirectory(to))
				Files.copy(from, to);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
