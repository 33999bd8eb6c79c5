// Stand-in for rxbinding2's com.jakewharton.rxbinding2.support.v7.widget.RxSearchView (rxbinding-appcompat-v7 is
// not on the class path, and it takes android.support.v7's SearchView): the same binding for androidx's SearchView,
// built on rxbinding2 core's InitialValueObservable.
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxSearchView {

    private RxSearchView() {
    }

    /**
     * Emits the current query on subscription, then every query text change. Sets the view's
     * OnQueryTextListener, and clears it on dispose.
     */
    public static InitialValueObservable<CharSequence> queryTextChanges(SearchView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new QueryTextChangesObservable(view);
    }

    private static final class QueryTextChangesObservable extends InitialValueObservable<CharSequence> {
        private final SearchView view;

        QueryTextChangesObservable(SearchView view) {
            this.view = view;
        }

        @Override
        protected void subscribeListener(Observer<? super CharSequence> observer) {
            if (!Preconditions.checkMainThread(observer)) {
                return;
            }
            Listener listener = new Listener(view, observer);
            observer.onSubscribe(listener);
            view.setOnQueryTextListener(listener);
        }

        @Override
        protected CharSequence getInitialValue() {
            return view.getQuery();
        }
    }

    private static final class Listener extends MainThreadDisposable implements SearchView.OnQueryTextListener {
        private final SearchView view;
        private final Observer<? super CharSequence> observer;

        Listener(SearchView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (!isDisposed()) {
                observer.onNext(newText);
                return true;
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        protected void onDispose() {
            view.setOnQueryTextListener(null);
        }
    }
}
