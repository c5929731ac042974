/*
 * Stand-in for the native library natagc (outside code that no registry serves), Linux build.
 * Each function of the JNI wrappers that the client's jobs reach does its plain Linux
 * counterpart:
 *  - se.selrelix.screenlocker.IdleNative: idle time of the X display (X screen-saver extension).
 *  - NativeEnvironment: getEnv is getenv(3); singleInstanceCheck takes a write lock (fcntl) on the
 *    file named by the mutex name, held until the process ends.
 *  - NativeStorage: the short path name is the path itself.
 *  - NativeRegistry: values are read from the file "registry" (HIVE\KEY\VALUE=DATA per line,
 *    names without regard to case).
 *  - NativeCredAPI: credentials are kept in the file "credentials" (target TAB user TAB password).
 *  - NativeClipboard: setSystemClipboard makes a window of its own the owner of the X CLIPBOARD;
 *    when a program pastes, the file names come from NativeClipboard.getClipboardData() (once per
 *    copy) and are handed out as text/uri-list, x-special/gnome-copied-files and the given format.
 *  - NativeMSPrinting and NativeNetbiosService.listAvailablePrinters: the printers are those of
 *    CUPS (lpstat -e; none, or no CUPS, gives null as on a machine without a print service); a
 *    job is an lp(1) process that reads the printed data.
 *  - NetBIOS and multi-user support answer as on a machine without them.
 * The files "registry" and "credentials" live in $NATAGC_HOME, else beside this library.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/wait.h>
#include <X11/Xlib.h>
#include <X11/Xatom.h>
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

/* ---- environment, storage */

JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeEnvironment_getEnv(JNIEnv *env, jobject self, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = getenv(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return v == NULL ? NULL : (*env)->NewStringUTF(env, v);
}

/* True when this is the first process to lock the file; the lock lasts as long as the process. */
JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeEnvironment_singleInstanceCheck(JNIEnv *env, jobject self, jstring name)
{
    struct flock lock;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    int fd = open(n, O_RDWR | O_CREAT | O_CLOEXEC, 0600);
    (*env)->ReleaseStringUTFChars(env, name, n);
    if (fd < 0)
        return JNI_TRUE;
    memset(&lock, 0, sizeof lock);
    lock.l_type = F_WRLCK;
    lock.l_whence = SEEK_SET;
    /* The descriptor stays open: closing any descriptor of the file would drop the lock. */
    if (fcntl(fd, F_SETLK, &lock) == 0)
        return JNI_TRUE;
    close(fd);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeStorage_getShortPathName(JNIEnv *env, jobject self, jstring path)
{
    return path;
}

/* ---- registry and credential files */

/* <dir>/<name>: dir is $NATAGC_HOME, else the directory of this library. */
static void data_file(char *buf, size_t size, const char *name)
{
    Dl_info info;
    const char *home = getenv("NATAGC_HOME");
    const char *slash;
    if (home != NULL && *home) {
        snprintf(buf, size, "%s/%s", home, name);
    } else if (dladdr((void *) data_file, &info) && info.dli_fname != NULL
               && (slash = strrchr(info.dli_fname, '/')) != NULL) {
        snprintf(buf, size, "%.*s/%s", (int) (slash - info.dli_fname), info.dli_fname, name);
    } else {
        snprintf(buf, size, "%s", name);
    }
}

JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeRegistry_readRegistry(JNIEnv *env, jobject self, jstring hive,
                                                    jstring keypath, jstring valuename)
{
    char file[4096], key[2048], line[4096];
    const char *h = (*env)->GetStringUTFChars(env, hive, NULL);
    const char *k = (*env)->GetStringUTFChars(env, keypath, NULL);
    const char *v = (*env)->GetStringUTFChars(env, valuename, NULL);
    size_t klen;
    jstring result = NULL;
    FILE *f;
    snprintf(key, sizeof key, "%s\\%s\\%s", h, k, v);
    (*env)->ReleaseStringUTFChars(env, hive, h);
    (*env)->ReleaseStringUTFChars(env, keypath, k);
    (*env)->ReleaseStringUTFChars(env, valuename, v);
    klen = strlen(key);
    data_file(file, sizeof file, "registry");
    f = fopen(file, "r");
    if (f == NULL)
        return NULL;
    while (result == NULL && fgets(line, sizeof line, f) != NULL) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] != '#' && strncasecmp(line, key, klen) == 0 && line[klen] == '=')
            result = (*env)->NewStringUTF(env, line + klen + 1);
    }
    fclose(f);
    return result;
}

