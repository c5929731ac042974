package unnamed;

/**
 * Asks the user for the fields of a multi-field query from the server and sends the answers
 * back.
 */
final class MultiQueryTask implements Runnable {
    private MainWindowController controller;
    private String title;
    private String text;
    private String[] labels;
    private boolean[] isHidden;
    private int connId;
    private String query;

    MultiQueryTask(MainWindowController controller, String title, String text, String[] labels,
            boolean[] isHidden, int connId, String query) {
        this.controller = controller;
        this.title = title;
        this.text = text;
        this.labels = labels;
        this.isHidden = isHidden;
        this.connId = connId;
        this.query = query;
    }

    public final void run() {
        // The dialog takes the fields whose text is shown, so hidden fields are the unset ones.
        boolean[] shown = null;
        if (isHidden != null) {
            shown = new boolean[isHidden.length];
            for (int i = 0; i < isHidden.length; i++) {
                shown[i] = !isHidden[i];
            }
        }
        // Cancel gives an empty array; it is answered as a cancel (MULTI_RESPONSE <qid> 0).
        String[] results = Platform.chooseItems(Platform.localize(title), text, labels, shown);
        if (results != null && results.length == 0 && labels != null && labels.length > 0) {
            results = null;
        }
        controller.stateKeeper.sendMultiQueryResults(connId, query, results);
    }
}
