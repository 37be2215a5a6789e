/*
 * Groups the three parts of the home feed as lists of nested types: slide entries, article entries
 * and news entries. Only News is used here, by VerticalViewPagerAdapter, which shows its title.
 * Every field is a string, and no field has a setter.
 */
package com.lanvolix.drivers.drivers.bean;

import java.util.List;

/**
 * 首页推荐：轮播图、文章列表和快讯
 */
public class HotNewsBean {
    /**
     * Each list field is exposed as is through its getter and may be null if never filled.
     */
    private List<Huandeng> slide;
    private List<Article> list;
    private List<News> news;

    public List<Huandeng> getSlide() {
        return slide;
    }

    public List<Article> getList() {
        return list;
    }

    public List<News> getNews() {
        return news;
    }

    /**
     * 轮播图
     */
    public static class Huandeng {
        private String id;
        private String image;
        private String type;
        /**
         * An entry carries both article_id and link, so it can point at an article or at an
         * address. Which one applies is not decided in this class.
         */
        private String article_id;
        private String link;
        private String title;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 文章
     */
    public static class Article {
        private String id;
        private String image;
        private String title;
        /**
         * pubdate is kept as a raw string, with no date parsing here.
         */
        private String pubdate;
        private String type;
        private String link;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getPubdate() {
            return pubdate;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 快讯
     */
    public static class News {
        /**
         * News holds only a title, the one value the ticker pages display.
         */
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
