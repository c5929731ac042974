package unnamed;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import se.selrelix.agc.AGCEnvironment;

/**
 * Static class used to handle localized messages.
 */
public final class Messages {

    private static ResourceBundle bundle = null;
    private static Hashtable overrides = null;
    private static final NumberFormat numberFormat = NumberFormat.getInstance();
    private static final NumberFormat percentFormat = NumberFormat.getPercentInstance();

	static {
	    // Plain numbers get exactly two decimals, e.g. 3.14159 as 3.14 in an English locale;
	    // percentages get none.
	    numberFormat.setMaximumFractionDigits(2);
	    numberFormat.setMinimumFractionDigits(2);
	    percentFormat.setMaximumFractionDigits(0);
	    loadBundle(Locale.getDefault());
	}

	public static void initEnvironment() {
	    try { new AGCEnvironment(); } 
	    catch (Throwable e) { e.printStackTrace(); }
	}

	public static void setLocale(String s) {
	    try {
            // Expects a tag such as "en_us": characters 0-1 become the lower-case language and 3-4
            // the upper-case country. A string shorter than five characters throws, and the
            // current bundle is kept.
            loadBundle(new Locale(s.substring(0, 2).toLowerCase(), s.substring(3, 5).toUpperCase()));
	    } catch (Throwable e) { e.printStackTrace(); }
	}
    
	private static void loadBundle(Locale loc) {
		try {
        // Looks up the three-argument getBundle by reflection so this class's loader is used; if
        // that fails, the two-argument form is used instead.
        Class resBundle = Class.forName("java.util.ResourceBundle");   //$NON-NLS-1$
        Method getBundle;
        getBundle = resBundle.getMethod("getBundle", new Class[] {String.class, Locale.class,ClassLoader.class} );   //$NON-NLS-1$
        bundle = (ResourceBundle)getBundle.invoke(null, new Object[] { "se.selrelix.lang.LibNLS",loc,Messages.class.getClassLoader() });
		} catch (Exception e) {
		    bundle = ResourceBundle.getBundle("se.selrelix.lang.LibNLS"); //$NON-NLS-1$
		}
	}
	
    protected Messages() {}

    public static boolean hasKey(String key) {
        try {
            String s = null;
            // setOverrides stores keys in lower case, so a mixed-case key misses the override and
            // falls through to the bundle.
            if (overrides != null) {
               s = (String)overrides.get(key); 
            }
            if (s == null) {
               s = bundle.getString(key);
            }
            // For a missing key bundle.getString throws rather than returning null, so that case
            // reaches the catch and returns false.
            if(s != null) {
            	return true;
            }
        } catch (Throwable t) {
        	return false;
        }
        return false;
    }
    
    public static String getString(String key) {
        try {
            String s = null;
            if (overrides != null) {
               s = (String)overrides.get(key); 
            }
            if (s == null) {
               s = bundle.getString(key);
            }
            if(s.startsWith("[TODO]")) {
            	s = s.substring(6);
            }
            return s;
        } catch (MissingResourceException e) {
            return '!' + "!!" + ' ' + key + ' ' + "!!!";  //$NON-NLS-3$ 
        } catch (Throwable t) {
            t.printStackTrace(); //debug
        	return '#' + "##" + ' ' + key + ' ' + "###";  //$NON-NLS-3$ 
        }
    }
    
    public static String format (String key, Object single) {
        return format( key, new Object[] {single} );
    }
    
    public static String format (String key, Object list[]){
        /* a pattern spanning several lines is formatted line by line */ 
        String strToFormat = getString(key);
        // A single-line pattern is formatted whole. Otherwise each line is formatted on its own
        // and followed by a newline, so the result always ends with one.
        if (-1 == strToFormat.indexOf("\n")) { //$NON-NLS-1$
	        try {
	            return MessageFormat.format (strToFormat, list);
	        } catch (Throwable t) {
	            t.printStackTrace(); //debug
	        	return '#' + "##" + ' ' + key + ' ' + "###";  //$NON-NLS-3$ 
	        }
        }
        
        // A failure on any line throws away the lines already formatted and returns the ### form.
        String[] tokens = StringUtils.splitToArray(getString(key), "\n"); //$NON-NLS-1$
        StringBuffer result = new StringBuffer();
        for (int i=0; i<tokens.length; i++) {
            try {
                result.append(MessageFormat.format (tokens[i], list)).append("\n"); //$NON-NLS-1$
            } catch (Throwable t) {
                t.printStackTrace(); //debug
                return '#' + "##" + ' ' + key + ' ' + "###"; //$NON-NLS-3$ 
            }
        }
        return result.toString();
    }

    /**
     * Set new bundle values overriding the ones specified in the library.
     * Keys are stored in lower case.
     * @param overrideProps
     */
    public static void setOverrides(Hashtable overrideProps) {
        overrides = new Hashtable();
        for (Enumeration en = overrideProps.keys(); en.hasMoreElements(); ) {
            String key = (String)en.nextElement();
            String value = (String)overrideProps.get(key);
            overrides.put(key.toLowerCase(), value);
        }
    }
}
