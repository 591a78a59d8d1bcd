package com.alipay.mobile.security.bio.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the verification server: holds an RSA key pair, decrypts what is uploaded and
 * accepts it when every page holds motion data and the meta a bisToken.
 */
public class BioUploadService {
    private final KeyPair mKeyPair;

    public BioUploadService() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        mKeyPair = generator.generateKeyPair();
    }

    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(mKeyPair.getPublic().getEncoded());
    }

    public BioUploadResult upload(byte[] blob, byte[] key, boolean isUTF8) {
        if (!isUTF8) {
            return new BioUploadResult(BioUploadResult.REFUSED, "only UTF-8 JSON blobs are read");
        }
        JSONArray pages;
        JSONObject meta;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, mKeyPair.getPrivate());
            SecretKeySpec aesKey = new SecretKeySpec(rsa.doFinal(key), "AES");
            JSONObject request = JSON.parseObject(new String(blob, StandardCharsets.UTF_8));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(request.getBytes("iv")));
            pages = JSON.parseArray(new String(aes.doFinal(request.getBytes("content")), StandardCharsets.UTF_8));
            meta = request.getJSONObject("meta");
        } catch (Exception e) {
            return new BioUploadResult(BioUploadResult.REFUSED, "unreadable upload: " + e);
        }
        String bisToken = meta.getString("bisToken");
        StringBuilder answer = new StringBuilder("bisToken ").append(bisToken)
                .append(", meta ").append(meta.getJSONObject("extInfo"));
        boolean complete = bisToken != null && !bisToken.isEmpty();
        for (int i = 0; i < pages.size(); i++) {
            int points = pages.getJSONObject(i).getJSONArray("collectMotionData").size();
            int samples = pages.getJSONObject(i).getJSONArray("collectSensorData").size();
            answer.append("; page ").append(i + 1).append(": ").append(points).append(" points, ")
                    .append(samples).append(" sensor samples");
            complete &= points > 0;
        }
        return new BioUploadResult(complete ? BioUploadResult.SUCCESS : BioUploadResult.REFUSED,
                (complete ? "accepted: " : "refused, no bisToken or motion data: ") + answer);
    }
}
