/*
 * Maps one row of the SearchHistory table through xUtils column annotations: a search word, how
 * many times it was searched and the last search time. Unlike the reply beans, the class is not
 * Serializable, and it holds no logic.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A search word stored in the local database with how often and when it was last searched.
 */
@Table(name = "SearchHistory")
public class SearchHistory {
    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "searchName")
    private String searchName;
    /**
     * Nothing here increments the count or updates the time; callers read a row, change these
     * fields and save it.
     */
    @Column(name = "searchCount")
    private int searchCount;
    /**
     * A long, wide enough for a millisecond timestamp; sorting on it orders entries by recency.
     */
    @Column(name = "searchTime")
    private long searchTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
