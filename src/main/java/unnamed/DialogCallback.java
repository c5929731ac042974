package unnamed;

/**
 * Gives the length of the input field for a prompt label; 0 means a plain masked field.
 */
public interface DialogCallback {
	int getMaxPinLength(String label);
}
