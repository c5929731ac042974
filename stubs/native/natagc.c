/*
 * Stand-in for the native library natagc (outside code that no registry serves), Linux build.
 * Only what a job needs to run: the idle time of the X display for the screen locker
 * (se.selrelix.screenlocker.IdleNative, over the X screen-saver extension, libXss), and
 * se.selrelix.winsys.NativeClipboard as no-ops. Every other native of the wrappers stays
 * unbound; their callers catch the UnsatisfiedLinkError.
 */
#include <jni.h>
#include <X11/Xlib.h>
#include <X11/extensions/scrnsaver.h>

static Display *display;

/* The display of $DISPLAY, opened once; NULL when there is none. */
static Display *get_display(void)
{
    if (display == NULL)
        display = XOpenDisplay(NULL);
    return display;
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_screenlocker_IdleNative_supported(JNIEnv *env, jclass cls)
{
    int event_base, error_base;
    Display *d = get_display();
    return d != NULL && XScreenSaverQueryExtension(d, &event_base, &error_base) ? JNI_TRUE : JNI_FALSE;
}

/* Milliseconds since the last keyboard or mouse input; 0 when it can't be had. */
JNIEXPORT jlong JNICALL
Java_se_selrelix_screenlocker_IdleNative_getIdleTimeMillis(JNIEnv *env, jclass cls)
{
    jlong idle = 0;
    Display *d = get_display();
    XScreenSaverInfo *info;
    if (d == NULL)
        return 0;
    info = XScreenSaverAllocInfo();
    if (info == NULL)
        return 0;
    if (XScreenSaverQueryInfo(d, DefaultRootWindow(d), info))
        idle = (jlong) info->idle;
    XFree(info);
    return idle;
}

JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeClipboard_openClipboard(JNIEnv *env, jobject self, jboolean empty)
{
}

JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeClipboard_closeClipboard(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeClipboard_setSystemClipboard(JNIEnv *env, jobject self, jstring format)
{
}
