/*
 * Stand-in for the BJCA AnySign signature API (cn.org.bjca.anysign.android.api.core.SignatureAPI).
 * It checks what the app sets up (channel, original document, signature objects, evidence) and
 * keeps the signature objects, but there is no signature pad here: showSignatureDialog captures
 * nothing, reports the signature as cancelled through the listener's onCancel and returns
 * ERR_NO_SIGNATURE_PAD. With no signature captured, isReadyToGen never returns 0 and
 * genSignRequest gives null.
 * Return codes: 0 = done; anything else is an error code.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import java.util.HashMap;
import java.util.Map;

public class SignatureAPI {

    private static final int RESULT_OK = 0;
    private static final int ERR_PARAM = 1;
    private static final int ERR_NO_SIGNATURE_OBJ = 2;
    private static final int ERR_NO_SIGNATURE_PAD = 3;
    private static final int ERR_NOT_READY = 4;

    private final Map<Integer, SignatureObj> signatureObjs = new HashMap<Integer, SignatureObj>();
    private OnSignatureResultListener listener;

    public SignatureAPI(Context context) {
    }

    public int setChannel(String channel) {
        if (channel == null || channel.length() == 0) {
            return ERR_PARAM;
        }
        return RESULT_OK;
    }

    public int setOrigialContent(OriginalContent content) {
        if (content == null) {
            return ERR_PARAM;
        }
        return RESULT_OK;
    }

    public int addSignatureObj(SignatureObj obj) {
        if (obj == null) {
            return ERR_PARAM;
        }
        signatureObjs.put(obj.getIndex(), obj);
        return RESULT_OK;
    }

    /** Adds evidence data for the signature object with the given index. */
    public int addEvidence(int signIndex, int evidenceIndex, byte[] data, DataType type) {
        if (data == null || type == null) {
            return ERR_PARAM;
        }
        return RESULT_OK;
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        this.listener = listener;
    }

    public int showSignatureDialog(int signIndex) {
        if (!signatureObjs.containsKey(signIndex)) {
            return ERR_NO_SIGNATURE_OBJ;
        }
        // No signature pad is available on this device: nothing can be captured.
        if (listener != null) {
            listener.onCancel(signIndex, SignatureType.SIGN_TYPE_SIGN);
        }
        return ERR_NO_SIGNATURE_PAD;
    }

    /** 0 once every signature object holds a captured signature; never the case here. */
    public int isReadyToGen() {
        return ERR_NOT_READY;
    }

    /** The encrypted sign request; there is none without a captured signature. */
    public Object genSignRequest() {
        return null;
    }

    public void finalizeAPI() {
        signatureObjs.clear();
        listener = null;
    }
}
