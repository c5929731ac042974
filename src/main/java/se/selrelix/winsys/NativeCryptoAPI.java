package se.selrelix.winsys;

public class NativeCryptoAPI {
	private String storeName;
	private Object certData[] = null;
	
	/**
	 * 
	 * @param store 			: Which certificate store to use, "MY" default
	 */
	public NativeCryptoAPI(String store) {
		storeName = store;
		// Set default cert store
		if(storeName == null)
			storeName = "MY";
	}
	
	
	/**
	 * Will list certs in the store
	 * @param storeName
	 * @return Object array with
	 * 		[0] = (String) ix, 
	 *      [1] = (String)    Subject Name,
	 *      [2] = (String)    Issuer Name,
	 *      [3] = (String)    Not Before Date,
	 *      [4] = (String)    Not After Date,
	 *      [5] = (byte[])    Certificate DER
	 */
	private static native Object[] listCertificatesNative(String storeName);

	/**
	 * @param store Name of the cert store to use
	 * @param cname CN to lookup for private key
	 * @param hash Data to sign
	 */
	private static native byte[] doSignNative(String store, String cname, byte[] hash);
	

	/**
	 * @return String[] with the first five String fields of each
	 *         certificate entry from listCertificatesNative
	 */
	final public synchronized String[] listCertificates() {
		certData = listCertificatesNative(storeName);
		String ret[] = new String[(certData.length*5)/6];
		for(int i = 0 ; i<ret.length/5; i++) {
			ret[i*5+0] = (String) certData[i*6+0];
			ret[i*5+1] = (String) certData[i*6+1];
			ret[i*5+2] = (String) certData[i*6+2];
			ret[i*5+3] = (String) certData[i*6+3];
			ret[i*5+4] = (String) certData[i*6+4];
		}
		return ret;
	}
	
	/**
	 * @param name Cerficate Name from listCertificates()
	 * @return DER certificate or null
	 */
	final public synchronized byte[] getCertBlob(String name) {
		for(int i = 0; i < certData.length ; i+=6) {
			if(name.equals((String)certData[i])) {	
				return (byte[]) certData[i+5];
			}
		}
		return null;
	}
	
	/**
	 * @param certName CN in cert to get Private Key From
	 * @param ibData Raw Data to sign
	 * @return The signed data or null
	 */
	final public synchronized byte[] doSign(String certName, byte ibData[]) {
		return doSignNative(storeName, certName, ibData);		
	}

}
