/*
 * Shows the loading layout in the basedialog style as a blocking dialog; neither the back key nor
 * an outside tap dismisses it, so its owner must call dismiss.
 */
package com.sc.hainiu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.sc.hainiu.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.basedialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
