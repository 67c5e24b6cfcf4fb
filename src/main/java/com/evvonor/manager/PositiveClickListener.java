/*
 * Dialog confirm-button handler that records the choice as confirmed in EvvoNor's dialogConfirmed
 * flag.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    PositiveClickListener(EvvoNor sdk) {
        this.sdk = sdk;
    }

    public void onClick(DialogInterface dialogInterface, int paramInt) {
        EvvoNor.setDialogConfirmed(this.sdk, true);
    }
    final EvvoNor sdk;
}
