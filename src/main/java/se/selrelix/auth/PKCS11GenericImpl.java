/*
 * Connects the PKCS11Wrapper operations to native methods and adds one operation written in Java.
 * The constructor runs the native _init with the given path, and finalize calls __jni_delete when
 * the object is collected. getCertificateDescription joins two native reads, the certificate bytes
 * and the optional label, into one display string. ctx starts at zero, and no Java code here
 * changes it.
 */
package se.selrelix.auth;

import com.evtarex.security.x509.X509Certificate;

import unnamed.Messages;
import unnamed.PKCS11Wrapper;

/**
    Generic implementation of the PKCS#11 natives.
  */
public class PKCS11GenericImpl implements PKCS11Wrapper {
    protected long ctx = 0;

    private native void                     _init(String appDataPath);
    private native void  __jni_delete();

    /** Constructor for the class.
     * @param appDataPath path handed to the native initialization
     * @throws PKCS11Exception
     *
     */
    public PKCS11GenericImpl(String appDataPath) throws PKCS11Exception {
        // Any Throwable from _init, including an Error, is turned into a PKCS11Exception that
        // keeps only the original message.
        try {
            _init(appDataPath);
        } catch (Throwable th) {
            throw new PKCS11Exception(th.getMessage());
        }
    }

    /**
     * This runs only when the garbage collector finalizes the object, so the time the native side
     * is released is not fixed.
     */
    protected void finalize() {
        __jni_delete();
    }
    native public void C_Initialize();
    native public void C_Finalize();
    native public PKCS11CK_Info C_GetInfo();
    native public long[] C_GetSlotList(boolean tokenPresent);
    native public PKCS11CK_Slot_Info C_GetSlotInfo(long slotID);
    native public PKCS11CK_Token_Info C_GetTokenInfo(long slotID);
    native public long C_OpenSession(long slotID);
    native public void C_CloseSession(long hSession);
    native public void C_Login(long hSession, long userType, byte pin[]);
    native public void C_Logout(long hSession);
    native public void C_DigestInit(long hSession, long mechanism);
    native public byte[] C_Digest(long hSession, byte data[]);
    native public void C_SignInit(long hSession, long mechanism, long hKey);
    native public byte[] C_Sign(long hSession, byte data[]);
    native public long[] getCertificateList(long hSession);
    /**
     * Private, and used only by getCertificateDescription to prefix the subject name.
     */
    private native byte[] getCertificateLabel(long hSession, long hObject);
    native public byte[] getCertificate(long hSession, long hObject);
    native public long getPrivateKeyForCertificate(long hSession, long cert);

    /**
     * The result is "label: subject DN" when a label exists, so a label "Card A" with subject
     * "CN=Foo" gives "Card A: CN=Foo", and without a label it is the subject DN alone.
     */
    @Override
    public String getCertificateDescription(long hSession, long hCertificate) {
        try {
            X509Certificate cert =
                new X509Certificate(getCertificate(hSession, hCertificate));
            String label = null;
            byte [] l = getCertificateLabel(hSession, hCertificate);
            if (l!=null) {
                // The label bytes are decoded as UTF-8; the constructor that takes a charset name
                // declares UnsupportedEncodingException, which the catch below handles.
                label = new String(l, "UTF-8");
            }
            return (label==null?"":label+": ")+cert.getSubjectDN();
        } catch (Exception e) {
            // the native calls may raise PKCS11Exception without declaring it
            if (e instanceof PKCS11Exception) {
                // A PKCS11Exception leaves unchanged even though this method does not declare it.
                // Any other exception is printed and replaced by a PKCS11Exception carrying a
                // localized message.
                throw sneakyThrow(e);
            }
            e.printStackTrace();
            throw sneakyThrow(new PKCS11Exception(Messages.getString("auth.certificate.pkcs11.error1")));
        }
    }

    /**
     * Generic erasure lets the cast pass, so a checked exception escapes without being declared.
     * The RuntimeException return type exists only so callers can write "throw sneakyThrow(e)";
     * the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
