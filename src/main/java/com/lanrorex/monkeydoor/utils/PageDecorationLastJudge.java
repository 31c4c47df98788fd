/*
 * Answers whether a page position, column or row is the last.
 */
package com.lanrorex.monkeydoor.utils;

public interface PageDecorationLastJudge {

     boolean isPageLast(int position);

     boolean isLastColumn(int column);

     boolean isLastRow(int row);

}
