/*
 * Drives the text brush tools of a WallpaperEditActivity by reading and writing its fields
 * directly. brushText switches the editor into text brush mode. onClick routes tool button ids to
 * text input, color picking, font choice or undo on the editor's text brush view.
 */
package com.soltetor.makeremoji.emojipro.text;

import android.view.View;

import com.soltetor.makeremoji.emojipro.R;
import com.soltetor.makeremoji.emojipro.dialog.TextInputDialog;
import com.soltetor.makeremoji.emojipro.camera.WallpaperEditActivity;
import com.soltetor.makeremoji.emojipro.ui.FontPickerDialog;

import org.dmfs.android.colorpicker.ColorPickerActivity;

public class TextEditController {

    private WallpaperEditActivity editor;

    public TextEditController(WallpaperEditActivity editor) {
        this.editor = editor;
    }

    public void brushText() {
        // Acts only when not already in text mode, so repeated taps change nothing; it hides the
        // recycler view and shows the text brush panel.
        if (editor.status != editor.BRUSH_TEXT) {
            editor.status = editor.BRUSH_TEXT;
            editor.enableBrush(false, true);
            if (editor.recyclerView.getVisibility() == View.VISIBLE) {
                editor.recyclerView.setVisibility(View.GONE);
            }
            if (editor.llBrushText.getVisibility() == View.GONE) {
                editor.llBrushText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.im_text_input:
                TextInputDialog textInputDialog = new TextInputDialog(editor);
                textInputDialog.setCallBackDialogText(new TextInputDialog.CallBackDialogText() {
                    @Override
                    public void textResult(String text) {
                        editor.viewTextBrush.setTextBrush(text);
                    }
                });
                textInputDialog.show();
                break;
            case R.id.im_text_color:
                // The picked color is returned to the editor as an activity result under
                // PICK_COLOR, not handled here.
                ColorPickerActivity.start(editor, editor.PICK_COLOR);
                break;
            case R.id.im_text_font:
                // The current type name is passed in, and the picked name is written back to the
                // brush view.
                new FontPickerDialog(editor, editor.viewTextBrush.getTypeName(), new FontPickerDialog.PickFontCallBack() {
                    @Override
                    public void callBack(String font) {
                        editor.viewTextBrush.setTypeName(font);
                    }
                }).show();
                break;
            case R.id.im_text_undo:
                editor.viewTextBrush.undo();
                break;
        }
    }
}
