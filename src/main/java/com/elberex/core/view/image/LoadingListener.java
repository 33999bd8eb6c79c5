/*
 * Callbacks through which ImageHelper reports one image load's start, progress, failure and
 * completion.
 */
package com.elberex.core.view.image;

public interface LoadingListener {

    void onStart();

    void onError();

    void onProgressUpdate(int loaded, int total);

    void onComplete();


}
