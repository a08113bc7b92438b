/*
 * Stores one account action as a JPA entity in table DB_ACCOUNT_ACTION_LOG, and the same class is
 * mapped for JSON (unknown properties ignored) and XML. The menu, page, action and description are
 * kept as i18n keys, with the description's arguments held as one comma-joined string next to a
 * timestamp. Both setDescriptionParams overloads cap that string at 1000 characters to match its
 * column. getClone copies only the descriptive fields, so the copy has no id or timestamp and is
 * saved as a new row.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Timestamp;

@XmlRootElement
@Entity(name = "DbUserActionLog")
@Table(name = "DB_ACCOUNT_ACTION_LOG")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbUserActionLog
{
    /**
     * Filled in by the database identity column when the row is inserted, so it is null on a new
     * or cloned instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    
    private String account;
    
    private String menuI18nKey;
    
    private String pageI18nKey;
    
    private String actionI18nKey;
    
    private String descriptionI18nKey;
    
    /**
     * The 1000 length matches the cap applied in both setDescriptionParams overloads.
     */
    @Column(length = 1000)
    private String descriptionParams;
    
    private Timestamp timestamp;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getMenuI18nKey()
    {
        return menuI18nKey;
    }

    public void setMenuI18nKey(String menuI18nKey)
    {
        this.menuI18nKey = menuI18nKey;
    }

    public String getPageI18nKey()
    {
        return pageI18nKey;
    }

    public void setPageI18nKey(String pageI18nKey)
    {
        this.pageI18nKey = pageI18nKey;
    }

    public String getActionI18nKey()
    {
        return actionI18nKey;
    }

    public void setActionI18nKey(String actionI18nKey)
    {
        this.actionI18nKey = actionI18nKey;
    }

    public String getDescriptionI18nKey()
    {
        return descriptionI18nKey;
    }

    public void setDescriptionI18nKey(String descriptionI18nKey)
    {
        this.descriptionI18nKey = descriptionI18nKey;
    }

    public Timestamp getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getDescriptionParams()
    {
        return descriptionParams;
    }

    public void setDescriptionParams(String descriptionParams)
    {
        // A longer value keeps its first 997 characters plus "...", so a 1200-character input is
        // stored as exactly 1000 characters, while null or shorter values are stored as given.
        if (descriptionParams != null && descriptionParams.length() > 1000)
        {
            descriptionParams = descriptionParams.substring(0, 997);
            descriptionParams = descriptionParams + "...";
        }
        this.descriptionParams = descriptionParams;
    }

    /**
     * Joins the arguments with commas, so ("a","b") becomes "a,b", then applies the same
     * 1000-character cap. A null or empty array leaves the current value unchanged rather than
     * clearing it.
     */
    @Transient
    public void setDescriptionParams(String... params)
    {
        if (params != null && params.length > 0)
        {
            descriptionParams = String.join(",", params);
            if (descriptionParams.length() > 1000)
            {
                descriptionParams = descriptionParams.substring(0, 997);
                descriptionParams = descriptionParams + "...";
            }
        }
    }
    
    /**
     * Leaves id and timestamp null on the copy, so persisting it inserts a new row. The call with
     * a String argument resolves to the String overload, and a stored value is already within 1000
     * characters, so it is copied unchanged.
     */
    @Transient
    public DbUserActionLog getClone()
    {
        DbUserActionLog userActionLog = new DbUserActionLog(); 
        userActionLog.setAccount(account);
        userActionLog.setMenuI18nKey(menuI18nKey);
        userActionLog.setPageI18nKey(pageI18nKey);
        userActionLog.setActionI18nKey(actionI18nKey);
        userActionLog.setDescriptionI18nKey(descriptionI18nKey);
        userActionLog.setDescriptionParams(descriptionParams);
        return userActionLog;
    }
}
