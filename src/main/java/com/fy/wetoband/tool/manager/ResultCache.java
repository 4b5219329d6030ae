/*
 * Holds one tool run's state: its Parameter, a thread status string and the run's result object.
 * The para field starts as a new Parameter, so getPara returns non-null until setPara(null) is
 * called.
 */
package com.fy.wetoband.tool.manager;

import com.fy.wetoband.tool.parameter.Parameter;

public class ResultCache {
	private Parameter para = new Parameter();
	private String threadStatus;
	private Object runResult;
	
	public Parameter getPara() {
		return para;
	}
	public void setPara(Parameter para) {
		this.para = para;
	}
	public String getThreadStatus() {
		return threadStatus;
	}
	public void setThreadStatus(String threadStatus) {
		this.threadStatus = threadStatus;
	}
	public Object getRunResult() {
		return runResult;
	}
	public void setRunResult(Object runResult) {
		this.runResult = runResult;
	}
	
}
