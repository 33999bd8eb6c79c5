/*
 * Uploads stored crash reports to the backend from one background HandlerThread, where a delayed
 * run reads each saved Java crash file, native crash file and saved log file, builds an
 * UploadRequest from it and hands it to uploadFile. uploadFile fetches a token, sets it on the
 * request, passes the request to CrashUploadClient and deletes the file only after that upload
 * succeeds, so files that fail stay on disk for a later run. After the native files are handed
 * off, each file listing is pruned to its last ten entries. The singleton owns the thread, which
 * its private constructor starts once.
 */
package com.huawei.agconnect.crash.internal.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.crash.internal.AGConnectNativeCrash;
import com.huawei.agconnect.crash.internal.AGConnectNativeInfo;
import com.huawei.agconnect.crash.internal.CrashFileStore;
import com.huawei.agconnect.crash.internal.bean.Event;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.crash.internal.bean.LogInfo;
import com.huawei.agconnect.crash.internal.bean.StackInfo;
import com.huawei.agconnect.crash.internal.bean.StatusInfo;
import com.huawei.agconnect.crash.internal.log.CrashLogStore;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * for upload file to backend
 *
 */
public class CrashFileUploader {
    /**
     * Created eagerly, so the upload thread starts when the class is first used.
     */
    private static final CrashFileUploader instance = new CrashFileUploader();
    /**
     * All scheduled runs execute one at a time on this thread's looper, in the order they were
     * posted.
     */
    private final HandlerThread uploadThread = new HandlerThread("upload-crash-thread");
    private final Handler uploadHandler;

    private CrashFileUploader() {
        uploadThread.start();
        // The looper exists only after start(), so the thread must be started before this Handler
        // is built.
        uploadHandler = new Handler(uploadThread.getLooper());
    }

    public static CrashFileUploader getInstance() {
        return instance;
    }

