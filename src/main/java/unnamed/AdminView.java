package unnamed;

/**
 * close is called from the event thread by DisposeTask.
 */
public interface AdminView {
    public void showWithTitle(String title);

    public void close();

    public void setText(String s);
}
