/*
 * Hands out a PrintHelper kept in a static field, shared by every instance; get returns null
 * before setPrintHelper runs.
 */
package com.elberex.core.di;

import androidx.print.PrintHelper;

import javax.inject.Provider;

public class PrintHelperProvider implements Provider<PrintHelper> {

    private static PrintHelper printHelper;

    public void setPrintHelper(PrintHelper printHelper){
        PrintHelperProvider.printHelper = printHelper;
    }

    @Override
    public PrintHelper get() {
        return printHelper;
    }
}
