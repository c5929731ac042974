/*
 * Loads the natagc native library and, in a Web Start launch, unpacks native files from the
 * classpath into the user's native directory. The library is first looked up by name through
 * System.loadLibrary. Only if that fails is it unpacked and loaded by path. nativeDir is set only
 * by loadNatagc, so unpackResource and getAgstartPath depend on it having run. All failures are
 * printed and swallowed rather than thrown.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipFile;

import se.selrelix.agc.AGCEnvironment;

public final class NativeLibraryLoader
{
    /**
     * Subdirectory under the user directory; the leading separator lets it be appended directly to
     * a directory path.
     */
    private static final String NATIVE_DIR = File.separator + "native";
    private static String nativeDir = null;

    // Deletes stale numbered copies and returns the first numbered file that does not exist.
    public static File findFreeFile(String dir, String prefix, String suffix, int bound) {
        File possible = null;

        // Example: prefix "natagc", suffix ".dll" and bound 100 give natagc00.dll to natagc99.dll,
        // with numbers below 10 padded with a zero. The scan continues after a free name is found,
        // so every numbered copy gets a delete attempt.
        int i = 0;
        while (i < bound) {
            try {
                File f = new File(dir, prefix+((i<10)?"0":"")+i+suffix);

                if (f.exists()) f.delete();

                // A file still present after the delete is skipped. If all names remain, null is
                // returned.
                if (!f.exists() && possible == null) {
                    possible = f;
                }
            } catch (Throwable ignored) { }
            i++;
        }

        return possible;
    }

    private static File findFreeFileFor(String resource) {
        File possible = null;

        try {
            // The base is cut to at most 6 characters: "natagc.dll" gives "natagc" and ".dll", and
            // "libnatagc.so" gives "libnat" and ".so". A name without '.' throws here, the
            // exception is caught and null is returned, so the caller falls back to the plain
            // name.
            int i = resource.lastIndexOf('.');
            int j = 6;
            if (i > j) i = j;
            String base = resource.substring(0, i);

            String suffix = resource.substring(resource.lastIndexOf('.'));

            int bound = 100;
            possible = findFreeFile(nativeDir, base, suffix, bound);
        }
        catch (Throwable ignored) { }

        return possible;
    }

    public static String unpackResource(AGCEnvironment environment, String resource, boolean findFreeFiles) {
        File dool = null;
        InputStream i = null;
        BufferedOutputStream o = null;
        ZipFile zf = null;

        try {
            environment.ensureUserDir(NativeLibraryLoader.NATIVE_DIR);

            String absolutePath = null;
            // A numbered copy lets a fresh file be written even when an earlier copy cannot be
            // deleted; the plain name is the fallback.
            if (findFreeFiles) {
                dool = findFreeFileFor(resource);
                if (dool != null) {
                    absolutePath = dool.getCanonicalPath();
                }
            }
            if (dool == null) {
                absolutePath = nativeDir + File.separator + resource;
                dool = new File(absolutePath);
            }

            // Deletes any old file first so the copy is written into a fresh file.
            try {
                dool.delete();
            } catch (Throwable ignored) { }

            // The resource is read relative to the class NativeAnchor.
            i = Class.forName("NativeAnchor").getResourceAsStream(resource);
            o = new BufferedOutputStream(new FileOutputStream(dool));

            byte[] buffer = new byte[16384];
            int read;
            while ( (read = i.read(buffer)) >= 0) {
                o.write(buffer, 0, read);
            }
            System.out.println("unpacked resource " + resource + " (as " + absolutePath + ")");

            // The finally block runs before the caller gets this path, and closing the buffered
            // stream there writes the last buffered bytes to the file.
            return absolutePath;
        } catch (Throwable e) {
            System.out.println("failed to unpack resource " + resource);
            try {
                dool.delete();
            } catch (Throwable ignored) { }
        }
        finally {
            // Each close is guarded on its own, so a null or failing stream does not stop the
            // others.
            try {
                i.close();
            }
            catch (Throwable ignored) { }
            try {
                o.close();
            }
            catch (Throwable ignored) { }
            try {
                zf.close();
            }
            catch (Throwable ignored) { }
        }
        return null;
    }

    private static void loadLibraryResource(AGCEnvironment environment, String shlibname) {
        try {
            // Loads from the numbered copy and also refreshes the plain-named copy. If unpacking
            // the numbered copy fails, loadPath is null and System.load throws, which is reported
            // as a failed load.
            String loadPath = unpackResource(environment, shlibname, true);
            unpackResource(environment, shlibname, false);
            System.load(loadPath);
            System.out.println("loaded library " + shlibname + " (as " + loadPath + ")");
        } catch (Throwable e) {
            System.out.println("failed to load library " + shlibname);
        }
    }

    public static String getAgstartPath() {
        // Only on Windows; the result is null when the file does not exist. Before nativeDir is
        // set, the name is resolved against the working directory.
        if (Platform.isWindows()) {
            File dool;
            try {
                if (nativeDir != null) {
                    dool = new File(nativeDir, "agstart.exe");
                }
                else {
                    dool = new File("agstart.exe");
                }

                if (!dool.exists()) {
                    return null;
                }

                return dool.getCanonicalPath();
            } catch (Throwable ignored) { }
        }
        return null;
    }

    public static void loadNatagc(AGCEnvironment environment) {
        boolean loaded = false;
        try {
            // Tries the 64-bit name on 64-bit platforms, the 32-bit name otherwise, and then the
            // plain name if neither loaded.
            if (Platform.is64Bit()) {
                System.out.println("Trying natagc64");
                System.loadLibrary("natagc64");
                loaded = true;
            }
        } catch (Throwable ignored) { }
        try {
            if (!loaded) {
                if (!Platform.is64Bit()) {
                    System.loadLibrary("natagc32");
                    loaded = true;
                }
            }
        } catch (Throwable ignored) { }
        try {
            if (!loaded) {
                System.loadLibrary("natagc");
                loaded = true;
            }
        } catch (Throwable ignored) { }

        if (loaded) {
            System.out.println("loaded library natagc");
        }
        else {
            System.out.println("failed to load library natagc");
        }

        if (Platform.isLaunchedByWebStart()) {
            // Must be set before any unpacking, because both the numbered and the plain target
            // paths are built from it.
            NativeLibraryLoader.nativeDir = environment.getUserAGCDir()+NativeLibraryLoader.NATIVE_DIR;

            if (Platform.isWindows()) {
                if (!loaded) loadLibraryResource(environment, "natagc.dll");
                // The start helper is unpacked on Windows even when the library loaded by name.
                unpackResource(environment, "agstart.exe", false);
            }
            else {
                if (Platform.isMacOsX()) {
                    if (!loaded) loadLibraryResource(environment, "libnatagc.jnilib");
                }
                else {
                    if (!loaded) loadLibraryResource(environment, "libnatagc.so");
                }
            }
        }
    }
}
