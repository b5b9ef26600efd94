/*
 * Stand-in for the BJCA AnySign result listener (cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener).
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

public interface OnSignatureResultListener {

    void onSignResult(SignResult signResult);

    void onCancel(int index, SignatureType signatureType);

    void onDismiss(int index, SignatureType signatureType);
}
