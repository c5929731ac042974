package unnamed;

/**
 * Passed to PkiSigner.setIncompatibility to tell it of server quirks; no quirk is known.
 */
public class Incompatibility {
}
