/*
 * Wraps a string-keyed map of named values for the tool environment, adding put, remove, lookup,
 * count and text-dump helpers on top of it. Every method reads or writes the single map field, so
 * a Parameter built from an existing map shares that map with its caller, and changes made through
 * either one show in both.
 */
package com.fy.wetoband.tool.parameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 用于工具环境的参数管理,基于map实现，使用map管理。该类提供更多的方便管理的方法
 * 
 * 
 */

public class Parameter implements Serializable {
	private static final long serialVersionUID = -8592567902448405916L;
	
	private Map<String,Object> map;
	
	public Parameter() {
		map = new HashMap<String,Object>();
	}
	
	/**
	 * 直接使用传入的map作为参数集合
	 */
	@SuppressWarnings("unchecked")
	public Parameter(Map map) {
		// Keeps the passed map itself rather than a copy. A null map makes every later call throw
		// NullPointerException.
		this.map = map;
	}
	
	/**
	 * 放入参数
	 * @param paraName 参数名
	 * @param paraValue 参数值
	 */
	public void putParameter(String paraName,Object paraValue) {
		map.put(paraName, paraValue);
	}

	/**
	 * 放入参数集合
	 * @param map
	 */
	public void putParameters(Map<String,Object> map) {
		this.map.putAll(map);
	}
	
	/**
	 * 通过paraName参数名移除参数值
	 * @param paraName 参数名
	 */
	public void removeParameter(String paraName) {
		map.remove(paraName);
	}
	
	/**
	 * 通过paraName参数名获取参数值
	 * @param paraName 参数名
	 */
	public Object getParameter(String paraName) {
		return map.get(paraName);
	}
	
	/**
	 * 判断是否含有paraName参数名
	 * @param paraName 参数名
	 */
	public boolean containsParameter(String paraName) {
		return map.containsKey(paraName);
	}
	
	/**
	 * 获取当前参数管理环境中的参数数量
	 */
	public int getQuantity() {
		return map.size();
	}
	
	/**
	 * 判断当前参数管理环常中是否是空
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}
	
	/**
	 * 返回当前参数管理环境的所有参数集合
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		int size = map.size();
		// The first line always holds the count, so two entries start with "Quantity : 2". An
		// empty map returns only that line.
		strBuilder.append("Quantity : ".concat(size+"\n"));
		if(size == 0)
			return strBuilder.toString();
		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String,Object> entry = iter.next();
			strBuilder.append(entry.getKey()+ " = " +entry.getValue()+"\n");
		}
		return strBuilder.toString();
	}
	
	/**
	 * 返回参数名的集合
	 * @return
	 */
	public Set<String> getParameterKeys() {
		// This is the map's backed key view, so removing a name from the returned set also removes
		// that parameter.
		return map.keySet();
	}
}
