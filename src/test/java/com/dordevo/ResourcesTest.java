/*
 * Robolectric test that looks up layouts, view ids and a mipmap by name in the com.dordevo.inland
 * package. It inflates the login and close-button layouts to confirm that their child views exist.
 */
package com.dordevo;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The layouts and ids that the code looks up by name ship in the app's own package. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void loginLayoutHasItsButtons() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // Inflating with a null parent returns the layout's root view, and every button id below
        // must resolve to a view under it.
        View layout = LayoutInflater.from(context).inflate(id(res, "zeus_user_login_layout", "layout"), null);
        for (String name : new String[]{"zeus_user_login_qq", "zeus_user_login_wx", "zeus_user_login_cancel"}) {
            assertNotNull(name, layout.findViewById(id(res, name, "id")));
        }
        View close = LayoutInflater.from(context).inflate(id(res, "zeus_ads_topon_native_close_btn", "layout"), null);
        assertNotNull(close.findViewById(id(res, "zeus_ads_topon_native_ad_close", "id")));
        // These last two resources are only looked up, not inflated. id fails the test if either
        // name is missing.
        id(res, "zeus_ads_topon_native_ad_item", "layout");
        id(res, "klevin_logo", "mipmap");
    }

    private static int id(Resources res, String name, String type) {
        // getIdentifier returns 0 for an unknown name. The assertion below catches that and puts
        // the missing name in the failure message.
        int id = res.getIdentifier(name, type, "com.dordevo.inland");
        assertNotEquals(name, 0, id);
        return id;
    }
}
