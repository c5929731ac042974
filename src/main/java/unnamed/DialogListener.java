package unnamed;

/**
 * The "don't show again" setting of a message dialog.
 */
public interface DialogListener {
	boolean isInvokeWarningHidden();

	void setInvokeWarningHidden(boolean hidden);
}
