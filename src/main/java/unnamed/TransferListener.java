/*
 * Callbacks that set an item's running state, port, selected menu and default mark by id.
 */
package unnamed;

public interface TransferListener
{

    public void setItemRunning(int id, boolean running);

    public void setItemPort(int id, String port);

    public void selectMenuItem(int id, String menu);

    public void markDefault(int id, boolean state);

}
