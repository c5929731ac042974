/*
 * Speaks a line-based request and reply protocol with a server over the streams handed to the base
 * class. negotiateVersion must succeed first: it marks the protocol active and starts the reader
 * thread, and most request methods return null or an error text while inactive. Request methods
 * send one command and get the matching reply through base-class helpers, usually returning null
 * when the status token is "ok" and otherwise the rest of the reply as an error message.
 * readerLoop reads every incoming line, sends server queries to the listener, buffers multi-line
 * replies until their end marker, writes binary transfers to files and passes finished replies on
 * through sendAndCollect or sendOneLine. shutdown deactivates, closes the streams and wakes
 * pending requests.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import se.selrelix.agc.AGCEnvironment;

/**
 * State shared between caller threads and the reader thread: the active flag and pending requests
 * from the base class, plus readerThread and the listener.
 */
final class FdshProtocol extends LineProtocol {

    /**
     * Receives notices, messages, server queries and print-job updates; the same object is also
     * passed to the base constructor.
     */
    RoutingListener listener;
	/**
	 * Supplies the bin cache directory that BINARY and JARFILE transfers are written under.
	 */
	AGCEnvironment environment;
	/**
	 * Set when negotiateVersion activates the protocol; cleared by shutdown and by readerLoop on
	 * exit, so a later negotiation can start a new thread.
	 */
	Thread readerThread;
    // Stands in for a stream whose file could not be opened
    static final OutputStream DISCARD_STREAM = new ByteArrayOutputStream();
	/**
	 * Target of every INSTALLBINARY transfer whatever name the server sends; while null, opening
	 * it throws and the transfer is discarded and answered with fail.
	 */
	File installFile = null;
	// the roles asked for and the services started, asked for again after a resume
	String[] roles;
	/**
	 * Holds each service passed to startService at most once, as tested by contains.
	 */
	Vector startedServices = new Vector();
	/**
	 * readerLoop drops any line whose first token is not in this list, so a new server keyword
	 * must be added here before it can reach a waiting request.
	 */
	static final String COMMANDS[] = {"CMD","CONFIG_ICON","CONFIG_FOLDER","CONFIG_SERVICE","CONFIG_CMP_SCMD",
		"CONFIG_CMP_CCMD","CONFIG_CMP_FWD","CONFIG_CMP_WEB","CONFIG_CMP_RDP",
		"CONFIG_CMP_FTP","CONFIG_CMP_ADM","CONFIG_CMP_LOG","CONFIG_CMP_CAP",
		"CONFIG_CMP_RFWD","CONFIG_CMP_ICMP","CONFIG_CMP_MSG","CONFIG_CMP_FILE","CONFIG_CMP_SWREQ",
		"CONFIG_CMP_HOSTSENTRY",
		"CONFIG_AUTH","CONFIG_ALT_SERVER","CONFIG_CHANGEPASSWD","CONFIG_END",
		"ERROR","FWD","WEB","RDP","ICON","ICON_END","MESSAGE","REQUEST_ROLE","ROLE","ROLE_END",
		"MOTD","MOTD_END","PFW_RULE","PFW_RULES_END","QUERY","MULTI_QUERY",
		"PRT_JOB","PRT_START_POLL","PRT_REMOVE_JOB","FTP","GEN_NET_IP","RFWD","ICMP",
		"CLIENT_INFO","CHECKCMD","CHECKCMD_END","SET_ATTRIBUTE","BINARY","BINARY_END",
		"INSTALLBINARY","INSTALLBINARY_END",
		"JARFILE","JARFILE_END","CLIENT_CONFIG",
		"CLIENT_CONFIG_END","START_SERVICE","CACHE_PASS","GET_JARMD5",
		"SET_CLIENT_PASSWORD","GET_CLIENT_PASSWORD",
		"GET_USER_DOMAIN","FILE","MOUNT"
	};
	/**
	 * Sends the version request and reads until a deciding reply: ERROR goes to the listener and
	 * gives false, MESSAGE FATAL throws, other MESSAGE lines go to the listener and reading goes
	 * on, ACK_VERSION gives true, NAK_VERSION or end of stream give false. Any other line calls
	 * this method again, which sends the request again, one recursion level per unrecognised
	 * reply.
	 */
	public final boolean negotiateVersion() throws IOException {
        String[] tokens;
        try {

		    write("REQUEST_VERSION 21");
		    String str;
		    while((str=readLine()) != null) {
			    tokens = tokenize(str);
			    if (tokens[0].equals("ERROR")) {
				    handleError(skipTokens(str,1));
				    return false;
			    }
			    if (tokens[0].equals("MESSAGE")) {
				    if (tokens[1] != null && tokens[1].equals("FATAL"))
					    throw new IOException(skipTokens(str,2));
				    notifyMessage(false,skipTokens(str,1));
				    continue;
			    }
			    if (tokens[0].equals("ACK_VERSION")) {
					// Only an inactive protocol starts a reader, so negotiating again on a live
					// connection does not start a second thread.
					if (!isActive()) {
						readerThread = new Thread(new ForwardingCleanupTask(this));
						// Active is set before start so code on the new thread that checks
						// isActive sees true from its first step.
						setActive(true);
						readerThread.setName("FDSHProtocol.reader");
						readerThread.start();
	                }
				    return true;
			    }
			    if (tokens[0].equals("NAK_VERSION")) {
				    log(0,"The SelreLix server had wrong version number.");
				    return false;
			    }
			    log(0,"Unknown SelreLix server version,server side error or server is not an SelreLix server.Trying again.Server response was:"+str);
			    return negotiateVersion();
		    }
		    log(0,"The SelreLix server closed the connection during protocol negotiation. Probably non-SelreLix server");
		    return false;
        } catch (IOException e) {
            // sneakyThrow rethrows the IOException unchanged, so the caller sees the original
            // exception; other exceptions fall to the next handler and give false.
            throw sneakyThrow(e);
        } catch (Exception e) {
		    return false;
	    }
	}
	/**
	 * Sends cmd, takes the reply collected under cmdName and drops the first token of each line;
	 * for ["PFW_RULE a b", "PFW_RULES_END"] it returns ["a b"]. A line with nothing after its
	 * keyword becomes "". Returns null when inactive, on no reply, on a terminator-only reply or
	 * on any throwable.
	 */
	String[] parseFields(String cmd, String cmdName) {
		if (!isActive()) return null;
		try {
			String[] msg = sendCommand(cmd, cmdName);
			if (msg == null || msg.length == 1) return null;
			// The last line is the terminator (e.g. PFW_RULES_END); only the lines before it count.
			String[] lines = new String[msg.length - 1];
			for(int i=0;i<lines.length;i++) {
				lines[i] = skipTokens(msg[i], 1);
				if (lines[i] == null) lines[i] = "";
			}
			return lines;
        } catch (Throwable e) {
			log(0,"parseFields: exception: "+e);
		}
        	return null;
	}

