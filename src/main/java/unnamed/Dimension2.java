/*
 * Mutable width-height pair with value equality and a "WxH" string form.
 */
package unnamed;

public final class Dimension2
{
    public int width;
    public int height;

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Dimension2) {
            Dimension2 iothDim = (Dimension2) other;
            return (this.width == iothDim.width && this.height == iothDim.height);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: width 2 and height 3 give 2*32713+3 = 65429; equal sizes always hash alike.
        return width * 32713 + height;
    }

    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
