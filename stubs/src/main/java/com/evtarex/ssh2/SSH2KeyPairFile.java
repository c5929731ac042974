/*
 * Stand-in for the SSH2 key-pair file reader of the bundled evtarex SSH library (outside code
 * that no registry serves): hands the work on to sshd-common's key-pair loading (OpenSSH and PEM
 * files). A passphrase that is needed but missing or wrong is reported as PassphraseException.
 */
package com.evtarex.ssh2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.util.Iterator;

import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.util.security.SecurityUtils;

import unnamed.PassphraseException;

public class SSH2KeyPairFile {
    private KeyPair keyPair;

    public SSH2KeyPairFile() {
    }

    /**
     * Loads the first key pair of the file. Once the file has asked for a passphrase, any failure
     * to decode it counts as a wrong passphrase.
     */
    public void load(String fileName, final String passphrase) throws IOException, PassphraseException {
        final boolean[] asked = new boolean[1];
        FilePasswordProvider provider = new FilePasswordProvider() {
            public String getPassword(SessionContext session, NamedResource resourceKey, int retryIndex) {
                asked[0] = true;
                return passphrase;
            }
        };
        InputStream in = new FileInputStream(fileName);
        try {
            Iterable pairs = SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName(fileName), in, provider);
            Iterator it = (pairs == null) ? null : pairs.iterator();
            if (it == null || !it.hasNext()) {
                if (asked[0]) {
                    throw new PassphraseException("Passphrase needed for " + fileName);
                }
                throw new IOException("No key pair found in " + fileName);
            }
            keyPair = (KeyPair) it.next();
        } catch (PassphraseException e) {
            throw e;
        } catch (Exception e) {
            if (asked[0]) {
                throw new PassphraseException(e.getMessage());
            }
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.toString(), e);
        } finally {
            in.close();
        }
    }

    /** The SSH name of the key type, e.g. "ssh-rsa". */
    public String getAlgorithmName() {
        return KeyUtils.getKeyType(keyPair);
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }
}