	/**
	 * The reply must start with "GET_CLIENT_PASSWORD ok"; after two tokens the rest is returned,
	 * so "GET_CLIENT_PASSWORD ok abc" gives "abc", and "" when skipTokens gives null. A null reply
	 * fails at startsWith and, like any failure, gives null.
	 */
	public final String getClientPassword() {
		try {
			String result = requestValueTagged("GET_CLIENT_PASSWORD","GET_CLIENT_PASSWORD",null);
			if (!result.startsWith("GET_CLIENT_PASSWORD ok")) return null;
			result = skipTokens(result,2);
			return result != null?result:"";
		} catch (Exception e) {
			System.out.println("getClientPassword: exception:"+e.getMessage());
		}
		return null;
	}

	/**
	 * Same pattern as getClientPassword: the text after "GET_USER_DOMAIN ok", "" when nothing
	 * follows, null on any other reply or failure.
	 */
	public final String getUserDomain() {
		try {
			String result = requestValueTagged("GET_USER_DOMAIN","GET_USER_DOMAIN",null);
			if (!result.startsWith("GET_USER_DOMAIN ok")) return null;
			result = skipTokens(result,2);
			return result != null?result:"";
		} catch (Exception e) {
			System.out.println("getUserDomain: exception:"+e.getMessage());
		}
		return null;
	}
	/**
	 * Joins the roles with commas, so {"a","b"} sends "REQUEST_ROLE a,b" tagged "a,b". The third
	 * reply token "ok" gives null; otherwise the text after three tokens is the error. The roles
	 * are stored before sending, even if the request fails.
	 */
	public final String requestRole(String roles[]) {
		this.roles = roles;
		try {
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<roles.length;i++) {
				if (sb.length() > 0) sb.append(',');
				sb.append(roles[i]);
			}
			String str = requestValueTagged("REQUEST_ROLE "+sb, "REQUEST_ROLE",sb.toString());
			String fields[] = tokenize(str);
			if (fields[2].equals("ok")) return null;
			str = skipTokens(str,3);
			return str != null?str:"";
		} catch (Exception e)	{
			return "Internal error";
		}
	}
	/**
	 * Unlike the status methods, success returns the value: "GET_JARMD5 app.jar ok xyz" gives
	 * "xyz"; any status other than "ok" or any exception gives null.
	 */
	public final String getJarMd5(String jarName) {
		try {
			String str = requestValueTagged("GET_JARMD5 "+jarName,"GET_JARMD5",jarName);

			String fields[] = tokenize(str);
			if (!fields[2].equals("ok")) return null;
			str = skipTokens(str,3);
			return str != null?str:"";
		} catch (Exception e) {
			System.out.println("getMD5sum: exception:"+e.getMessage());
			return null;
		}
    }
	/**
	 * The reply is tagged with the job id as text; status "ok" gives null, otherwise the text
	 * after three tokens, and "Internal error" on exception.
	 */
	public final String startPoll(int jobId){
		try {
			String str = requestValueTagged("PRT_START_POLL "+jobId,"PRT_START_POLL",Integer.toString(jobId));

			String fields[] = tokenize(str);
			if (fields[2].equals("ok")) return null;
			str = skipTokens(str,3);
			return str != null?str:"";
		} catch (Exception e) {
			e.printStackTrace();
			return "Internal error";
		}
	}
	/**
	 * Two tags shift the status to the fourth token: "PRT_REMOVE_JOB 7 3 ok" gives null,
	 * "PRT_REMOVE_JOB 7 3 fail busy" gives "busy".
	 */
	public final String removeJob(int jobId,int forwardingId) {
		try {
			String str = sendForValue("PRT_REMOVE_JOB "+jobId+" "+forwardingId,"PRT_REMOVE_JOB",Integer.toString(jobId),Integer.toString(forwardingId));
			String fields[] = tokenize(str);
			if (fields[3].equals("ok")) return null;
			str = skipTokens(str,4);
			return str != null?str:"";
		} catch (Exception e) {
			return "Internal error";
		}
	}
	/**
	 * Each non-null argument is appended with a trailing space. Every reply line but the final
	 * CHECKCMD_END has its keyword dropped and is split on spaces; the first three fields go to
	 * ClientCheck in reverse order and the rest, from index 3, through copyArgs. A line with fewer
	 * than three fields leaves a null slot in the array.
	 */
	public final ClientCheck[] getCheckCmds(String os,String hw_arch,String clientType) {
		if (!isActive()) return null;
		try {
		    String cmd = "GET_CHECKCMDS ";
			if (os != null) cmd += os+" ";
			if (hw_arch != null) cmd += hw_arch+" ";
		    if (clientType != null) cmd += clientType +" ";
            String msgs[] = sendCommand(cmd,"CHECKCMD");
			if (msgs == null || msgs.length == 1) return null;
			ClientCheck checks[] = new ClientCheck[msgs.length-1];
			for (int i=0;i<checks.length;i++) {
				String str = skipTokens(msgs[i],1);
				String fields[] = StringUtils.splitToArray(str," ");
				checks[i] = fields == null || fields.length < 3?null:new ClientCheck(fields[2],fields[1],fields[0],ClientCheck.copyArgs(fields,3));
            }
			return checks;
		} catch (Exception e) {}
			return null;
	}


	/**
	 * Only roles with a non-empty value are sent, as " role {value}" with braces in the value
	 * escaped by a backslash: value "a{b}" becomes "{a\{b\}}". Hashtable order decides argument
	 * order. A reply of only ROLE_END gives an empty array; no reply or an exception gives null.
	 */
	public final RoleInfo[] getRoles(Hashtable roles) {
		if (!isActive()) return null;
		Vector knownRoles = new Vector();

		try {
			String cmd = "GET_ROLES";
			for (Enumeration e = roles.keys(); e.hasMoreElements();) {
				String role = (String)e.nextElement();
				String value;
				if ((value = (String)roles.get(role)) != null && !value.equals("")) {
					value = StringUtils.replaceAll(value,"{","\\{");
					value = StringUtils.replaceAll(value,"}","\\}");
					cmd+=" "+role+" {"+value+"}";
				}
			}
			String msgs[] = sendCommand(cmd,"ROLE");
			if (msgs == null)
				return null;
			if (msgs.length == 1)
				return new RoleInfo[0];
			RoleInfo[] roleInfo = new RoleInfo[msgs.length - 1];
			for (int i = 0; i < roleInfo.length; i++)
				roleInfo[i] = RoleInfo.parse(skipTokens(msgs[i], 1));

			return roleInfo;
		} catch (Exception e) {}
		return null;
		}

	/**
	 * Sends the request with protocol version 21 and sorts every reply line except the final
	 * CONFIG_END by its keyword into the new ServerConfig. Lines whose parser returns null and
	 * keywords not tested here are skipped. Most components go into components and also into a map
	 * of their own kind.
	 */
	public final ServerConfig getConfig(String clientName, String os, String version, String language, String configNumber) {
		if (!isActive()) return null;
		try {
			ServerConfig config = new ServerConfig(configNumber);
			String cmd = "GET_CONFIG 21 "+clientName+" "+os+" "+version+" "+language;
			String msgs[] = sendCommand(cmd,"CONFIG");
			if (msgs == null || msgs.length == 1) {
				System.err.println("   Not enough message: "+(msgs == null?"msgs==null":"msg="+msgs[0]));
				return null;
			}
			for (int i=0;i<msgs.length-1;i++) {
				String fields[] = tokenize(msgs[i]);
				String keyword = skipTokens(msgs[i],1);
				if (fields[0].equals("CONFIG_ICON"))
					config.icons.add(keyword);
				else if (fields[0].equals("CONFIG_FOLDER")) {
					FolderEntry entry;
					if ((entry = FolderEntry.parse(keyword)) != null)
						config.folders.put(entry.getKey(),entry);
					} 
				else if (fields[0].equals("CONFIG_SERVICE")) {
					FdshService service;
					if ((service = FdshService.parseService(keyword)) != null)
						config.services.put(service.getKey(),service);
					} 
				else if (fields[0].equals("CONFIG_CHANGEPASSWD")) {
					FdshService service;
					if ((service = FdshService.parseChangePasswordService(keyword)) != null) {
						// The change-password service is kept in its own field and also in
						// services, so it is found both ways.
						config.changePasswordService = service;
						config.services.put(service.getKey(),service);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_SCMD")) {
					ServerCommand sc;
					if ((sc = ServerCommand.parse(keyword)) != null) {
						config.components.put(sc.getKey(),sc);
						config.serverCommands.put(sc.getKey(),sc);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_CCMD")) {
					ClientCommand cc;
					if ((cc = ClientCommand.parse(keyword)) != null)
						config.components.put(cc.getKey(),cc);
				} 
				else if (fields[0].equals("CONFIG_CMP_FWD")) {
					LocalForwarding lf;
					if ((lf = LocalForwarding.parse(keyword)) != null) {
						config.components.put(lf.getKey(),lf);
						config.forwardings.put(lf.getKey(),lf);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_WEB")) {
					WebAccessService web;
					if ((web = WebAccessService.parseWebAccessService(keyword)) != null) {
						config.components.put(web.getKey(),web);
						config.webAccesses.put(web.getKey(),web);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_RDP")) {
					RdpAccess rdp;
					if ((rdp = RdpAccess.parse(keyword)) != null) {
						config.components.put(rdp.getKey(),rdp);
						config.rdpAccesses.put(rdp.getKey(),rdp);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_FTP")) {
					FtpProxy ftp;
					if ((ftp = FtpProxy.parse(keyword)) != null) {
						config.components.put(ftp.getKey(),ftp);
						config.ftpProxies.put(ftp.getKey(),ftp);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_ADM")) {
					AdminEntry adm;
					if ((adm = AdminEntry.parse(keyword)) != null)
						config.components.put(adm.getKey(),adm);
				} 
				else if (fields[0].equals("CONFIG_CMP_LOG")) {
					LogAnalysisRule log;
					if ((log = LogAnalysisRule.parse(keyword)) != null)						 
						config.components.put(log.getKey(),log);
				} 
				else if (fields[0].equals("CONFIG_CMP_CAP")) {
					Capability cap;
					if ((cap = Capability.parse(keyword)) != null) 
						config.components.put(cap.getKey(),cap);
				} 
				else if (fields[0].equals("CONFIG_CMP_RFWD")) {
					RemoteForwarding rf;
					if ((rf = RemoteForwarding.parse(keyword)) != null) {
						config.components.put(rf.getKey(),rf);
						config.remoteForwardings.put(rf.getKey(),rf);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_ICMP")) {
					IcmpRule icmp;
					if ((icmp = IcmpRule.parse(keyword)) != null) {
						config.components.put(icmp.getKey(),icmp);
						config.icmpRules.put(icmp.getKey(),icmp);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_MSG")) {
					MessageCommand msg;
					if ((msg = MessageCommand.parse(keyword)) != null)
						config.components.put(msg.getKey(),msg);
				} 
				else if (fields[0].equals("CONFIG_CMP_TCP")) {	
					// Ignored
				}
				else if (fields[0].equals("CONFIG_CMP_FILE")) {
					FileAccessEntry fa;
					if ((fa = FileAccessEntry.parse(keyword)) != null) {
						config.components.put(fa.getKey(),fa);
						// File-access entries have no map of their own; any entry that parses
						// switches the flag on.
						config.fileAccessEnabled = true;
					}
				}
				else if (fields[0].equals("CONFIG_CMP_SWREQ")) {
					SoftwareRequirement sc;
					if ((sc = SoftwareRequirement.parse(keyword)) != null) {
						config.components.put(sc.getKey(),sc);
						config.softwareRequirements.put(sc.getKey(),sc);
					}
				} 
				else if (fields[0].equals("CONFIG_CMP_HOSTSENTRY")) {
					HostsEntryComponent sc;
					if ((sc = HostsEntryComponent.parse(keyword)) != null) {
						config.components.put(sc.getKey(),sc);
					}
				} 
				else if (fields[0].equals("CONFIG_AUTH"))
					config.authLines.add(keyword);
				else if (fields[0].equals("CONFIG_ALT_SERVER")) {	
					VersionInfo vi;
					if ((vi = VersionInfo.parse(keyword)) != null)
						config.alternateServers.add(vi);
				}
			}
			return config;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Requests one icon by name; every line but the final ICON_END loses its keyword and name, and
	 * the remaining chunks are joined by DataBuffer.create. A reply of only the end line gives an
	 * empty chunk list.
	 */
	public final DataBuffer getIcon(String iconName) {
		if (!isActive()) return null;
		try {
			String msgs[] = sendTagged("GET_ICON "+iconName,"ICON",iconName);
			if (msgs == null || msgs.length == 0) return null;
			String values[] = new String[msgs.length-1];
			for (int i=0;i<values.length;i++)
				values[i] = skipTokens(msgs[i],2);
			return DataBuffer.create(iconName,values);
		} catch (Exception e) {}
		return null;
	}
	/**
	 * Sends "GET_<type> <value>" and waits for a reply tagged by type and value; true only when
	 * the first returned element equals "ok", false when inactive, on no reply or on exception.
	 */
	public final boolean getByType(String value,String type) {
		if (!isActive()) return false;
		try {
			String msgs[] = sendTagged("GET_"+type+" "+value,type,value);

			if (msgs != null && msgs.length != 0)
				return msgs[0].equals("ok");
		} catch (Exception e) {}
		return false;
    }

	/**
	 * The command text is also the reply tag; status "ok" gives null, otherwise the text after
	 * three tokens, "Internal error" when inactive or on exception.
	 */
	public final String runCommand(String cmd) {
		if (!isActive()) return "Internal error";
		try {
			String str = requestValueTagged("CMD "+cmd,"CMD",cmd);
			String fields[] = tokenize(str);
			if (fields[2].equals("ok")) return null;
			str = skipTokens(str,3);
			return str != null?str:"";
		} catch (Exception e)
		{	return "Internal error";}
	}
	/**
	 * Only the name tags the reply, so the value may contain spaces without affecting matching.
	 */
	public final String setAttribute(String aName,String aValue) {
		if (!isActive()) return "Internal error";
		try {
			String str = requestValueTagged("SET_ATTRIBUTE "+aName+" "+aValue,"SET_ATTRIBUTE",aName);
			String fields[] = tokenize(str);
			if (fields[2].equals("ok")) return null;
			str = skipTokens(str,3);
			return str != null?str:"";
		} catch (Exception e)
		{	return "Internal error";}
	}
	/**
	 * Waits for the CLIENT_INFO reply but ignores it and any failure.
	 */
	public final void sendClientInfo(String info) {
		if (!isActive()) return;
		try {
			requestValueTagged("CLIENT_INFO "+info,"CLIENT_INFO",null);
		} catch (Exception e) {}
	}
	/**
	 * Sends "keyword value switches", for example "FWD web1 on"; both value and switches tag the
	 * reply, so the status is the fourth token: "FWD web1 on ok" gives null, otherwise the text
	 * after four tokens.
	 */
	String sendKeyword(String keyword,String value,String switches) {
		if (!isActive()) return "Internal error";
		try {
			String str = sendForValue(keyword+" "+value+" "+switches,keyword,value,switches);
			String fields[] = tokenize(str);
			if (fields[3].equals("ok")) return null;
			str = skipTokens(str,4);
			return str != null?str:"";
		} catch (Exception e) {
			return "Internal error";
		}
	}
	public final String enableForward(String value) {
		return sendKeyword("FWD",value,"on");
	}
	public final String disableForward(String value) {
		return sendKeyword("FWD",value,"off");
	}
	public final String disableWeb(String Value) {
		return sendKeyword("WEB",Value,"off");
	}
	public final String disableFtp(String value) {
		return sendKeyword("FTP",value,"off");
	}
	/**
	 * Expects "GEN_NET_IP addr... ok" with at least one address: "GEN_NET_IP a b ok" has four
	 * tokens, so fields[1] to fields[2] are copied and {"a","b"} returned. Three tokens or fewer,
	 * or a last token other than "ok", give null.
	 */
	public final String[] getIpAddresses() {
		if (!isActive()) return null;
		try	{
			String str = requestValue("GET_GEN_NET_IP","GEN_NET_IP");
			String fields[] = tokenize(str);
			if (fields.length <= 3 || !fields[fields.length-1].equals("ok")) {
				log(0,"getIPTIp: did not get an address");
				return null;
			}
			String addrs[] = new String[fields.length-2];
			System.arraycopy(fields,1,addrs,0,addrs.length);
			return addrs;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The service is recorded before the request, so it stays recorded even when the request
	 * fails; the reply is ignored.
	 */
	public final void startService(FdshService service) {
		if (!startedServices.contains(service))
			startedServices.add(service);
		try	{
			requestValueTagged("START_SERVICE "+service.getKey(),"START_SERVICE",null);
		}catch (Exception e) {
		}
	}
	/**
	 * Answers a QUERY passed to the listener by its id; nothing is sent while inactive and write
	 * errors are dropped.
	 */
	public final void sendQueryResult(String qid,String result) {
		try	{
			if (isActive()) write("QUERY_RESULT "+qid+" "+result);
		}catch (Exception e) {
		}
	}

	/**
	 * A non-null result is sent as "MULTI_RESPONSE qid 1 result", a null one as "MULTI_RESPONSE
	 * qid 0".
	 */
	public final void sendMultiResponse(String qid,String result) {
		try 
		{
			if (!isActive()) return;
			if (result != null)
				write("MULTI_RESPONSE "+qid+" "+"1 "+result);
			else
				write("MULTI_RESPONSE "+qid+" 0");
		} catch (Exception e) {}
	}

	/**
	 * Options are appended only when non-empty. On failure only the third token is returned, not
	 * the rest of the line: "MOUNT /x denied why" gives "denied".
	 */
	public final String mount(String pathName, String options) {
        if (!isActive())
            return "Internal error";
        try {
            String cmd;
            if (options != null && options.length() > 0)
                cmd = "MOUNT " + pathName + " " + options;
            else
                cmd = "MOUNT " + pathName;
            final String str = this.requestValueTagged(cmd, "MOUNT", pathName);
            final String[] fields = tokenize(str);
            return fields[2].equals("ok") ? null : fields[2];
        } catch (Exception e) {
            return "Internal error";
        }
    }

    
    /**
     * Expects three fields for the listener, a count n at index 4, then n names and n flags. For n
     * = 2 the line needs 9 fields: names at 5 and 6, flags at 7 and 8, where "0" means hidden and
     * any other value visible. A wrong field count is logged; a non-numeric count or listener
     * failure is dropped silently.
     */
    final void handleMultiQuery(String str) {
		
		String tokens[] = BaseRecord.splitFields(str);
		if (tokens == null || tokens.length < 5) {
			log(0,"FDSHProtocol, malformed MULTI_QUERY ignored.");
			return;
        } 
		try 
		{
			int numComponents = Integer.parseInt(tokens[4]);
			if ((numComponents << 1) != tokens.length-5) 
			{
				log(0,"FDSHProtocol, Malformed MULTI_QUERY ignored. Expected "+(numComponents << 1)+" items, found "+(tokens.length-5));
				return;
			}
			String names[] = new String[numComponents];
			boolean visibility[] = new boolean[numComponents];

			for(int i=0;i<names.length;i++) 
			{
				names[i] = tokens[i+5];
				visibility[i] = !tokens[i+5+numComponents].equals("0");
            }
			if (listener != null)
				listener.configure(tokens[1],tokens[2],tokens[3],names,visibility);
			
		} catch (Exception e) {}
    }
    
	/**
	 * Listener exceptions are swallowed so an error line cannot stop the reader loop or
	 * negotiation.
	 */
	final void handleError(String str)
	{
		try {
			if (listener != null)
				listener.onNotice(str);
		} catch (Exception e) {}
	}
	/**
	 * serious is true only for MESSAGE FATAL lines seen by readerLoop.
	 */
	private void notifyMessage(boolean serious,String str) {
		try {
			if (listener != null) listener.setEnabled(serious,str);
		} catch (Exception e) {}
    }

	/**
	 * The listener is kept here as well as in the base class, for the callbacks made by this
	 * class.
	 */
	FdshProtocol(InputStream input,OutputStream output,RoutingListener listener, AGCEnvironment environment, int availabilityTimeout ){
		super(input,output,listener,availabilityTimeout);
		this.listener = listener;
		this.environment = environment;
	}

	/**
	 * Clears the active flag first so loops and request methods that check isActive stop,
	 * interrupts the reader, closes the streams, then wakes every pending request and empties the
	 * list. Each step swallows its exceptions, and the method is called again by readerLoop when
	 * it exits.
	 */
	final void shutdown() {

		setActive(false);

        try{
			if (readerThread != null) readerThread.interrupt();
		}
		catch(Exception e){
		}

		closeStreams();

		readerThread = null;

		try{

			Enumeration pendingRequestsElements = pendingRequests.elements();

			while(pendingRequestsElements.hasMoreElements()) {
				PendingRequest pendingRequest = (PendingRequest) pendingRequestsElements.nextElement();

				// notify needs the request's monitor; without holding it Java throws
				// IllegalMonitorStateException.
				synchronized (pendingRequest)
			    {
				    pendingRequest.notify();
			    }
			}
			pendingRequests.removeAllElements();
		}
		catch(Exception e){
		}
    }

	// Reads server lines until the connection ends, collecting multi-line replies before handing them on
	static void readerLoop(FdshProtocol protocol) {
		// One buffer per multi-line reply kind; they are locals, so only this call touches them
		// and no locking is needed.
		Vector motdLines = new Vector();
		Vector configLines = new Vector();
		Vector roleLines = new Vector();
		Vector checkCmdLines = new Vector();
		Vector pfwRuleLines = new Vector();
		Vector clientConfigLines = new Vector();
		// Icon chunks are kept per name so lines of different icons can interleave.
		Hashtable icons = new Hashtable();
		// Open transfer streams keyed by file name, shared by BINARY, INSTALLBINARY and JARFILE,
		// so the same name in two kinds shares one stream.
		Hashtable binaryStreams = new Hashtable();
		new Hashtable();
		if (!protocol.isActive())
			System.out.println("FDSHProcotol::readerLoopFDSH bad start");
		while (protocol.isActive()) {
			try {
				String str = protocol.readLine();
				// End of stream deactivates the protocol, which ends the loop.
				if (str == null) {
					protocol.setActive(false);
					break;
				}
				String tokens[] = tokenize(str);
				if (tokens == null) continue;
				boolean known = false;
				for (int i=0;i<COMMANDS.length;i++) {
					if (COMMANDS[i].equals(tokens[0])) {
						known = true;
						break;
					}
				}
				if (!known) continue;
				// The query text is everything after the keyword and id; the answer goes back
				// later through sendQueryResult.
				if (tokens[0].equals("QUERY")) {
					String queryId = tokens[1];
					String query = skipTokens(str,2);
					try {
						if (protocol.listener != null)
							protocol.listener.onReady(queryId,query);
					} catch (Exception e) {}
					continue;
				}
				if (tokens[0].equals("MULTI_QUERY")) {
					protocol.handleMultiQuery(str);
					continue;
				}
				// Only a line of exactly three fields is taken; its second field goes to the
				// listener as a non-serious message.
				if (tokens[0].equals("CACHE_PASS")) {
					String fields[] = BaseRecord.splitFields(str);
					if (fields != null && fields.length == 3) {
						try {
							if (protocol.listener != null)
								protocol.listener.setEnabled(false,fields[1]);
						} catch (Exception e) {}
						continue;
					}
					protocol.log(0,"FDSHProtocol, malformed CACHE_PASS ignored.");
					continue;
				}
				if (tokens[0].equals("ERROR")) {
					protocol.handleError(skipTokens(str,1));
					continue;
				}
				if (tokens[0].equals("MESSAGE")) {
					// During the session a fatal message is passed to the listener as serious
					// instead of throwing as in negotiateVersion.
					if (tokens[1] != null && tokens[1].equals("FATAL")) {
						protocol.notifyMessage(true,skipTokens(str,2));
						continue;
					}
					protocol.notifyMessage(false,skipTokens(str,1));
					continue;
				}
				if (tokens[0].equals("ROLE")) {
					roleLines.add(str);
					continue;
				}
				if (tokens[0].equals("ROLE_END")) {
					roleLines.add(str);
					// A clone is passed because the buffer is emptied right after and filled again
					// for the next block.
					protocol.sendAndCollect(tokens[0],null,null,(Vector)roleLines.clone());
					roleLines.removeAllElements();
					continue;
				}
				if (tokens[0].equals("CHECKCMD")) {
					checkCmdLines.add(str);
					continue;
				}
				if (tokens[0].equals("CHECKCMD_END")) {
					checkCmdLines.add(str);
					protocol.sendAndCollect(tokens[0],null,null,(Vector)checkCmdLines.clone());
					checkCmdLines.removeAllElements();
					continue;
				}
				if (tokens[0].equals("CLIENT_CONFIG")) {
					clientConfigLines.add(str);
					continue;
				}
				if (tokens[0].equals("CLIENT_CONFIG_END")) {
					clientConfigLines.add(str);
					protocol.sendAndCollect(tokens[0],null,null,(Vector)clientConfigLines.clone());
					clientConfigLines.removeAllElements();
					continue;
				}
				if (tokens[0].equals("MOTD")) {
					motdLines.add(str);
					continue;
				}
				if (tokens[0].equals("MOTD_END")) {
					motdLines.add(str);
					protocol.sendAndCollect(tokens[0],null,null,(Vector)motdLines.clone());
					motdLines.removeAllElements();
					continue;
				}
				if (tokens[0].equals("PFW_RULE")) {
					pfwRuleLines.add(str);
					continue;
				}
				if (tokens[0].equals("PFW_RULES_END")) {
					pfwRuleLines.add(str);
					protocol.sendAndCollect(tokens[0],null,null,(Vector)pfwRuleLines.clone());
					pfwRuleLines.removeAllElements();
					continue;
				}
				// Must be tested before the prefix test below, since CONFIG_END also starts with
				// CONFIG_ and would otherwise only be buffered.
				if (tokens[0].equals("CONFIG_END")) {
					configLines.add(str);
					protocol.sendAndCollect(tokens[0],null,null,(Vector)configLines.clone());
					configLines.removeAllElements();
					continue;
				}
				if (tokens[0].startsWith("CONFIG_")) {
					configLines.add(str);
					continue;
				}
				// The first chunk of a name opens a file under the bin cache dir; names with a
				// ".." segment and open failures are reported and mapped to DISCARD_STREAM, so
				// later chunks are dropped and the end line is answered with fail. Each chunk is
				// decoded by DataBuffer.decode and appended.
				if (tokens[0].equals("BINARY") && tokens.length >= 3) {
					OutputStream stream;
					if ((stream = (OutputStream)binaryStreams.get(tokens[1])) == null) {
						try {
							if (!isRelativeName(tokens[1]))
								throw new IOException("Invalid file name: "+tokens[1]);
							stream = new FileOutputStream(new File(protocol.environment.getBinCacheDir(),tokens[1]));
						} catch (Exception e) {
							protocol.notifyMessage(false,Messages.format("fdsh.binary.error",e.getMessage()));
							stream = DISCARD_STREAM;
						}
						binaryStreams.put(tokens[1],stream);
					}
					if (stream != DISCARD_STREAM)
						stream.write(DataBuffer.decode(tokens[2]));
					continue;
				}
				// Removing the entry means a later transfer with the same name opens the file
				// anew, and FileOutputStream truncates it.
				if (tokens[0].equals("BINARY_END") && tokens.length >= 2) {
					OutputStream stream;
					if ((stream = (OutputStream)binaryStreams.get(tokens[1])) != null && stream != DISCARD_STREAM) {
						stream.close();
						protocol.sendOneLine(tokens[0],tokens[1],null,"ok");
					} else {
						protocol.sendOneLine(tokens[0],tokens[1],null,"fail");
					}
					binaryStreams.remove(tokens[1]);
					continue;
				}
				// The name only keys the stream; the data always goes to installFile, with no name
				// check.
				if (tokens[0].equals("INSTALLBINARY") && tokens.length >= 3) {
					OutputStream stream;
					if ((stream = (OutputStream)binaryStreams.get(tokens[1])) == null) {
						try {
							stream = new FileOutputStream(protocol.installFile);
						} catch (Exception e) {
							protocol.notifyMessage(false,Messages.format("fdsh.binary.error",e.getMessage()));
							stream = DISCARD_STREAM;
						}
						binaryStreams.put(tokens[1],stream);
					}
					if (stream != DISCARD_STREAM)
						stream.write(DataBuffer.decode(tokens[2]));
					continue;
				}
				if (tokens[0].equals("INSTALLBINARY_END") && tokens.length >= 2) {
					OutputStream stream;
					if ((stream = (OutputStream)binaryStreams.get(tokens[1])) != null && stream != DISCARD_STREAM) {
						stream.close();
						protocol.sendOneLine(tokens[0],tokens[1],null,"ok");
					} else {
						protocol.sendOneLine(tokens[0],tokens[1],null,"fail");
					}
					binaryStreams.remove(tokens[1]);
					continue;
				}
				// Handled like BINARY: the same directory, name check and discard rule.
				if (tokens[0].equals("JARFILE") && tokens.length >= 3) {
					OutputStream stream;
					if ((stream = (OutputStream)binaryStreams.get(tokens[1])) == null) {
						try {
							if (!isRelativeName(tokens[1]))
								throw new IOException("Invalid file name: "+tokens[1]);
							stream = new FileOutputStream(new File(protocol.environment.getBinCacheDir(),tokens[1]));
						} catch (Exception e) {
							protocol.notifyMessage(false,Messages.format("fdsh.binary.error",e.getMessage()));
							stream = DISCARD_STREAM;
						}
						binaryStreams.put(tokens[1],stream);
					}
					if (stream != DISCARD_STREAM)
						stream.write(DataBuffer.decode(tokens[2]));
					continue;
				}
				if (tokens[0].equals("JARFILE_END") && tokens.length >= 2) {
					OutputStream stream;
					if ((stream = (OutputStream)binaryStreams.get(tokens[1])) != null && stream != DISCARD_STREAM) {
						stream.close();
						protocol.sendOneLine(tokens[0],tokens[1],null,"ok");
					} else {
						protocol.sendOneLine(tokens[0],tokens[1],null,"fail");
					}
					binaryStreams.remove(tokens[1]);
					continue;
				}
				if (tokens[0].equals("ICON") && tokens.length >= 3) {
					Vector iconLines;
					if ((iconLines = (Vector)icons.get(tokens[1])) == null) {
						iconLines = new Vector();
						icons.put(tokens[1],iconLines);
					}
					iconLines.add(str);
					continue;
				}
				// An end line with no chunks before it yields a collection holding only that line.
				if (tokens[0].equals("ICON_END") && tokens.length >= 2) {
					Vector iconLines;
					if ((iconLines = (Vector)icons.get(tokens[1])) == null)
						iconLines = new Vector();
					iconLines.add(str);
					// The vector itself is passed, not a clone, since its map entry is removed at
					// once and it is not reused.
					protocol.sendAndCollect(tokens[0],tokens[1],null,iconLines);
					icons.remove(tokens[1]);
					continue;
				}
				// Fields 1 to 3 are numbers and field 4 is the item count n; each of the next n
				// fields reads "x:name:value", and its middle part becomes the name, or null when
				// parts are missing. With n = 1, "PRT_JOB 1 2 3 1 a:b:c rest" gives names ["b"]
				// and trailing text "rest".
				if (tokens[0].equals("PRT_JOB") && tokens.length >= 6) {
					int numItems = Integer.parseInt(tokens[4]);
					Vector itemNames = new Vector();
					Vector itemValues = new Vector();
					for (int i=0;i<numItems;i++) {
						StringTokenizer tokenizer = new StringTokenizer(tokens[i+5],":");
						String name = null;
						String value = null;
						try {
							tokenizer.nextToken();
							name = tokenizer.nextToken();
							value = tokenizer.nextToken();
						} catch (Throwable e) {}
						itemNames.add(name);
						itemValues.add(value);
					}
					protocol.listener.update2(Integer.parseInt(tokens[1]),Integer.parseInt(tokens[2]),Integer.parseInt(tokens[3]),numItems,
							itemNames,skipTokens(str,numItems+5));
					continue;
				}
				// Any other known keyword is passed on as one line with up to two tags taken from
				// its second and third tokens.
				protocol.sendOneLine(tokens[0],tokens.length >= 2?tokens[1]:null,tokens.length >= 3?tokens[2]:null,str);
			} catch (Exception e) {
				System.out.println("readerLoop: exception: "+e.getMessage());
				e.printStackTrace();
				protocol.setActive(false);
			}
		}
		// Closes transfers left open when the loop ends so their files are released.
		for (Enumeration e = binaryStreams.elements(); e.hasMoreElements();) {
			OutputStream s = (OutputStream)e.nextElement();
			try {
				s.close();
			} catch (IOException ex) {}
		}
		binaryStreams.clear();
		// Cleared before shutdown so shutdown finds no thread to interrupt, since this is the
		// reader thread itself.
		protocol.readerThread = null;
		protocol.shutdown();
	}

	// A name that stays below the base directory: no parent-directory segments
	private static boolean isRelativeName(String name) {
		// Splits on both slash kinds: "a/../b" gives a ".." part and false, "sub/x.jar" gives
		// true.
		String[] parts = name.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("..")) return false;
		}
		return true;
	}

	/**
	 * The cast is unchecked and erased, so the Throwable is thrown as it is, without wrapping or a
	 * throws clause; it never returns, and the RuntimeException return type only lets callers
	 * write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
