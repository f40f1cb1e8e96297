/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stubserver.CsEndpoints;
import stubserver.StubServer;

/**
 * One upload: PUT {stand-in server}/cos/{bucket}/{key} with the file, the session token and a
 * signature made with the secret key; the server's Location answer is the object's address.
 */
public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final TransferConfig config;
    private final CosXmlRequest request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlSimpleService service, TransferConfig config, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.config = config;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void start() {
        state(TransferState.WAITING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, "cos-upload").start();
    }

    private void send() {
        File file = new File(request.srcPath);
        try {
            SessionQCloudCredentials credentials = service.getCredentialProvider().getCredentials();
            if (credentials == null || !credentials.isValid()) {
                throw new IllegalStateException("no valid session credentials");
            }
            String key = request.cosPath.startsWith("/") ? request.cosPath : "/" + request.cosPath;
            // The whole file goes in one PUT to the /cos/{bucket}{key} path of the server at
            // StubServer.BASE, whatever its size, unlike the COS SDK, which sends to the bucket's
            // COS host and splits large files into a multipart upload.
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + "/cos/"
                    + URLEncoder.encode(request.bucket, "UTF-8") + key).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("x-cos-security-token", credentials.getToken());
            connection.setRequestProperty("x-cos-region", service.getConfig().getRegion());
            // The Authorization value holds only q-ak and an HMAC of the method and key, unlike a
            // COS signature, which also names the algorithm, the sign and key times and the signed
            // headers and URL parameters.
            connection.setRequestProperty("Authorization", "q-ak=" + credentials.getSecretId()
                    + "&q-signature=" + CsEndpoints.hmac(credentials.getSecretKey(), "put\n" + key));
            state(TransferState.IN_PROGRESS);
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                // chunkSize only sizes this write buffer, so each read adds one progress call; it
                // never splits the upload into separate parts.
                byte[] buffer = new byte[config.chunkSize];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    progress(sent, total);
                }
            }
            final int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(null, new CosXmlServiceException(code + " " + connection.getResponseMessage()));
                return;
            }
            final COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = connection.getHeaderField("Location");
            connection.disconnect();
            state(TransferState.COMPLETED);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) {
                        resultListener.onSuccess(request, result);
                    }
                }
            });
        } catch (Exception e) {
            fail(new CosXmlClientException(String.valueOf(e.getMessage()), e), null);
        }
    }

    private void fail(final CosXmlClientException client, final CosXmlServiceException service) {
        state(TransferState.FAILED);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onFail(request, client, service);
                }
            }
        });
    }

    private void progress(final long sent, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(sent, total);
                }
            }
        });
    }

    private void state(final TransferState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
            }
        });
    }

    /** Result of a finished upload: accessUrl is the address of the stored object. */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String accessUrl;
    }
}
