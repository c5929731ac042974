/*
 * Copies the don't-show-again checkbox state into the dialog's setting on every change.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DontShowItemListener implements ItemListener{
    private ConfirmDialog dialog;

    DontShowItemListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Only registered when dontShowSetting is non-null, so dereferencing it here is guarded.
        if(e.getStateChange()==ItemEvent.SELECTED)
            {
         dialog.dontShowSetting.setInvokeWarningHidden(true);
            }
        else
           {
             dialog.dontShowSetting.setInvokeWarningHidden(false);
           }
    }
}
