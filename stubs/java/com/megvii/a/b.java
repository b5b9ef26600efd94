/*
 * Stand-in for the Megvii licence manager (licensemanager Manager, obfuscated as com.megvii.a.b),
 * which fetches licences online for the registered licence managers. The vendor licence service is
 * not rebuilt and no licence is made here, so the fetch always refuses: c(String) sets no licence
 * on any registered manager, and their licence expiry stays 0.
 */
package com.megvii.a;

import android.content.Context;

public class b {

    public b(Context context, boolean isChinaRegion) {
    }

    /** Registers a licence manager whose licence the next fetch is for; no fetch ever sets one. */
    public void a(com.megvii.idcardquality.b manager) {
    }

    /** Online licence fetch for the given request text: always refused, nothing is stored. */
    public void c(String requestContext) {
    }
}
