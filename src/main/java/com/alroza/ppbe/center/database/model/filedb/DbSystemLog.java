/*
 * Persists one system log entry and renders it for display in a chosen language. The message and
 * targetName columns hold templates or template keys, while the two params columns hold strings
 * that CollectionUtil.parseStringList turns into parameter lists. getI18nMessage and
 * getI18nTargetName share translateTemplateToI18nMessage, which walks placeholders from 1 upward,
 * puts in raw or translated parameters, and passes the result through LogAndMessagesHolder's
 * toUpper. When no parameters are stored, both methods return the stored text untouched.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.logging.LogAndMessagesHolder;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.util.CollectionUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_SYSTEM_LOG")
public class DbSystemLog {

	/**
	 * status is a plain int, so a new entry's default of 0 equals STATUS_FAIL until status is set.
	 */
	@Transient
	public static final int STATUS_FAIL = 0;
	@Transient
	public static final int STATUS_OK   = 1;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long   id;

	private Date   createDate;

	private int    sysEventId;

	private String beforeValue;
	private String afterValue;
	private int    targetType;
	private String targetName;
	private String message;
	private int    status;
	private int    detailsNum;

	private int errorId;
	private String template;
	private String i18nTargetNameParams;
	private String i18nMessageParams;

	public DbSystemLog() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getSysEventId() {
		return sysEventId;
	}

	public void setSysEventId(int sysEventId) {
		this.sysEventId = sysEventId;
	}

	public String getBeforeValue() {
		return beforeValue;
	}

	public void setBeforeValue(String beforeValue) {
		this.beforeValue = beforeValue;
	}

	public String getAfterValue() {
		return afterValue;
	}

	public void setAfterValue(String afterValue) {
		this.afterValue = afterValue;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDetailsNum() {
		return detailsNum;
	}

	public void setDetailsNum(int detailsNum) {
		this.detailsNum = detailsNum;
	}


	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}


	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}


	public String getI18nTargetNameParams() {
		return i18nTargetNameParams;
	}

	public void setI18nTargetNameParams(String i18nTargetNameParams) {
		this.i18nTargetNameParams = i18nTargetNameParams;
	}

	public String getI18nMessageParams() {
		return i18nMessageParams;
	}

	public void setI18nMessageParams(String i18nMessageParams) {
		this.i18nMessageParams = i18nMessageParams;
	}

	@Transient
	public List<String> getI18nMessageParamList() {
		return CollectionUtil.parseStringList(i18nMessageParams);
	}

	@Transient
	public List<String> getI18nTargetNameParamList() {
		return CollectionUtil.parseStringList(i18nTargetNameParams);
	}

	@Transient
	public String getI18nMessage(i18nMessages i18nMessage) {
		// Null or empty params skip translation and return message as stored; otherwise message
		// serves as the lookup key for the template.
		if(null != i18nMessageParams && !i18nMessageParams.isEmpty()) {
			try {
				return translateTemplateToI18nMessage(i18nMessage.getString(message), getI18nMessageParamList(), i18nMessage, 1);
			}
			catch (IndexOutOfBoundsException e) {
				return message;
			}
		}
		return message;
	}

	// Replaces "%n" with the raw parameter and "%-n" with its translation, for n = start..params.size()
	@Transient
	private String translateTemplateToI18nMessage(String temp, List<String> params, i18nMessages message, int start) {
		// Each call handles only index start, then recurses while start is below params.size().
		// Example: template "%-1 set to %2" with params [k, 5]. At start 1 there is no "%1", so
		// "%-1" is replaced with the translation of k and the walk recurses. At start 2, "%2" is
		// replaced with 5, and since 2 equals the size the result goes through toUcFirst.
		if(temp.contains("%" + start)) {
			temp = temp.replace("%" + start, params.get(start - 1));
			if(start < params.size()) {
				return translateTemplateToI18nMessage(temp, params, message, start + 1);
			}
			return toUcFirst(temp);
		}
		else if(temp.contains("%-" + start)) {
			temp = temp.replace("%-" + start, message.getString(params.get(start - 1)));
			if(start < params.size()) {
				return translateTemplateToI18nMessage(temp, params, message, start + 1);
			}
			return toUcFirst(temp);
		}
		// A missing placeholder does not stop the walk, so a template that skips an index still
		// gets its later placeholders filled.
		if(start < params.size()) {
			return translateTemplateToI18nMessage(temp, params, message, start + 1);
		}
		return toUcFirst(temp);
	}

	@Transient
	private String toUcFirst(String value) {
		return LogAndMessagesHolder.LOGANDMESSAGES.toUpper(value);
	}

	@Transient
	public String getI18nTargetName(i18nMessages i18nMessage) {
		// Uses targetName itself as the template, where getI18nMessage looks its template up by
		// key.
		if(null != i18nTargetNameParams && !i18nTargetNameParams.isEmpty()) {
			try {
				return translateTemplateToI18nMessage(targetName, getI18nTargetNameParamList(), i18nMessage, 1);
			}
			catch (IndexOutOfBoundsException e) {
				return message;
			}
		}
		return targetName;
	}
}
