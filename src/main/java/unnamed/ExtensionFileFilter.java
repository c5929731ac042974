/*
 * Accepts directories and any file whose lower-cased name ends with one of the given extensions,
 * and reports the stored description to a file chooser.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter
extends FileFilter
{
    private String[] extensions; // outer
    private String description; // outer
    
    ExtensionFileFilter(CommandPropertyDialog owner, String[] extensions, String description)
    {
        super();
        this.extensions = extensions;
        this.description = description;
    }

    public final boolean accept(File f)
    {
        if(f.isDirectory()) return true;
        String filename = f.getName().toLowerCase();
        // Only the file name is lower-cased, so an extension containing upper-case letters never
        // matches; a null array accepts directories only.
        for(int i = 0; i < (extensions != null ? extensions.length : 0); i++)
        {
            if(filename.endsWith(extensions[i])) return true;
        }
        return false;
    }

    public final String getDescription()
    {
        return description;
    }
}
