/*
 * Carries a tool run's call mode, start flag, tool id, parameters and result, and can unpack the
 * files of a tool jar held in memory onto disk.
 */
package com.fy.wetoband.tool.manager;

import com.fy.wetoband.tool.parameter.Parameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * 工具运行时候的类
 */
public class ToolRunnable implements Runnable {

	/**
	 * 该线程被调用时的模式
	 */
	private int callType = -1;

	/**
	 * 线程创建后是否直接启动
	 */
	private int startDirectlyOrNot = 0;

	private Object result = null;

	private String toolId;

	/**
	 * A Hashtable, so passing a null key or value to setParaMap throws NullPointerException.
	 */
	private Map<String, Parameter> paraMap = new Hashtable<String, Parameter>();

	public void setParaMap(String key, Parameter value) {
		paraMap.put(key, value);
	}

	public String getToolId() {
		return toolId;
	}

	public void setToolId(String toolId) {
		this.toolId = toolId;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public int getStartDirectlyOrNot() {
		return startDirectlyOrNot;
	}

	public void setStartDirectlyOrNot(int startDirectlyOrNot) {
		this.startDirectlyOrNot = startDirectlyOrNot;
	}

	public ToolRunnable() {
	}

	public ToolRunnable(int callType, String toolId) {
		this.callType = callType;
		this.toolId = toolId;
	}

	@Override
	public synchronized void run() {
	}

	/**
	 * Extracts each entry whose name starts with aName into targetPath and keeps the entry's
	 * relative path. For aName "t1" and target /w, entry t1/pages/a.jsp lands at
	 * /w/t1/pages/a.jsp, and t12/x matches too because this is a plain prefix test. Returns true
	 * whenever reading the jar finishes.
	 */
	private boolean unzipToolFiles(byte[] toolContent, String aName,
			String targetPath) throws IOException {
		JarEntry jarEntry = null;
		JarInputStream jis = new JarInputStream(new ByteArrayInputStream(toolContent));
		while ((jarEntry = jis.getNextJarEntry()) != null) {
			String name = jarEntry.getName();
			if (name.startsWith(aName)) {
				try {
					if (!jarEntry.isDirectory()) {
						File nFile = new File(targetPath + File.separator
								+ name);
						// 如果文件不存在，则先创建对应目录和文件
						if (!nFile.exists()) {
							File nPath = nFile.getParentFile();
							nPath.mkdirs();
							nFile.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(nFile);
						int bread;
						// Within the current entry, read() returns -1 at the entry's end, so this
						// loop copies exactly that entry one byte at a time and overwrites any
						// existing file.
						while ((bread = jis.read()) != -1) {
							fos.write(bread);
						}
						fos.close();
					} else {
						File zipFolder = new File(targetPath + File.separator
								+ name);
						if (!zipFolder.exists()) {
							zipFolder.mkdirs();
						}
					}
					System.out.println("成功解压:" + name);
				} catch (Exception e) {
					System.out.println("解压" + name + "失败");
					// A failed entry is logged and skipped, while errors from getNextJarEntry
					// itself escape as an IOException.
					continue;
				}
			}
		}
		jis.close();
		return true;

	}
}
