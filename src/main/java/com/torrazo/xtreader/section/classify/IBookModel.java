/*
 * Empty interface; implementers gain no methods or obligations from it.
 */
package com.torrazo.xtreader.section.classify;

public interface IBookModel {

}
