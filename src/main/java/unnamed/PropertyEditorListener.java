/*
 * Callbacks the command property view sends to PropertyEditorPresenter.
 */
package unnamed;

public interface PropertyEditorListener {
	void close();

	void apply(String arg0);

	void submit();

	void chooseFile();

	void reset();

	void update(String arg0, boolean arg1);

	void markEdited();
}
