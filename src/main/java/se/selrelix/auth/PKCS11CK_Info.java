package se.selrelix.auth;

/** General information about Cryptoki. */
public final class PKCS11CK_Info
{
    public byte []  cryptokiVersion;    //The Cryptoki version of the module
    public String   manufacturerId;     //Manufacturer of the module
    public long     flags;              //Bit flags
    public String   libraryDescription; //Description of module
    public byte []  libraryVersion;     //Version number of module

    /** Class constructor. */
    public PKCS11CK_Info()
    {
        cryptokiVersion = null;
        manufacturerId = null;
        flags = 0;
        libraryDescription = null;
        libraryVersion = null;
    }

    public final String toString()
    {
        StringBuffer sb = new StringBuffer("CK_INFO: <");
        sb.append("cryptokiVersion=").
        append(                cryptokiVersion==null?
            "(null)":
            (cryptokiVersion[0]+","+cryptokiVersion[1]));
        sb.append(" manufacturerId= ").append(manufacturerId);
        sb.append(" flags=0x").append(Long.toHexString(flags));
        sb.append(" libraryDescription=").append(libraryDescription);
        sb.append(" libraryVersion= ").
        append(                libraryVersion==null?
            "(null)":
            (libraryVersion[0]+","+libraryVersion[1]));
        sb.append(">");
        return sb.toString();
    }
}
