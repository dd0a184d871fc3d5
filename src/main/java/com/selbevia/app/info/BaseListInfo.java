/*
 * Holds one page of a paged list: its items of type T, the page number, page size, totals, first
 * and last flags, and sort order.
 */
package com.selbevia.app.info;

import java.util.ArrayList;
import java.util.List;

public class BaseListInfo<T> {

    public ArrayList<T> content;
    public boolean first;
    public boolean last;
    public int number;
    public int numberOfElements;
    public int size;
    public List<Sort> sort;
    public int totalElements;
    public int totalPages;
}
