/*
 * Stand-in for the Megvii ID-card quality licence manager (IDCardQualityLicenseManager, obfuscated
 * as idcardquality.b). No vendor licence exists here and none is made: a() reports the cached
 * licence expiry, which is always 0 (no licence), so the app's licence check keeps refusing.
 * a(String) gives the request text an online licence fetch would send for this install.
 */
package com.megvii.idcardquality;

import android.content.Context;

public class b {

    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    /** Expiry of the cached licence in milliseconds; 0 means there is no licence. */
    public long a() {
        return 0L;
    }

    /** Licence request text for the given install UUID. */
    public String a(String uuid) {
        return "uuid=" + uuid + "&package=" + context.getPackageName();
    }
}
