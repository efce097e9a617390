/*
 * One row of the ORMLite table book_local, where every annotated field is a column. ORMLite builds
 * rows through the implicit no-argument constructor, and Serializable lets a whole row be passed
 * in an Intent or Bundle. Each field apart from id and path has both a getter and a setter.
 */
package com.torrazo.xtreader.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 书架上的书：在线书籍(source 1)或本地文件(source 2)
 * type：0 文件夹，1 txt，2 pdf，10 其他文件
 */
@DatabaseTable(tableName = "book_local")
public class BookLocal implements Serializable {
    /**
     * Assigned by the database on insert; this class gives it no getter or setter.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String bookId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String author;
    @DatabaseField
    private String description;
    @DatabaseField
    private String icon;
    /**
     * Only a setter exists for path here, so it is written but not read through this class.
     */
    @DatabaseField
    private String path;
    /**
     * Type 0 marks a folder, which LvFolderAdapter shows with a trailing slash.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private int source;
    /**
     * Stored as an ordinary boolean column set through setDelete.
     */
    @DatabaseField
    private boolean delete;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
