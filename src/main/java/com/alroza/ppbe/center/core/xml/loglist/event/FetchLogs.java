package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The chunk of logs needed to be fetched by the client
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FetchLogs", propOrder = { "id", "start", "sort", "dir", "currentPage", "pageSize", "filter" })
public class FetchLogs {

	protected Integer id;
	protected Integer start;
	protected ColumnName sort;
	protected Direction dir;
	protected Integer currentPage;
	protected Integer pageSize;
	protected Filter filter;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setId(Integer value) {
		this.id = value;
	}

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getStart() {
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setStart(Integer value) {
		this.start = value;
	}

	/**
	 * Gets the value of the sort property.
	 * 
	 * @return possible object is {@link ColumnName }
	 * 
	 */
	public ColumnName getSort() {
		return sort;
	}

	/**
	 * Sets the value of the sort property.
	 * 
	 * @param value
	 *            allowed object is {@link ColumnName }
	 * 
	 */
	public void setSort(ColumnName value) {
		this.sort = value;
	}

	/**
	 * Gets the value of the dir property.
	 * 
	 * @return possible object is {@link Direction }
	 * 
	 */
	public Direction getDir() {
		return dir;
	}

	/**
	 * Sets the value of the dir property.
	 * 
	 * @param value
	 *            allowed object is {@link Direction }
	 * 
	 */
	public void setDir(Direction value) {
		this.dir = value;
	}

	/**
	 * Gets the value of the currentPage property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCurrentPage() {
		return currentPage;
	}

	/**
	 * Sets the value of the currentPage property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCurrentPage(Integer value) {
		this.currentPage = value;
	}

	/**
	 * Gets the value of the pageSize property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPageSize() {
		return pageSize;
	}

	/**
	 * Sets the value of the pageSize property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setPageSize(Integer value) {
		this.pageSize = value;
	}

	/**
	 * Gets the value of the filter property.
	 * 
	 * @return possible object is {@link Filter }
	 * 
	 */
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Sets the value of the filter property.
	 * 
	 * @param value
	 *            allowed object is {@link Filter }
	 * 
	 */
	public void setFilter(Filter value) {
		this.filter = value;
	}
}
