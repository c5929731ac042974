/*
 * Runnable that makes the splash window visible, queued by SplashWindow.cancel onto the event
 * thread.
 */
package unnamed;

final class SplashShowTask implements Runnable {
    private SplashWindow splash;

    SplashShowTask(SplashWindow splash1) {
        splash = splash1;
    }

    @Override
    public final void run() {
        splash.setVisible(true);
    }
}
