package unnamed;

/**
 * Every method takes the id of the item it changes.
 */
public interface TransferListener
{

    public void setTransferLabel(int id, String label);

    public void setTransferEnabled(int id, boolean enabled);

    public void setTransferFlag(int id, boolean flag);

    public void setTransferText(int id, String path);

}
