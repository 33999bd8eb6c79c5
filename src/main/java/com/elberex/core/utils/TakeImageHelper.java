/*
 * Starts camera, gallery and file pickers through activity results and turns their results into a
 * path or URI string. takeFromGallery, takeImageFromStorage, takePhoto and takeFile request
 * runtime permissions through RxPermissions first and start nothing when they are denied.
 * makePhoto and makeVideo pick a timestamped file name, store it in lastName and in shared
 * preferences, and aim every capture app at that file in the external cache. getActivityResult
 * then rebuilds the same URI for REQUEST_CAMERA_SELECT, or resolves the returned data URI for
 * REQUEST_GALLERY_SELECT. So the camera start must come before the matching getActivityResult
 * call.
 */
package com.elberex.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.elberex.core.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Get access to the camera or image storage of mobile device.
 * After activity finished to catch the image call method {@link #getExternalImageUri(Context)}
 */

public class TakeImageHelper {
    /**
     * Request codes passed to startActivityForResult; callers forward the same code to
     * getActivityResult, which dispatches on it.
     */
    public static final int REQUEST_CAMERA_SELECT = 1;
    public static final int REQUEST_GALLERY_SELECT = 2;

    /**
     * Preferences that keep lastName while the camera app is in front, for a helper made after the
     * activity or process was recreated.
     */
    private static final String LAST_NAME_PREFERENCES = "take_image_helper";

    /**
     * Name of the capture file inside the external cache; empty until makePhoto or makeVideo sets
     * it or getActivityResult restores it.
     */
    private String lastName = "";

    /**
     * Builds the URI for lastName in the cache directory returned by FileUtils, and returns null
     * when that directory is missing. From API 24, a FileProvider content URI is used; its
     * authority, the package name plus .provider, must match a provider declared in the manifest.
     * Earlier versions get a plain file URI.
     */
    public Uri getExternalImageUri(Context context) {
        File cameraCacheDir = FileUtils.getExternalCacheDir(context);
        Uri outputFileUri = null;

        if (cameraCacheDir != null) {
            File cameraCacheFile = new File(cameraCacheDir, lastName);
            outputFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", cameraCacheFile)
                    : Uri.fromFile(cameraCacheFile);
        }

        return outputFileUri;
    }

    /**
     * Works like getExternalImageUri, but uses the caller's string as the file path under the
     * context's own external cache directory; e.g. type a.pdf gives the file a.pdf in that
     * directory.
     */
    public Uri getExternalFileUri(Context context, String type) {
        File cameraCacheDir = context.getExternalCacheDir();
        String uuid = Uri.parse(type).getLastPathSegment();
        Uri outputFileUri = null;

        if (cameraCacheDir != null) {
            File cameraCacheFile = new File(cameraCacheDir, type);
            outputFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", cameraCacheFile)
                    : Uri.fromFile(cameraCacheFile);
        }

        return outputFileUri;
    }

    /**
     * File uri in the external cache directory for the last captured file name.
     *
     * @param context Context.
     * @return File uri, or null if the external cache directory is unavailable.
     */
    private Uri getCaptureImageOutputUri(Context context) {
        Uri outputFileUri = null;
        File getImage = context.getExternalCacheDir();
        if (getImage != null) {
            // Always a file URI regardless of API level; makePhoto and makeVideo later overwrite
            // it on each intent.
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), lastName));
        }
        return outputFileUri;
    }

    /**
     * Creates one explicit copy of the capture intent per activity that can handle it, so each
     * camera app shows as its own chooser entry.
     */
    private List<Intent> getCameraIntents(Context context, final PackageManager packageManager) {
        final List<Intent> allIntents = new ArrayList<>();

        // Called before makePhoto updates lastName, so this URI still points at the previous name.
        Uri outputFileUri = getCaptureImageOutputUri(context);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        return allIntents;
    }


    /**
     * Video counterpart of getCameraIntents, built from ACTION_VIDEO_CAPTURE.
     */
    private List<Intent> getCameraIntentsVideo(Context context, final PackageManager packageManager) {
        final List<Intent> allIntents = new ArrayList<>();

        Uri outputFileUri = getCaptureImageOutputUri(context);

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        return allIntents;
    }


    /**
     * Start chooser with options to take picture from the external storage.
     */
    public void takeFromGallery(Activity activity) {
        // Without the storage permission the picker is not opened and no result arrives.
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // ACTION_PICK over the external images collection; the chosen item comes
                        // back under REQUEST_GALLERY_SELECT.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, REQUEST_GALLERY_SELECT);
                    }
                });
    }

    public void takeImageFromStorage(Activity activity) {
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // setType clears the data URI set in the constructor, and setAction then
                        // turns this into an ACTION_GET_CONTENT request for any image type.
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        activity.startActivityForResult(intent, REQUEST_GALLERY_SELECT);
                    }
                });
    }

    /**
     * Start chooser with options to take picture from the camera.
     */
    public void takePhoto(Activity activity) {
        RxPermissions permissions = new RxPermissions(activity);
        // request emits true only when both permissions are granted.
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        makePhoto(activity);
                    }
                });
    }


    /**
     * Start chooser with options to record video from the camera.
     */
    public void makeVideo(Activity activity) {
        // Reuses the source-selection hint as the chooser title.
        String title = activity.getString(R.string.profile_select_source_hint_text);
        List<Intent> allIntents = new ArrayList<>();
        final PackageManager packageManager = activity.getPackageManager();


        allIntents.addAll(getCameraIntentsVideo(activity, packageManager));

        // Set after the capture intents are built, so the loop below must replace their output
        // extra with the URI for this new name.
        lastName = System.currentTimeMillis() + ".mp4";
        // Stored under the key lastName in the preferences described above; apply writes it in the
        // background.
        activity.getSharedPreferences(LAST_NAME_PREFERENCES, Context.MODE_PRIVATE).edit().putString("lastName", lastName).apply();

        // An empty intent serves as the chooser's target; the real choices are the capture intents
        // passed as initial intents.
        Intent galleryIntent = new Intent();
        for (int i = 0; i < allIntents.size(); i++) {
            allIntents.get(i).putExtra(MediaStore.EXTRA_OUTPUT, getExternalImageUri(activity));
        }
        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, getExternalImageUri(activity));

        Intent chooserIntent = Intent.createChooser(galleryIntent, title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        activity.startActivityForResult(chooserIntent, REQUEST_CAMERA_SELECT);
    }

    public void makePhoto(Activity activity) {
        String title = activity.getString(R.string.profile_select_source_hint_text);
        List<Intent> allIntents = new ArrayList<>();
        final PackageManager packageManager = activity.getPackageManager();

        allIntents.addAll(getCameraIntents(activity, packageManager));

        // Example name: 12345.jpg, the current epoch milliseconds plus the extension. A later call
        // replaces it, so only the newest capture can be resolved.
        lastName = System.currentTimeMillis() + ".jpg";
        activity.getSharedPreferences(LAST_NAME_PREFERENCES, Context.MODE_PRIVATE).edit().putString("lastName", lastName).apply();

        Intent galleryIntent = new Intent();
        // Putting EXTRA_OUTPUT again replaces the stale URI from getCameraIntents with the one for
        // the new lastName.
        for (int i = 0; i < allIntents.size(); i++) {
            allIntents.get(i).putExtra(MediaStore.EXTRA_OUTPUT, getExternalImageUri(activity));
        }
        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, getExternalImageUri(activity));

        Intent chooserIntent = Intent.createChooser(galleryIntent, title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        // The result returns under REQUEST_CAMERA_SELECT; the returned intent is not read for the
        // file.
        activity.startActivityForResult(chooserIntent, REQUEST_CAMERA_SELECT);
    }

    /**
     * Get chooser activity for take image from file.
     */
    public void takeFile(Activity activity) {
        RxPermissions permissions = new RxPermissions(activity);

        // Below API 16 nothing is started.
        if (Build.VERSION.SDK_INT >= 16) {
            permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            takeFromFile(activity);
                        }
                    });
        }
    }

    public void takeFromFile(Activity activity) {
        Intent intent;
        // Devices from one manufacturer, matched by lower-cased Build.MANUFACTURER, get that
        // vendor's file-manager pick action with a content-type extra. All others get
        // ACTION_GET_CONTENT for any openable type.
        if (Build.MANUFACTURER.toLowerCase().equals("samsung")) {
            intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
            intent.putExtra("CONTENT_TYPE", "*/*");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        String title = activity.getString(R.string.profile_select_source_hint_text);
        try {
            // Uses REQUEST_GALLERY_SELECT, so getActivityResult resolves the returned data URI the
            // same way as a gallery pick. When no app can handle the chooser, the error is only
            // printed.
            activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_GALLERY_SELECT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String imagePath = null;
        // Cancelled results and unknown request codes return null.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CAMERA_SELECT:
                    // Camera results are read from the URI for lastName, not from the returned
                    // intent; after a restart lastName is taken back from the preferences.
                    lastName = activity.getSharedPreferences(LAST_NAME_PREFERENCES, Context.MODE_PRIVATE).getString("lastName", lastName);
                    // String.valueOf turns the URI into a content or file URI string rather than a
                    // file path, and into the text null when the cache directory is missing.
                    imagePath = String.valueOf(getExternalImageUri(activity));
                    break;
                case REQUEST_GALLERY_SELECT:
                    imagePath = FileUtils.getLocalPath(activity, data.getData());
                    break;
            }

        }
        return imagePath;
    }

    public void startChooser(Activity activity, String path, Boolean provider) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        File file = new File(path);

        // The extension is everything after the first dot, e.g. report.pdf gives pdf; a name
        // without a dot yields the whole name.
        String extension = file.getName().substring(file.getName().indexOf(".") + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // With provider true, the file is shared as a FileProvider content URI; otherwise path is
        // parsed as a URI as given.
        if (provider) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);

            intent.setDataAndType(uri, mime);
        } else {
            intent.setDataAndType(Uri.parse(path), mime);
        }

        // Lets the chosen viewer read a content URI shared by this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.profile_select_source_hint_text)));
    }
}
