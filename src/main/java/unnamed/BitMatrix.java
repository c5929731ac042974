package unnamed;

/**
 * A two-dimensional matrix of modules, kept in a com.google.zxing.common.BitMatrix. x is the
 * column and y the row.
 */
public final class BitMatrix {
	public final int width;
	public final int height;
	private final com.google.zxing.common.BitMatrix bits;

	public BitMatrix(int width, int height) {
		this(new com.google.zxing.common.BitMatrix(width, height));
	}

	BitMatrix(com.google.zxing.common.BitMatrix bits) {
		this.bits = bits;
		this.width = bits.getWidth();
		this.height = bits.getHeight();
	}

	public boolean get(int x, int y) {
		return bits.get(x, y);
	}

	/**
	 * Sets every module of the rectangle with top-left corner (left, top).
	 */
	public void setRegion(int left, int top, int width, int height) {
		bits.setRegion(left, top, width, height);
	}
}
