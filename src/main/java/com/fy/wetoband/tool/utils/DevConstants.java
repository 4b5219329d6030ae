/*
 * Global settings shared as public static fields. Most stay null or 0 until some configuration
 * code assigns them. LOG_BUFFER_SIZE sizes SaveThread's buffers, ROOT_PATH prefixes its log
 * directory, and the one HessianProxyFactory builds every Hessian proxy in CallToolUtils.
 */
package com.fy.wetoband.tool.utils;

import com.caucho.hessian.client.HessianProxyFactory;

/**
 * 
 * 简介：系统上的常量。。
 *
 */



public class DevConstants {

	public static String ENCODING = "UTF-8";
	
	/*从配置文件得到的tomcat地址*/
	public static String TOMCAT_URL;
	
	/*从配置文件得到的WTB请求的URL*/
	public static String WTB_URL;

	/*从配置文件得到的WTB-RunToolHessianService接口URL*/
	public static String WTB_RUNTOOL_HESSIAN_URL;
	
	/*从配置文件得到的工具资源绝对路径*/
	public static String TOOL_RESOURCE_ABSOLUTEPATH;
	
	/*从配置文件得到的工具资源相对路径*/
	public static String TOOL_RESOURCE_PROTECTPATH;

	/*从配置文件得到的mysql驱动*/
	public static String DB_DRIVER;
	
	/*从配置文件的到mysql链接User*/
	public static String DB_USER ;
	
	/*从配置文件中得到的mysql链接PWD*/
	public static String DB_PASSWORD ;
	
	/*从配置文件中得到的mysql链接URL*/
	public static String DB_URL ;
	
	/*缓存抽取线程的缓存大小*/
	public static int LOG_BUFFER_SIZE ;
	
	/*根目录*/
	public static final String ROOT_PATH = "/";
	
	//定义Hessian静态对象,作为全局使用
	public static HessianProxyFactory factory = new HessianProxyFactory();
	
}
