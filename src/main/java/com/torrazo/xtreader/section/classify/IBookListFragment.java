/*
 * Contract for a book-list view: it provides category and order, receives loaded books with paging
 * and clear flags, and shows messages.
 */
package com.torrazo.xtreader.section.classify;

import com.torrazo.xtreader.entity.Book;

import java.util.List;

public interface IBookListFragment {

    public String getTypeId();

    public int getOrderType();

    public void loadBookDataSuccess(List<Book> mBooks, boolean more, boolean clear);

    public void showMsg(String msg);

    public void loadBookDataFailure();

}
