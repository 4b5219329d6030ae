/*
 * Runs once at web application start and fills the static settings in DevConstants. These are the
 * deployment root and the tool resource paths, the database values from jdbc.properties, and the
 * service URLs and log buffer size from config/config.properties. It then builds a two-buffer
 * state log map, stores it and a SaveThread in the servlet context under "logRecord" and
 * "saveThread", and starts that thread. setParamConfig must run before the buffers are allocated,
 * because their length comes from LOG_BUFFER_SIZE.
 */
package com.fy.wetoband.tool.servlet;

import com.fy.wetoband.tool.bean.State;
import com.fy.wetoband.tool.thread.SaveThread;
import com.fy.wetoband.tool.utils.DevConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 
 * 该事件监听类是初始化完成工具环境基础的界定：<br/>
 * 包括，TOMCAT_URL Tomcat服务器的web程序所在的目录<br/>
 * TOOL_RESOURCE_ABSOLUTEPATH 工具文件存放绝对路径<br/>
 * TOOL_RESOURCE_PROTECTPATH 工具文件中受保护文件夹的绝对路径<br/>
 * 以及数据库的参数配置和参数配置文件的读取包含DB_DRIVER，DB_USER，DB_URL，DB_PASSWORD；<br/>
 * WTB_RUNTOOL_HESSIAN_URL，WTB_URL<br/>
 * 该类配置完成后，不要做改动<br/>
 * 
 * <p/>
 * <p/>
 */
public class InitSystem implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent sce) {
		System.out.println("日志监听器销毁.");
	}

	/**
	 * web容器加载时初始化
	 */
	public void contextInitialized(ServletContextEvent sce) {
		// 设置tomcat目录
		DevConstants.TOMCAT_URL = sce.getServletContext().getRealPath("/");
		String str = DevConstants.TOMCAT_URL;
		// Adds a trailing separator when one is missing, so "/opt/app" becomes "/opt/app/" and the
		// "tools" suffix below joins cleanly.
		if (!str.substring(str.length() - 1).equals(File.separator)) {
			DevConstants.TOMCAT_URL = str + File.separator;
		}
		System.out.println("tomcat路径： " + DevConstants.TOMCAT_URL);

		// 设置工具资源文件存放绝对路径
		DevConstants.TOOL_RESOURCE_ABSOLUTEPATH = DevConstants.TOMCAT_URL
				+ "tools" + File.separator;
		System.out.println("工具资源绝对路径： "
				+ DevConstants.TOOL_RESOURCE_ABSOLUTEPATH);
		// 设置工具资源保护路径
		DevConstants.TOOL_RESOURCE_PROTECTPATH = DevConstants.TOMCAT_URL
				+ "tools" + File.separator;
		System.out.println("工具资源保护路径： "
				+ DevConstants.TOOL_RESOURCE_PROTECTPATH);
		// 设置数据库相关配置
		setDBConfig();
		
		//设置参数
		setParamConfig();

		// 状态日志的双缓存，启动保存线程并供工具使用
		Map<String, Object> logRecord = new HashMap<String, Object>();
		// currentRecord names which of the two arrays is being filled. Each array has
		// LOG_BUFFER_SIZE slots, so if the config read failed before setting that value, the
		// arrays use whatever size DevConstants already held.
		logRecord.put("currentRecord", "logRecord1");
		logRecord.put("logRecord1", new State[DevConstants.LOG_BUFFER_SIZE]);
		logRecord.put("logRecord2", new State[DevConstants.LOG_BUFFER_SIZE]);
		sce.getServletContext().setAttribute("logRecord", logRecord);
		SaveThread saveThread = new SaveThread("saveThread");
		sce.getServletContext().setAttribute("saveThread", saveThread);
		// Both context attributes are set before the thread starts.
		new Thread(saveThread).start();
	}

	/**
	 * 设置数据库的配置
	 */
	private void setDBConfig() {
		InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream("jdbc.properties");
		Properties p = new Properties();
		try {
			// A missing resource gives a null stream, which load rejects with an exception that is
			// caught below. The database fields then keep their previous values.
			p.load(inputStream);
			DevConstants.DB_DRIVER = p.getProperty("jdbc.driver");
			DevConstants.DB_USER = p.getProperty("jdbc.username");
			DevConstants.DB_PASSWORD = p.getProperty("jdbc.password");
			DevConstants.DB_URL = p.getProperty("jdbc.url");
		} catch (Exception e) {
			System.err
					.println("读取jdbc数据库配置文件jdbc.properties出错！！！此工具不能连接数据库");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setParamConfig() {
		InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream("config/config.properties");
		Properties p = new Properties();
		try {
			p.load(inputStream); 
			DevConstants.WTB_RUNTOOL_HESSIAN_URL = p.getProperty("wtbRunToolHessianServiceURL");
			DevConstants.WTB_URL = p.getProperty("wtbURL");
			// A missing or non-numeric logBufferSize throws NumberFormatException, which is caught
			// below. The two URLs read before it stay set.
			DevConstants.LOG_BUFFER_SIZE = Integer.parseInt(p.getProperty("logBufferSize"));
		} catch (Exception e) {
			System.err
					.println("读取配置文件config/config.properties出错！！！");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
