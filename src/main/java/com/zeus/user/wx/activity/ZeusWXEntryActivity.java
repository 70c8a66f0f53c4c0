/*
 * Receives WeChat SDK callbacks for a login request and reports the outcome to WeChatLoginManager.
 * The Intent that started the activity is handled in onCreate, and later ones are handled in
 * onNewIntent, both going through the same IWXAPI. onResp turns a SendAuth result into one of
 * three calls: notifyCancel for denied or cancelled, notifySuccess with the code, or notifyFailed
 * with the error code and string. The activity calls finish after every response, so it does not
 * stay open.
 */
package com.zeus.user.wx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zeus.log.api.LogUtils;
import com.zeus.user.login.WeChatLoginManager;

/**
 * 微信登录占位Activity
 */
public class ZeusWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = ZeusWXEntryActivity.class.getName();
    private IWXAPI wxApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content is added, so it comes first after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String wxAppId = WeChatLoginManager.getInstance().getAppId();
            LogUtils.d(TAG, "[WX APP ID] " + wxAppId);
            // If getAppId or createWXAPI throws, wxApi stays null, and the handleIntent call in
            // onNewIntent then throws a NullPointerException that its catch prints.
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes later getIntent calls return this new one instead of
        // the launching one.
        setIntent(intent);

        try {
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast depends on the COMMAND_SENDAUTH check above.
            SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    LogUtils.d(TAG, "[用户拒绝授权] ");
                    WeChatLoginManager.getInstance().notifyCancel();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtils.d(TAG, "[用户取消] ");
                    WeChatLoginManager.getInstance().notifyCancel();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // String.valueOf gives the text "null" if the code is null, so notifySuccess
                    // never receives a null reference.
                    String code = String.valueOf(resp.code); //即为所需的code
                    LogUtils.d(TAG, "[wx login success] " + code);
                    WeChatLoginManager.getInstance().notifySuccess(code);
                    break;
                default:
                    WeChatLoginManager.getInstance().notifyFailed(resp.errCode, resp.errStr);
                    break;
            }
        }
        // This runs for responses of every type, including ones that are not SendAuth.
        finish();
    }
}
