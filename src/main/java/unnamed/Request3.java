package unnamed;

import java.io.File;
import java.net.Socket;

public final class Request3 {
	public int type;
	public ServerInformation server;
	public AuthMethod session;
	public int id;
	String tag;
	String[] params;
	String seq;
	String qres;
	BoundAddress listener;
	int listenerPort;
	Socket socket;
	int flags;
	String msg;
	public boolean persistent;
	int retries;
	int timeout;
	int sequence;
	String username;
	int state;
	File file;
	String path;
	Object payload;
	int reconnectInterval;
	public MessageSink connections;

	private Request3() {
		
	}

	public Request3(byte b) {
		this();
	}
	
	public String toString() {
		String typeString;
		switch (type) {
		case 1:
			typeString = "Open"; //$NON-NLS-1$
			break;
		case 2:
			typeString = "Close"; //$NON-NLS-1$
			break;
		case 3:
			typeString = "Start service"; //$NON-NLS-1$
			break;
		case 4:
			typeString = "Stop service"; //$NON-NLS-1$
			break;
		case 5:
			typeString = "Start auto services"; //$NON-NLS-1$
			break;
		case 6:
			typeString = "Qres"; //$NON-NLS-1$
			break;
		case 7:
			typeString = "Icon"; //$NON-NLS-1$
			break;
		case 8:
			typeString = "Identd"; //$NON-NLS-1$
			break;
		case 9:
			typeString = "Remove"; //$NON-NLS-1$
			break;
		case 11:
			typeString = "Start component"; //$NON-NLS-1$
			break;
		case 12:
			typeString = "Stop component"; //$NON-NLS-1$
			break;
		case 13:
			typeString = "Enable pfwd"; //$NON-NLS-1$
			break;
		case 14:
			typeString = "Get config"; //$NON-NLS-1$
			break;
		case 15:
			typeString = "Start print job"; //$NON-NLS-1$
			break;
		case 16:
			typeString = "Stop print job"; //$NON-NLS-1$
			break;
		case 17:
			typeString = "Remove print job"; //$NON-NLS-1$
			break;
		case 18:
			typeString = "Query_multi"; //$NON-NLS-1$
			break;
		case 19:
			typeString = "Open a TCP proxy con"; //$NON-NLS-1$
			break;
		case 20:
			typeString = "Start TCP forward proxy"; //$NON-NLS-1$
			break;
		case 21:
			typeString = "Upload file to server"; //$NON-NLS-1$
			break;
		case 22:
			typeString = "Download file from server"; //$NON-NLS-1$
			break;
		case 24:
			typeString = "make directory"; //$NON-NLS-1$
			break;
		case 25:
			typeString = "Start dns"; //$NON-NLS-1$
			break;
		case 26:
			typeString = "Synchronize"; //$NON-NLS-1$
			break;
		case 27:
			typeString = "Suspend connection"; //$NON-NLS-1$
			break;
		case 28:
			typeString = "Resume connection"; //$NON-NLS-1$
			break;
		case 29:
			typeString = "Change password"; //$NON-NLS-1$
			break;
		case 30:
			typeString = "Enable auto resume"; //$NON-NLS-1$
			break;
		case 31:
			typeString = "Close Connection to ag_iptd"; //$NON-NLS-1$
			break;
		case 32:
			typeString = "remove file"; //$NON-NLS-1$
			break;
		case 33:
			typeString = "list on server"; //$NON-NLS-1$
			break;
		case 35:
			typeString = "reconnect interval"; //$NON-NLS-1$
			break;
		case 36:
			typeString = "Test auth";
			break;
		default:
			typeString = new StringBuilder("Unknown (").append(type) //$NON-NLS-1$
					.append(")").toString(); //$NON-NLS-1$
			break;
		}
		return typeString + //$NON-NLS-1$
		" id=" + id + //$NON-NLS-1$
		(null != tag ? new StringBuilder(" tag=").append(tag).toString() : "") + //$NON-NLS-1$ //$NON-NLS-2$
		(null != server ? new StringBuilder(" server=").append(server).toString() : "") + //$NON-NLS-1$ //$NON-NLS-2$
		(null != seq ? new StringBuilder(" seq=").append(seq).toString() : "") + //$NON-NLS-1$ //$NON-NLS-2$
		(null != listener ? new StringBuilder(" listenerPort=").append(listenerPort) //$NON-NLS-1$
				.toString() : "") + //$NON-NLS-1$
		(null != qres ? new StringBuilder(" qres=").append(qres).toString() : "") + //$NON-NLS-1$ //$NON-NLS-2$
		(null != msg ? new StringBuilder(" msg=").append(msg).toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
