/*
 * Mutable holder that pairs a GPUImage filter with a display name, an int value, its FilterFactory
 * type and an int avataFilter. Every field has a plain getter and setter, so nothing is checked or
 * derived.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import com.soltetor.makeremoji.emojipro.model.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterItem {
    private FilterFactory.FilterType filterType;
    private GPUImageFilter filter;
    private int values;
    private String nameFilter;
    private int avataFilter;

    /**
     * The arguments come in a different order from the fields: name, filter, values, type and then
     * avataFilter. Two of them are ints, so swapping values and avataFilter would still compile.
     */
    public FilterItem(String nameFilter, GPUImageFilter filter, int values, FilterFactory.FilterType filterType, int avataFilter) {
        this.avataFilter = avataFilter;
        this.nameFilter = nameFilter;
        this.filter = filter;
        this.values = values;
        this.filterType = filterType;
    }


    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }

    public FilterFactory.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterFactory.FilterType filterType) {
        this.filterType = filterType;
    }

    public int getAvataFilter() {
        return avataFilter;
    }

    public void setAvataFilter(int avataFilter) {
        this.avataFilter = avataFilter;
    }
}
