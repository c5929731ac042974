package unnamed;

final class EmptyEvent extends IptProtocolException {
}
