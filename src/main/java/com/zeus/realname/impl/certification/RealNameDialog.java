/*
 * Builds the real-name form in code and drives it. submit checks the fields locally and asks
 * RealNameCertification to certify; on success it saves the name and ends the form. A failure
 * shows the server's message and leaves the form open for another try. Ending, by close or by
 * success, dismisses the dialog and then tells the DialogEndListener, if one is set.
 */
package com.zeus.realname.impl.certification;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;

/**
 * The real-name form: name, ID card number, a tip line, submit and close.
 */
class RealNameDialog extends Dialog {
    /**
     * Set after construction through setListener; if it stays null, end only dismisses.
     */
    private DialogEndListener listener;
    private final TextView tip;
    private final EditText nameEdit;
    private final EditText idCardEdit;

    RealNameDialog(Activity activity) {
        super(activity);
        // The back key does not close the form; only the close button or a successful submit ends
        // it.
        setCancelable(false);
        setTitle("实名认证");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        tip = new TextView(activity);
        tip.setText("根据国家规定，游戏用户需要进行实名认证");
        nameEdit = new EditText(activity);
        nameEdit.setHint("请输入真实姓名");
        nameEdit.setContentDescription("realname_name");
        idCardEdit = new EditText(activity);
        idCardEdit.setHint("请输入身份证号");
        idCardEdit.setContentDescription("realname_id_card");
        Button submit = new Button(activity);
        submit.setText("提交");
        submit.setContentDescription("realname_submit");
        Button close = new Button(activity);
        close.setText("关闭");
        close.setContentDescription("realname_close");
        layout.addView(tip);
        layout.addView(nameEdit);
        layout.addView(idCardEdit);
        layout.addView(submit);
        layout.addView(close);
        setContentView(layout);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
            }
        });
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    RealNameDialog setListener(DialogEndListener listener) {
        this.listener = listener;
        return this;
    }

    void submit() {
        final String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // The trimmed fields are checked for emptiness first and then for ID format, so invalid
        // input sends no request; the tip line says why.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            tip.setText("姓名和身份证号不能为空");
            return;
        }
        if (!IdCardUtils.isValidIdCard(idCard)) {
            tip.setText("身份证号格式错误");
            return;
        }
        // Both branches post their work to the main thread because they touch the dialog and its
        // views.
        RealNameCertification.requestCertification(name, idCard, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer age) {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name is stored only once the server has accepted it, just before the
                        // form ends.
                        RealNameCertification.saveName(name);
                        end();
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The form stays open, with the message shown in the tip line and in a
                        // toast, so the player can correct the input and submit again.
                        tip.setText(msg);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    void end() {
        // Dismiss comes first, so the dialog is gone before the end callback clears the shown flag
        // and answers the listeners.
        dismiss();
        if (listener != null) {
            listener.onDialogEnd();
        }
    }
}
