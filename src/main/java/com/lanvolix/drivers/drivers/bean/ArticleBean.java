/*
 * Target type for Gson in ArticleHtmlActivity. The title goes to the top bar and the content list
 * to ArticleListAdapter.
 */
package com.lanvolix.drivers.drivers.bean;

import java.util.List;

/**
 * 文章详情：标题和内容块
 */
public class ArticleBean {
    private String title;
    /**
     * Gson maps by field name, so these names must match the JSON keys. A missing key leaves the
     * field null.
     */
    private List<Contents> contents;

    public String getTitle() {
        return title;
    }

    public List<Contents> getContents() {
        return contents;
    }

    /**
     * 内容块，type：0文本，1小标题，2图片
     */
    public static class Contents {
        /**
         * type is stored as text, so checks compare strings such as "2", not numbers.
         */
        private String type;
        private String text;
        private String img;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getImg() {
            return img;
        }
    }
}
