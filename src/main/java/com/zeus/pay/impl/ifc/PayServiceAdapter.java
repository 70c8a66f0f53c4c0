/*
 * Base for pay services, with empty init and destroy to override when needed.
 */
package com.zeus.pay.impl.ifc;

import android.content.Context;

public abstract class PayServiceAdapter implements IPayService {
    public void init(Context context) {
    }

    public void destroy() {
    }
}