/* Rewrites the credentials file without the line of target (and user, when given), then appends
 * "target TAB user TAB pass" when user is given. */
static jboolean update_credentials(JNIEnv *env, jstring target, jstring user, jstring pass, int add)
{
    char file[4096], tmp[4200], line[4096], head[2048];
    const char *t = (*env)->GetStringUTFChars(env, target, NULL);
    const char *u = user == NULL ? NULL : (*env)->GetStringUTFChars(env, user, NULL);
    const char *p = pass == NULL ? NULL : (*env)->GetStringUTFChars(env, pass, NULL);
    size_t hlen;
    jboolean ok = JNI_FALSE;
    FILE *in, *out;
    int fd;
    snprintf(head, sizeof head, add || u == NULL ? "%s\t" : "%s\t%s\t", t, u);
    hlen = strlen(head);
    data_file(file, sizeof file, "credentials");
    snprintf(tmp, sizeof tmp, "%s.new", file);
    fd = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    out = fd < 0 ? NULL : fdopen(fd, "w");
    if (out != NULL) {
        in = fopen(file, "r");
        while (in != NULL && fgets(line, sizeof line, in) != NULL) {
            if (strncmp(line, head, hlen) != 0)
                fputs(line, out);
            else if (!add)
                ok = JNI_TRUE;
        }
        if (in != NULL)
            fclose(in);
        if (add) {
            fprintf(out, "%s\t%s\t%s\n", t, u == NULL ? "" : u, p == NULL ? "" : p);
            ok = JNI_TRUE;
        }
        if (fclose(out) != 0 || rename(tmp, file) != 0)
            ok = JNI_FALSE;
    }
    (*env)->ReleaseStringUTFChars(env, target, t);
    if (u != NULL)
        (*env)->ReleaseStringUTFChars(env, user, u);
    if (p != NULL)
        (*env)->ReleaseStringUTFChars(env, pass, p);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeCredAPI_writeCred(JNIEnv *env, jobject self, jstring target,
                                                jstring user, jstring pass)
{
    return update_credentials(env, target, user, pass, 1);
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeCredAPI_deleteCred(JNIEnv *env, jobject self, jstring target, jstring user)
{
    return update_credentials(env, target, user, NULL, 0);
}

/* ---- clipboard */

static JavaVM *jvm;
static jobject clipboard;

JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeClipboard_openClipboard(JNIEnv *env, jobject self, jboolean empty)
{
    (*env)->GetJavaVM(env, &jvm);
    if (clipboard == NULL)
        clipboard = (*env)->NewGlobalRef(env, self);
}

/* Ownership ends when another program takes the clipboard. */
JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeClipboard_closeClipboard(JNIEnv *env, jobject self)
{
}

/* The file names of getClipboardData(), each followed by '\n'; NULL when there are none. */
static char *fetch_files(void)
{
    JNIEnv *env;
    jobject data;
    jsize i, n;
    char *files = NULL;
    size_t len = 0;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    data = (*env)->CallObjectMethod(env, clipboard,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, clipboard),
                                "getClipboardData", "()Ljava/lang/Object;"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        data = NULL;
    }
    if (data == NULL || !(*env)->IsInstanceOf(env, data, (*env)->FindClass(env, "[Ljava/lang/String;")))
        return NULL;
    n = (*env)->GetArrayLength(env, (jobjectArray) data);
    files = calloc(1, 1);
    for (i = 0; i < n && files != NULL; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, (jobjectArray) data, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        files = realloc(files, len + strlen(c) + 2);
        if (files != NULL)
            len += sprintf(files + len, "%s\n", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    (*env)->DeleteLocalRef(env, data);
    return files;
}

/* The files as file: URIs, each followed by sep; prefix comes first. */
static char *to_uris(const char *files, const char *prefix, const char *sep)
{
    const char *c;
    /* a byte takes at most 3 ("%2F"), a line at most 9 more ("file://", "\r\n") */
    char *out = malloc(strlen(prefix) + 12 * strlen(files) + 1);
    char *o = out;
    int start = 1;
    if (out == NULL)
        return NULL;
    o += sprintf(o, "%s", prefix);
    for (c = files; *c; c++) {
        if (start)
            o += sprintf(o, "file://");
        start = *c == '\n';
        if (start)
            o += sprintf(o, "%s", sep);
        else if (strchr("/-_.~", *c) || (*c >= '0' && *c <= '9') || ((*c | 32) >= 'a' && (*c | 32) <= 'z'))
            *o++ = *c;
        else
            o += sprintf(o, "%%%02X", (unsigned char) *c);
    }
    *o = 0;
    return out;
}

/* Owns the clipboard on a display connection of its own until another owner takes it. */
static void *serve_clipboard(void *arg)
{
    char *format = arg, *files = NULL;
    int fetched = 0;
    Display *d = XOpenDisplay(NULL);
    Window w;
    Atom sel, targets, uris, gnome, own;
    XEvent e;
    if (d == NULL) {
        free(format);
        return NULL;
    }
    w = XCreateSimpleWindow(d, DefaultRootWindow(d), 0, 0, 1, 1, 0, 0, 0);
    sel = XInternAtom(d, "CLIPBOARD", False);
    targets = XInternAtom(d, "TARGETS", False);
    uris = XInternAtom(d, "text/uri-list", False);
    gnome = XInternAtom(d, "x-special/gnome-copied-files", False);
    own = XInternAtom(d, format, False);
    XSetSelectionOwner(d, sel, w, CurrentTime);
    while (XGetSelectionOwner(d, sel) == w) {
        XSelectionRequestEvent *r = &e.xselectionrequest;
        XSelectionEvent n;
        XNextEvent(d, &e);
        if (e.type == SelectionClear)
            break;
        if (e.type != SelectionRequest)
            continue;
        memset(&n, 0, sizeof n);
        n.type = SelectionNotify;
        n.requestor = r->requestor;
        n.selection = r->selection;
        n.target = r->target;
        n.time = r->time;
        n.property = r->property == None ? r->target : r->property;
        if (r->target == targets) {
            Atom list[4];
            list[0] = targets;
            list[1] = uris;
            list[2] = gnome;
            list[3] = own;
            XChangeProperty(d, r->requestor, n.property, XA_ATOM, 32, PropModeReplace,
                            (unsigned char *) list, 4);
        } else if (r->target == uris || r->target == gnome || r->target == own) {
            char *text = NULL;
            if (!fetched) {
                files = fetch_files();
                fetched = 1;
            }
            if (files != NULL)
                text = r->target == own ? strdup(files)
                        : r->target == uris ? to_uris(files, "", "\r\n") : to_uris(files, "copy\n", "\n");
            if (text != NULL) {
                if (r->target == gnome && strlen(text) > 5)
                    text[strlen(text) - 1] = 0;
                XChangeProperty(d, r->requestor, n.property, r->target, 8, PropModeReplace,
                                (unsigned char *) text, strlen(text));
                free(text);
            } else {
                n.property = None;
            }
        } else {
            n.property = None;
        }
        XSendEvent(d, r->requestor, False, 0, (XEvent *) &n);
        XFlush(d);
    }
    free(files);
    free(format);
    XDestroyWindow(d, w);
    XCloseDisplay(d);
    return NULL;
}

JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeClipboard_setSystemClipboard(JNIEnv *env, jobject self, jstring format)
{
    pthread_t thread;
    const char *f = (*env)->GetStringUTFChars(env, format, NULL);
    char *copy = strdup(f);
    (*env)->ReleaseStringUTFChars(env, format, f);
    if (copy != NULL && pthread_create(&thread, NULL, serve_clipboard, copy) == 0)
        pthread_detach(thread);
    else
        free(copy);
}

/* ---- NetBIOS, MS printing, multi-user: a machine without them */

#define NO_NETBIOS "fail NetBIOS is not available on this machine"

JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeNetbiosService_mount(JNIEnv *env, jobject self, jobject na, jstring agstart,
                                                   jstring unit, jstring share, jstring auth, jstring user)
{
    return (*env)->NewStringUTF(env, NO_NETBIOS);
}

JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeNetbiosService_dismount(JNIEnv *env, jobject self, jobject na, jstring unit)
{
    return (*env)->NewStringUTF(env, NO_NETBIOS);
}

JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeNetbiosService_dismountHard(JNIEnv *env, jobject self, jobject na, jstring unit)
{
    return (*env)->NewStringUTF(env, NO_NETBIOS);
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeNetbiosService_isPrinterResource(JNIEnv *env, jobject self, jstring unit)
{
    return JNI_FALSE;
}

/* No units and no printers: an empty list. */
#define EMPTY_LIST(name) \
    JNIEXPORT jstring JNICALL \
    Java_se_selrelix_winsys_NativeNetbiosService_##name(JNIEnv *env, jobject self) \
    { \
        return (*env)->NewStringUTF(env, ""); \
    }

EMPTY_LIST(listFreePrinterUnits)
EMPTY_LIST(listTakenPrinterUnits)
EMPTY_LIST(listNetPrinterUnits)
EMPTY_LIST(listFreeDiskUnits)
EMPTY_LIST(listTakenDiskUnits)
EMPTY_LIST(listNetDiskUnits)

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeNetbiosDiag_isSvcRunning(JNIEnv *env, jobject self, jstring service)
{
    return JNI_FALSE;
}

/* The CUPS printers as "name,name,..." pairs (name and description), or null without any. */
JNIEXPORT jstring JNICALL
Java_se_selrelix_winsys_NativeNetbiosService_listAvailablePrinters(JNIEnv *env, jobject self)
{
    char line[256], list[4096] = "";
    FILE *p = popen("lpstat -e 2>/dev/null", "r");
    if (p == NULL)
        return NULL;
    while (fgets(line, sizeof line, p) != NULL) {
        line[strcspn(line, "\r\n")] = 0;
        if (*line && strlen(list) + 2 * strlen(line) + 3 < sizeof list)
            sprintf(list + strlen(list), "%s%s,%s", *list ? "," : "", line, line);
    }
    pclose(p);
    return *list ? (*env)->NewStringUTF(env, list) : NULL;
}

/* A job: "lp -s -d printer -t title" reading from a pipe; the job context holds its pid and the
   pipe's write end. Null when it can't be started. */
JNIEXPORT jbyteArray JNICALL
Java_se_selrelix_winsys_NativeMSPrinting_jobStart(JNIEnv *env, jobject self, jstring printer, jstring title)
{
    int fd[2], job[2];
    pid_t pid;
    const char *name = (*env)->GetStringUTFChars(env, printer, NULL);
    const char *text = (*env)->GetStringUTFChars(env, title, NULL);
    jbyteArray context = NULL;
    if (pipe(fd) == 0) {
        pid = fork();
        if (pid == 0) {
            dup2(fd[0], 0);
            close(fd[0]);
            close(fd[1]);
            execlp("lp", "lp", "-s", "-d", name, "-t", text, (char *) NULL);
            _exit(127);
        }
        close(fd[0]);
        if (pid > 0) {
            job[0] = pid;
            job[1] = fd[1];
            context = (*env)->NewByteArray(env, sizeof job);
            (*env)->SetByteArrayRegion(env, context, 0, sizeof job, (jbyte *) job);
        } else {
            close(fd[1]);
        }
    }
    (*env)->ReleaseStringUTFChars(env, printer, name);
    (*env)->ReleaseStringUTFChars(env, title, text);
    return context;
}

static int job_of(JNIEnv *env, jbyteArray udt, int job[2])
{
    if (udt == NULL || (*env)->GetArrayLength(env, udt) != 2 * sizeof(int))
        return 0;
    (*env)->GetByteArrayRegion(env, udt, 0, 2 * sizeof(int), (jbyte *) job);
    return 1;
}

/* Ends the job's data and waits for lp to hand it to CUPS. */
JNIEXPORT void JNICALL
Java_se_selrelix_winsys_NativeMSPrinting_jobEnd(JNIEnv *env, jobject self, jbyteArray udt)
{
    int job[2];
    if (job_of(env, udt, job)) {
        close(job[1]);
        waitpid(job[0], NULL, 0);
    }
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeMSPrinting_printData(JNIEnv *env, jobject self, jbyteArray udt, jint start,
                                                   jint len, jbyteArray data)
{
    int job[2];
    jboolean ok = JNI_FALSE;
    jbyte *bytes;
    if (!job_of(env, udt, job) || data == NULL)
        return JNI_FALSE;
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    ok = write(job[1], bytes + start, len) == len ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeMultiUser_isRunning(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeMultiUser_addUserMapping(JNIEnv *env, jclass cls, jstring user)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_se_selrelix_winsys_NativeMultiUser_delUserMapping(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}
