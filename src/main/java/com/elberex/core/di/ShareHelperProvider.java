/*
 * Lazily creates a PrintHelper and a PrintManager from an Activity stored statically by
 * fromActivity, so fromActivity must run before either getter. Each instance caches its own helper
 * and manager once made, and they stay bound to the activity that was current when they were made.
 */
package com.elberex.core.di;

import android.app.Activity;
import android.print.PrintManager;

import androidx.print.PrintHelper;

public class ShareHelperProvider {

    private PrintHelper printHelper;
    private PrintManager printManager;
    private static android.app.Activity activity;

    public PrintHelper getPrintHelper(){
        if(printHelper == null){
            printHelper = new PrintHelper(activity);
        }
        return printHelper;
    }

    public PrintManager getPrintManager() {
        if(printManager == null){
            printManager = (PrintManager) getActivity().getSystemService(android.content.Context.PRINT_SERVICE);
        }
        return printManager;
    }

    public android.app.Activity getActivity() {
        return activity;
    }

    public void fromActivity(android.app.Activity activity){
        ShareHelperProvider.activity = activity;
    }
}
