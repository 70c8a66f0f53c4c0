/*
 * User service for the chaos channel: init starts MagicSDK with the app key and then ChaosSDK,
 * login is passed to ChaosSDK, and auth success is forwarded to MagicSDK.
 */
package com.zeus.chaos;

import android.content.Context;

import com.magic.pay.api.MagicSDK;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.AuthCallback;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class ChaosUserService extends UserServiceAdapter implements AuthCallback {


    /**
     * isSupportMethod answers true only for these four names.
     */
    private String[] supportedMethods = new String[]{"realNameCertification", "selfRealNameCertification", "openIndulgence", "userAuth"};

    @Override
    public void init(Context context) {
        // MagicSDK is initialised before initChaosSDK, so the library is ready by the time
        // ChaosSDK sets up payment and login.
        MagicSDK.init(context, ZeusSDK.getInstance().getAppKey());
        ChaosSDK.getInstance().initChaosSDK();
    }


    @Override
    public void destroy() {
        MagicSDK.destroy();
    }

    @Override
    public void login(OnChannelLoginListener listener) {
        ChaosSDK.getInstance().login(listener);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods, methodName);
    }

    @Override
    public void onAuthSuccess() {
        MagicSDK.onAuthSuccess();
    }
}
