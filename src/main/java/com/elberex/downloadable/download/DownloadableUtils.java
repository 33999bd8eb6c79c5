/*
 * Helpers for flattening a downloadable tree into a list and asking a server for a file's length.
 * The size lookup is a lazy Single, so no request is sent until it is subscribed, and callers
 * block on it with blockingGet.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadableUtils {

    /**
     * Collect all downloadables from tree and returns sorted list by size
     */
    public static List<Downloadable> collectDownloadables(Downloadable root) {
        List<Downloadable> downloadables = new ArrayList<>();
        collectDownloadables(root, downloadables);
        // Largest declared size first: sizes 10, 300 and 50 become 300, 50, 10, and the sort is
        // stable, so equal sizes keep tree order.
        Collections.sort(downloadables, new Comparator<Downloadable>() {
            @Override
            public int compare(Downloadable o1, Downloadable o2) {
                return Long.valueOf(o2.getSize()).compareTo(o1.getSize());
            }
        });
        return downloadables;
    }

    /**
     * Collect all downloadables from tree
     */
    static void collectDownloadables(Downloadable root, List<Downloadable> downloadables) {
        if (root == null) {
            return;
        }

        // Pre-order traversal: each node, the root included, is added before its children, and a
        // null node is skipped.
        downloadables.add(root);

        // A node without inner content is a leaf and ends the recursion.
        if (root.getInnerContent() == null) {
            return;
        }

        for (Downloadable item : root.getInnerContent()) {
            collectDownloadables(item, downloadables);
        }
    }

    /**
     * Get file size from url
     * <p>
     * Returns {@link Single} with {@code size} in bytes
     */
    public static Single<Long> getFileSizeFromUrl(final OkHttpClient client, final String url) {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(final SingleEmitter<Long> emitter) throws Exception {
                // HEAD asks only for headers, so no body is transferred.
                final Request request = new Request.Builder().url(url).head().build();
                FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String contentLengthHeaderName = "";
                        Set<String> headerNames = response.headers().names();
                        // Header names are compared case-insensitively because their
                        // capitalisation varies between servers; the first match wins.
                        for (String headerName : headerNames) {
                            if (headerName.toLowerCase().equals("content-length")) {
                                contentLengthHeaderName = headerName;
                                break;
                            }
                        }
                        String contentLength = response.header(contentLengthHeaderName);
                        if (contentLength != null) {
                            try {
                                // A non-numeric header value makes Long.valueOf throw, which is
                                // reported as the Single's error instead of escaping the callback.
                                emitter.onSuccess(Long.valueOf(contentLength));
                            } catch (NumberFormatException e) {
                                emitter.onError(e);
                            }
                        } else {
                            // A missing length is treated as failure rather than an unknown size,
                            // so blocking callers receive an exception.
                            emitter.onError(new NullPointerException("Content length is null"));
                        }
                    }
                });
            }
        });
    }
}
