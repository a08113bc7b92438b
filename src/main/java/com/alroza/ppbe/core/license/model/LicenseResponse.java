/*
 * Maps the licence server's JSON answer for the LicenseApi calls that return LicenseResponse, with
 * Jackson filling the fields through the setters. The nested License, Node and User types each
 * appear under two field names. A reader must check both fields of a pair, since the name the
 * answer did not use stays null. Unknown properties are skipped at every level, so extra server
 * fields do not fail the read.
 */
package com.alroza.ppbe.core.license.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The licence server's answer. licenseInfo/licenseDetail, nodeInfo/paramInfo and userInfo/user
 * are the names different requests answer with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseResponse {

	private String msg;
	private License licenseInfo;
	private License licenseDetail;
	private Node nodeInfo;
	private Node paramInfo;
	private User userInfo;
	private User user;
	/**
	 * Starts as an empty list, so getNodes() is not null when the answer has no nodes key. An
	 * explicit JSON null or setNodes(null) still makes it null.
	 */
	private List<LicenseNode> nodes = new ArrayList<>();

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public License getLicenseInfo() {
		return licenseInfo;
	}

	public void setLicenseInfo(License licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

	public License getLicenseDetail() {
		return licenseDetail;
	}

	public void setLicenseDetail(License licenseDetail) {
		this.licenseDetail = licenseDetail;
	}

	public Node getNodeInfo() {
		return nodeInfo;
	}

	public void setNodeInfo(Node nodeInfo) {
		this.nodeInfo = nodeInfo;
	}

	public Node getParamInfo() {
		return paramInfo;
	}

	public void setParamInfo(Node paramInfo) {
		this.paramInfo = paramInfo;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<LicenseNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<LicenseNode> nodes) {
		this.nodes = nodes;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class License {

		/**
		 * A primitive, so a missing nodeQty reads as 0 rather than null.
		 */
		private int nodeQty;
		private Date activationDate;
		private String licenseType;
		private String product;

		public int getNodeQty() {
			return nodeQty;
		}

		public void setNodeQty(int nodeQty) {
			this.nodeQty = nodeQty;
		}

		public Date getActivationDate() {
			return activationDate;
		}

		public void setActivationDate(Date activationDate) {
			this.activationDate = activationDate;
		}

		public String getLicenseType() {
			return licenseType;
		}

		public void setLicenseType(String licenseType) {
			this.licenseType = licenseType;
		}

		public String getProduct() {
			return product;
		}

		public void setProduct(String product) {
			this.product = product;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Node {

		private String nodeParamKey;
		private Date endTime;
		private Date editTime;

		public String getNodeParamKey() {
			return nodeParamKey;
		}

		public void setNodeParamKey(String nodeParamKey) {
			this.nodeParamKey = nodeParamKey;
		}

		public Date getEndTime() {
			return endTime;
		}

		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}

		public Date getEditTime() {
			return editTime;
		}

		public void setEditTime(Date editTime) {
			this.editTime = editTime;
		}
	}

	/**
	 * LicenseValidation.Result reuses this type, so changing its fields changes that answer's
	 * shape too.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class User {

		private String userName;
		private String licenseLevel;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getLicenseLevel() {
			return licenseLevel;
		}

		public void setLicenseLevel(String licenseLevel) {
			this.licenseLevel = licenseLevel;
		}
	}
}
