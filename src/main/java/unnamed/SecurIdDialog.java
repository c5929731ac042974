/*
 * Input dialog that shows one or two prompt fields, can be closed by its owner, and can display a
 * three-part help text.
 */
package unnamed;

public interface SecurIdDialog {
	public void showInput(String arg1, String arg2, boolean arg3, String arg4, boolean arg5);

	public void showInputWithRandom(String arg1, String arg2, boolean arg3, String arg4, boolean arg5, String arg6, boolean arg7);

	public void closeDialog();
	
	public void showHelp(String arg1, String arg2, String arg3);
}
