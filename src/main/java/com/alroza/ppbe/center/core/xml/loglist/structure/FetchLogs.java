/*
 * Holds six request values as a JAXB bean with field access. Binding reads the fields directly,
 * and propOrder fixes the element order. The getters and setters serve only Java callers.
 */
package com.alroza.ppbe.center.core.xml.loglist.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FetchLogs", propOrder = { "id", "start", "sort", "dir",
		"currentPage", "pageSize" })
public class FetchLogs {

	// Every field here is a wrapper or a String, so each may be null. A null field is left out
	// when marshalled, and it stays null when its element is absent. No setter checks ranges or
	// any relation between start, currentPage and pageSize.
	protected Integer id;
	protected Integer start;
	protected String sort;
	protected String dir;
	protected Integer currentPage;
	protected Integer pageSize;

	public Integer getId() {
		return id;
	}

	public void setId(Integer value) {
		this.id = value;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer value) {
		this.start = value;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String value) {
		this.sort = value;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String value) {
		this.dir = value;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer value) {
		this.currentPage = value;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer value) {
		this.pageSize = value;
	}

}
