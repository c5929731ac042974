package unnamed;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads images from the class path, a file or a URL.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Loads an image named by a class-path resource (relative to the owner's class, or absolute
     * with a leading '/'), a URL or a file path.
     *
     * @throws IOException if no image can be read from it
     */
    public static Image load(Object owner, String path) throws IOException {
        if (path == null) {
            throw new IOException("no image path");
        }
        Class c = owner == null ? ImageLoader.class : owner.getClass();
        URL url = c.getResource(path);
        if (url == null && path.indexOf(':') > 1) {
            url = new URL(path);
        }
        if (url == null && new File(path).isFile()) {
            url = new File(path).toURI().toURL();
        }
        if (url == null) {
            throw new IOException("image not found: " + path);
        }
        return fetchImage(owner, url.toString(), false, false);
    }

    /**
     * Reads an image from a URL; useCaches and followRedirects set the connection's flags.
     */
    public static Image fetchImage(Object owner, String url, boolean followRedirects, boolean useCaches)
            throws IOException {
        java.net.URLConnection con = new URL(url).openConnection();
        con.setUseCaches(useCaches);
        if (con instanceof java.net.HttpURLConnection) {
            ((java.net.HttpURLConnection) con).setInstanceFollowRedirects(followRedirects);
        }
        java.io.InputStream in = con.getInputStream();
        try {
            Image image = ImageIO.read(in);
            if (image == null) {
                throw new IOException("not an image: " + url);
            }
            return image;
        } finally {
            in.close();
        }
    }
}
