/*
 * Saves, prints and emails certificate images that already exist as local files. Each file is
 * found by building a Downloadable from its URL and asking the injected naming rule for its path.
 * Saving needs storage write permission, copies the file into the public Pictures folder under a
 * transliterated title and reports through the callback. Emailing copies the file into the cache
 * folder with a .png suffix and shares it through a FileProvider URI. The activity and the print
 * helper both come from the injected ShareHelperProvider.
 */
package com.elberex.core.screens.certificates;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.elberex.core.data.Certificate;
import com.elberex.core.di.ShareHelperProvider;
import com.elberex.core.screens.certificates.certificate_share.SaveToGalleryCallback;
import com.elberex.core.screens.share_screen.utils.FileUtilsKt;
import com.elberex.core.screens.share_screen.utils.Transliterate;
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.screens.android.module.interactor.ContextInteractorService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import javax.inject.Inject;

public class CertificateContextInteractorService extends ContextInteractorService implements CertificateContextInteractorServiceInterface {

    private final ShareHelperProvider shareHelper;
    /**
     * Lookups here find a file only if it was stored under this same rule.
     */
    private final NamingRule namingRule;

    @Inject
    public CertificateContextInteractorService(Context context, ShareHelperProvider shareHelper, NamingRule namingRule) {
        super(context);
        this.shareHelper = shareHelper;
        this.namingRule = namingRule;
    }

    @Override
    public void saveToGallery(Certificate certificate, SaveToGalleryCallback callback) {
        RxPermissions rxPermissions = new RxPermissions(shareHelper.getActivity());
        // When permission is already granted, saving starts at once; otherwise it starts after the
        // user grants it, and a refusal leads to no callback call at all.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveCertificate(certificate, callback);
        } else {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            saveCertificate(certificate, callback);
                        }
                    });
        }
    }

    @Override
    public void printBitmap(String url, String certificateName) {
        PrintHelper printHelper = shareHelper.getPrintHelper();
        // Fit mode scales the whole image onto the page without cropping.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(getFileName(new SimpleUrlDownloadable(url)));
        if (PrintHelper.systemSupportsPrint()) {
            printHelper.printBitmap(certificateName, bitmap);
        }
    }

    @Override
    public void sendEmail(String url) {

        SimpleUrlDownloadable downloadable = new SimpleUrlDownloadable(url);
        String filePath = getFileName(downloadable);
        // The copy's path comes from the cache files naming rule, not from the injected rule, with
        // .png appended; for example a name N becomes N.png.
        String newFilePath = new AndroidCacheFilesDirNamingRule(getContext()).getFilenameFromDownloadable(downloadable);
        newFilePath = newFilePath + ".png";

        FileUtilsKt.copy(filePath, newFilePath);

        // The authority is the package name plus .provider and must match the FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(newFilePath));
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser passes the read grant on only for ClipData URIs, not for extras.
        emailIntent.setClipData(ClipData.newRawUri("", uri));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareHelper.getActivity().startActivity(Intent.createChooser(emailIntent, null));
    }

    public void saveCertificate(Certificate certificate, SaveToGalleryCallback callback) {
        // Resolves the downloaded file; if it does not exist, the callback gets false at once.
        String filePath = getFileName(new SimpleUrlDownloadable(certificate.getUrl()));

        File file = new File(filePath);
        if (file.exists()) {
            try {
                String title = Transliterate.transliterate(certificate.getTitle());

                // The target is Pictures/<transliterated title>.png, so two certificates with the
                // same title map to the same path.
                String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                        File.separator +
                        title +
                        ".png";

                FileUtilsKt.copy(filePath, outputFilePath);

                // Success is reported from the scanner's completion callback, after the copy has
                // been scanned; an exception in transliteration, copying or scanning setup reports
                // false instead.
                MediaScannerConnection.scanFile(
                        getContext(),
                        new String[]{outputFilePath},
                        null,
                        (path, uri) -> callback.isSuccessful(true)
                );
            } catch (Exception e) {
                callback.isSuccessful(false);
                e.printStackTrace();
            }
        } else {
            callback.isSuccessful(false);
        }
    }

    private String getFileName(Downloadable downloadable) {
        return namingRule.getFilenameFromDownloadable(downloadable);
    }
}
