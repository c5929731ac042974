/*
 * Maps three localized AES cipher names to SSH cipher lists that offer the CTR mode before CBC.
 * The names are read from Messages once, when the class loads.
 */
package unnamed;

public final class CryptoMethods 
{
    private static String AES128_NAME = Messages.getString("crypto.method.aes128");
    private static String AES192_NAME = Messages.getString("crypto.method.aes192");
    private static String AES256_NAME = Messages.getString("crypto.method.aes256");
	
    public static String[] getCipherNames()
    {
        String[] lst = new String[3];
        lst[0] = AES128_NAME;
        lst[1] = AES192_NAME;
        lst[2] = AES256_NAME;
        return lst;
	}
	
	/**
	 * A name that matches none of the three is returned unchanged, so a raw cipher list passes
	 * straight through.
	 */
	public static String toSshCiphers(String name)
	{
		if (name.equals(AES128_NAME)) return "aes128-ctr,aes128-cbc";
		if (name.equals(AES192_NAME)) return "aes192-ctr,aes192-cbc";
		if (name.equals(AES256_NAME)) return "aes256-ctr,aes256-cbc";

		return name;
	}
}
