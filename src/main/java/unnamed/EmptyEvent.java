package unnamed;

final class EmptyEvent extends IptProtocolException {
    EmptyEvent() {
        super(null, null);
    }
}
