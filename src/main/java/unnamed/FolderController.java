package unnamed;

import java.util.Hashtable;

/**
 * Controller for the folder properties dialog.
 */
public class FolderController {
	ClientUiFactory factory;
	ServerTabPresenter context;
    FolderEntry folderEntry;
    FolderView view = null;
    int folderIndex;
    boolean wasVisible;

    
    /**
	 * Closes the menu entry and disposes the view.
	 */
	public void applyAndClose() {
        context.onMenuClosed(folderIndex);
        disposeView();
	}
	
	/**
	 * Method setChecked.
	 * @param isChecked boolean
	 */
	public void setChecked(boolean isChecked) {
		// wasVisible is the visibility at construction, so only a changed state is recorded. The
		// value is null when the choice equals folderEntry.visible, and the Boolean choice
		// otherwise.
		if(isChecked != wasVisible) {
			Boolean folderValue = isChecked == folderEntry.visible ? null : new Boolean(isChecked);
			context.serverInfo.setChangedVisible(folderEntry.getName(), folderValue);

			ServerTabPresenter list = context;

			// itemIndices maps entry names to menu positions; an entry without a position gets no
			// menu update.
			Integer index = (Integer)list.itemIndices.get(folderEntry.getName());
			if(index != null) {
				list.menuView.setItemEnabled(index.intValue(), folderEntry.isVisible(list.serverInfo));
			}
		}
		// The dialog closes whether or not anything changed.
		context.onMenuClosed(folderIndex);
		disposeView();
	}
	
	public void cancel() {
		applyAndClose();
	}

    /**
     * Constructor for FolderController.
     * @param theFolderEntry FolderEntry
     * @param dialog MainWindowController
     * @param theContext ServerTabPresenter
     * @param theFolderIndex int
     */
    public FolderController(FolderEntry theFolderEntry, MainWindowController dialog, ServerTabPresenter theContext, int theFolderIndex) {
        context = theContext;
        factory = context.roleDialogFactory;
        folderEntry = theFolderEntry;
        context.getConfig();
        new Hashtable<String,Integer>();

        folderIndex = theFolderIndex;

        // The current visibility is kept for setChecked and shown in the view.
        wasVisible = folderEntry.isVisible(context.serverInfo);
        view = factory.createFolderPropertyView(dialog, this);
        view.setPath(folderEntry.getPath());
        view.setFolderVisible(wasVisible);
        view.setHideEnabled(true);
        view.setCancelEnabled(true);
        view.setHelpEnabled(true);
        view.open(Messages.getString("folderproperty.properties"));
    }

    public void disposeView() {
      // After this, context and folderEntry are null, so applyAndClose and setChecked cannot run
      // again.
      if (view != null) {
        view.close();
        factory = null;
        context = null;
        folderEntry = null;
      }
    }
}
