package com.soltetor.makeremoji.emojipro.ui;

import android.content.Context;

import com.soltetor.makeremoji.emojipro.dialog.FilterItem2;
import com.soltetor.makeremoji.emojipro.model.FilterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters offered as "papers", in the order of their thumbnails in assets/filterpaper (one
 * thumbnail a filter, named by its position): position 0 is no filter.
 */
public class FilterPaperProvider {
    private Context context;

    public FilterPaperProvider(Context context) {
        this.context = context;
    }

    public List<FilterItem2> listPaper() {
        List<FilterItem2> list = new ArrayList<>();
        for (FilterFactory.FilterType type : FilterFactory.FilterType.values()) {
            list.add(new FilterItem2(type.name().toLowerCase(), type, 0));
        }
        return list;
    }
}
