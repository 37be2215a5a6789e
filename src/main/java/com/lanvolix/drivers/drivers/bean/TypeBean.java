/*
 * Read-only product category holding an id and a display name; it has no setters.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 产品分类
 */
public class TypeBean {
    private String classid;
    private String name;

    public String getClassid() {
        return classid;
    }

    public String getName() {
        return name;
    }
}
