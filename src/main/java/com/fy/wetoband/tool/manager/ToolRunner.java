/*
 * Builds the tool's entry object. It parses config.xml under the Tomcat WEB-INF/classes path from
 * DevConstants, loads the class named in the root's EntryClass element, and creates it through its
 * no-argument constructor as a Tool. Any parse, lookup or creation failure is printed and null is
 * returned.
 */
package com.fy.wetoband.tool.manager;

import com.fy.wetoband.tool.utils.DevConstants;

import java.io.File;
import java.net.MalformedURLException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ToolRunner {
	/**
	 * 创建工具的实现类
	 * 
	 * @return 工具实例，创建失败时为null
	 */
	public Tool generateInstanceForTool() throws MalformedURLException {
		Tool tool = null;

		try {
			// 设置工具文件待加载的路径
			String path = DevConstants.TOMCAT_URL + File.separator + "WEB-INF"
					+ File.separator + "classes";
			SAXReader reader = new SAXReader(); // 创建dom4j读取器
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			Document doc = reader.read(path + "/config.xml");

			Element root = doc.getRootElement();
			// Without an EntryClass child, elementText gives null, so trim throws and the general
			// catch returns null.
			String toolEntry = root.elementText("EntryClass").trim();// 获取标签<EntryClass></EntryClass>之间的value值

			@SuppressWarnings("rawtypes")
			Class c = Class.forName(toolEntry);
			// A class that is not a Tool fails here with a ClassCastException, which also ends in
			// a null result.
			tool = (Tool) c.newInstance();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.out.println("没有找到工具入口类");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("抛出异常......");
			e.printStackTrace();
		}

		return tool;
	}

}
