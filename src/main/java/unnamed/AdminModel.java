package unnamed;

/**
 * Base of the components that carry only a default flag next to their name and description
 * (client commands, capabilities, administration entries).
 */
public abstract class AdminModel extends BaseEntry {

    protected AdminModel(String name, String description, boolean defaultFlag) {
        super(name, description, defaultFlag);
    }
}
