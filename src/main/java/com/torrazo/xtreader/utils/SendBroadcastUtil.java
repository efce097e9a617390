/*
 * Sends app-wide broadcasts telling receivers the bookshelf changed: the add message carries the
 * added book, while the delete message carries nothing. Receivers must register for these exact
 * action strings to get them.
 */
package com.torrazo.xtreader.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrazo.xtreader.entity.BookLocal;

public class SendBroadcastUtil
{
    //添加一本书 到 我的书架
    public static final String ACTION_BROADCAST_ADD_BOOK_SUCCESS = "com.torrazo.xtreader.addbook";

    public static final String ACTION_BROADCAST_DELETE_BOOK_SUCCESS = "com.torrazo.xtreader.deletebook";


    /**
     * 发送书籍已加入书架的广播
     * @param cxt
     *  @param bl
     */
    public static void sendAddBookToBookShelfMessage(Context cxt, BookLocal bl)
    {
        // The action string is the only thing a receiver's filter matches, so it must equal the
        // receiver's registered action.
        Intent intent = new Intent(ACTION_BROADCAST_ADD_BOOK_SUCCESS);
        Bundle bundle = new Bundle();
        // Receivers read the book back from the "book" key with getSerializable, so BookLocal must
        // stay Serializable.
        bundle.putSerializable("book", bl);
        intent.putExtras(bundle);
        cxt.sendBroadcast(intent);
    }

    public static void sendDeleteFromBookShelfMessage(Context cxt){
        Intent intent = new Intent(ACTION_BROADCAST_DELETE_BOOK_SUCCESS);
        // No extras are attached, so receivers learn only that something was removed, not which
        // book.
        cxt.sendBroadcast(intent);
    }


}
