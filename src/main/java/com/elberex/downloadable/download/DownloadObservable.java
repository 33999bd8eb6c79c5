/*
 * Downloads one file to the path given by the naming rule and reports it as an RxJava progress
 * stream. On subscribe it resolves the expected size, blocking on a HEAD request when the declared
 * size is not positive, and completes at once if a file of exactly that size exists. Otherwise it
 * enqueues a GET through OkHttp, so subscribe returns early and the callback thread copies the
 * body. Each chunk consults the lifecycle controller for the root, which can end the stream with
 * an error. Progress values are cumulative bytes of this file.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.PausedException;
import com.elberex.downloadable.Progress;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownloadObservable implements ObservableOnSubscribe<Progress> {

    private final Downloadable downloadable;
    /**
     * Fixed from the item at construction; when false the stream only completes or fails, without
     * progress values.
     */
    private final boolean fireProgressEvent;
    private final OkHttpClient okHttpClient;
    /**
     * Null disables the per-chunk lifecycle check, so the download runs to the end unless it
     * fails.
     */
    private final Downloadable rootDownloadable;
    private final NamingRule namingRule;
    private final long bufferSize;
    private final DownloadLifecycleController downloadLifecycleController;

    public DownloadObservable(Downloadable downloadable,
                              Downloadable rootDownloadable,
                              OkHttpClient okHttpClient,
                              long bufferSize,
                              NamingRule namingRule,
                              DownloadLifecycleController downloadLifecycleController) {
        this.downloadable = downloadable;
        this.rootDownloadable = rootDownloadable;
        this.okHttpClient = okHttpClient;
        this.bufferSize = bufferSize;
        this.namingRule = namingRule;
        fireProgressEvent = downloadable.neededForSizeCalculation();
        this.downloadLifecycleController = downloadLifecycleController;
    }

    @Override
    public void subscribe(final ObservableEmitter<Progress> progressEmitter) {
        final String filename = namingRule.getFilenameFromDownloadable(downloadable);
        final File dest = new File(filename);
        String url = downloadable.getUrl();
        boolean fileExistsAndFull;

        try {
            long size = getSizeFromDownloadable(url);
            // A failed HEAD request or a missing size lands in the catch below as a stream error.
            fileExistsAndFull = isFileExistsAndFull(progressEmitter, dest, size);
        } catch (Exception e) {
            if (!progressEmitter.isDisposed()) {
                progressEmitter.onError(e);
            }
            return;
        }

        // When the file was already complete, isFileExistsAndFull has already finished the stream.
        if (!fileExistsAndFull) {
            final Request request = makeRequest(url);

            FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!progressEmitter.isDisposed()) {
                        progressEmitter.onError(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        // The body is released here because readResponseAndWriteToFile is skipped
                        // for this response.
                        response.close();
                        if (!progressEmitter.isDisposed()) {
                            progressEmitter.onError(new IOException("Unexpected response code " + response.code()));
                        }
                        return;
                    }
                    readResponseAndWriteToFile(response, dest, progressEmitter);
                }
            });
        }

    }

    private void readResponseAndWriteToFile(Response response, File dest, ObservableEmitter<Progress> progressEmitter) {

        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(dest));

            long totalBytesRead = 0;
            BufferedSource source = response.body().source();

            long bytesRead;
            // Each read moves at most bufferSize bytes into the sink's buffer; with 4096 and a
            // 10000-byte body, progress could read 4096, 8192, 10000.
            while ((bytesRead = source.read(sink.buffer(), bufferSize)) != -1) {
                // Checked after a chunk is read but before it is counted, so a pause leaves a
                // partial file; the controller may also throw its own exception, which ends in the
                // same catch.
                if (rootDownloadable != null && !downloadLifecycleController.isDownloadableActual(rootDownloadable)) {
                    throw new PausedException();
                }
                totalBytesRead = totalBytesRead + bytesRead;
                // Writes full buffer segments to the file so memory stays bounded by roughly one
                // chunk.
                sink.emitCompleteSegments();
                if (fireProgressEvent) {
                    if (!progressEmitter.isDisposed()) {
                        progressEmitter.onNext(new Progress(totalBytesRead));
                    }
                }
            }
            sink.writeAll(response.body().source());
            // Closing flushes any bytes still buffered before completion is signalled.
            sink.close();
            response.body().close();
            if (!progressEmitter.isDisposed()) {
                progressEmitter.onComplete();
            }
        } catch (Exception e) {
            // Body and file handle are released on every failure, including a PausedException from
            // the lifecycle check.
            response.body().close();
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (!progressEmitter.isDisposed()) {
                progressEmitter.onError(e);
            }
        }
    }


    private boolean isFileExistsAndFull(ObservableEmitter<Progress> progressEmitter, File dest, long size) {
        // Equality with the expected size is the only completeness test; a shorter or longer file
        // is fetched again and overwritten.
        if (dest.exists() && dest.length() == size) {
            // The full size is emitted as the single progress value before completing.
            if (fireProgressEvent) {
                if (!progressEmitter.isDisposed()) {
                    progressEmitter.onNext(new Progress(size));
                }
            }
            if (!progressEmitter.isDisposed()) {
                progressEmitter.onComplete();
            }
            return true;
        }
        return false;
    }

    /**
     * return size from Downloadable object or, if it is zero, get size by url
     * <p>
     * blocking call
     */
    private long getSizeFromDownloadable(String url) {
        long size = downloadable.getSize();
        if (size <= 0) {
            size = DownloadableUtils.getFileSizeFromUrl(okHttpClient, url).blockingGet();
        }
        return size;
    }

    protected Request makeRequest(String url) {
        return new Request.Builder().url(url).build();
    }

}
