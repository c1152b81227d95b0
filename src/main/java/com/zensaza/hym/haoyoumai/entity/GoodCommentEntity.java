/*
 * Carries one page of product reviews: a status flag, the page count used for paging, and a list
 * of reviews whose text fields are stored exactly as given. Nothing is validated; getters and
 * setters only read and replace fields.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Comment/comment_list 的返回: 一页评价; total_page 用于分页.
 */
public class GoodCommentEntity {

    private String flag;
    /**
     * An int, unlike the other fields, so it reads 0 rather than null when never set; a loop
     * paging from 1 to total_page then runs zero times.
     */
    private int total_page;
    /**
     * Null until set. setData keeps the caller's list itself rather than a copy, so later changes
     * to that list show through getData.
     */
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条评价; level 为 "1" 是好评, "-1" 是差评.
     */
    public static class DataBean {

        private String m_head;
        private String m_nickname;
        private String ctime;
        private String content;
        private String level;

        public String getM_head() {
            return m_head;
        }

        public void setM_head(String m_head) {
            this.m_head = m_head;
        }

        public String getM_nickname() {
            return m_nickname;
        }

        public void setM_nickname(String m_nickname) {
            this.m_nickname = m_nickname;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
