/*
 * Dialog cancel-button handler that records the choice as not confirmed in EvvoNor's
 * dialogConfirmed flag.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    public NegativeClickListener(EvvoNor sdk) {
        super();
        this.sdk = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        EvvoNor.setDialogConfirmed(this.sdk, false);
    }
    final EvvoNor sdk;
}
