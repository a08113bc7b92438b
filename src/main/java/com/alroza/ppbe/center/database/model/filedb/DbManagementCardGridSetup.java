/*
 * Maps one row of DB_MANAGEMENT_CARD_GRID_SETUP to a JPA entity, also a JAXB root element, with
 * plain accessors and no validation.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One column of the management card grid: its i18n key, position, PDF width and visibility.
 */
@XmlRootElement
@Entity
@Table(name = "DB_MANAGEMENT_CARD_GRID_SETUP")
public class DbManagementCardGridSetup {

	/**
	 * Filled from the database identity column on insert, so it is null on an unsaved instance.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String columnName;

	/**
	 * Primitive ints, so columnIndex and pdfColumnWidth read as 0 when never set; this class
	 * checks neither for range nor for uniqueness.
	 */
	private int columnIndex;

	private int pdfColumnWidth;

	/**
	 * Defaults to false on a new instance.
	 */
	private boolean hide;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getPdfColumnWidth() {
		return pdfColumnWidth;
	}

	public void setPdfColumnWidth(int pdfColumnWidth) {
		this.pdfColumnWidth = pdfColumnWidth;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}
}
