/*
 * Holds one shared set of product categories and, for each category id, the products loaded so
 * far. addProduct only appends pages, so a category reloaded from its first page must be cleared
 * with clearProduct first, or the old items stay ahead of the new ones.
 */
package com.lanvolix.drivers.drivers.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品数据：分类，以及每个分类已加载的产品
 */
public class ProductCenter {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still share
     * one object.
     */
    private static ProductCenter instance;
    private Map<String, List<ProductBean>> productMap = new HashMap<>();
    private List<TypeBean> typeBean;

    public static synchronized ProductCenter getInstance() {
        if (instance == null) {
            instance = new ProductCenter();
        }
        return instance;
    }

    /**
     * 把一页产品加到该分类已有产品的后面
     */
    public void addProduct(String classid, List<ProductBean> list) {
        // A null or missing page still creates an empty entry, so the category shows in the map
        // with zero items.
        List<ProductBean> products = productMap.get(classid);
        if (products == null) {
            products = new ArrayList<>();
            productMap.put(classid, products);
        }
        if (list != null) {
            products.addAll(list);
        }
    }

    /**
     * Returns the live map itself, so changes made through it are seen by every other user of this
     * instance.
     */
    public Map<String, List<ProductBean>> getProductMap() {
        return productMap;
    }

    public void clearProduct(String classid) {
        productMap.remove(classid);
    }

    public void clearProductAll() {
        productMap.clear();
    }

    public List<TypeBean> getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(List<TypeBean> typeBean) {
        this.typeBean = typeBean;
    }
}
