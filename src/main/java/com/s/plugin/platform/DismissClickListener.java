/*
 * Only closes the dialog; the wrapper passed to the constructor is not kept.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(SPlatformWrapper wrapper) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
