/*
 * Holds one notification receiver as a JPA row: for each of five channels an account string paired
 * with an enabled flag, a master active switch, a name and language, a start and end time, and
 * seven per-weekday flags. Most fields are plain bean properties that are all marked for the
 * Normal JSON view. The selected receiver groups are kept as a single JSON text column, and
 * getCheckedNodeList and setCheckedNodeList convert between that text and a List of ReceiverGroup,
 * so callers can work with either form.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.web.model.recipients.ReceiverGroup;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.json.JsonSanitizer;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * JPA uses field access here because the Id annotation sits on a field, so the getCheckedNodeList
 * and setCheckedNodeList pair adds no column of its own. ignoreUnknown lets JSON with extra
 * properties bind without failing.
 */
@XmlRootElement
@Entity
@Table(name = "DB_ACTION_RECEIVER")
@JsonIgnoreProperties(ignoreUnknown=true)
public class DbActionReceiver {
	
	/**
	 * The database fills this in on insert through the identity strategy, so it stays null on a
	 * new instance until it is persisted.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
	
	/**
	 * Each channel below pairs an account field with its own boolean enabled flag, so switching a
	 * channel off keeps its account value.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String emailAccount;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean emailEnabled;
	@JsonView(ProfileJsonView.Normal.class)
	private String xmppAccount;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean xmppEnabled;
	@JsonView(ProfileJsonView.Normal.class)
	private String wmAccount;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean wmEnabled;
	@JsonView(ProfileJsonView.Normal.class)
	private String lmAccount;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean lmEnabled;
	@JsonView(ProfileJsonView.Normal.class)
	private String smsAccount;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean smsEnabled;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean active;
	@JsonView(ProfileJsonView.Normal.class)
	private String name;
	@JsonView(ProfileJsonView.Normal.class)
	private String language;
	/**
	 * The start and end of the active window are stored as raw long values, and this class neither
	 * checks that start comes before end nor interprets their unit.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private long activeOptionStartTime;
	@JsonView(ProfileJsonView.Normal.class)
	private long activeOptionEndTime;
	/**
	 * Seven independent weekday flags, numbered 0 to 6, each false on a new instance until set.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay0;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay1;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay2;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay3;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay4;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay5;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activeOptionWeekDay6;

	/**
	 * The serialized group list written by setCheckedNodeList has to fit within this declared
	 * length of 4096.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	@Column(length=4096)
	private String checkedNode;  //JSON
	
	public Long getId() {
    	return id;
    }
	public void setId(Long id) {
    	this.id = id;
    }
	public String getEmailAccount() {
    	return emailAccount;
    }
	public void setEmailAccount(String emailAccount) {
    	this.emailAccount = emailAccount;
    }
	public boolean isEmailEnabled() {
    	return emailEnabled;
    }
	public void setEmailEnabled(boolean emailEnabled) {
    	this.emailEnabled = emailEnabled;
    }
	public String getXmppAccount() {
    	return xmppAccount;
    }
	public void setXmppAccount(String xmppAccount) {
    	this.xmppAccount = xmppAccount;
    }
	public boolean isXmppEnabled() {
    	return xmppEnabled;
    }
	public void setXmppEnabled(boolean xmppEnabled) {
    	this.xmppEnabled = xmppEnabled;
    }
	public String getWmAccount() {
    	return wmAccount;
    }
	public void setWmAccount(String wmAccount) {
    	this.wmAccount = wmAccount;
    }
	public boolean isWmEnabled() {
    	return wmEnabled;
    }
	public void setWmEnabled(boolean wmEnabled) {
    	this.wmEnabled = wmEnabled;
    }
	public String getLmAccount() {
    	return lmAccount;
    }
	public void setLmAccount(String lmAccount) {
    	this.lmAccount = lmAccount;
    }
	public boolean isLmEnabled() {
    	return lmEnabled;
    }
	public void setLmEnabled(boolean lmEnabled) {
    	this.lmEnabled = lmEnabled;
    }
	public String getSmsAccount() {
    	return smsAccount;
    }
	public void setSmsAccount(String smsAccount) {
    	this.smsAccount = smsAccount;
    }
	public boolean isSmsEnabled() {
    	return smsEnabled;
    }
	public void setSmsEnabled(boolean smsEnabled) {
    	this.smsEnabled = smsEnabled;
    }
	public boolean isActive() {
    	return active;
    }
	public void setActive(boolean active) {
    	this.active = active;
    }
	public String getName() {
    	return name;
    }
	public void setName(String name) {
    	this.name = name;
    }
	public String getLanguage() {
    	return language;
    }
	public void setLanguage(String language) {
    	this.language = language;
    }
	public long getActiveOptionStartTime() {
    	return activeOptionStartTime;
    }
	public void setActiveOptionStartTime(long activeOptionStartTime) {
    	this.activeOptionStartTime = activeOptionStartTime;
    }
	public long getActiveOptionEndTime() {
    	return activeOptionEndTime;
    }
	public void setActiveOptionEndTime(long activeOptionEndTime) {
    	this.activeOptionEndTime = activeOptionEndTime;
    }
	public boolean isActiveOptionWeekDay0() {
    	return activeOptionWeekDay0;
    }
	public void setActiveOptionWeekDay0(boolean activeOptionWeekDay0) {
    	this.activeOptionWeekDay0 = activeOptionWeekDay0;
    }
	public boolean isActiveOptionWeekDay1() {
    	return activeOptionWeekDay1;
    }
	public void setActiveOptionWeekDay1(boolean activeOptionWeekDay1) {
    	this.activeOptionWeekDay1 = activeOptionWeekDay1;
    }
	public boolean isActiveOptionWeekDay2() {
    	return activeOptionWeekDay2;
    }
	public void setActiveOptionWeekDay2(boolean activeOptionWeekDay2) {
    	this.activeOptionWeekDay2 = activeOptionWeekDay2;
    }
	public boolean isActiveOptionWeekDay3() {
    	return activeOptionWeekDay3;
    }
	public void setActiveOptionWeekDay3(boolean activeOptionWeekDay3) {
    	this.activeOptionWeekDay3 = activeOptionWeekDay3;
    }
	public boolean isActiveOptionWeekDay4() {
    	return activeOptionWeekDay4;
    }
	public void setActiveOptionWeekDay4(boolean activeOptionWeekDay4) {
    	this.activeOptionWeekDay4 = activeOptionWeekDay4;
    }
	public boolean isActiveOptionWeekDay5() {
    	return activeOptionWeekDay5;
    }
	public void setActiveOptionWeekDay5(boolean activeOptionWeekDay5) {
    	this.activeOptionWeekDay5 = activeOptionWeekDay5;
    }
	public boolean isActiveOptionWeekDay6() {
    	return activeOptionWeekDay6;
    }
	public void setActiveOptionWeekDay6(boolean activeOptionWeekDay6) {
    	this.activeOptionWeekDay6 = activeOptionWeekDay6;
    }
	public String getCheckedNode() {
    	return checkedNode;
    }
	public void setCheckedNode(String checkedNode) {
    	this.checkedNode = checkedNode;
    }
	/**
	 * Parses checkedNode again on every call with a new ObjectMapper, so the returned list is a
	 * fresh object and changes to it are not written back until setCheckedNodeList is called. The
	 * text first goes through JsonSanitizer, which turns loosely formed JSON-like input into
	 * well-formed JSON before Jackson binds it to ReceiverGroup elements.
	 */
	public List<ReceiverGroup> getCheckedNodeList() {

		List<ReceiverGroup> receiverGroupList = new ArrayList<>();

		try {

			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
			receiverGroupList = mapper.readValue(JsonSanitizer.sanitize(checkedNode), new TypeReference<List<ReceiverGroup>>() {});

		} catch (Exception e) {
			// missing or unreadable JSON yields an empty list
		}

		return receiverGroupList;
	}
	/**
	 * Overwrites checkedNode entirely, so callers must pass the full selection and not just the
	 * added groups. Serialization is delegated to CollectionUtil.toJson, and the result is still
	 * bound by the 4096-length column.
	 */
	public void setCheckedNodeList(List<ReceiverGroup> checkedNodeDatas) {
	    this.checkedNode = CollectionUtil.toJson(checkedNodeDatas);
    }
}
