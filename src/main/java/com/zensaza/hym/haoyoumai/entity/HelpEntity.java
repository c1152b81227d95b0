/*
 * Plain holder with no logic: the outer object keeps status text and a list, each entry pairing a
 * display title with an id string. Setters replace fields and getters hand them back unchanged.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Reply of Article/common_question: the list of help articles.
 */
public class HelpEntity {

    private String flag;
    private String message;
    /**
     * Left null if never set, so code listing the titles must check it before iterating; the list
     * is stored by reference, not copied.
     */
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One help article: its title and the id that opens it.
     */
    public static class DataBean {

        private String title;
        private String article_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }
    }
}
