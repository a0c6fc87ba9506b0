/*
 * Shows a title-less dialog with a transparent window around the text_input layout. Tapping OK
 * reads the edit field, passes its text to the callback if one is set, and closes the dialog. The
 * callback is read only on the click, so it can be set before or after show.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.soltetor.makeremoji.emojipro.R;

/**
 * Asks for the text of the text brush: an edit field and OK, which hands the text to the
 * callback and closes.
 */
public class TextInputDialog extends Dialog {
    private CallBackDialogText callBackDialogText;

    public TextInputDialog(Context context) {
        super(context);
        // The window feature must be requested before onCreate sets the content. The transparent
        // background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_input);
        final EditText edtText = findViewById(R.id.edt_text_input);
        findViewById(R.id.tv_ok_text_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackDialogText != null) {
                    // The text is passed on exactly as typed, including when it is empty.
                    callBackDialogText.textResult(edtText.getText().toString());
                }
                // The dialog closes even when no callback is set.
                dismiss();
            }
        });
    }

    public void setCallBackDialogText(CallBackDialogText callBackDialogText) {
        this.callBackDialogText = callBackDialogText;
    }

    public interface CallBackDialogText {
        void textResult(String text);
    }
}
