package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;

/**
 * The base of the SDK's dialogs: a plain window without a title.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected <T extends View> T findView(String idName) {
        return findViewById(ResourceUtils.getResourceId(getContext(), idName));
    }

    /**
     * Shows the layout of this name as a dialog the user must answer: its btn_confirm and
     * btn_cancel get the words of these string names, and each closes the dialog, then tells the
     * callback.
     */
    protected void setContent(String layout, String confirmWord, String cancelWord, final DialogCallback callback) {
        setCancelable(false);
        setContentView(ResourceUtils.getLayoutId(getContext(), layout));
        Button confirm = findView("btn_confirm");
        confirm.setText(ResourceUtils.getString(getContext(), confirmWord));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm();
            }
        });
        Button cancel = findView("btn_cancel");
        cancel.setText(ResourceUtils.getString(getContext(), cancelWord));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
    }
}
