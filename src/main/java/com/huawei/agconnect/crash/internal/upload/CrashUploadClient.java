/*
 * Sends an UploadRequest as a compressed JSON POST to one of the collector hosts named in the
 * options. upload reads the comma-separated collector_url list, rejects it when it has no entries
 * or more than ten, and starts sendToCollector at index 0. An UnknownHostException moves to the
 * next host, and other failures become AGC exceptions with codes 0, 1 or 2. The OkHttp client is
 * cached for the current host and carries two interceptors, one rewriting the URL to that host
 * over https and one deflating and buffering the body. Success and failure callbacks run on one
 * shared single-thread executor.
 */
package com.huawei.agconnect.crash.internal.upload;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.Client;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.exception.AGCNetworkException;
import com.huawei.agconnect.exception.AGCServerException;
import com.huawei.agconnect.https.HttpsException;
import com.huawei.agconnect.https.HttpsKit;
import com.huawei.agconnect.https.HttpsResult;
import com.huawei.agconnect.https.Method;
import com.huawei.agconnect.https.adapter.JsonBodyAdapterFactory;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.DeflaterSink;
import okio.Okio;

/**
 * for upload to backend
 *
 */
class CrashUploadClient {
    // json body adapter for the https requests
    private static final JsonBodyAdapterFactory adapterFactory = new JsonBodyAdapterFactory();
    // upload task executor
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Single shared instance, so the cached client, its host and the collector list are shared by
     * every upload.
     */
    private static CrashUploadClient instance = new CrashUploadClient();
    private OkHttpClient client;
    /**
     * The host the cached client was built for, compared as a string to decide when to rebuild.
     */
    private String clientHost;
    /**
     * Replaced on every upload call; it starts empty, so no index is valid before the first
     * upload.
     */
    private List<String> collectorUrls = Collections.emptyList();

    private CrashUploadClient() {}

    static CrashUploadClient getInstance() {
        return instance;
    }

