package unnamed;

/**
 * Keys for the hints map of BarcodeWriter.encode; AztecWriter reads CHARACTER_SET,
 * ERROR_CORRECTION and AZTEC_LAYERS.
 */
public enum EncodeHintType {
	// Desired error correction level

	ERROR_CORRECTION,

	// Preferred content character set

	CHARACTER_SET,

	// Preferred data matrix shape

	DATA_MATRIX_SHAPE,

	// Desired minimal size

	MIN_SIZE,

	// Desired maximum size

	MAX_SIZE,

	// Desired margin around output image

	MARGIN,

	/**
	 * PDF417-specific hints
	 */
	PDF417_COMPACT,
	PDF417_COMPACTION,
	PDF417_DIMENSIONS,

	/**
	 * AZTEC-specific hints
	 */
	// During Aztec encoding, specifies the number of layers to generate
	AZTEC_LAYERS

}
