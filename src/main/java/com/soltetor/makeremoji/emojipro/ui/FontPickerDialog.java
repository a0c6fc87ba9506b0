/*
 * Lists the font files under assets/fonts in a dialog with no title and a transparent background.
 * The entry whose path equals the passed typeface starts as chosen. onCreate fills the list before
 * building the views, because the adapter is given that list. Tapping an entry hands its path to
 * the callback, moves the chosen mark to it and closes the dialog.
 */
package com.soltetor.makeremoji.emojipro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.text.FontListAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class FontPickerDialog extends Dialog {
    private ArrayList<FontItem> arrFont;
    private PickFontCallBack pickFontCallBack;
    private FontListAdapter fontAdapter;
    /**
     * Asset path of the font in use, compared against the built fonts/<name> paths.
     */
    private String typeface;

    public FontPickerDialog(@NonNull Context context,String typeface, PickFontCallBack pickFontCallBack) {
        super(context);
        this.typeface=typeface;
        this.pickFontCallBack = pickFontCallBack;
        // Runs in the constructor, before onCreate sets the content, which this window feature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_font);
        getFont();
        initView();
    }

    // Lists every font in assets/fonts and marks the currently used one as chosen
    private void getFont() {
        arrFont = new ArrayList<>();
        AssetManager am = getContext().getAssets();
        try {
            // list gives bare file names, so each is prefixed to form the same asset path format
            // as typeface.
            String[] arr = am.list("fonts");
            for (String i : arr) {
                String s="fonts/"+i;
                if(s.equals(typeface)){
                    arrFont.add(new FontItem(s,true));
                }
                else {
                    arrFont.add(new FontItem(s,false));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.tv_cancel_dialog_pick_text).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancel();
                    }
                });
        ListView lvFont = findViewById(R.id.lv_font);
        fontAdapter = new FontListAdapter(getContext(), R.layout.item_font, arrFont);
        lvFont.setAdapter(fontAdapter);
        lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The callback fires before the marks change, with the tapped font's path.
                pickFontCallBack.callBack(arrFont.get(i).getLink());
                // Only one entry is meant to be marked at a time, so the loop stops at the first
                // chosen one it finds.
                for (int j = 0; j < arrFont.size(); j++) {
                    if (arrFont.get(j).isChoose()) {
                        arrFont.get(j).setChoose(false);
                        break;
                    }
                }
                arrFont.get(i).setChoose(true);
                fontAdapter.notifyDataSetChanged();
                // Closes the dialog right after the pick; cancel also fires any cancel listener.
                cancel();
            }
        });

    }

    public interface PickFontCallBack {
        void callBack(String linkFont);
    }
}
