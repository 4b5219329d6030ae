/*
 * Lazily created singleton holding tool instances by key, plus a parallel key-to-factor map. The
 * two maps must gain and lose keys together. Callers fill them through the returned mutable maps
 * and initKeyFactor. updateToolCache evicts one key with the lowest factor from both maps. main is
 * a demo run.
 */
package com.fy.wetoband.tool.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 简介：缓存管理器，单例模式，存放工具实例缓存
 *
 */
public class ToolCacheManager {

	//单例ToolCacheManager
	private static ToolCacheManager toolCache = null;
	
	//工具实例缓存
	private Map<String,Object> toolInstanceCache =new HashMap<>();

	
	/**
	 * <key,factor>结构 key是toolInstanceCache 的key,factor是 factor。
	 * 表格代表了instance如何排序！
	 * 条件：keyFactorMap与instanceCache的key是对应的，他们必须同时填入和删除。
	 */
	private HashMap<String,Integer> toolKeyFactorMap = new HashMap<>();
	
	
	public static ToolCacheManager getInstance(){
		if(toolCache==null){
			toolCache = new ToolCacheManager();
			return toolCache;
		}
		return toolCache;
	}
	
	private ToolCacheManager(){}
	
	public Map<String,Object> getToolInstanceCache() {
		return toolInstanceCache;
	}

	public HashMap<String,Integer> getToolKeyFactorMap() {
		return toolKeyFactorMap;
	}
	
	/**
	 * Starts a key at factor 0, which makes it the first candidate for eviction.
	 */
	public void initKeyFactor(String key){
		this.toolKeyFactorMap.put(key,0);
	}
	
	/**
	 * 删除factor最小的一个缓存项
	 *
	 */
	public void updateToolCache(){
		//遍历factor（升序）
		Set<String> set = toolKeyFactorMap.keySet();
		Integer[] factors = new Integer[set.size()]; 
		int t=0;
		for (String string : set) {
			factors[t] = toolKeyFactorMap.get(string);
			t++;
		}
		if (factors.length == 0) {
			return;
		}
		Integer temp = null;
		// Exchange sort into ascending order; only factors[0], the minimum, is used afterward.
		for(int i =0;i<factors.length;i++){
			for(int j=i+1;j<=factors.length-1;j++){
				if (factors[i]>factors[j]) {
					temp = factors[i];
					factors[i] = factors[j];
					factors[j] = temp;
				}
			}
		}
		System.out.println(factors[0]);
		//首先拿到factor是最小的，遍历缓存urlInstance,删除对应key的urlInstance、
		int factor = factors[0];
		for (String string : set) {
			// Unboxes the Integer and compares it with the minimum; on a tie, only the first match
			// in iteration order is removed. Breaking right after the removal keeps the key-set
			// loop from iterating a map it has just changed.
			if (toolKeyFactorMap.get(string)==factor) {
				toolInstanceCache.remove(string);
				toolKeyFactorMap.remove(string);
				break;
			}
		}
		
	}
	
 public static void main(String[] args) {
	ToolCacheManager toolCacheManager = ToolCacheManager.getInstance();
	HashMap<String, Integer> map = toolCacheManager.getToolKeyFactorMap();
	for(int i =5;i<18;i++){	
		// Keys aa5..aa17 get factors 5..17, so updateToolCache removes aa5, the key with factor 5.
		map.put("aa"+i, i);
		System.out.println(map);
	}
	toolCacheManager.updateToolCache();
	System.out.println(map);
	
}
}
