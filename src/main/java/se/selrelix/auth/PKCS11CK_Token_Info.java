/*
 * Holds the description of one token as returned by the native C_GetTokenInfo call in
 * PKCS11GenericImpl, in public fields that start null or zero until filled. Two formatters turn it
 * into one line of text, with and without the flags value. A non-null version array must hold at
 * least two bytes, because both formatters read elements 0 and 1.
 */
package se.selrelix.auth;

/** Information about a particular token. */
public final class PKCS11CK_Token_Info
{
    public String   label;                          //Application-defined label of the token
    public String   manufacturerId;                 //ID of the device manufacturer

    public String   model;                          //Model of the device

    public String   serialNumber;                   //Character-string serial number of the device
    /**
     * Printed in hexadecimal by toString and left out by toStringNoFlags.
     */
    public long     flags;                          //Bit flags giving capabilities of the device;
    public byte []  hardwareVersion;                //Version number of hardware
    public byte []  firmwareVersion;                //Version number of firmware

    /** Class constructor. */
    public PKCS11CK_Token_Info()
    {
       // Every reference field starts null and flags starts zero, so the formatters print "null"
       // or "(null)" for anything left unset.
       label = null;
       manufacturerId = null;
       model =   null;
       serialNumber = null;
       flags = 0;
       hardwareVersion = null;
       firmwareVersion = null;
    }

    public final String toString()
    {
        StringBuffer sb = new StringBuffer("CK_Token_Info: <");

        sb.append("label="). append(                label);
        sb.append(" manufacturerId= "). append(     manufacturerId);
        sb.append(" model="). append(               model);
        sb.append(" serialNumber="). append(                serialNumber);
        // Long.toHexString gives lowercase digits with no leading zeros, so flags 1024 prints as
        // "flags=0x400".
        sb.append(" flags=0x"). append(             Long.toHexString(flags));
        // A null array prints "(null)"; otherwise the first two bytes print as signed decimals
        // joined by a comma, so {2, 20} gives "2,20".
        sb.append(" hardwareVersion= "). append(
            hardwareVersion==null?
            "(null)":
            (hardwareVersion[0]+","+hardwareVersion[1]));
        sb.append(" firmwareVersion= "). append(
            firmwareVersion==null?
            "(null)":
            (firmwareVersion[0]+","+firmwareVersion[1]));
        sb.append(">");
        return sb.toString();
    }

    /**
     * Gives the same text as toString without the flags entry, so two tokens that differ only in
     * flags print identically.
     */
    public final String toStringNoFlags()
    {
        StringBuffer sb = new StringBuffer("CK_Token_Info: <");

        sb.append("label="). append(                label);
        sb.append(" manufacturerId= "). append(     manufacturerId);
        sb.append(" model="). append(               model);
        sb.append(" serialNumber="). append(                serialNumber);
        sb.append(" hardwareVersion= "). append(
            hardwareVersion==null?
            "(null)":
            (hardwareVersion[0]+","+hardwareVersion[1]));
        sb.append(" firmwareVersion= "). append(
            firmwareVersion==null?
            "(null)":
            (firmwareVersion[0]+","+firmwareVersion[1]));
        sb.append(">");
        return sb.toString();
    }
}
