/*
 * Passes an existing file on disk to the Android print framework as a print document. The
 * framework calls onLayout first, which reports the title and an unknown page count, then onWrite,
 * which copies the file's bytes unchanged into the destination descriptor the framework supplies.
 * The path and title given to the constructor are the only state, and both callbacks read them.
 */
package com.elberex.core.screens.share_screen.utils.pdf;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfAdapter extends PrintDocumentAdapter{
    /**
     * Path of the file whose bytes onWrite copies as they are; nothing checks that the file exists
     * until onWrite opens it.
     */
    private String pathName;
    private String title;

    public PdfAdapter(String path, String title){
        this.pathName = path;
        this.title = title;
    }
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle extras) {
        // A request that is already cancelled has to be answered with onLayoutCancelled, and no
        // document info is sent.
        if(cancellationSignal.isCanceled()){
            callback.onLayoutCancelled();
            return;
        }

        // PAGE_COUNT_UNKNOWN leaves the framework to work out the page count from the content that
        // is written.
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(this.title);
        builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(
                PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
        PrintDocumentInfo info = builder.build();
        // The boolean tells the framework whether the layout changed: it is true whenever the new
        // attributes differ from the old, so the framework asks for the content to be written
        // again.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }



    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        InputStream in = null;
        OutputStream out = null;
        try{
            File file = new File(this.pathName);
            in = new FileInputStream(file);
            out = new FileOutputStream(destination.getFileDescriptor());

            // The file is copied in 16 KiB chunks until read returns -1 at end of file, or until
            // cancellation is seen before the next write.
            byte[] buf = new byte[16384];
            int size;

            while((size=in.read(buf))>=0 && !cancellationSignal.isCanceled()){
                out.write(buf, 0, size);
            }

            // Cancellation wins: if the signal is set once copying stops, the output already
            // written is reported as cancelled, not finished.
            if(cancellationSignal.isCanceled()){
                callback.onWriteCancelled();
            }else{
                // ALL_PAGES is reported whatever pageRanges asked for, because the whole file is
                // copied.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }

        }catch (Exception e){
            // Any failure while opening or copying, a missing file included, reaches the framework
            // with the exception's message.
            callback.onWriteFailed(e.getMessage());
            Log.e(getClass().getSimpleName(),e.getMessage());
        }finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(getClass().getSimpleName(),e.getMessage());
            }
        }

    }
}
