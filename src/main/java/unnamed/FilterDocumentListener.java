/*
 * Watches a text document and, for each text insert or removal, queues a PathSubmitTask on the
 * Swing event thread instead of acting inside the document notification; attribute changes trigger
 * nothing.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FilterDocumentListener implements DocumentListener
{
	final ServerTab tab;
	
	FilterDocumentListener(ServerTab tab)
	{
		this.tab = tab;
	}
	
	private void scheduleFilter()
	{
		SwingUtilities.invokeLater(new PathSubmitTask(this));
	}
	
	@Override
	public final void insertUpdate(DocumentEvent event)
	{
		scheduleFilter();
	}

	@Override
	public final void removeUpdate(DocumentEvent event)
	{
		scheduleFilter();
	}
	
	@Override
	public final void changedUpdate(DocumentEvent event)
	{
		// attribute changes are ignored
	}
}
