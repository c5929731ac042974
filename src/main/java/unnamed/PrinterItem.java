package unnamed;

/**
 * Entry of the printer combo box: the printer name and its description, which is shown when set.
 */
final class PrinterItem {
    String name;
    private String description;

    PrinterItem(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public final String toString() {
        return description != null && description.length() > 0 ? description : name;
    }
}
