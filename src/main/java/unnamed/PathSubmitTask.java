/*
 * Runnable that reads the tab's filter field text at the moment it runs and applies that text to
 * the tab through ServerTab.applyFilter.
 */
package unnamed;

final class PathSubmitTask implements Runnable
{
	private FilterDocumentListener panel;

	PathSubmitTask(FilterDocumentListener panel) { this.panel = panel; }

	public final void run()
	{
		final String filter = panel.tab.filterField.getText();
		ServerTab.applyFilter(panel.tab, filter);
	}
}
