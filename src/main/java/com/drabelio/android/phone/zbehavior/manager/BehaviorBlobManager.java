package com.drabelio.android.phone.zbehavior.manager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.blob.model.Meta;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Packs the collected data into an encrypted blob: the content is encrypted with a fresh AES key,
 * and that key with the server's RSA public key.
 */
public class BehaviorBlobManager {
    private final int mProtocolFormat;
    private final String mPublicKey;
    /**
     * Replaced by every blob, and null until the first one. A failed call keeps the earlier key.
     */
    private byte[] mKey;

    public BehaviorBlobManager(int protocolFormat, String publicKey) {
        mProtocolFormat = protocolFormat;
        mPublicKey = publicKey;
    }

    /**
     * the blob as UTF-8 JSON: type, protocol, meta, and the content encrypted with its IV
     */
    public byte[] generateScanBlob(byte[] content, Meta meta, String type) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // A fresh 128-bit key is made for every blob.
            keyGenerator.init(128);
            SecretKey aesKey = keyGenerator.generateKey();
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // With no IV given, the cipher makes a random one. The IV is stored in the blob
            // unencrypted, because decryption needs it.
            aes.init(Cipher.ENCRYPT_MODE, aesKey);
            // Ordered object, so the keys are written in insertion order.
            JSONObject blob = new JSONObject(true);
            blob.put("type", type);
            blob.put("protocol", mProtocolFormat);
            blob.put("meta", meta);
            blob.put("iv", aes.getIV());
            blob.put("content", aes.doFinal(content));

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(mPublicKey))));
            // Only the 16 raw key bytes go through RSA. PKCS#1 v1.5 takes at most the modulus
            // length minus 11 bytes, which is 245 bytes for a 2048-bit key.
            mKey = rsa.doFinal(aesKey.getEncoded());
            return blob.toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // Every crypto failure, a bad public key included, surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * the AES key of the last blob, encrypted with the RSA public key
     */
    public byte[] getKey() {
        return mKey;
    }

    /**
     * blobs are always written as UTF-8 JSON text
     */
    public boolean isUTF8() {
        return true;
    }
}
