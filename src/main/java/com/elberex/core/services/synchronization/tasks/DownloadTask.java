/*
 * Wraps a single file download as a Task whose load blocks the calling thread until the download
 * completes or fails. The download is subscribed on the io scheduler. Progress events are ignored,
 * and a failure is kept for getError.
 */
package com.elberex.core.services.synchronization.tasks;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.download.FileDownloader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DownloadTask implements Task<Boolean> {

    private final Downloadable downloadable;
    private final FileDownloader fileDownloader;
    private Throwable error;

    public DownloadTask(Downloadable downloadable, FileDownloader fileDownloader){
        this.downloadable = downloadable;
        this.fileDownloader = fileDownloader;
    }

    @Override
    public void load() {
       // blockingSubscribe keeps load from returning until the stream terminates, and it delivers
       // the observer callbacks on the calling thread.
       fileDownloader.downloadOne(downloadable)
               .subscribeOn(Schedulers.io())
               .observeOn(Schedulers.newThread())
               .blockingSubscribe(new Observer<Progress>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }

                   @Override
                   public void onNext(Progress progress) {

                   }

                   @Override
                   public void onError(Throwable e) {
                       error = e;
                   }

                   @Override
                   public void onComplete() {

                   }
               });
    }

    @Override
    public String getName() {
        return "download " + downloadable.getUrl();
    }

    @Override
    public Boolean getResult() {
        // Returns true whatever load did; a failed download is visible only through getError.
        return true;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
