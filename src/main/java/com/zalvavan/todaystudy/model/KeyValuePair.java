/*
 * A named request parameter holding either a text value or a file.
 */
package com.zalvavan.todaystudy.model;

import java.io.File;

/**
 * 请求参数
 */
public class KeyValuePair {
    private String name;
    private String value;
    private File file;

    /**
     * This constructor leaves file null and the other leaves value null; with no setters, that
     * choice is fixed once the pair is built.
     */
    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public KeyValuePair(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }
}
