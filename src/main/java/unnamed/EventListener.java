package unnamed;

/**
 * Notices of the control protocol: a tunnel end point is ready, a notice text.
 */
public interface EventListener {
    public void onReady(String host, String ip);

    public void onNotice(String info);
}
