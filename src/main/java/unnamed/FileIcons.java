package unnamed;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

// ==============================================================================
//                                  FileIcons
// ==============================================================================
//  Utility class for loading and maintaining file icons.

public final class FileIcons {
    // icon names
    public static String folderIconFile = "file_access_folder.png";
    public static String folderSmallIconFile = "file_access_folder_small.png";
    public static String fileIconFile = "file_access_file.png";

    /**
     * Keyed by extension including the dot, such as ".txt". A key with a null value means the
     * lookup failed and the default icon is used.
     */
    private static HashMap largeIconCache = new HashMap();
    private static HashMap smallIconCache = new HashMap();
    /**
     * Filled by loadIconImage() or lazily by loadDefaultIcons(); each may stay null if loading
     * fails.
     */
    private static Icon largeFolderIcon;
    private static Icon largeFileIcon;
    private static Icon smallFolderIcon;
    private static Icon smallFileIcon;

    /**
     * Returns the default size of small icons
     * @return The size in pixels
     */
    public static int smallIconSize() {
        return 16;
    }

    /**
     * Returns the default size of large icons
     * @return The size in pixels
     */
    public static int largeIconSize() {
        return 32;
    }

    /**
     * The file image sets both sizes; any other filename is ignored.
     */
    public static void loadIconImage( String filename, Image iconImage ) {
        if (filename.equals(folderIconFile)) {
            largeFolderIcon = DialogUtils.createScaledIcon(iconImage, 32);
        } else if (filename.equals( folderSmallIconFile )) {
            smallFolderIcon = DialogUtils.createScaledIcon(iconImage, 16);
        } else if (filename.equals( fileIconFile )) {
            largeFileIcon = DialogUtils.createScaledIcon(iconImage, 32);
            smallFileIcon = DialogUtils.createScaledIcon(iconImage, 16);
        }
    }

    /**
     * Returns an icon having the size indicated by smallIconSize()
     * @param name The basename to get the icon for.
     * @return The corresponding icon.
     * @see #getLargeIcon(String)
     */
    public static Icon getSmallIcon( String name ) {
        // The extension keeps its dot, so "a.txt" gives ".txt"; a name without a dot uses the
        // default icon.
        String ext = extensionOf( name );
        if (ext == null || ext.length() <= 0)
            loadDefaultIcons();
        else {
            Icon icon = (Icon)smallIconCache.get( ext );
            if (icon != null)
                return icon;
            // A key present with a null value is a cached failure, so no new lookup is made.
            if (smallIconCache.containsKey( ext )) // no icon for this extension, use the default
                loadDefaultIcons();
            else
                cacheIconsFor( ext );

            icon = (Icon)smallIconCache.get( ext );
            if (icon != null)
                return icon;
            else
                loadDefaultIcons();
        }

        // May be null if the default images could not be loaded.
        return smallFileIcon;
    }

    /**
     * Returns an icon having the size indicated by largeIconSize()
     * @param name The basename to get the icon for.
     * @return The corresponding icon.
     * @see #getSmallIcon(String)
     */
    public static Icon getLargeIcon( String name ) {
        String ext = extensionOf( name );
        if (ext == null || ext.length() <= 0)
            loadDefaultIcons();
        else {
            Icon icon = (Icon)largeIconCache.get( ext );
            if (icon != null)
                return icon;
            if (largeIconCache.containsKey( ext )) // no icon for this extension, use the default
                loadDefaultIcons();
            else
                cacheIconsFor( ext );

            icon = (Icon)largeIconCache.get( ext );
            if (icon != null)
                return icon;
            else
                loadDefaultIcons();
        }

        return largeFileIcon;
    }

    /**
     * Get the large folder icon
     * @return The large folder icon.
     */
    public static Icon getLargeFolderIcon() {
        // try find it
        loadDefaultIcons();

        return largeFolderIcon;
    }

    /**
     * Get the small folder icon
     * @return The small folder icon.
     */
    public static Icon getSmallFolderIcon() {
        // try find it
        loadDefaultIcons();

        return smallFolderIcon;
    }

