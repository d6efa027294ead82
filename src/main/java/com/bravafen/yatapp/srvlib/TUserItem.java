package com.bravafen.yatapp.srvlib;

/**
 * The logged-in user as the server's AUserItem returns it. readComplex builds it through the no-arg
 * constructor and fills the fields by name.
 */
public class TUserItem {
	private Integer userId;
	private Long roleId;
	private Integer groupId;
	private Integer deptId;
	private String sessionId;
	private String userName;
	private String userNo;
	private String detpName;
	private String groupName;
	private String appVerName;

	public Integer getUserId() {
		return userId;
	}

	public Long getRoleId() {
		return roleId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getDetpName() {
		return detpName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAppVerName() {
		return appVerName;
	}
}
