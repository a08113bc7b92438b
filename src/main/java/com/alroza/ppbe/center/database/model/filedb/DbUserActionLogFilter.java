/*
 * Holds one saved set of action-log filter settings as a JPA entity in table
 * DB_ACCOUNT_ACTION_LOG_FILTER: start and end bounds for a date range and an hour range, a search
 * string and a page size. The class only stores and returns these values, with no checks between
 * them.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity(name = "DbUserActionLogFilter")
@Table(name = "DB_ACCOUNT_ACTION_LOG_FILTER")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbUserActionLogFilter
{
    /**
     * Assigned by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    
    /**
     * The four time-scope bounds are primitives, so an unset bound reads as 0 rather than null,
     * and nothing here checks that a start is not after its end.
     */
    private long timeScopeStartDate;
    
    private long timeScopeEndDate;
    
    private long timeScopeStartHour;
    
    private long timeScopeEndHour;
    
    /**
     * Null until set. An empty string is stored as given.
     */
    private String searchString;
    
    /**
     * Defaults to 0 when never set, and any int, including zero or a negative number, is accepted
     * as is.
     */
    private int recordsPerPage;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public long getTimeScopeStartDate()
    {
        return timeScopeStartDate;
    }

    public void setTimeScopeStartDate(long timeScopeStartDate)
    {
        this.timeScopeStartDate = timeScopeStartDate;
    }

    public long getTimeScopeEndDate()
    {
        return timeScopeEndDate;
    }

    public void setTimeScopeEndDate(long timeScopeEndDate)
    {
        this.timeScopeEndDate = timeScopeEndDate;
    }

    public long getTimeScopeStartHour()
    {
        return timeScopeStartHour;
    }

    public void setTimeScopeStartHour(long timeScopeStartHour)
    {
        this.timeScopeStartHour = timeScopeStartHour;
    }

    public long getTimeScopeEndHour()
    {
        return timeScopeEndHour;
    }

    public void setTimeScopeEndHour(long timeScopeEndHour)
    {
        this.timeScopeEndHour = timeScopeEndHour;
    }

    public String getSearchString()
    {
        return searchString;
    }

    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }

    public int getRecordsPerPage()
    {
        return recordsPerPage;
    }

    public void setRecordsPerPage(int recordsPerPage)
    {
        this.recordsPerPage = recordsPerPage;
    }
}
