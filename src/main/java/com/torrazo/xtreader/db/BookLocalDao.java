/*
 * Wraps an ORMLite Dao for BookLocal rows, fetched through DatabaseHelper in the constructor, and
 * offers existence checks, an insert that can revive removed rows, a list query, a flag update and
 * a hard delete. Rows are matched by bookId, or by name when bookId is null or empty. The "delete"
 * column marks a row as removed while keeping it, and the existence checks and getAllBook skip
 * such rows. Each method catches SQLException and prints it, so a failure gives false, no change
 * or an empty list instead of an exception.
 */
package com.torrazo.xtreader.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.utils.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookLocalDao {
    private DatabaseHelper helper;
    private Dao<BookLocal, Integer> dao;

    // 构造器
    public BookLocalDao(Context cxt){
        if (dao == null) {
            // The Dao is made once per instance; if getDao throws, the trace is printed and dao is
            // left unset.
            helper = DatabaseHelper.getHelper(cxt);
            try {
                dao = helper.getDao(BookLocal.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only bl's name is compared; true when at least one row with that name has delete == false.
     */
    public boolean isExist(BookLocal bl) {
        boolean isExist=false;
        List<BookLocal> listTemp;
        try {
            listTemp= dao.queryBuilder().where().eq("name", bl.getName()).and().eq("delete", false).query();
            if(listTemp!=null&&listTemp.size()>0){
                isExist=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isExist;
    }


    public boolean isExistByName(String bookName) {
        boolean isExist=false;
        List<BookLocal> listTemp;
        try {
            listTemp= dao.queryBuilder().where().eq("name", bookName).and().eq("delete", false).query();
            if(listTemp!=null&&listTemp.size()>0){
                isExist=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Same check as isExistByName but keyed on bookId, logging the first live match.
     */
    public boolean isExistByBookId(String bookId) {
        boolean isExist=false;
        List<BookLocal> listTemp;
        try {
            listTemp= dao.queryBuilder().where().eq("bookId", bookId).and().eq("delete", false).query();
            if(listTemp!=null&&listTemp.size()>0){
                AppLog.greenLog("devtag", "-------book------" + listTemp.get(0));
                isExist=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * The lookup here ignores the delete flag, so removed rows are found too. With a match, only
     * the first row's flag is checked: if it is set, every matching row is removed and bl is
     * inserted fresh; if it is clear, nothing is written, so a live duplicate is skipped. Example:
     * bookId "7" has one row with delete = true, so that row is dropped and bl becomes the only
     * row for "7".
     */
    public void addBookLocal(BookLocal bl) {
        List<BookLocal> listTemp;
        try {
            if(bl.getBookId()!=null&&bl.getBookId().length()>0){
                listTemp = dao.queryBuilder().where().eq("bookId", bl.getBookId()).query();
            }else{
                listTemp = dao.queryBuilder().where().eq("name",bl.getName()).query();
            }
            if(listTemp!=null&&listTemp.size()>0){
                //数据存在
                if(listTemp.get(0).isDelete()){
                    //如果是已删除数据，则先清除该条数据，在插入新的数据
                    dao.delete(listTemp);
                    dao.create(bl);
                }
            }else{
                //数据不存在
                dao.create(bl);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Live rows only, newest first by descending id; an SQL error yields an empty list.
     */
    public List<BookLocal> getAllBook() {
        List<BookLocal> list;
        QueryBuilder<BookLocal, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("delete", false);
            list=builder.orderBy("id",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            list=new ArrayList<>();
        }
        return list;
    }

    /**
     * Sets the flag on every row matching bookId, or name when bookId is empty. Setting it to true
     * hides rows from the queries above while keeping them for addBookLocal to replace later.
     */
    public void updateByBookId(String bookId,String name, boolean delete) {
        try {
            UpdateBuilder<BookLocal, Integer> buider = dao.updateBuilder();
            Where<BookLocal, Integer> where =  buider.where();
            if(bookId!=null&&bookId.length()>0){
                where.eq("bookId", bookId);
            }else{
                where.eq("name", name);
            }
            buider.updateColumnValue("delete", delete);
            buider.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows outright, whatever their delete flag.
     */
    public void deleteBybookId(String bookId) {
        DeleteBuilder<BookLocal, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("bookId", bookId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
