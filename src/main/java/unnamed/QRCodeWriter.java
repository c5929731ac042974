package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Encodes QR codes with zxing's QRCodeWriter. Hint keys and enum values are passed on to zxing by
 * name, so EncodeHintType.ERROR_CORRECTION with ErrorCorrectionLevel.Q takes effect.
 */
public final class QRCodeWriter implements BarcodeWriter {

	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints)
			throws WriterException {
		Hashtable zxingHints = new Hashtable();
		if (hints != null) {
			for (Iterator it = hints.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				if (value instanceof ErrorCorrectionLevel) {
					value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(((ErrorCorrectionLevel) value).name());
				}
				zxingHints.put(com.google.zxing.EncodeHintType.valueOf(((EncodeHintType) entry.getKey()).name()), value);
			}
		}
		try {
			return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter().encode(contents,
					com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height, zxingHints));
		} catch (com.google.zxing.WriterException e) {
			throw new WriterException(e);
		}
	}
}
