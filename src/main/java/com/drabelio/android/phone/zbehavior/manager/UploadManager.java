package com.drabelio.android.phone.zbehavior.manager;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;

import java.util.function.Consumer;

/**
 * Talks to the upload service: hands out the server's public key and uploads off the main thread.
 */
public class UploadManager {
    /**
     * Looked up once, when the manager is built.
     */
    private final BioUploadService mUploadService =
            BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * the server's RSA public key, Base64
     */
    public String getPublicKey() {
        return mUploadService.getPublicKey();
    }

    /**
     * uploads on a worker thread; the result comes back on the main thread
     */
    public void upload(byte[] content, byte[] key, boolean isUTF8, Consumer<BioUploadResult> callback) {
        // Each call starts its own thread. This class does nothing to keep two uploads from
        // overlapping.
        new Thread(() -> {
            BioUploadResult result = mUploadService.upload(content, key, isUTF8);
            // The callback is posted even when the page has gone, so callers must check that they
            // are still attached.
            mMainHandler.post(() -> callback.accept(result));
        }, "zbehavior-upload").start();
    }
}
