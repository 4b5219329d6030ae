/*
 * Holds one record of an action taken on an object: when it happened, who performed it by account
 * and name, which object it touched by name and ID, and what kind of action it was. All six values
 * are plain strings with no checks, filled either through the full constructor or through the
 * no-argument constructor followed by the setters.
 */
package com.fy.wetoband.tool.bean;

public class State {
	/**
	 * Time of the action, kept as a string in whatever format the caller supplies.
	 */
	private String actionTime;
	private String actorAccount;// 操作人账号
	private String actorName;// 操作人姓名
	private String operatedObjName;// 被操作对象名称
	private String operatedObjID;// 被操作对象ID
	private String actionType;// 操作类型

	public State() {
	}

	/**
	 * Assigns the six fields in declaration order; arguments are stored as given, nulls included.
	 */
	public State(String actionTime, String actorAccount, String actorName,
			String operatedObjName, String operatedObjID, String actionType) {
		super();
		this.actionTime = actionTime;
		this.actorAccount = actorAccount;
		this.actorName = actorName;
		this.operatedObjName = operatedObjName;
		this.operatedObjID = operatedObjID;
		this.actionType = actionType;
	}

	public String getActionTime() {
		return actionTime;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public String getActorAccount() {
		return actorAccount;
	}

	public void setActorAccount(String actorAccount) {
		this.actorAccount = actorAccount;
	}

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public String getOperatedObjName() {
		return operatedObjName;
	}

	public void setOperatedObjName(String operatedObjName) {
		this.operatedObjName = operatedObjName;
	}

	public String getOperatedObjID() {
		return operatedObjID;
	}

	public void setOperatedObjID(String operatedObjID) {
		this.operatedObjID = operatedObjID;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
