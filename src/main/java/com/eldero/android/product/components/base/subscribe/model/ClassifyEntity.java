/*
 * Holds one category name, set once by the constructor and only read afterwards.
 */
package com.eldero.android.product.components.base.subscribe.model;

/**
 * A category of the subscription list.
 */
public class ClassifyEntity {

    private String classifyName;

    public ClassifyEntity(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyName() {
        return classifyName;
    }
}
