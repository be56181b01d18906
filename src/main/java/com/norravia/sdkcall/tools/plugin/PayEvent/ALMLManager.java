package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.content.Context;
import android.util.Base64;

import com.kddi.market.alml.lib.ALMLClient;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Holds the au Market client and the app's au public key (APP_AUKEY, Base64 X.509).
 */
public class ALMLManager {
    private static ALMLManager instance;
    private String publicKey;
    private Context context;
    private ALMLClient almlClient;

    public static ALMLManager getInstance() {
        if (instance == null) {
            instance = new ALMLManager();
        }
        return instance;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ALMLClient getALMLClient() {
        if (almlClient == null) {
            almlClient = new ALMLClient(context);
        }
        return almlClient;
    }

    /**
     * 0 when bound to the au Market.
     */
    public int exeBind() {
        return getALMLClient().bind();
    }

    public void exeUnbind() {
        getALMLClient().unbind();
    }

    /**
     * True when signature is the SHA1withRSA signature of receipt (UTF-8) by the au key.
     */
    public boolean checkSignatureReceipt(String receipt, String signature) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(receipt.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
