/*
 * Holds one account action log line: time, account name, menu, page, action and description, all
 * stored as given. The time is already text here, so any formatting happens before setTime is
 * called.
 */
package com.alroza.ppbe.center.web.model.accountManagement;

public class AccountActionLog {
	private String time;
	private String accountName;
	private String menu;
	private String page;
	private String action;
	private String description;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
