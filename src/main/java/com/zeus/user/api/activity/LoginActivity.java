/*
 * Shows the login chooser: a layout looked up by resource name, with QQ, WeChat and close buttons
 * that each delegate to the LoginManager singleton. Back, Home and outside touches are blocked, so
 * the user leaves only through a button. Choosing an installed client finishes this screen before
 * that login starts. A missing client shows a toast and keeps the screen open. Closing finishes
 * the screen and reports cancellation to the pending listener.
 */
package com.zeus.user.api.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.user.api.LoginManager;

public class LoginActivity extends Activity {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming Back, and Home where it is delivered, keeps the user from leaving without a
        // choice, which would leave the pending listener unanswered.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Cutout mode exists only from API 28 (P) onward, so older devices keep the default window
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
            // Short-edges mode lets the content draw into the cutout area along the short edges of
            // the screen.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //设置刘海屏等异形屏适配
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops the window from closing on a touch outside it, which would otherwise skip the
        // listener.
        setFinishOnTouchOutside(false);

        // The layout and the three ids are resolved by name at runtime, so they must exist in the
        // host app's package; getIdentifier returns 0 for a missing name.
        setContentView(
                getResources().getIdentifier(
                        "zeus_user_login_layout",
                        "layout",
                        getPackageName()
                )
        );

        ImageView qq = (ImageView) findViewById(
                getResources().getIdentifier(
                        "zeus_user_login_qq",
                        "id",
                        getPackageName()
                )
        );

        ImageView wx = (ImageView) findViewById(
                getResources().getIdentifier(
                        "zeus_user_login_wx",
                        "id",
                        getPackageName()
                )
        );

        ImageView cancel = (ImageView) findViewById(
                getResources().getIdentifier(
                        "zeus_user_login_cancel",
                        "id",
                        getPackageName()
                )
        );

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalled = LoginManager.getInstance().isQQAppInstalled();
                if (isInstalled) {
                    finish();
                    LoginManager.getInstance().qqLogin();
                } else {
                    ToastUtils.showToast("您的设备未安装QQ客户端!");
                }
            }
        });

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInstalled = LoginManager.getInstance().isWXAppInstalled();
                if (isInstalled) {
                    // Finishing first removes the chooser before the WeChat client takes over; if
                    // WeChat then fails or is cancelled, LoginManager opens a new instance of this
                    // screen.
                    finish();
                    //调微信
                    LoginManager.getInstance().wxLogin();
                } else {
                    // The screen stays open so the user can pick another option.
                    ToastUtils.showToast("您的设备未安装微信客户端!");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish, then cancel, which notifies the listener once and clears it.
                finish();
                LoginManager.getInstance().cancel();
            }
        });
    }
}
