/*
 * Stand-in for the Mac OS runtime's application utilities (com.apple.mrj), which no registry
 * serves: registers the quit handler with java.awt.Desktop where the platform supports it.
 */
package com.apple.mrj;

import java.awt.Desktop;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

public class MRJApplicationUtils {
    public static void registerQuitHandler(final MRJQuitHandler handler) {
        if (!Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            return;
        }
        Desktop.getDesktop().setQuitHandler(new QuitHandler() {
            public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
                try {
                    handler.handleQuit();
                    response.performQuit();
                } catch (IllegalStateException cancelled) {
                    response.cancelQuit();
                }
            }
        });
    }
}
