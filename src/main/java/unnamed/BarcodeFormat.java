package unnamed;

/**
 * Barcode formats of BarcodeWriter; the names are those of com.google.zxing.BarcodeFormat.
 */
public enum BarcodeFormat {
	AZTEC,
	QR_CODE
}
