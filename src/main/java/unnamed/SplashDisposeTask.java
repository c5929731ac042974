/*
 * Runnable that disposes the splash window, queued by SplashWindow.reset onto the event thread.
 */
package unnamed;

final class SplashDisposeTask implements Runnable {
    private SplashWindow splash;

    SplashDisposeTask(SplashWindow splash1) {
        splash = splash1;
    }

    @Override
    public final void run() {
        splash.dispose();
    }
}
