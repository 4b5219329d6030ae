/*
 * Holds one unit of logging work and runs it by handing itself to a shared SaveThread. The
 * constructors fill different field sets. The name/st/context/state constructor feeds
 * SaveThread.runner, which reads getContext() and getState() to buffer the state in the servlet
 * context. The count/logStr constructor leaves st null, so setSt must be called before run(). The
 * class also has its own date and path helpers for files under /logs/.
 */
package com.fy.wetoband.tool.thread;

import com.fy.wetoband.tool.bean.State;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * 
 * 
 * 简介：日志保存线程实体类
 *
 */
public class SaveLogThread implements Runnable {
	/*缓存线程中的三个资源*/
	private int count;

	private String logStr;

	private ServletContext context = null;
	
	/*两个线程共用的*/
	private String name;

	private SaveThread st;


	/*存文件线程中加载进来的state*/
	private State state;

	/**
	 * 
	 * 缓存线程的构造器
	 *
	 */
	public SaveLogThread(String name,SaveThread st,ServletContext context,String logStr) {
		this.name = name;
		this.st = st;
		this.context = context;
		this.logStr = logStr;
	}

	/*构造器为了后期新建线程传入的初始化资源   */
	public SaveLogThread(int count,String logStr,ServletContext context){	
		this.count = count;
		this.logStr = logStr;
		this.context = context;
	}

	/**
	 * 
	 * 真正保存线程的构造器
	 *
	 */
	public SaveLogThread(String name,SaveThread st,ServletContext context,State state) {
		this.name = name;
		this.st = st;
		this.context = context;
		this.setState(state);
	}

	@Override
	public void run() {

		// Blocks inside SaveThread.runner until SaveThread.launch has set its start flag, then
		// stores getState() in the context's current buffer; a null st throws NullPointerException
		// here.
		st.runner(this);


	}

	@Override
	public String toString() {
		return new StringBuilder("SaveLogThread<").append(name).append(">")
				.toString();
	}

	/**
	 * 按给定格式返回当前时间字符串
	 */
	public String currentDateStr(String format){

		/*获取当前时间*/
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		// Locale.CHINESE only affects the Calendar; the SimpleDateFormat uses the default locale,
		// and an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(format);

		/*返回当前时间string*/
		return simpleDateTimeFormat.format(c.getTime());
	}

	/**
	 * 
	 * 用于保存日志文件的路径生成:
	 *        先查询Path是否存在,存在则判断文件是否存在
	 *        不存在则新建路径和文件
	 */
	public String dirCheck(String fileName,String fileExt) throws IOException{

		/*日志文件存放的位置*/
		String savePath = "/logs/";
		// Builds /logs/<year>/<month>/ with the month as two digits from "MM"; the path starts at
		// the filesystem root, not at the web application.
		savePath = savePath+currentDateStr("yyyy")+"/"+currentDateStr("MM")+"/";
		File logDir = new File(savePath);

		/*判断目录是否存在,不存在则建立*/
		if(!logDir.isDirectory()){
			// The result of mkdirs is ignored; if the directory still does not exist,
			// createNewFile below throws IOException out of this method.
			logDir.mkdirs();		}

		/*判断文件是否存在,不存在就新建文件*/
		String saveUrl =savePath+fileName+"."+fileExt;
		File logFile = new File(saveUrl);
		if(!logFile.exists()){
			// An existing file is left untouched, and the same path is returned in both cases.
			logFile.createNewFile();
		}

		return saveUrl;
	}


	/*提供对全局变量count,logStr,context的getter和setter,默认属性为状态缓存线程专用*/
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLogStr() {
		return logStr;
	}

	public void setLogStr(String logStr) {
		this.logStr = logStr;
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	/*线程名称*/
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*负责保存状态的线程*/
	public SaveThread getSt() {
		return st;
	}

	public void setSt(SaveThread st) {
		this.st = st;
	}

	/*  加载    State 实体类*/
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}


}
