/*
 * Two-way result hook for a Call: onResponse receives the Response, onFailure receives an
 * IOException.
 */
package com.tencent.klevin.lib.http;

import java.io.IOException;

public interface Callback {

    void onResponse(Call call, Response response);

    void onFailure(Call call, IOException e);
}
