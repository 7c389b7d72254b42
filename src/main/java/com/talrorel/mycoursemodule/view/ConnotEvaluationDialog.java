/*
 * Wraps an Android Dialog that shows one inflated layout stretched to the full display width. The
 * constructor builds the dialog and inflates the view once. showDialog shows the dialog first and
 * then sets the width and content on its window. Each later show reuses the same view.
 */
package com.talrorel.mycoursemodule.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solreza.dev.R;

public class ConnotEvaluationDialog {
    private Dialog alertDialog = null;
    private View view = null;//显示内容
    private Context context;
    private LayoutInflater inflater;
    WindowManager windowManager;

    public ConnotEvaluationDialog(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        init();
    }

    private void init() {
        alertDialog = new Dialog(context, R.style.CustomDialogStyle);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it only gets layout parameters when set as the window
        // content.
        view = inflater.inflate(com.palmla.university.student.R.layout.evaluation_dialog_layout, null);
        alertDialog.setCancelable(true);
        // Back or outside-touch cancel simply dismisses the dialog.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alertDialog.dismiss();
            }
        });
    }

    public void showDialog() {
        alertDialog.show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog.getWindow()
                .getAttributes();
        // Only the width is changed, to the display's full pixel width; the other window
        // attributes stay as they were.
        lp.width = display.getWidth();
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().setContentView(view);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }
}
