package com.soltetor.makeremoji.emojipro.text;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.soltetor.makeremoji.emojipro.R;

/**
 * A spinner with a message, shown while the editor loads or saves an image. It can't be
 * dismissed by the user; the caller cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_loading)).setText(message);
        setCancelable(false);
    }
}
