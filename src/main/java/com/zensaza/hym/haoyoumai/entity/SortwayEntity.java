/*
 * Holds one sort option as a single title string, null until set.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * 排序方式列表的一个条目.
 */
public class SortwayEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
