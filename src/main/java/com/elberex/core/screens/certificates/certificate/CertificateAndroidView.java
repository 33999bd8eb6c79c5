/*
 * Shows a certificate image in a zoomable PhotoView, or an empty placeholder, and owns the
 * optional toolbar with its close and share actions. The presenter drives it after each load and
 * toggles the share item. That item reference comes from the toolbar menu in bindView or from the
 * activity menu in prepareMenu, whichever ran last.
 */
package com.elberex.core.screens.certificates.certificate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.android.screen.base.AndroidView;
import com.github.chrisbanes.photoview.PhotoView;

import javax.inject.Inject;

public class CertificateAndroidView extends AndroidView<CertificatePresenter> {
    private PhotoView photoView;
    private View emptyView;
    private ElberexToolbar toolbar;
    private MenuItem shareMenuItem;
    private AlertDialog showAlertDialog;
    private boolean isTablet;

    @Inject
    public CertificateAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {
        photoView = root.findViewById(R.id.image);
        emptyView = root.findViewById(R.id.empty);
        toolbar = root.findViewById(R.id.toolbar);
        // Layouts without a toolbar skip all menu wiring, which leaves shareMenuItem null until
        // prepareMenu sets it; the show and hide share methods check for that null.
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(v -> getPresenter().onCloseClick());
            toolbar.inflateMenu(getMenuResourceId());
            shareMenuItem = toolbar.getMenu().findItem(R.id.action_share);
            // Returning true marks the share click as handled; any other id falls through as
            // unhandled.
            shareMenuItem.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_share) {
                    getPresenter().onShareClick();
                    return true;
                }
                return false;
            });

        }
    }

    /**
     * Looks the toolbar up again from the root rather than using the field, and does nothing
     * before the root exists or on phones.
     */
    public void hideToolbar() {
        if (getRoot() != null) {
            ElberexToolbar toolbar = getRoot().findViewById(R.id.toolbar);
            if (toolbar != null && isTablet) {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certificate_detail;
    }

    @Override
    public void hided() {
        if (showAlertDialog != null) {
            showAlertDialog.dismiss();
        }
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.info_certificate_detail_menu;
    }

    /**
     * Refreshes the share item reference from the activity menu, then lets the presenter set its
     * visibility from the download result.
     */
    @Override
    public void prepareMenu(Menu menu) {
        shareMenuItem = menu.findItem(R.id.action_share);
        getPresenter().onMenuPrepared();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            getPresenter().onShareClick();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.info_certs_view_cert_screen_title_text);
    }

    /**
     * Decodes the whole file at full size; BitmapFactory returns null for a missing or undecodable
     * file, which leaves the PhotoView blank.
     */
    public void showPhotoFromFile(String filepath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        photoView.setImageBitmap(bitmap);
    }

    public void showErrorDialog() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    /**
     * Both transparency answers follow the tablet flag, which is fixed at injection.
     */
    @Override
    public boolean isTransparent() {
        return isTablet;
    }

    @Override
    public boolean needSaveTranparent() {
        return isTablet;
    }

    @Override
    public void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }


    /**
     * Does nothing until bindView has found both views, so the presenter can call it early, for
     * example from setArguments.
     */
    public void showEmptyView() {
        if (photoView != null && emptyView != null) {
            photoView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires both views to be bound; the presenter calls it when a load result arrives.
     */
    public void hideEmptyView() {
        photoView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    /**
     * The null check covers layouts without a toolbar before prepareMenu has supplied the item.
     */
    public void showShareMenu() {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(true);
        }
    }

    public void hideShareMenu() {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(false);
        }
    }
}