    private Task<Void> sendToCollector(
        final int index, final Context context, final UploadRequest request,
        final TaskCompletionSource<Void> completionSource) {
        // index stays in range because upload starts at 0 on a non-empty list and a retry happens
        // only while index + 1 < size.
        final String collectorUrl = collectorUrls.get(index);
        // buildClient rebuilds the client when the collector URL changes, so retries with a later
        // index go to that URL's host.
        HttpsKit build = new HttpsKit.Builder().client(this.buildClient(context, collectorUrl)).build();
        Method.Post<UploadRequest> post = new Method.Post<UploadRequest>(request, adapterFactory);

        Task<HttpsResult> task = build.create(context).execute(post);
        task.addOnSuccessListener(executor, new OnSuccessListener<HttpsResult>() {
            @Override
            public void onSuccess(HttpsResult httpsResult) {
                completionSource.setResult(null);
            }
        }).addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                final AGCException error;
                if (e instanceof HttpsException) {
                    HttpsException httpsException = (HttpsException) e;
                    // When hasRequest() is false, the failure is reported as a network error with
                    // code 0 and no other host is tried.
                    if (!httpsException.hasRequest()) {

                        error = new AGCNetworkException(e.getMessage(), 0);
                        completionSource.setException(error);
                        return;
                    }
                    // With three URLs, an unknown host on index 0 tries 1, then 2, and the same
                    // failure on 2 falls through to the code 1 error; the shared completion source
                    // lets whichever attempt ends the chain complete the caller's task.
                    if (httpsException.getException() instanceof UnknownHostException && index
                        + 1 < collectorUrls.size()) {
                        Logger.e("CrashBackend", "UnknownHostException:" + collectorUrl);
                        // try the next collector url
                        sendToCollector(index + 1, context, request, completionSource);
                        return;
                    }

                    error = new AGCNetworkException(e.getMessage(), 1);
                    Logger.e("CrashBackend", "AGCNetworkException:" + collectorUrl);
                } else {
                    // Any exception that is not an HttpsException is reported as a server error
                    // with code 2.
                    error = new AGCServerException(e.getMessage(), 2);
                }

                completionSource.setException(error);
            }
        });

        // A retry returns this same task, since the completion source is passed along unchanged.
        return completionSource.getTask();
    }

    private static List<String> parseCollectorUrls(Context context) {
        // Each entry is used exactly as split, so spaces around the commas stay part of the host.
        return Arrays.asList(AGConnectInstance.getInstance().getOptions()
            .getString("service/analytics/collector_url")
            .split(","));
    }

    /**
     * The client is built lazily and kept while the collector URL stays the same; a different
     * URL builds a new client for that host.
     */
    private OkHttpClient buildClient(Context context, String collectorUrl) {
        // Rebuilt when there is no client or the host differs: a retry from host A to host B
        // rebuilds, and a later upload back to A rebuilds again.
        if (client == null || !collectorUrl.equals(clientHost)) {
            clientHost = collectorUrl;
            List<Interceptor> interceptors = new ArrayList<Interceptor>();
            // HostInterceptor points the request at this collector host, and EncodingInterceptor
            // replaces the body with its compressed form.
            interceptors.add(new HostInterceptor(collectorUrl));
            interceptors.add(new EncodingInterceptor());
            client = Client.build(context, interceptors);
        }
        return client;
    }

    /**
     * Buffering gives the compressed body a known length, which DeflateRequestBody alone reports
     * as -1.
     */
    private static RequestBody bufferBody(RequestBody body) throws IOException {
        return new BufferedRequestBody(body);
    }

    private static RequestBody deflateBody(RequestBody body) {
        return new CrashUploadClient.DeflateRequestBody(body);
    }

    Task<Void> upload(Context context, UploadRequest request) {
        collectorUrls = parseCollectorUrls(context);
        TaskCompletionSource<Void> completionSource = new TaskCompletionSource<Void>();
        // The list size must be between 1 and 10, otherwise the task fails with an IOException and
        // nothing is sent.
        if (collectorUrls.isEmpty() || collectorUrls.size() > 10) {
            Logger.e("CrashBackend", "the collector_url is empty or large than 10, please check the json");
            completionSource.setException(
                new IOException("the collector_url is empty or large than 10, please check the json"));
        } else {
            return sendToCollector(0, context, request, completionSource);
        }
        return completionSource.getTask();
    }

    /**
     * Writes the wrapped body into memory once, at construction, so its size is known and the same
     * bytes can be written again.
     */
    private static class BufferedRequestBody extends RequestBody {

        RequestBody body = null;
        Buffer buffer = null;

        BufferedRequestBody(RequestBody body) throws IOException {
            this.body = body;

            buffer = new Buffer();
            this.body.writeTo(buffer);
        }

        @Override
        public long contentLength() {
            return buffer.size();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // snapshot copies the buffer without consuming it, so writeTo can run more than once.
            sink.write(buffer.snapshot());
        }
    }

    private static class EncodingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Keeps the original method and swaps in the deflated, buffered body; the
            // Content-Encoding value is sent exactly as written.
            request = request.newBuilder()
                .header("Content-Encoding", "deflater")
                .method(request.method(), bufferBody(deflateBody(request.body())))
                .build();
            return chain.proceed(request);
        }
    }

    private static class HostInterceptor implements Interceptor {

        private String host;

        HostInterceptor(String host) {
            this.host = host;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String oldHost = request.url().scheme() + "://" + request.url().host();
            String pre = "https://";
            String newHost = pre + host;
            String newUrl = request.url().toString().replace(oldHost, newHost);
            request = request.newBuilder().url(newUrl).build();
            return chain.proceed(request);
        }
    }

    private static class DeflateRequestBody extends RequestBody {
        private final RequestBody body;
        /**
         * Each body has its own Deflater, and a new body is built for each intercepted request.
         */
        private final Deflater deflater = new Deflater();

        public DeflateRequestBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public long contentLength() {
            // -1 marks the compressed length as unknown until the bytes are written.
            return -1L;
        }

        @Override
        public MediaType contentType() {
            // Always application/json, whatever the wrapped body reports.
            return MediaType.parse("application/json");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            BufferedSink gzipSink = Okio.buffer(new DeflaterSink(sink, this.deflater));
            this.body.writeTo(gzipSink);
            // Closing finishes the deflate stream, ends the Deflater and closes the given sink, so
            // this body can be written only once, which the buffering in BufferedRequestBody
            // allows for.
            gzipSink.close();
        }
    }
}
