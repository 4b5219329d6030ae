package com.fy.wetoband.tool.hessian;

import java.util.Map;

/**
 * @category 主系统提供的工具运行权限Hessian接口
 */
public interface RunToolHessianService {

	/**
	 * 根据项目ID判断工具是否成功绑定并上架
	 * 
	 * @return result为1时nodeUrl为TRE节点的url
	 */
	public Map<String, Object> judgeCallToolPermission(long bvId, long toolId);

	/**
	 * 根据用户账号判断是否有权限运行工具
	 * 
	 * @return result为1时nodeUrl为TRE节点的url
	 */
	public Map<String, Object> judgeRunToolPermission(String userAccount, long toolId);

}