    /**
     * Find and load any default icons.
     */
    private static final void loadDefaultIcons() {
        try {
            // Each default is loaded only while still null; any failure is printed and leaves it
            // null.
            if (largeFolderIcon == null) {
                largeFolderIcon = DialogUtils.createScaledIcon(
                        Platform.getImage("/ic_folder_open_black_36dp.png"), 32);
            }

            if (smallFolderIcon == null) {
                smallFolderIcon = DialogUtils.createScaledIcon(
                        Platform.getImage("/ic_folder_open_black_18dp.png"), 16);
            }

            // The large file icon being null also reloads the small one from the same image.
            if (largeFileIcon == null) {
                Image fileImage = Platform.getImage("/ic_insert_drive_file_black_36dp.png");
                largeFileIcon = DialogUtils.createScaledIcon(fileImage, 32);
                smallFileIcon = DialogUtils.createScaledIcon(fileImage, 16);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns the file extension for the filename.
     * @param name The filename to get the extension from.
     * @return The extension part of the filename, or null if no extension was found.
     */
    private static final String extensionOf( String name ) {
        // lastIndexOf takes the last dot: "archive.tar.gz" gives ".gz", and ".profile" gives
        // ".profile".
        int ix = name.lastIndexOf( '.' );
        if (ix == -1)
            return null;

        return name.substring( ix );
    }

    /**
     * Scales the icon to the request size, if the current size is larger than the requested size.
     * <p><font size=-1>
     * If the specified icon is larger than the <i>size</i>, a new icon
     * will be constructed and drawn into this icon. The new icon shall have
     * a size indicated by size.
     * </font></p>
     * @param icon The icon to be examined.
     * @param size The requested icon size in pixels.
     * @return The icon that was passed to this method or an new Icon with
     * the requested size.
     */
    private static Icon scaleIcon( Icon icon, int size ) {
        // Only icons taller than the size are scaled; smaller ones are returned unchanged.
        if (icon != null && icon.getIconHeight() > size) {
            Image image = null;
            // A non-image icon is painted at its own size into a screen-compatible image first.
            if (icon instanceof ImageIcon) {
                image = ((ImageIcon)icon).getImage();
            }
            else {
                // draw the icon into an image
                int w = icon.getIconWidth();
                int h = icon.getIconHeight();
                GraphicsEnvironment env = GraphicsEnvironment
                        .getLocalGraphicsEnvironment();
                GraphicsDevice dev = env.getDefaultScreenDevice();
                GraphicsConfiguration cfg = dev.getDefaultConfiguration();

                BufferedImage buffer = cfg.createCompatibleImage( w, h );
                Graphics2D g2 = buffer.createGraphics();
                Canvas canvas = new Canvas();
                icon.paintIcon( canvas, g2, 0, 0 );
                g2.dispose();

                image = buffer;
            }

            return DialogUtils.createScaledIcon( image, size );
        }

        return icon;
    }

    /**
     * Find the icons for a specified extension
     * @param extension The extension to lookup.
     */
    private static final void cacheIconsFor( String extension ) {
        File f = null;
        try {
            // The extension is the temp file's suffix, so the system lookup sees a file of that
            // type.
            f = File.createTempFile( "icon", extension );
        } catch (IOException ex) {
            // cant make temp file so use default icons
            smallIconCache.put( extension, null );
            largeIconCache.put( extension, null );

            return;
        }

        try {
            Icon lastIcon = null;

            // get the system icon for the file
            try {
                FileSystemView view = FileSystemView.getFileSystemView();
                // The small icon comes from the platform file system view.
                lastIcon = view.getSystemIcon( f );
            } catch (Throwable th) {
                // failed, ignore
            }

            if (lastIcon == null) {
                // use a default
                lastIcon = smallFileIcon;
            }

            // scale it down
            lastIcon = scaleIcon( lastIcon, smallIconSize() );
            // put in cache
            smallIconCache.put( extension, lastIcon );

            // do the big icon
            lastIcon = largeFileIcon;

            // get the system icon for the file
            try {
                // The large icon comes from the JDK's internal shell folder API; any failure leaves
                // the default file icon.
                ShellFolder sFolder = ShellFolder.getShellFolder( f );
                lastIcon = new ImageIcon( sFolder.getIcon( true ) );
            } catch (Throwable th) {
                // failed, use a default
            }

            if (lastIcon == null) {
                lastIcon = largeFileIcon;
            }

            // scale it down
            lastIcon = scaleIcon( lastIcon, largeIconSize() );
            // put in cache
            largeIconCache.put( extension, lastIcon );
        } finally {
            // cleanup
            f.delete();
        }
    }
}
