package com.fy.wetoband.hessian;

import com.fy.wetoband.bean.RunToolParam;

import java.util.Map;

/**
 * @category 用于操作TRENODE系统的Hessian方法
 */
public interface ITRENodeHessian {

	/**
	 * 获取TRE节点的Url
	 * 
	 * @param nodeId
	 * @param localPriceFunId
	 * @param localWoPlatformType
	 * @return
	 * @throws Exception
	 */
	public String getTRENodeUrl(long nodeId, long localPriceFunId,
			int localWoPlatformType) throws Exception;

	/**
	 * 调用TRE节点的工具
	 * 
	 * @param toolParam
	 *            工具运行参数
	 * @return
	 * @throws Exception
	 */
	public Map<Object, Object> runToolMain(RunToolParam toolParam)
			throws Exception;

}
