/*
 * Declares, with no implementation, the operations of a client state holder. These cover
 * application start, restart and exit, config-signing keys and errors, hosts-file and instance
 * flags, a list of server entries, and many per-connection queries and actions. openConnection
 * returns an int, the same type as every connectionId parameter, and getConnection takes that int
 * and returns a ClientSession.
 */
package se.selrelix.agc;

import com.evtarex.jca.security.PublicKey;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import unnamed.AuthMethod;
import unnamed.BaseEntry;
import unnamed.ClientSession;
import unnamed.FtpProxy;
import unnamed.FdshService;
import unnamed.HostsEditor;
import unnamed.LocalForwarding;
import unnamed.ServerConfig;
import unnamed.ServerInformation;

/**
 * Interfaces and their members are implicitly public and abstract, so these modifiers change
 * nothing.
 */
public abstract interface StateKeeperInterface {
    public abstract boolean systemStart(Frame frame, boolean flag);

    /**
     * Config-signing group: a host and a PublicKey go in together, and getters return a single key
     * and host. Errors are added as a message plus an Object[] of arguments and returned as a
     * String array.
     */
    public abstract void saveConfigSignKey(String host, PublicKey key);

    public abstract PublicKey getConfigSignKey();

    public abstract String getConfigSignHost();

    public abstract void addConfigSignError(String message, Object[] args);

    public abstract String[] getConfigSignErrors();

    /**
     * Application-level control: none of these take a connection id.
     */
    public abstract void applyDelayedUrlProps();

    public abstract void systemRestart(boolean flag);

    public abstract void systemExit();

    public abstract void autoClose(int delay);

    /**
     * The hosts file is exposed as a HostsEditor, with a separate boolean setter for writing to
     * it.
     */
    public abstract void setWriteToHostsFile(boolean write);

    public abstract HostsEditor getHostsFile();

    public abstract String getJVMUser();

    /**
     * Returns the AGCEnvironment type, the path resolver for settings, cache and install
     * directories.
     */
    public abstract AGCEnvironment getEnvironment();

    /**
     * A boolean setter and its matching getter.
     */
    public abstract void setOtherInstanceRunning(boolean running);

    public abstract boolean isOtherInstanceRunning();

    public abstract boolean isGuruMode();

    /**
     * Takes the target ServerInformation and an AuthMethod and returns an int, the type of the
     * connectionId parameters below.
     */
    public abstract int openConnection(ServerInformation server, AuthMethod authMethod, boolean flag);

    public abstract void loadConfigForRoles(int connectionId, String[] roles);

    public abstract ClientSession getConnection(int connectionId);

    public abstract String getRoleName(int connectionId);

    public abstract void setRoleName(int connectionId, String roleName);

    public abstract String getServerName(int connectionId);

    public abstract ServerInformation getServerInformation(int connectionId);

    /**
     * Returns an untyped Object[], so callers must know its layout and cast each element.
     */
    public abstract Object[] openTunnel(int connectionId, int id);

    public abstract String getServerKeyFingerPrint(int connectionId);

    public abstract ServerConfig getConfig(int connectionId);

    /**
     * Forwarding and proxy queries take the LocalForwarding or FtpProxy entry and return a String
     * array for it.
     */
    public abstract String[] getPortForwardConnections(int connectionId, LocalForwarding forwarding);

    public abstract String[] getFTPProxyConnections(int connectionId, FtpProxy ftpProxy);

    public abstract FdshService getService(int connectionId, String serviceName);

    public abstract BaseEntry getComponent(int connectionId, String componentName);

    public abstract int getX11ForwardConnections(int connectionId);

    public abstract int getFileTransfers(int connectionId);

    public abstract String getSelectedHost(int connectionId);

    public abstract int getSelectedPort(int connectionId);

    public abstract String getAgreedCipher(int connectionId);

    public abstract String[] getCommandConnections(int connectionId);

    /**
     * Takes a BaseEntry, the type getComponent returns, and gives its state as a String.
     */
    public abstract String getApplicationState(int connectionId, BaseEntry entry);

    public abstract boolean isClosingConnection(int connectionId);

    public abstract boolean isPollingForPrintJobs(int connectionId);

    public abstract boolean canChangePassword(int connectionId);

    /**
     * Connection lifecycle: close, suspend, resume and password change, each by connectionId
     * alone.
     */
    public abstract void closeConnection(int connectionId);

    public abstract void suspendConnection(int connectionId);

    public abstract void resumeConnection(int connectionId);

    public abstract void changePassword(int connectionId);

    /**
     * Services and components are addressed by a name string within a connection.
     */
    public abstract void startService(int connectionId, String serviceName);

    public abstract void startComponent(int connectionId, String componentName);

    public abstract void stopComponent(int connectionId, String componentName);

    public abstract void enableServicePfwd(int connectionId, String serviceName);

    public abstract void stopService(int connectionId, String serviceName);

    public abstract void loadIconData(int connectionId, String name);

    public abstract void startAutoServices(int connectionId);

    public abstract void startDNS(int connectionId);

    public abstract void doSynchronize(int connectionId, String name);

    public abstract void sendMultiQueryResults(int connectionId, String query, String[] results);

    /**
     * Print jobs are identified by jobId together with a channel; only start also carries type,
     * name and size.
     */
    public abstract void startPrintJob(int connectionId, int jobId, int channel, int type, String name, int size);

    public abstract void stopPrintJob(int connectionId, int jobId, int channel);

    public abstract void removePrintJob(int connectionId, int jobId, int channel);

    public abstract void startTcpForwardProxy(int connectionId);

    public abstract void closeIpt();

    public abstract void restoreAuthMethod(int connectionId);

    /**
     * File operations take a callback typed only as Object, so the compiler checks nothing about
     * what is passed.
     */
    public abstract void putFile(int connectionId, File localFile, String remotePath, Object callback);

    public abstract void getFile(int connectionId, File localFile, String remotePath, Object callback);

    public abstract void listFiles(int connectionId, String remotePath, Object callback);

    public abstract void makeDir(int connectionId, String remotePath, Object callback);

    public abstract void removeFile(int connectionId, String remotePath, Object callback);

    public abstract String getUniqueLocalHostIp(String host);

    /**
     * Raw Vector: the element type is undeclared, so callers cast each element.
     */
    public abstract Vector getAllServers();

    public abstract String getDefaultServerName();

    public abstract ServerInformation getDefaultServer();

    public abstract ServerInformation getNewServer(String serverName);

    /**
     * Overloads: getServerNames with and without an int type, and findServer with and without a
     * create flag.
     */
    public abstract String[] getServerNames(int type);

    public abstract String[] getServerNames();

    public abstract void setDefaultServerName(String serverName);

    public abstract void setServer(ServerInformation server);

    public abstract void deleteServer(ServerInformation server);

    public abstract ServerInformation findServer(String serverName, boolean create);

    public abstract ServerInformation findServer(String serverName);

    public abstract ServerInformation createNewServerName();

    public abstract void moveServerToTop(ServerInformation server);

    public abstract void setDebugMode(boolean debugMode);

    public abstract boolean getDebugMode();

    /**
     * Debug output comes in three forms: global, by connectionId, and by ClientSession.
     */
    public abstract void messageDebug(String message);

    public abstract void messageDebug(int connectionId, String message);

    public abstract void messageDebug(ClientSession connection, String message);
}
