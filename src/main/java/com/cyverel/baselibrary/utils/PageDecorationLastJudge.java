package com.cyverel.baselibrary.utils;

/**
 * All three checks receive only one int, so each must decide from that alone.
 */
public interface PageDecorationLastJudge {
    /** true = 当前item为最后一列*/
    boolean isLastColumn(int position);
    /** true = 当前item为最后一行*/
    boolean isLastRow(int position);
    /** true = 当前item为最后一页*/
    boolean isPageLast(int position);
}
