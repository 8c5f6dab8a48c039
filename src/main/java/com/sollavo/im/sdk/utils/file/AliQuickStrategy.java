/*
 * Uploads message media to OSS and reports the results. initConfig and upload both run on one
 * shared single-thread executor, so an upload queued after initConfig starts only after the client
 * has been built. The client and its config key are static, so every instance shares them. put
 * does one upload and fills in the file's size and URL: upload calls it for a batch on the
 * executor and posts results to the main looper, while uploadFileSync calls it on the caller's
 * thread and reports directly.
 */
package com.sollavo.im.sdk.utils.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.AbsProcessModule;
import com.sollavo.im.sdk.utils.net.BaseResponse;
import com.sollavo.im.sdk.utils.net.RequestClient;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the media of messages to OSS with the OSS Android SDK. The client is made once for the
 * process (again only when a login names another endpoint or token URL) from RXIMDefaultConfig.Ali
 * with STS credentials fetched from the IM server's token URL; an uploaded object's URL is the
 * login's OSS host plus its object key.
 */
public class AliQuickStrategy {
    /**
     * With a single thread, initialisation and every batch from every caller run one at a time in
     * submission order, and one file is uploaded at a time. The thread is a daemon, so it does not
     * keep the JVM alive.
     */
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AliQuickStrategy");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The client is written on the upload thread but read by put, which can also run on the
     * caller's thread through uploadFileSync; volatile makes the new client visible there.
     */
    private static volatile OSSClient client;
    /**
     * clientConfig is only read and written inside initConfig's task, which always runs on the
     * single upload thread.
     */
    private static String clientConfig;

    public interface OSSInitListener {
        /** error is null on success. */
        void onProcess(Throwable error);
    }

    public interface OSSUploadSyncListener<T> {
        void onProgress(String fileKey, long currentSize, long totalSize);

        void onComplete(T data);

        void onErrorOccur(String fileKey, String code, String errorMsg);
    }

    /** The listener of one file's upload. */
    public interface OSSUploadListener extends OSSUploadSyncListener<UploadFileInfo> {
    }

    public static class UploadFileInfo {
        public final String objectKey;
        public final String localPath;
        /**
         * put fills in the size and the remote URL only after a successful upload; until then
         * remoteUrl stays null.
         */
        public long size;
        public String remoteUrl;

        public UploadFileInfo(String objectKey, String localPath, long size) {
            this.objectKey = objectKey;
            this.localPath = localPath;
            this.size = size;
        }
    }

    /** The data of the STS token answer. */
    static class StsCredentials extends BaseResponse<StsCredentials> {
        String access_key_id;
        String access_key_secret;
        String security_token;
        long expiration;
    }

    /** Fetches STS credentials from the token URL, with the login's headers. */
    private static OSSFederationToken fetchToken(String stsTokenUrl) throws IOException {
        // When there are no login arguments, the request is sent with no headers.
        RXLoginNecessaryArgs args = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs();
        String body = RequestClient.execute("GET", stsTokenUrl, args == null ? null : AbsProcessModule.buildHeadersV2(args), null);
        StsCredentials answer;
        try {
            // Gson returns null for a null or empty body, and that case is reported below as an
            // empty answer; malformed JSON throws and is rewrapped as an IOException.
            answer = new Gson().fromJson(body, StsCredentials.class);
        } catch (RuntimeException e) {
            throw new IOException("unreadable STS answer", e);
        }
        // The answer is accepted only when its code is 0 and it carries data.
        if (answer == null || answer.getCode() != 0 || answer.getData() == null) {
            throw new IOException("STS token refused: " + (answer == null ? "empty answer" : answer.getMsg()));
        }
        StsCredentials data = answer.getData();
        return new OSSFederationToken(data.access_key_id, data.access_key_secret, data.security_token, data.expiration);
    }

