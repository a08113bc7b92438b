/*
 * Persists one detail-log row in DB_DETAIL_LOG and turns its stored name and message templates
 * into display text. The parameters are kept as single strings and split by
 * CollectionUtil.splitParams. getI18nTargetName and getI18nMessage pass a template and a parameter
 * list to translateTemplateToI18nMessage, which fills the placeholders one index per call, then
 * applies toUcFirst. An IndexOutOfBoundsException during this falls back to the stored message
 * text.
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
@Table(name = "DB_DETAIL_LOG")
public class DbDetailLog {

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Date createDate;
	private int sysLogId;
	private int type;
	private String name;
	private String message;
	private int status;
	private int errorId;
	private String beforeValue;
	private String afterValue;
	private String i18nTargetNameParams;
	private String i18nMessageParams;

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

	public int getSysLogId() {
		return sysLogId;
	}

	public void setSysLogId(int sysLogId) {
		this.sysLogId = sysLogId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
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
	public List<String> getI18nTargetNameParamList() {
		return CollectionUtil.splitParams(i18nTargetNameParams);
	}

	@Transient
	public List<String> getI18nMessageParamList() {
		return CollectionUtil.splitParams(i18nMessageParams);
	}

	@Transient
	public String getI18nTargetName(i18nMessages i18nMessage) {
		// With no parameters the name is returned untouched, even if it contains placeholders; a
		// missing index in the catch below returns the message field rather than the name.
		if (i18nTargetNameParams != null && !i18nTargetNameParams.isEmpty()) {
			try {
				return translateTemplateToI18nMessage(name, getI18nTargetNameParamList(), i18nMessage, 1);
			} catch (IndexOutOfBoundsException e) {
				return message;
			}
		// 中身なし→名前をそのまま渡す
		} else {
			return name;
		}
	}

	/**
	 * Fills index start, then recurses with start + 1 while start is below params.size(). Example:
	 * "Set %1 to %-2" with params [A, key] first becomes "Set A to %-2"; at start 2, %-2 is
	 * replaced by message.getString("key") and the recursion ends in toUcFirst. The check for %n
	 * comes before %-n, and replace() rewrites every occurrence. Placeholders above the parameter
	 * count stay in the text, and with an empty list a %1 or %-1 makes params.get(0) throw.
	 */
	@Transient
	private String translateTemplateToI18nMessage(String temp, List<String> params, i18nMessages message, int start) {
		// プレースホルダが普通の変数の場合
		if (temp.contains("%" + start)) {
			temp = temp.replace("%" + start, params.get(start - 1));
			// 次のプレースホルダがあるとき
			if (start < params.size()) {
				return translateTemplateToI18nMessage(temp, params, message, start + 1);
			} else {
				return toUcFirst(temp);
			}
		// プレースホルダが多言語化されている場合
		} else if (temp.contains("%-" +  start)) {
			temp = temp.replace("%-" + start, message.getString(params.get(start - 1)));
			// 次のプレースホルダがあるとき
			if (start < params.size()) {
				return translateTemplateToI18nMessage(temp, params, message, start + 1);
			} else {
				return toUcFirst(temp);
			}
		// 変な変数が指定されていたとき
		} else {
			// 次のプレースホルダがあるとき
			if (start < params.size()) {
				return translateTemplateToI18nMessage(temp, params, message, start + 1);
			} else {
				return toUcFirst(temp);
			}
		}
	}

	/**
	 * 指定されたメッセージテンプレートを{@link #getI18nMessageParams()}に応じた内容で多言語化します。
	 * @param i18nMessage メッセージ
	 * @return 多言語化されたメッセージ
	 */
	@Transient
	public String getI18nMessage(i18nMessages i18nMessage) {
		if (i18nMessageParams != null && !i18nMessageParams.isEmpty()) {
			try {
				// The message field is first looked up as an i18nMessages key, and the resulting
				// text is used as the template.
				return  translateTemplateToI18nMessage(i18nMessage.getString(message), getI18nMessageParamList(), i18nMessage, 1);
			} catch (IndexOutOfBoundsException e) {
				return message;
			}
		} else {
		// 中身なし→メッセージをそのまま渡す
			return message;
		}
	}
	 
	/**
	 * Applied once, to the fully substituted text at the end of the recursion, through
	 * LogAndMessagesHolder.LOGANDMESSAGES.toUpper.
	 */
	@Transient
	private String toUcFirst(String value) {
		return LogAndMessagesHolder.LOGANDMESSAGES.toUpper(value);
	}

}
