/*
 * Generic paging envelope. It holds counts (total, current, pages, size, maxLimit, countId), two
 * flags, an orders list and the records for T. It has getters only, so every value either arrives
 * by reflection or keeps its default of 0, false or null.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class ListResult<T> {

    private int total;
    private int current;
    private int pages;
    private int size;
    private boolean optimizeCountSql;
    /**
     * Despite its name, records is a single GeneralThirdRespose<T>, not a list; the class's T
     * fixes its element type.
     */
    private GeneralThirdRespose<T> records;
    private int maxLimit;
    private boolean searchCount;
    private List<Object> orders;
    private int countId;

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public boolean isOptimizeCountSql() {
        return optimizeCountSql;
    }

    public GeneralThirdRespose<T> getRecords() {
        return records;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public boolean isSearchCount() {
        return searchCount;
    }

    public List<Object> getOrders() {
        return orders;
    }

    public int getCountId() {
        return countId;
    }
}
