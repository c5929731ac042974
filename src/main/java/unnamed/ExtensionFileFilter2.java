package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters files by the name extension; used to select the icon files.
 */
final class ExtensionFileFilter2 extends FileFilter {

  /** list of file extensions this filter accepts */
  private String[] extensions;

  /** description of the filter */
  private String description;

  /**
   * Creates the filter.
   *
   * @param owner dialog this filter is for (not used)
   * @param extensions endings of the file names to accept
   * @param description the description of the file type that should be used
   *                    in the file dialog
   */
  ExtensionFileFilter2(final ServicePropertiesDialog owner,
                        final String[] extensions,
                        final String description)
  {
    super();

    this.extensions = extensions;
    this.description = description;
  }

  /**
   * Accepts directories and files whose lower-case name ends with one of
   * the extensions.
   *
   * @param f the file to be checked
   * @return true if the specified file is accepted, otherwise false
   */
  @Override
  public final boolean accept(final File f)
  {
    if (f.isDirectory()) {
      // Directories are always accepted so the chooser can still navigate into them.
      return true;
    }

    // Only the file name is lower-cased, so extensions must be given in lower case. For example,
    // "photo.PNG" matches "png" but not "PNG".
    final String extension = f.getName().toLowerCase();
    // With null extensions, only directories are accepted.
    for (int i = 0, n = extensions == null ? 0 : extensions.length; 
            i < n; 
            i++) 
    {
      if (extension.endsWith(extensions[i])) {
        return true;                
      }
    }
    return false;
  }

  /**
   * Returns the description text for the file type which this filter uses.
   *
   * @return the description which this filter uses
   */
  @Override
  public final String getDescription() {
    return description;
  }
}
