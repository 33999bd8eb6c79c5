/*
 * Presents the share options for a certificate as a bottom sheet and forwards each tap to the
 * presenter: email, print and save to gallery, while a tap on the rel view goes back.
 */
package com.elberex.core.screens.certificates.certificate_share;

import android.view.MenuItem;
import android.view.View;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.bottom_sheet.BottomSheetView;
import com.elberex.core.services.Notifier;

import javax.inject.Inject;

public class ShareCertificateAndroidView extends BottomSheetView<ShareCertificatePresenter> {
    private boolean isTablet;

    @Inject
    public ShareCertificateAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {
        // The sheet's own close button is hidden, so backing out goes through the rel view or the
        // share menu item instead.
        hideCloseButton();
        root.findViewById(R.id.rel).setOnClickListener(v -> getPresenter().onBackClick());
        root.findViewById(R.id.email).setOnClickListener(v -> getPresenter().onSendEmailClick());
        root.findViewById(R.id.print).setOnClickListener(v -> getPresenter().onPrintClick());
        root.findViewById(R.id.gallery).setOnClickListener(v -> getPresenter().onSaveToGalleryClick());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certificate_share;
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.info_certificate_detail_menu;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Reuses the certificate detail menu, so tapping share again closes the sheet instead of
        // reopening it.
        if(item.getItemId() == R.id.action_share) {
            getPresenter().onBackClick();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.info_certs_view_cert_screen_title_text);
    }

    public void showSaveToGallerySuccessNotification() {
        Notifier.notify(getRoot(), R.string.info_certs_toast_save_to_gallery_button, Notifier.Length.LONG);
    }

    /**
     * Always transparent, unlike the certificate view, which is transparent only on tablets.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

}
