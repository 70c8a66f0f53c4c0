/*
 * Returns the template id of the first ad in the first ad position of an SSP response, or 0 when
 * the response lacks one.
 */
package com.tencent.klevin.adinfo;

import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

public class AdTemplateUtils {

    public static long getTemplate(Sspservice.SspResponse response) {
        long template = 0;
        // Each null and length check guards an index-0 lookup below; any missing link leaves the
        // result at 0.
        if (response != null && response.posAd != null && response.posAd.length > 0 &&
                response.posAd[0].ad != null && response.posAd[0].ad.length > 0) {
            Sspservice.Adm adm = response.posAd[0].ad[0].adm;
            if (adm != null) {
                template = adm.template;
            }
        }

        return template;

    }

}
