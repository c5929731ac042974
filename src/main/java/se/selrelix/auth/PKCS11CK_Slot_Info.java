package se.selrelix.auth;

/** Information about a particular slot. */
public final class PKCS11CK_Slot_Info
{
    public String   slotDescription; //Description of the slot
    public String   manufacturerId;  //Manufacturer of the slot
    public long     flags;           //Bit flags giving information about the slot
    public byte []  hardwareVersion; //Version of hardware
    public byte []  firmwareVersion; //Version of firmware

    /** Class constructor. */
    public PKCS11CK_Slot_Info()
    {
        slotDescription = null;
        manufacturerId = null;
        flags = 0;
        hardwareVersion = null;
        firmwareVersion = null;
    }

    public final String toString()
    {
        StringBuffer sb = new StringBuffer("CK_Slot_Info: <");
        sb.append("slotDescription=").
        append(         slotDescription);
        sb.append(" manufacturerId= ").
        append(         manufacturerId);
        sb.append(" flags=0x").
        append(         Long.toHexString(flags));
        sb.append(" hardwareVersion= ").
        append(         hardwareVersion==null?
                        "(null)":
                        (hardwareVersion[0]+","+hardwareVersion[1]));
        sb.append(" firmwareVersion= ").
        append(         firmwareVersion==null?
                        "(null)":
                        (firmwareVersion[0]+","+firmwareVersion[1]));
        sb.append(">");
        return sb.toString();
    }
}