    /**
     * upload the single file to backend.
     * @param context context
     * @param request request
     * @param file file to delete after a successful upload
     * @return upload task
     */
    public Task<Void> uploadFile(Context context, final UploadRequest request, final File file) {
        // The result comes from two chained completion callbacks, the token fetch and then the
        // upload, each run on the thread that completes the previous task.
        CredentialsProvider credentialsProvider = AGConnectInstance.getInstance().getService(
            CredentialsProvider.class);

        // Returned at once; it fails if the token fetch or the upload fails, and succeeds only
        // after a successful upload.
        final TaskCompletionSource completionSource = new TaskCompletionSource<Void>();
        Task<Token> tokenTask = credentialsProvider.getTokens();
        tokenTask.addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<Token>() {
            @Override
            public void onComplete(Task<Token> task) {
                Logger.i("UploadFile", "getClientToken finished");
                if (task.isSuccessful()) {
                    Logger.d("UploadFile", "getClientToken success");

                    Token result = task.getResult();
                    // The token must be on the request before upload because it is sent in the
                    // x-hasdk-token header.
                    request.setToken(result.getTokenString());

                    CrashUploadClient client = CrashUploadClient.getInstance();
                    client.upload(context, request).addOnCompleteListener(TaskExecutors.immediate(),
                        new OnCompleteListener<Void>() {

                            @Override
                            public void onComplete(Task<Void> task) {
                                Logger.i("UploadFile", "upload finished");

                                if (task.isSuccessful()) {
                                    Logger.d("UploadFile", "upload success");

                                    // A null file means there is nothing on disk to remove; a
                                    // failed delete is only logged and the task still succeeds, so
                                    // that file may be sent again on a later run.
                                    if (file != null && !file.delete()) {
                                        Logger.e("UploadFile", "delete file failed");
                                    }
                                    completionSource.setResult(task);
                                } else {
                                    Logger.e("UploadFile", "upload failed");
                                    completionSource.setException(task.getException());
                                }
                            }
                        });
                } else {
                    // A failed token fetch skips the upload and leaves the file in place.
                    completionSource.setException(task.getException());
                }
            }
        });
        return completionSource.getTask();
    }

    /**
     * schedule upload of all the files in the file queue
     * @param context context
     */
    public void scheduleUpload(Context context) {
        // Each call posts a separate run 5000 ms later; two calls post two runs, which execute
        // back to back on the upload thread.
        uploadHandler.postDelayed(new UploadRunnable(context), 5000L);
    }

    /**
     * Keeps the Context because the work runs later on the upload thread.
     */
    private static final class UploadRunnable implements Runnable {
        private Context context;

        UploadRunnable(Context context) {
            this.context = context;
        }

        /**
         * Log files from CrashLogStore go through the same steps as Java crash files; a file that
         * can't be read or parsed into an EventBody is skipped and left on disk.
         */
        private void uploadSavedEvents() {
            CrashLogStore operator = CrashLogStore.getInstance();
            List<File> files = operator.getLogFiles();
            for (File eventFile : files) {
                String eventString;
                try {
                    // Okio.source throws when the file can't be opened, which the outer catch
                    // handles; read errors go to the inner catch; either way the file is skipped.
                    BufferedSource buffer2 = Okio.buffer(Okio.source(eventFile));
                    try {
                        eventString = buffer2.readUtf8();
                        if (eventString == null) {
                            continue;
                        }
                    } catch (IOException e) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }

                EventBody eventBody = EventBody.creatByJson(eventString);
                if (eventBody == null) {
                    continue;
                }

                UploadRequest request = new UploadRequest(context);
                request.fillFromEventBody(eventBody);
                // uploadFile returns without waiting, so every file in the list is sent off before
                // any upload finishes.
                CrashFileUploader.getInstance().uploadFile(context, request, eventFile);
            }
        }

        // delete all but the last 10 files of each kind
        private void deleteOldFiles(Context context) {
            // Keeps only the last ten entries: with 13 files, subList(0, 3) deletes the first
            // three; with ten or fewer, Math.max gives subList(0, 0) and nothing is deleted.
            List<File> files = CrashFileStore.CrashFileLister.listFiles(context, true);
            List<File> deleteFiles = files.subList(0, Math.max(0, files.size() - 10));
            for (File file : deleteFiles) {
                boolean ret = file.delete();
                if (!ret) {
                    Logger.e("UploadFile", "delete file failed");
                }
            }

            AGConnectNativeCrash crashInfo = new AGConnectNativeCrash(context);
            // Native files are pruned the same way, from the list that loadFile returns with
            // false.
            List<File> files1 = crashInfo.loadFile(context, false);
            List<File> deleteNativeFiles = files1.subList(0, Math.max(0, files1.size() - 10));
            for (File file : deleteNativeFiles) {
                boolean ret = file.delete();
                if (!ret) {
                    Logger.e("UploadFile", "delete native file failed");
                }
            }
        }

        @Override
        public void run() {
            Logger.i("UploadFile", "upload crash files");
            // Java crash files come first; each parsed file goes to uploadFile, which deletes it
            // after a successful upload.
            List<File> files = CrashFileStore.CrashFileLister.listFiles(context, false);
            for (final File fileStore : files) {
                String eventString;
                try {
                    BufferedSource buffer2 = Okio.buffer(Okio.source(fileStore));
                    try {
                        eventString = buffer2.readUtf8();
                        if (eventString == null) {
                            continue;
                        }
                    } catch (IOException e) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }

                EventBody eventBody = EventBody.creatByJson(eventString);
                if (eventBody == null) {
                    continue;
                }

                UploadRequest request = new UploadRequest(context);
                request.fillFromEventBody(eventBody);
                CrashFileUploader.getInstance().uploadFile(context, request, fileStore);
            }
            // collectInfo fills one EventBody, and that same body and its event are reused for
            // every native file below, each file overwriting the previous file's fields.
            AGConnectNativeCrash crashInfo = new AGConnectNativeCrash(context);
            List<File> files2 = crashInfo.loadFile(context, false);
            crashInfo.collectInfo();
            EventBody eventBody2 = crashInfo.getEventBody();
            // Unreadable native files are skipped and kept, like Java crash files.
            for (final File fileStore : files2) {
                String eventString;
                try {
                    BufferedSource buffer2 = Okio.buffer(Okio.source(fileStore));
                    try {
                        eventString = buffer2.readUtf8();
                        if (eventString == null) {
                            continue;
                        }
                    } catch (IOException e) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }
                AGConnectNativeInfo nativeInfo = AGConnectNativeInfo.creatByJson(eventString);
                if (nativeInfo == null) {
                    // A native file that reads but doesn't parse is deleted here instead of being
                    // kept for a later run.
                    if (fileStore != null && !fileStore.delete()) {
                        Logger.e("UploadFile", "creat json failed and delete file failed");
                    }
                    continue;
                }
                String summary = nativeInfo.getSummary();
                long eventtime = nativeInfo.getEventtime();
                List<LogInfo> logInfos = nativeInfo.getLogInfos();
                List<StatusInfo> statusInfos = nativeInfo.getStatusInfos();
                String userId = nativeInfo.getUserId();
                int level = nativeInfo.getLevel();
                // The fields of the shared event are replaced with those of the current native
                // file.
                Event event = eventBody2.getEvent();
                event.setSummary(summary);
                event.setEventtime(eventtime);
                event.setLogInfos(logInfos);
                event.setStatusInfos(statusInfos);
                event.setUserId(userId);
                // Marks the event as a native crash; the level goes out as its decimal string, so
                // 3 becomes "3".
                event.setType("NDK");
                event.setLevel(String.valueOf(level));
                // The summary doubles as the message of the single stack entry that holds the
                // native stack.
                StackInfo stackInfo = new StackInfo();
                stackInfo.setMessage(summary);
                stackInfo.setStack(nativeInfo.getStack());
                List<StackInfo> stackInfos = new ArrayList<StackInfo>();
                stackInfos.add(stackInfo);
                event.setStack(stackInfos);
                UploadRequest request = new UploadRequest(context);
                request.fillFromEventBody(eventBody2);
                CrashFileUploader.getInstance().uploadFile(context, request, fileStore);
            }

            // Pruning and log uploads run after all crash uploads have been started, not after
            // they finish.
            deleteOldFiles(context);
            uploadSavedEvents();
        }
    }
}
