/*
 * Holds the title text of one section header in a ring list.
 */
package com.talterel.ring.mutual.entity;

/**
 * @desc 我的彩铃列表中的分组标题
 */
public class MyRingTagEntity {

    // 标题
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