    public void initConfig(Context context, String stsTokenUrl, OSSInitListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        UPLOADS.execute(() -> {
            try {
                // The token is fetched and then thrown away, to check the URL and login before the
                // client is built. On failure the listener gets the error and any existing client
                // is left as it was.
                fetchToken(stsTokenUrl);
                // The endpoint and the token URL are joined by a space to form a reuse key. The
                // same pair keeps the current client, whose credential provider stays bound to
                // that URL, while a different pair builds a new client.
                String config = RXIMDefaultConfig.Ali.OSS_ENDPOINT + " " + stsTokenUrl;
                if (client == null || !config.equals(clientConfig)) {
                    clientConfig = config;
                    ClientConfiguration configuration = new ClientConfiguration();
                    configuration.setPathStyleAccessEnable(true);
                    // With no retries, a failed request goes straight to the listener as an error.
                    configuration.setMaxErrorRetry(0);
                    // The application context is used so that the static client never holds on to
                    // an Activity.
                    client = new OSSClient(context.getApplicationContext(), RXIMDefaultConfig.Ali.OSS_ENDPOINT,
                            new OSSFederationCredentialProvider() {
                                @Override
                                public OSSFederationToken getFederationToken() throws ClientException {
                                    try {
                                        return fetchToken(stsTokenUrl);
                                    } catch (IOException e) {
                                        throw new ClientException(e);
                                    }
                                }
                            }, configuration);
                }
                // Success and failure are both posted to the main looper, and since the try covers
                // every step, the listener hears exactly one result for any IOException or
                // RuntimeException.
                main.post(() -> listener.onProcess(null));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onProcess(e));
            }
        });
    }

    /** category/userId/random.suffix */
    public String generateObjectKey(String userId, String category, String localPath) {
        // With category pic, user u1 and suffix jpg, the key is pic/u1/, then the UUID as 32 hex
        // characters without dashes, then .jpg; an empty suffix adds no dot.
        String suffix = FileUtils.getSuffixFromPath(localPath);
        return category + "/" + userId + "/" + UUID.randomUUID().toString().replace("-", "")
                + (suffix.isEmpty() ? "" : "." + suffix);
    }

    /** Puts one file under its key and fills its size and URL; errors go to the listener. */
    private boolean put(UploadFileInfo info, OSSUploadSyncListener<?> listener) {
        // The client is null until initConfig has succeeded at least once, and this case is
        // reported with code -1.
        if (client == null) {
            listener.onErrorOccur(info.objectKey, "-1", "OSS is not initialized");
            return false;
        }
        PutObjectRequest request = new PutObjectRequest(RXIMDefaultConfig.Ali.BUCKET_NAME, info.objectKey, info.localPath);
        // Progress goes through the given listener, so within upload it is posted to the main
        // looper by the wrapping listener.
        request.setProgressCallback((req, current, total) -> listener.onProgress(info.objectKey, current, total));
        try {
            // putObject blocks until the upload ends, which is why this runs on the upload thread
            // or on the caller's own thread.
            client.putObject(request);
        } catch (ClientException e) {
            listener.onErrorOccur(info.objectKey, "-1", e.getMessage());
            return false;
        } catch (ServiceException e) {
            // Service errors carry the server's own error code, while client-side and runtime
            // errors use -1.
            listener.onErrorOccur(info.objectKey, e.getErrorCode(), e.getRawMessage());
            return false;
        } catch (RuntimeException e) {
            listener.onErrorOccur(info.objectKey, "-1", e.toString());
            return false;
        }
        info.size = FileUtils.getFileSize(info.localPath);
        // The login arguments are not null-checked here. A host of cdn and a host of cdn/ both
        // give cdn/pic/u1/k.jpg for the key pic/u1/k.jpg, because a slash is added only when the
        // host lacks one.
        String host = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOssHostUrl();
        info.remoteUrl = (host.endsWith("/") ? host : host + "/") + info.objectKey;
        return true;
    }

    /**
     * Uploads the queued files one after another on the upload thread, adding each to done, and
     * completes with done in the queued order; the first error ends the upload. The listener hears
     * each step on the main looper, as the SDK's other results arrive.
     */
    public void upload(List<UploadFileInfo> toUpload, List<UploadFileInfo> done,
                       OSSUploadSyncListener<List<UploadFileInfo>> listener) {
        // The Handler is bound to the main looper, so upload can be called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        OSSUploadSyncListener<List<UploadFileInfo>> onMain = new OSSUploadSyncListener<List<UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long totalSize) {
                main.post(() -> listener.onProgress(fileKey, currentSize, totalSize));
            }

            @Override
            public void onComplete(List<UploadFileInfo> data) {
                main.post(() -> listener.onComplete(data));
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                main.post(() -> listener.onErrorOccur(fileKey, code, errorMsg));
            }
        };
        UPLOADS.execute(() -> {
            // toUpload is iterated on the upload thread, so it must not change until the batch
            // ends. New entries are appended to done after any entries it already holds.
            for (UploadFileInfo info : toUpload) {
                if (!put(info, onMain)) {
                    // The first failure stops the batch, so later files are never tried and
                    // onComplete is not called. done still holds the files uploaded before the
                    // failure.
                    return;
                }
                done.add(info);
            }
            // When toUpload is empty, onComplete still fires, with done unchanged.
            onMain.onComplete(done);
        });
    }

    /** Uploads one file under relativePath, on the calling thread. */
    public void uploadFileSync(String absolutePath, String relativePath, OSSUploadListener listener) {
        // The relative path is used as the object key exactly as given, without generateObjectKey,
        // and the size is read again after the upload.
        UploadFileInfo info = new UploadFileInfo(relativePath, absolutePath, FileUtils.getFileSize(absolutePath));
        if (put(info, listener)) {
            // Completion and errors reach the listener directly on the calling thread, without the
            // main-looper posting that upload does.
            listener.onComplete(info);
        }
    }
}
