/*
 * Plain data holder pairing a FilterFactory.FilterType with an int value, plus an optional display
 * name and an int for an image. The two-argument constructor leaves nameFilter null, and imgFilter
 * stays 0 until setImgFilter is called, so readers must allow for both.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import com.soltetor.makeremoji.emojipro.model.FilterFactory;

public class FilterItem2 {
    private String nameFilter;
    private FilterFactory.FilterType filter;
    private int values;
    private int imgFilter;

    public FilterItem2(String nameFilter, FilterFactory.FilterType filter, int values) {
        this.nameFilter = nameFilter;
        this.filter = filter;
        this.values = values;
    }

    public FilterItem2(FilterFactory.FilterType filter, int values) {
        this.filter = filter;
        this.values = values;
    }

    public int getImgFilter() {
        return imgFilter;
    }

    public void setImgFilter(int imgFilter) {
        this.imgFilter = imgFilter;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }

    public FilterFactory.FilterType getFilter() {
        return filter;
    }

    public void setFilter(FilterFactory.FilterType filter) {
        this.filter = filter;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }
}
