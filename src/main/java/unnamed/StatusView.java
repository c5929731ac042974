/*
 * Contract for a status display with show, hide and message reporting.
 */
package unnamed;

public interface StatusView {
    public void show();

    public void showMessage(String msg, boolean hideProgress);

    public void hide();
}
