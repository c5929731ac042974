package unnamed;

/**
 * dispose2 is called from the event thread by DisposeTask.
 */
public interface AdminView {
    public void showWithTitle(String title);

    public void dispose2();

    public void setText(String s);
}
