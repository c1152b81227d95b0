/*
 * Holds one article reply: a flag and a message, and a DataBean wrapping a single content string.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Reply of Article/common_question_detail: one article.
 */
public class ArticleEntity {

    private String flag;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The article body as HTML.
     */
    public static class DataBean {

        /**
         * Markup, not plain text: putting it straight into a TextView would show the tags.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
