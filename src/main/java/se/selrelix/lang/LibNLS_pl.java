/*
 * Supplies the Polish text for the message keys used elsewhere in the program, as a
 * ListResourceBundle that serves a fixed table of key and text pairs. ResourceBundle.getBundle
 * finds a class whose name ends in "_pl" when it is asked for the base name with a Polish locale.
 * ListResourceBundle calls getContents to read the table and then answers getString and getObject
 * calls from it. Each key is a dotted string; its value is either a finished label or a pattern
 * with numbered {n} slots for the caller to fill in. Keys missing here are looked up in the parent
 * bundle chain, if there is one.
 */
package se.selrelix.lang;

import java.util.ListResourceBundle;

/**
 * Polish translation messages.
 */
public class LibNLS_pl extends ListResourceBundle {
  private final static Object[][] messages = new Object[][] {
		  { "ftpproxy.error6", "Got unexpected packet {0} - expected {1}" },
		  { "ftpproxy.error5", "FTP proxy server disconnected" },
		  { "ftpproxy.error4", "couldn''t create dc: {0}" },
		  { "ftpproxy.error3", "couldn''t create cc: {0}" },
		  { "ftpproxy.error2", "Couldn''t start listener for {0}:{1} {2}" },
		  { "serverprop.options.X11", "Forward X11" },
		  { "serviceproperty.help", "Pomoc..." },
		  { "openconnection.auth.passcode", "Passcode" },
		  { "generic.description", "Opis" },
		  { "fdsh.rdpaccess.runclient", "Could not start RDP client program" },
		  { "serverprop.options.autoresume", "Automatyczne wznawianie" },
		  { "certificate.info.title", "Certificate Information" }, //TRANSLATE
			  { "ftpproperty.managedby", "Managed by Acme server:" },
			  { "systemverify.fixhosts.title", "Fix hosts file permissions" },
			  { "main.badurl.title", "Malformed URL" }, //TRANSLATE
			  { "main.prefs.iconview", "Ikony" },
			  { "ipstate.compdesc", "Opis sk\u0142adnika:" },
			  { "netbios.diag.err.netbios_tcp_not_enabled", "''Enable NetBIOS over TCP'' must be checked" },
			  { "servertab.auto", "Startuj automatycznie" },
			  { "kerberos.error.info", "A required registry entry is missing" }, //TRANSLATE 
			  { "accesspanel.tip.protocol" , "Protocol:" },
			  { "print.connect.printthis", "Wydrukowa\u0107 to?" },
			  { "main.connect.services.icmp", "ICMP access:" },
			  { "main.connect.exit", "Wyjd\u017a" },
			  { "serverprop.options.printjobs", "Pobieraj dokumenty do druku" },
			  { "fdsh.webproxyforward.error2", "Could not stop web proxy IP access component ''{0}''" },
			  { "fdsh.webproxyforward.error1", "Could not start web proxy IP access component ''{0}''" },
			  { "kerberos.error.title", "B\u0142\u0105d" },
			  { "print.connect.newjob.title", "Nowe zadanie drukowania" },
			  { "proxywin.none", "None" }, //TRANSLATE
			  { "fdsh.rdpaccess.stop", "Could not stopped rdp access ''{0}''" },
			  { "serverprop.options.cert.open", "Za\u0142aduj" },
			  { "systemverify.error9", "The Acme Client is not run locally.\n"
						+ "Data between the remote host(s) and your local\n"
						+ "machine is therefore sent unencrypted." },
						{ "icmpproperty.compdesc", "Opis sk\u0142adnika:" },
						{ "systemverify.error8", "Can not create hosts file {0}, no write access to directory {1}\n{2}" },
						{ "main.helpmenu", "Pomoc" },
						{ "systemverify.error6", "Can not create hosts file, no write access to directory\n" },
						{ "systemverify.error5", "Can not create hosts file" },
						{ "systemverify.error4", "No write access to hosts file: {0}\n{1}" },
						{ "serverprop.server.name", "Nazwa" },
						{ "systemverify.error2", "No write access to hosts file.\n{0} " },
						{ "systemverify.error1", "Can not write to hosts file." },
						{ "printpanel.date", "Data" },
						{ "appgatefwd.install.mac.info", "Acme Local Forwarder will now be installed.\n"
							+ "Press the button below to continue after installation." },
							{ "openconnection.error.noserver", "Nie wybrano serwera" },
							{ "netbios.diag.err.lanman_server_running", "File and Printer sharing is not properly disabled" },
							{ "certificate.help", "Pomoc..." },
							{ "ca_securid.step2.err.nowaitleadtext", "Random Digits & PIN Code" },
							{ "appgatefwd.install.bin.again", "Failed to install Acme Local Forwarder! \n"
								+ "Verify the password, and that the directory /usr/local/bin exists. \n\n"
								+ "Try again?" },
								{ "main.connect.about", "About..." },
								{ "statekeeper.warning.title", "Uwaga" },
								{ "ssh.localport.in.use2", "Nie mo\u017cna uruchomi\u0107 komunikacji na lokalnym adresie {0}:{1}\n"
									+ "Inna aplikacja mo\u017ce ju\u017c u\u017cywa\u0107 tego adresu lub mo\u017ce to by\u0107 spowodowane problemem z sieci\u0105." },
									{ "tcpproxy.error", "Client closed connection" },
									{ "accesspanel.active", "Aktywny" },
									{ "main.prefs.rdp.sound.remote", "Odtwarzaj na zdalnym komputerze" },
									{ "servertab.share_unmapped", "{0}, {1}:Share was unmapped" },
									{ "generic.error", "B\u0142\u0105d" },
									{ "ccmdproperty.command", "Polecenie:" },
									{ "certificate.netscapeprofile", "Profil Netscape:" },
									{ "generic.default", "Ustawienia domy\u015blne" },
									{ "localprint.polling.start.failed", "Failed to start printer polling" },
									{ "main.filemenu.open.tt", "Otwiera po\u0142\u0105czenie z serwerem" },
									{ "ipproperty.tcp", "tcp" },
									{ "certificate.sources", "\u0179r\u00f3d\u0142a certyfikat\u00f3w" },
									{ "accesspanel.tip.ipaccess", "IP access component:" },
									{ "autoclosedialog.timeout", "The connection will close automatically in" },
									{ "main.connect.details.close", "<< Mniej" },
									{ "accesspanel.local", "Port lokalny" },
									{ "fdsh.servercmd.error4", "Failed to allocate pty" },
									{ "connection.status.reading.conf", "Czytanie konfiguracji..." },
									{ "fdsh.servercmd.error3", "Failed to open session channel" },
									{ "generic.load", "Za\u0142aduj" },
									{ "fdsh.servercmd.error2", "Terminal emulator not available." },
									{ "fdsh.servercmd.error1", "Could not start command ''{0}''" },
									{ "connection.status.negotiating", "Negocjacja wersji..." },
									{ "folderproperty.hide", "Ukryj" },
									{ "multilinedialog.cancel", "Zako\u0144cz" },
									{ "generic.browse", "Przegl\u0105daj..." },
									{ "serviceproperty.service", "Serwis" },
									{ "accesspanel.badport.text", "''{0}'' is not a valid port number.\n"
										+ "Must be a number between 0-65535." },
										{ "servertab.share_mapped", "{0}, {1}:Share was mapped {2}" },
										{ "certificate.bad.source.text", "\u0179r\u00f3d\u0142o certyfikatu zawiera niedozwolone znaki" },
										{ "findproxy.construct", "Couldn't get proxy settings from the browser" }, //TRANSLATE
										{ "servertab.resume", "Resume" }, //TRANSLATE
										{ "generic.port", "Port" },
										{ "fdsh.webaccess.error7", "No web browser defined.\nPlease start a web browser manually and "
											+ "go to ''{0}''" },
											{ "fdsh.webaccess.error6", "Could not start browser for ''{0}''" },
											{ "fdsh.webaccess.error5", "Could not start web access ''{0}''" },
											{ "fdsh.webaccess.error4", "stopWebAccess: Failed to closeService({0},0):{1}:{2}" },
											{ "fdsh.webaccess.error3", "There is a conflicting hosts entry for host ''{0}'':  {1} != {2}" },
											{ "fdsh.webaccess.error2", "Failed to remove entry from hosts file" },
											{ "fdsh.webaccess.error1", "Failed to locate web proxy IP access component" },
											{ "ccmdproperty.select", "Wybierz" },
											{ "printpanel.noprinter.select2", "Nale\u017cy wybra\u0107 drukark\u0119 \u017ceby dydrukowa\u0107 ten dokument" },
											{ "certificate.choosenetfile", "Wybierz plik Cert7 Netscape Cert7" },
											{ "serverprop.keepalive.enabled", "KeepAlive zosta\u0142o w\u0142\u0105czone poniewa\u017c u\u017cyto proxy HTTP" },
											{ "printpanel.noprinter.select1", "Nale\u017cy wybra\u0107 drukark\u0119 \u017ceby w\u0142\u0105czy\u0107 automatycznie drukowanie" },
											{ "ca_securid.step3.help.leadtext", "PIN Code" },
											{ "accesspanel.badport.title", "Bad port" }, //TRANSLATE
											{ "printpanel.stop", "Stop" }, //TRANSLATE
											{ "main.prefs.tab.rdp", "Klient RDP" },
											{ "auth.method.kerberos", "Kerberos" },
											{ "ssh.hostcert.warning.title", "Uwaga" },
											{ "certificate.info", "Informacje..." },
											{ "statekeeper.system.cleanup", "disconnect by user" },
											{ "confirmdialog.details.open", "Wi\u0119cej >>" },
											{ "kerberos.fixreg.info", "In order to use Kerberos authentication a registry setting \n"
												+ "is needed." },
												{ "print.connect.alwaysaction", "Zawsze to wykonuj w czasie tej sesji" },
												{ "main.prefs.treeview", "Drzewo" },
												{ "main.connect.info.actualserver", "Actual server:" }, //TRANSLATE
												{ "generic.exit", "Wyjd\u017a" },
												{ "main.prefs.hidden", "Poka\u017c ukryte serwisy" },
												{ "ipstate.localport", "Port lokalny:" },
												{ "ca_securid.step2.err.failleadtext", "Wrong Random Digits and/or PIN Code" },
												{ "main.prefs.view", "Poka\u017c serwisy jako" },
												{ "statekeeper.error.title", "B\u0142\u0105d" },
												{ "icmpproperty.hosts", "serwery" },
												{ "main.portcheck.text", "Niekt\u00f3r serwisy nie b\u0119d\u0105 dzia\u0142a\u0107 poniewa\u017c "
													+ "porty lokalne s\u0105 ju\u017c u\u017cywane przez inna "
													+ "aplikacj\u0119" },
													{ "rdpproperty.cwd", "Uruchom w katalogu:" },
													{ "firewall.error3", "The Acme Personal Firewall was unable to load.\n"
														+ "The error returned by the Acme Personal Firewall service was:\n\n"
														+ "{0}" },
														{ "main.prefs.rdp.devices.printers", "Drukarki" },
														{ "firewall.error2", "Unable to load firewall!" },
														{ "main.debug.wintitle", "Debug Messages" }, //TRANSLATE
														{ "firewall.error1", "An incompatible version of Acme Personal Firewall has been detected. "
															+ "Please upgrade it to version {0} or higher." },
															{ "auth.base.error.title", "{0} authentication" }, //TRANSLATE
															{ "auth.method.certificate", "Certyfikat" },
															{ "webproperty.compdesc", "Opis sk\u0142adnika:" },
															{ "auth.base.error.title2", "B\u0142\u0105d uwierzytelniania" },
															{ "but", "it can also be a networking problem." }, //TRANSLATE 
															{ "proxy.connect.proxy.server", "Serwer" },
															{ "rdpproperty.properties", "W\u0142a\u015bciwo\u015bci" },
															{ "auth.not.valid", "Authentication is no longer valid!" }, //TRANSLATE 
															{ "generic.managedby", "Managed by Acme server:" },
															{ "openconnection.properties", "W\u0142a\u015bciwo\u015bci" },
															{ "accesspanel.state.noconnections", "No further connections accepted" },
															{ "openconnection.connect.debug", "Diagnostyka..." },
															{ "connection.status.authenticating", "Uwierzytelnianie..." },
															{ "openconnection.server", "Serwer" },
															{ "auth.method.publickey", "Klucz publiczny" },
															{ "fdsh.rdpaccess.noclient", "Could not find a RDP client on your system" },
															{ "print.connect.newjob.cmd", "Drukuj u\u017cywaj\u0105c polecenia:" },
															{ "openconnection.connect.about", "O programie..." },
															{ "ipstate.ok", "OK" },
															{ "main.filemenu.close", "Roz\u0142\u0105cz" },
															{ "accesspanel.tcpudp", "TCP/UDP" },
															{ "fdsh.ipaccess.lisetnerinfo.serv", "service ''{0}''" },
															{ "crypto.method.aes256", "AES-256" },
															{ "ca_securid.step3.help.wintitle", "Step 3 : Modifying the PIN Code" },
															{ "auth.method.radius", "RADIUS" },
															{ "firewall.error.title", "Firewall error!" }, //TRANSLATE
															{ "main.prefs.hide_after_connect", "Minimalizuj po po\u0142\u0105czeniu" },
															{ "main.prefs.rdp.experience.3", "LAN (10 Mbps or higher)" },
															{ "promptlinedialog.ok", "OK" },
															{ "main.prefs.rdp.experience.2", "Broadband (128Kbps - 1.5 Mbps)" },
															{ "main.prefs.rdp.experience.1", "Modem (56 Kbps)" },
															{ "main.prefs.log", "Otw\u00f3rz okno diagnostyczne" },
															{ "main.prefs.rdp.experience.0", "Modem (28.8 Kbps)" },
															{ "folderproperty.ok", "OK" },
															{ "main.noroles.text3", "Your user account does not have any designated roles which are "
																+ "available at the moment.\n"
																+ "Please contact your system administrator for assistance." },
																{ "autoclosedialog.seconds", "seconds" },
																{ "main.noroles.text2", "No role was selected" }, //TRANSLATE
																{ "serverprop.options.pubkey.file", "Plik z kluczem prywatnym:" },
																{ "main.noroles.text1", "Your user account does not have any designated roles.\n"
																	+ "Please contact your system administrator for assistance." },
																	{ "main.serverkey.fingerprint.text", "\n \nConnected to:\n" },
																	{ "main.noroles.title", "Connection closed" }, //TRANSLATE
																	{ "proxy.auth.username", "Nazwa u\u017cytkownika" },
																	{ "appgatefwd.install.title", "Install Acme Local Forwarder" }, //TRANSLATE 
																	{ "confirmdialog.dont_show_this_again", "Nie pokazuj wi\u0119cej tego komunikatu" },
																	{ "ca_securid.button.cancel", "Cancel" }, //TRANSLATE
																	{ "serviceproperty.ok", "OK" },
																	{ "auth.certificate.iekeystore.err", "Parameter ''stream'' must be a ByteArrayInputStream " },
																	{ "ident.error.ioexception", "IDENT-error, got ident IOException: {0}" },
																	{ "fdsh.ipaccess.applicationstate2", "Not configured" },
																	{ "serviceproperty.cancel", "Zako\u0144cz" },
																	{ "accesspanel.portstate", "Port state" },
																	{ "main.helpmenu.about", "O programie Acme Client..." },
																	{ "fdsh.ipaccess.error8", "IP access components to multiple ports are only usable "
																		+ "together with the\nIP tunneling functionality." },
																		{ "fdsh.ipaccess.error7", "IP access components to multiple hosts are only usable "
																			+ "together with the\nIP tunneling functionality." },
																			{ "main.connect.exiting", "Exiting..." },
																			{ "fdsh.ipaccess.error6", "Failed to start component." },
																			{ "fdsh.ipaccess.error5", "Could not start IP access component ''{0}''" },
																			{ "proxy.connect.auth.username", "Nazwa u\u017cytkownika" },
																			{ "fdsh.ipaccess.error4", "Failed to remove entry from hosts file" },
																			{ "fdsh.ipaccess.error3", "Must be in IP tunneling mode to use UDP IP access components" },
																			{ "adminproperty.ok", "OK" },
																			{ "fdsh.ipaccess.error2", "agMudStop: Failed to closeService({0},{1}):{2}:{3}" },
																			{ "fdsh.ipaccess.error1", "UDP not supported in multi-user environments" },
																			{ "openconnection.auth.method", "Metoda" },
																			{ "confirmdialog.details.close", "<< Mniej" },
																			{ "scmdproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																			{ "accesspanel.state.listening", "Listening; new connections accepted" },
																			{ "ftpproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																			{ "servertab.service_message_msg", "Service name is: \"{0}\"\nDetails:\n{1}" },
																			{ "rdpproperty.compdesc", "Opis sk\u0142adnika:" },
																			{ "folderproperty.cancel", "Zako\u0144cz" },
																			{ "certificate.choosenetdir", "Wybierz katalog Netscape" },
																			{ "connection.status.notconnected", "Nie po\u0142\u0105czony" },
																			{ "main.off", "off" },
																			{ "accesspanel.port.warning.text", "There is more than one IP access component named ''{0}'' and that uses the same Acme server.\n"
																				+ "The local port number will be changed for all these instances." },
																				{ "main.info.fingerprint", "Sygnatura klucza:" },
																				{ "accesspanel.hosts", "Serwer(y)" },
																				{ "netbios.diag.err.unspecified", "Internal error in ${client.title}" },
																				{ "openconnection.ok", "OK" },
																				{ "main.accesstab", "Szczeg\u00f3\u0142y dost\u0119pu" },
																				{ "accesspanel.na", "n/a" },
																				{ "main.prefs.tip.hide_main_window", "Zaznacz to pole aby wy\u015bwietli\u0107 wy\u0142\u0105cznie okno logowania "
																					+ "po uruchomieniu klienta" },
																					{ "fdsh.ipaccess.warning1", "Could not write to hostfile, starting ''{0}''.\n"
																						+ "All IP access components has to be accessed on localhost" },
																						{ "webproperty.cancel", "Zako\u0144cz" },
																						{ "main.close.question.text2", "The connection to server {0} - {1} will be closed." },
																						{ "connection.status.loading.conf", "\u0141adowanie konfiguracji..." },
																						{ "main.close.question.text1", "The connection to server {0} will be closed." },
																						{ "main.close.question.title", "Close?" }, //TRANSLATE
																						{ "main.info.printjobbs", "Pobieraj dokumenty do druku:" },
																						{ "accesspanel.tip.ripaccess", "Reverse IP access component:" },
																						{ "auth.pubkey.prompt", "Enter passphrase to access certificate ''{0}''" },
																						{ "ipstate.sshstate", "Stan ssh:" },
																						{ "confirmdialog.ok", "OK" },
																						{ "generic.reason", "Pow\u00f3d" },
																						{ "openconnection.auth.pinpluscode", "Pin+Code" },
																						{ "ssh.error.text.pfw", "Ustawienia Personal Firewall zosta\u0142y niespodziewanie zmienione" },
																						{ "main.helpmenu.contents", "Spis temat\u00f3w..." },
																						{ "connection.status.connected.to", "Po\u0142\u0105czony z {0}" },
																						{ "auth.pubkey.cancelled.title", "Authentication cancelled!" }, //TRANSLATE 
																						{ "fdsh.ftp.listenerinfo.service", "service ''{0}''" },
																						{ "generic.username", "Nazwa u\u017cytkownika" },
																						{ "scmdproperty.ok", "OK" },
																						{ "printpanel.noprinter", "Nie wybrano drukarki" },
																						{ "confirmdialog.no", "Nie" },
																						{ "servertab.enable", "Enable traffic" }, //TRANSLATE
																						{ "multilinedialog.ok", "OK" },
																						{ "message.of.the.day.title", "Message of the day ({0})" }, //TRANSLATE
																						{ "crypto.method.blowfish", "Blowfish" },
																						{ "winsys.error12", "Not implemented yet!" },
																						{ "winsys.error11", "Internal native call error" }, //TRANSLATE
																						{ "crypto.method.3des", "3Des" },
																						{ "winsys.error10", "Native method does not exists" }, //TRANSLATE
																						{ "print.connect.newjob.submitted", "wyslano na {0}" },
																						{ "generic.cancel", "Zako\u0144cz" },
																						{ "fdsh.webaccess.warning1", "Could not write to hostfile, starting ''{0}''.\n"
																							+ "For web access to work without hosts file writing you must either make\n"
																							+ "sure name resolution is handled by other means, or configure proxy\n"
																							+ "settings in the browser." },
																							{ "ipproperty.desthosts", "Adres docelowy:" },
																							{ "ftpproperty.compdesc", "Opis sk\u0142adnika:" },
																							{ "ripproperty.ok", "OK" },
																							{ "localprint.error9", "No printer selected" },
																							{ "localprint.error8", "Print job failed" },
																							{ "trayicon.exit", "Wyjd\u017a" },
																							{ "localprint.error7", "Could not find print job" },
																							{ "main.connect.suspend", "Suspend" }, //TRANSLATE
																							{ "systemverify.error.title", "B\u0142\u0105d" },
																							{ "localprint.error6", "Unknown error" },
																							{ "localprint.error5", "Exception during printing. Might be due to print system failure. {0}" },
																							{ "localprint.error4", "{0}Print command failed" },
																							{ "localprint.error3", "Failed to start printing cmd" },
																							{ "certificate.netscapedir", "Katalog Netscape:" },
																							{ "localprint.error2", "Failed to create output stream to printer. The device/command may be "
																								+ "mis-spelled?" },
																								{ "localprint.error1", "Internal error, Unknown printerType" }, //TRANSLATE
																								{ "ca_securid.step2.err.failtext", "The Random digits and/or the PIN Code that you have typed is wrong. "
																									+ "Please, try again.\n"
																									+ "Warning: they are case sensitive, make sure to use correct upper and "
																									+ "lower case.\n"
																									+ "For further information, please refer to the instructions you\n"
																									+ "have received.\n" },
																									{ "serverprop.delete.text", "Informacje dla serwera ''{0}'' zostan\u0105 usuni\u0119te." },
																									{ "serverprop.options.cert.filesrc", "Plik z certyfikatem" },
																									{ "main.prefs.debuglevel", "Poziom diagnostyki" },
																									{ "printpanel.auto.cmd", "Drukuj automatycznie u\u017cywaj\u0105c polecenia:" },
																									{ "serverprop.options.keepalive", "Keep alive" },
																									{ "appgatefwd.install.bin.info", "The root (administrator) password is required\n"
																										+ "to install Acme Local Forwarder." },
																										{ "statekeeper.error9", "unknown" }, //TRANSLATE
																										{ "rdpproperty.size", "Rozmiar:" },
																										{ "statekeeper.error8", "The requested port ''{0}'' is already in use by {1} to server {2}" },
																										{ "statekeeper.error7", "Failed to start tcp forwarding proxy" },
																										{ "ca_securid.step3.pin", "New PIN Code" },
																										{ "statekeeper.error6", "tcp-forwarding-proxy" },
																										{ "serverprop.server.port", "Port" },
																										{ "statekeeper.error5", "Failed to start component" },
																										{ "statekeeper.error4", "no such component exists" },
																										{ "statekeeper.error3", "couldn''t find connection" },
																										{ "statekeeper.error1", "Failed to start service" },
																										{ "systemverify.fixhosts.button", "Fix permissions" },
																										{ "main.prefs.rdp.sound.off", "Nie odtwarzaj" },
																										{ "certificate.cancel", "Zako\u0144cz" },
																										{ "auth.pubkey.cancelled.text", "Private key file was: {0}" },
																										{ "main.info.localaccess", "Dost\u0119p:" },
																										{ "webproperty.desthosts", "Adres docelowy:" },
																										{ "main.portcheck.wintitle", "Otwarte po\u0142\u0105czenia sieciowe" },
																										{ "openconnection.auth.username", "Nazwa u\u017cytkownika" },
																										{ "adminproperty.compdesc", "Opis sk\u0142adnika:" },
																										{ "autoclosedialog.line2", "Disconnect now or continue Acme Secure Session anyway?" },
																										{ "webproperty.ok", "OK" },
																										{ "autoclosedialog.line1", "The last application connection was closed." },
																										{ "connection.status.start.service", "{0}: Uruchamianie {1} serwis\u00f3w..." },
																										{ "ip.tunneling.failed.enable", "Failed to enable IP tunneling" }, //TRANSLATE
																										{ "proxy.connect.proxy.port", "Port" },
																										{ "accesspanel.state.notlistening", "Not listening" }, //TRANSLATE
																										{ "rdpproperty.cmd", "Polecenie:" },
																										{ "accesspanel.tcp", "TCP" },
																										{ "generic.server.label", "Serwer" },
																										{ "auth.method.casecurid", "Example Bank SecurID" },
																										{ "openconnection.auth.border", "Uwierzytelnianie" },
																										{ "servertab.service_failed_msg", "Service name is: \"{0}\"\nDetails:\n{1}" },
																										{ "printpanel.auto.device", "Drukuj automatycznie na u\u017c\u0105dzeniu:" },
																										{ "webproperty.default", "Ustawienia domy\u015blne" },
																										{ "ssh.newhost.title", "Nowy serwer" },
																										{ "serverprop.options.auth", "Uwierzytalnianie" },
																										{ "servertab.srvmsg_title", "Service Message" }, //TRANSLATE 
																										{ "printjob.title", "Acme Print Job" }, //TRANSLATE
																										{ "servertab.stop", "Stop" }, //TRANSLATE
																										{ "certificate.load", "Za\u0142aduj" },
																										{ "auth.certificate.pkcs11.prompt", "Enter passphrase to access token ''{0}''" }, //TRANSLATE
																										{ "localprint.stop.failed.title", "Stop failed" }, //TRANSLATE
																										{ "ipstate.applstate", "Stan aplikacji:" },
																										{ "openconnection.connect.servname", "Nazwa serwera" },
																										{ "main.info.compression", "Kompresja:" },
																										{ "about.dialog.title", "About" }, //TRANSLATE 
																										{ "accesspanel.remote", "Port zdalny" },
																										{ "servertab.info", "Informacje..." },
																										{ "main.model.error5", "Connection terminated!" }, //TRANSLATE
																										{ "main.model.error4", "Connection error!" }, //TRANSLATE
																										{ "main.prefs.tab.advanced", "Zaawansowane " },
																										{ "main.model.error3", "Terminal not supported" }, //TRANSLATE 
																										{ "main.model.error2", "Debug not available" }, //TRANSLATE
																										{ "main.model.error1", "No such server: {0}" },
																										{ "serverprop.server.border", "Serwer" },
																										{ "ca_securid.step2.err.toomanyleadtext", "For security reasons, please wait for a new\n"
																											+ "random number and enter it in the box below." },
																											{ "fdsh.config.error5", "Service ''{0}'' will not be available due to \n"
																												+ "service misconfiguration. Contact your system administrator" },
																												{ "fdsh.config.error1", "The component ''{0}'' is missing." },
																												{ "main.connect.services.border", "Services" },
																												{ "accesspanel.tag", "Opis:" },
																												{ "proxy.proxy.server", "Serwer" },
																												{ "generic.cmpdescription", "Opis sk\u0142adnika:" },
																												{ "serverprop.options.roaming", "Roaming" },
																												{ "netbios.diag.err.read_registry_failed", "Acme client failed to read registry" },
																												{ "serviceproperty.icon.files", "gif, jpg i png" },
																												{ "main.info.x11forwarding", "X11 forwarding:" },
																												{ "fdsh.ftp.error7", "Could not start listener on local address {0}:{1}\n"
																													+ "This can be caused by another application already using this port,\n" },
																													{ "printpanel.remove", "Usu\u0144" },
																													{ "fdsh.ftp.error6", "The requested port {0}:{1} is already in use by {2} to server {3}" },
																													{ "fdsh.ftp.error5", "Could not start FTP proxy IP access component ''{0}''" },
																													{ "auth.base.error.linkerror", "Nie mo\u017cna za\u0142adowa\u0107 biblioteki dla uwierzytelniania" },
																													{ "fdsh.ftp.error4", "Could not start FTP ''{0}''" },
																													{ "fdsh.ftp.error3", "Failed to remove entry from hosts file" },
																													{ "fdsh.ftp.error2", "stopFTPProxy: Failed to close Service({0},{1}):{2}:{3}" },
																													{ "fdsh.ftp.error1", "There is a conflicting hosts entry for host ''{0}'': {1} != {2}" },
																													{ "ca_securid.step2.help.text", "The PIN Code (\"Personal Identifying Number\") is your\n"
																														+ "personal password. During the 1st connection, you must\n"
																														+ "use the default password that has been provided to you\n"
																														+ "and change it: for every following connection, you will\n"
																														+ "have to use this new PIN Code.\n"
																														+ "\n"
																														+ "The Random digits are the changing numbers displayed\n"
																														+ "every minute on the screen of the Identifier card" },
																														{ "ssh.connectionlist.info", "Serwer: {0}, port: {1} " },
																														{ "fdsh.warning", "Uwaga" },
																														{ "ipproperty.udp", "udp" }, //TRANSLATE
																														{ "folderproperty.help", "Pomoc..." },
																														{ "fdsh.rdpproxyforward.start", "Could not start rdp proxy portforward ''{0}''" },
																														{ "serverprop.options.border", "Opcje" },
																														{ "fdsh.ipaccess.lmhostsfile", "lmhosts file" },
																														{ "fdsh.clientcheck.error3", "Command ''{0}'' did not produce any output" },
																														{ "servertab.combined", "Combined" },
																														{ "fdsh.clientcheck.error2", "Failed to download executable for client check command" },
																														{ "main.exit.question.title", "Exit?" }, //TRANSLATE
																														{ "proxy.cancel", "Zako\u0144cz" },
																														{ "main.printtab", "Dokumenty w kolejce" },
																														{ "proxywin.auto", "Automatic" }, //TRANSLATE
																														{ "certificate.open", "Otw\u00f3rz" },
																														{ "ca_securid.step1.err.text", "The Card identifier that you have typed is wrong. Please,\n"
																															+ "try again. Warning: the Card identifier is case sensitive,\n"
																															+ "make sure to use correct upper and lower case.\n"
																															+ "\n"
																															+ "For further information, please refer to the instructions you have received." },
																															{ "props.error8", "Neither RSA nor DSA signatures of configuration from host {0} could be verified" },
																															{ "fdsh.jardownload.error", "Failed to download JAR-file" }, //TRANSLATE 
																															{ "props.error7", "Failed to instanciate {0}" },
																															{ "connection.status.resume.faild", "Wznowienie z {0} nie powiod\u0142o si\u0119" },
																															{ "props.error6", "Could not verify {1} signature of configuration from host {0}" },
																															{ "ssh.newhost.details", "Klient Acme zapami\u0119tuje klucz serwera przy pierwszym "
																																+ "po\u0142\u0105czeniu.\nPozwala to na ochron\u0119 przed atakami "
																																+ "typu \"man-in-the-middle\".\nKlucz serwera {0}: {1}" },
																																{ "kerberos.error.details", "In order to use Kerberos authentication a registry setting \n"
																																	+ "is needed. Setting this requires local administrator privileges, \n"
																																	+ "and you will be asked to provide the name and password of the \n"
																																	+ "local administrator account." },
																																	{ "props.error5", "{1} key has changed, refuse to use configuration from host {0}" },
																																	{ "props.error4", "The known host key is a {1} key but there where no {1} key in the "
																																		+ "configuration, refuse to use configuration from host {0}" },
																																		{ "props.error3", "Known host key for host {0} is not RSA nor DSA" },
																																		{ "props.error2", "Failed to extract signature(s) from configuration file from host {0}" },
																																		{ "netbios.diag.err.lmhosts_not_enabled", "''Enable LMHOSTS lookup'' must be checked" },
																																		{ "props.error1", "Failed to extract public key(s) from configuration file from host {0}" },
																																		{ "ca_securid.button.connect", "Connect" },
																																		{ "main.reset.question.text", "You are about to remove the current configuration, continue?" },
																																		{ "main.openconnections.printjobs", "--  {0} active print jobs\n" },
																																		{ "fdsh.rdpaccess.configwritefailed", "Could not write configuration file for RDP client" },
																																		{ "ccmdproperty.browse", "Przegl\u0105daj..." },
																																		{ "ca_securid.step3.leadtext", "Please, enter your new PIN Code" },
																																		{ "rdpproperty.mode", "Tryb:" },
																																		{ "main.prefs.rdp.sound", "D\u017awi\u0119k zdalnego komputera" },
																																		{ "auth.pubkey.passdialog.text", "Private Key file:\n{0}" },
																																		{ "main.prefs.laf", "Wygl\u0105d" },
																																		{ "ca_securid.step2.help.wintitle", "Step 2 : Authentication" },
																																		{ "fdsh.icmp.error3", "ICMP components are only usable together with the\n"
																																			+ "IP tunneling functionality." },
																																			{ "fdsh.icmp.error2", "Failed to start component." },
																																			{ "fdsh.icmp.error1", "Failed to start ICMP component" }, //TRANSLATE 
																																			{ "printpanel.printer", "Drukuj\u0119 na" },
																																			{ "ip.tunneling.failed.enable.deta", "No galed IP access component found" }, //TRANSLATE 
																																			{ "proxy.proxy.port", "Port" },
																																			{ "trayicon.show", "Poka\u017c" },
																																			{ "accesspanel.desc", "Opis" },
																																			{ "ca_securid.step3.err.incorrect", "The PIN Code is incorrect: please try again.\n"
																																				+ "For further information, please refer to the instructions you\n"
																																				+ "have received" },
																																				{ "ssh.localport.in.use", "\u017b\u0105dany port {0}:{1} jest ju\u017c u\u017cywany przez {2} "
																																					+ "w po\u0142\u0105czeniu z serwerem {3}" },
																																					{ "print.connect.newjob.device", "Drukuj na urz\u0105dzeniu:" },
																																					{ "main.filemenu.changepass", "Zmie\u0144 has\u0142o" },
																																					{ "ipproperty.transport", "Transport:" },
																																					{ "ssh.newhost.info", "Prawdopodnie \u0142\u0105czysz si\u0119 z serwerem \"{0}\" pierwszy raz.\n"
																																						+ "W celu ochrony kolejnych po\u0142\u0105cze\u0144 z tym serwerem\n"
																																						+ "na kliencie zostanie zainstalowany klucz serwera.\n"
																																						+ "Je\u017celi nie \u0142\u0105czysz si\u0119 z tym serwerem po raz pierwszy,\n"
																																						+ "prosz\u0119 o wybranie przycisku \"Zako\u0144cz\"\n"
																																						+ "i niezw\u0142oczny kontakt z administratorem Acme." },
																																						{ "main.prefs.hide_main_window", "Minimalizuj od razu" },
																																						{ "proxy.connect.proxy.type", "Typ proxy" },
																																						{ "ca_securid.step1.err.leadtext", "Wrong Card identifier" },
																																						{ "main.filemenu.suspend", "Zawie\u015b po\u0142\u0105czenie" },
																																						{ "ca_securid.step3.err.notsame", "The new PIN Codes are not the same. Please, try again." },
																																						{ "generic.ok", "OK" },
																																						{ "ca_securid.step2.pincode", "PIN Code" },
																																						{ "main.prefs.tip.hide_after_connect", "Zaznacz to pole aby zminimalizowa\u0107 okno klienta automatycznie po "
																																							+ "nawi\u0105zaniu po\u0142\u0105czenia" },
																																							{ "proxy.auth.password", "Has\u0142o" },
																																							{ "openconnection.title", "Otw\u00f3rz po\u0142\u0105czenie" },
																																							{ "ripproperty.tcp", "tcp" }, //TRANSLATE
																																							{ "accesspanel.port.warning.title", "Changing local port" }, //TRANSLATE
																																							{ "netbios.diag.err.lanman_ws_not_running", "The Client for Microsoft Networks service is not running" },
																																							{ "serviceproperty.icon.change", "Zmie\u0144 ikone..." },
																																							{ "openconnection.auth.password", "Has\u0142o" },
																																							{ "rdpproperty.modeDesktop", "Pulpit" },
																																							{ "ripproperty.transport", "Transport:" }, //TRANSLATE 
																																							{ "serverprop.delete", "Usu\u0144..." },
																																							{ "ipproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																							{ "printpanel.desc", "Opis" },
																																							{ "ca_securid.step3.wintitle", "Step 3 : Modifying the PIN Code" },
																																							{ "fdsh.rdpaccess.start", "Could not start rdp access ''{0}''" },
																																							{ "icmpproperty.types", "typy:" },
																																							{ "ca_securid.step2.help.leadtext", "Random Digits & PIN Code" },
																																							{ "fdsh.unknown", "unknown" }, //TRANSLATE 
																																							{ "fdsh.ipaccess.lisetnerinfo.comp", "IP access ''{0}''" },
																																							{ "main.connect.details.open", "Wi\u0119cej >>" },
																																							{ "main.info.cipher", "Szyfrowanie:" },
																																							{ "kerberos.fixreg.username", "Nazwa u\u017cytkownika" },
																																							{ "proxy.connect.auth.password", "Has\u0142o" },
																																							{ "main.model.fatal.title", "Fatal error" }, //TRANSLATE 
																																							{ "main.connect.services.web", "Web access:" },
																																							{ "main.filemenu", "Po\u0142\u0105czenie" },
																																							{ "servertab.changepass", "Zmie\u0144 has\u0142o" },
																																							{ "main.connect.services.ipaccess", "IP access: " },
																																							{ "main.model.message.title", "Message" }, //TRANSLATE
																																							{ "fdsh.ipaccess.warning.title", "Uwaga" },
																																							{ "main.serverkey.fingerprint", "{0}:{1}, Key fingerprint: {2}\n " },
																																							{ "printpanel.print", "Drukuj" },
																																							{ "ccmdproperty.ok", "OK" },
																																							{ "localprint.defaultdocviewer", "[Default document viewer]" }, //TRANSLATE 
																																							{ "fdsh.clientcommand.error4", "There was no local command defined for your platform" },
																																							{ "fdsh.clientcommand.error3", "Could not start local command: {0}\nException was: {1}" },
																																							{ "fdsh.clientcommand.error2", "internal error: no runtime found" },
																																							{ "fdsh.clientcommand.error1", "Could not start client command ''{0}''" },
																																							{ "ip.tunneling.removeip.failed", "Failed to remove IP tunneling IP address" }, //TRANSLATE 
																																							{ "auth.pubkey.user.cancel", "Cancelled by user" }, //TRANSLATE
																																							{ "ca_securid.step1.err.wintitle", "Step 1 : Authentication" },
																																							{ "autoclosedialog.continue", "Continue" }, //TRANSLATE 
																																							{ "accesspanel.tip.web", "Web access component:" },
																																							{ "connection.status.suspended.on", "Zawieszone po\u0142\u0105czenie z {0}" },
																																							{ "icmpproperty.managedby", "Managed by Acme server:" },
																																							{ "connection.status.connected", "Po\u0142\u0105czony" },
																																							{ "main.prefs.rdp.sound.local", "Odtwarzaj na tym komputerze (lokalnie)" },
																																							{ "auth.pubkey.prompt.private", "Enter passphrase to access private key ''{0}'' " }, //TRANSLATE 
																																							{ "openconnection.help", "Pomoc..." },
																																							{ "auth.base.unrec.method", "Nie rozpoznana metoda uwierzytelniania. "
																																								+ "U\u017cywam uwierzytelniania has\u0142em!" },
																																								{ "main.reset.question.title", "Reset?" }, //TRANSLATE 
																																								{ "generic.password", "Has\u0142o" },
																																								{ "autoclosedialog.disconnect", "Disconnect" },
																																								{ "ca_securid.step3.help.text", "The PIN Code is your Personal Identifying Number.\n"
																																									+ "It has to be used with the random digits." },
																																									{ "ca_securid.button.help", "Help" }, //TRANSLATE
																																									{ "main.prefs.rdp.devices", "Urz\u0105dzenia lokalne" },
																																									{ "rdpproperty.fullscreen", "Pe\u0142ny ekran" },
																																									{ "ca_securid.step3.ok.text", "Important: you have properly modified your PIN Code.\n"
																																										+ "It will be required at each connection as well as the\n"
																																										+ "random digits displayed on the screen of the card.\n"
																																										+ "\n"
																																										+ "Please, wait for the random digits to change,\n"
																																										+ "then connect again." },
																																										{ "serviceproperty.hide", "Ukryj" },
																																										{ "folderproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																										{ "generic.windows_only", "Ta funkcjonalno\u015b\u0107 jest dost\u0119pna tylko pod systemem Windows" },
																																										{ "ccmdproperty.choose.file", "Wybierz plik wykonywalny" },
																																										{ "print.connect.newjob.printer", "Drukuj na drukarce:" },
																																										{ "ca_securid.step2.leadtext", "Please enter your: " },
																																										{ "ssh.error.details2", "Nie mo\u017cna nawi\u0105za\u0107 sesji z serwerem" },
																																										{ "proxy.help", "Pomoc..." },
																																										{ "ssh.error.details1", "- Z powodu niezgodno\u015bci wersji serwera i klienta, nie "
																																											+ "mo\u017cna nawi\u0105za\u0107 po\u0142\u0105czenia.\n"
																																											+ "- Serwer jest zwyk\u0142ym serwerem ssh lub jest starsz\u0105 "
																																											+ "wersj\u0105 serwera Acme.\n"
																																											+ "- Skontaktuj si\u0119 z administratorem w celu rozwi\u0105zania problemu." },
																																											{ "ccmdproperty.exe.file", "Pliki wykonywalne" },
																																											{ "main.exit.question.text", "There are open connections, exit anyway?" },
																																											{ "serviceproperty.auto", "Startuj automatycznie" },
																																											{ "accesspanel.types", "Typy:" },
																																											{ "netbios.password.enterpassword", "Enter your password" },
																																											{ "proxy.proxy.type", "Typ proxy" },
																																											{ "fdsh.rdpaccess.nopfw", "Could not find rdp proxy port forward" },
																																											{ "main.filemenu.exit", "Wyjd\u017a" },
																																											{ "serviceproperty.select", "Wybierz" },
																																											{ "filetrans.error7", "Failed to list remote files" }, //TRANSLATE 
																																											{ "ripproperty.compdesc", "Opis sk\u0142adnika:" },
																																											{ "rdpproperty.modeApplication", "Aplikacja" },
																																											{ "filetrans.error6", "Failed to read remote file" }, //TRANSLATE
																																											{ "filetrans.error5", "Failed to open remote file" }, //TRANSLATE 
																																											{ "filetrans.error4", "Failed to write remote file" }, //TRANSLATE 
																																											{ "main.model.error.title", "B\u0142\u0105d" },
																																											{ "filetrans.error3", "Failed to execute remote cmd" }, //TRANSLATE 
																																											{ "filetrans.error2", "Failed to open source file" }, //TRANSLATE 
																																											{ "filetrans.error1", "Failed to create new session" }, //TRANSLATE 
																																											{ "fdsh.ftp.warning.title", "Uwaga" },
																																											{ "main.filemenu.open", "Po\u0142\u0105cz..." },
																																											{ "connection.status.connecting", "\u0141\u0105czenie..." },
																																											{ "main.badurl.text", "Could not display start URL: {0}" }, //TRANSLATE
																																											{ "main.openconnections.connecting", "Connection to {0} is in progress " },
																																											{ "localprint.error.title", "B\u0142\u0105d" },
																																											{ "openconnection.error", "B\u0142\u0105d" },
																																											{ "ca_securid.step3.err.leadtext", "New PIN" },
																																											{ "ccmdproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																											{ "crypto.method.arcfour", "ArcFour" },
																																											{ "ccmdproperty.cancel", "Zako\u0144cz" },
																																											{ "ccmdproperty.compdesc", "Opis sk\u0142adnika:" },
																																											{ "main.connect.changepass", "Zmie\u0144 has\u0142o" },
																																											{ "ipstate.connections", "Po\u0142\u0105czenia:" },
																																											{ "auth.certificate.iesigner.err3", "Param not supported: {0}" },
																																											{ "main.connect.resume", "Resume" }, //TRANSLATE 
																																											{ "generic.properties", "W\u0142a\u015bciwo\u015bci" },
																																											{ "auth.certificate.iesigner.err2", "{0} Unsupported key type" }, //TRANSLATE 
																																											{ "auth.certificate.iesigner.err1", "{0} Verify not supported" }, //TRANSLATE
																																											{ "ipproperty.managedby", "Managed by Acme server:" },
																																											{ "main.filemenu.recentservers", "Ostatnie po\u0142\u0105czenia" },
																																											{ "main.prefs.writehosts", "Zapisz do pliku 'hosts'" },
																																											{ "fdsh.ftp.listenerinfo.component", "FTP proxy ''{0}'' " },
																																											{ "systemverify.fixhosts.username", "Nazwa u\u017cytkownika" },
																																											{ "main.connect.info", "Informacje..." },
																																											{ "auth.method.securid", "SecurID" },
																																											{ "folderproperty.folder", "Folder" },
																																											{ "proxywin.title", "Konfiguracja proxy" },
																																											{ "ssh.localforward.warning", "Sk\u0142adnik IP access ''{0}'' u\u017cywa kilku adres\u00f3w docelowych.\n"
																																												+ "Taka funkcjonalno\u015b\u0107 nie powinna by\u0107 u\u017cywana przy stosowaniu "
																																												+ "unikalnego lokalnego adresu IP.\n"
																																												+ "Mo\u017ce to spowodowa\u0107 nieprawid\u0142owo\u015bci w funkcjonowaniu "
																																												+ "sk\u0142adnika IP access.\n"
																																												+ "Prosimy o kontakt z administratorem." },
																																												{ "main.prefs.firewall", "W\u0142\u0105cz osobisty firewall" },
																																												{ "serverprop.ok", "OK" },
																																												{ "webproperty.starturl", "Uruchom URL:" },
																																												{ "ssh.listener.start.failed", "Nie mo\u017cna uruchomi\u0107 nas\u0142uchu" },
																																												{ "appgatefwd.install.confirm", "Install Acme Local Forwarder now? \n\n"
																																													+ "It is recommended that the Acme Local Forwarder is installed \n"
																																													+ "on this machine, for the Acme system to work properly. \n"
																																													+ "Acme Local Forwarder is installed setuid root, which means \n"
																																													+ "that the program itself will have administrator privileges regardless \n"
																																													+ "of which user starts it." },
																																													{ "ssh.error.text1", "Nie mo\u017cna nawi\u0105za\u0107 sesji z serwerem" },
																																													{ "ssh.error.title", "B\u0142\u0105d" },
																																													{ "rdpproperty.domain", "Domena:" },
																																													{ "accesspanel.udp", "UDP" },
																																													{ "serviceproperty.comps.start", "Uruchamiane sk\u0142adniki" },
																																													{ "appgatefwd.install.bin.ok", "Successfully installed Acme Local Forwarder! \n\n"
																																														+ "To uninstall, delete the file /usr/local/bin/acmefwd." },
																																														{ "ripproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																														{ "fwdproxy.prompt", "remote host[:port] : " }, //TRANSLATE
																																														{ "scmdproperty.compdesc", "Opis sk\u0142adnika:" },
																																														{ "statekeeper.error55", "Failed to initiate password change" }, //TRANSLATE
																																														{ "statekeeper.error54", "You are not allowed to change password" },
																																														{ "statekeeper.error53", "Your authorization is no longer valid" },
																																														{ "statekeeper.error52", "Connection is suspended. Please resume connection\n"
																																															+ "before starting component." },
																																															{ "ca_securid.step2.wintitle", "Step 2 : Authentication" },
																																															{ "statekeeper.error51", "Connection is suspended. Please resume connection\n"
																																																+ "before starting service." },
																																																{ "statekeeper.error50", "Proxy connect to ''{0}:{1}'' failed: {2}" }, //TRANSLATE
																																																{ "accesspanel.notavailable", "Information not available" },
																																																{ "print.connect.newjob.descr", "{0} of size {1}" },
																																																{ "kerberos.fixreg.title", "Add required Kerberos registry entry" },
																																																{ "ca_securid.step2.err.toomanyprompt", "Random number" },
																																																{ "certificate.unknown", "<nieznany>" },
																																																{ "auth.certificate.keystore.err", "KeyStore {0} not found" }, //TRANSLATE
																																																{ "openconnection.cancel", "Zako\u0144cz" },
																																																{ "fdsh.ftp.warning1", "Could not write to hostfile, starting ''{0}''.\n"
																																																	+ "All FTP services has to be accessed on localhost" },
																																																	{ "crypto.method.aes192", "AES-192" },
																																																	{ "statekeeper.error49", "Unknown proxy host ''{0}''" }, //TRANSLATE
																																																	{ "about.dialog.text", "{0} {1}.\n{2}\n \n"
																																																		+ "Includes parts of JZlib (http://www.jcraft.com/jzlib),\n"
																																																		+ "Copyright (c) 2000-2011 jdoe, JCraft,Inc. All rights reserved.\n"
																																																		+ " {3} \nRunning under JVM: {4} {5}{6}" },
																																																		{ "statekeeper.error48", "When ''proxytype'' is set, ''proxyhost'' and ''proxyport'' "
																																																			+ "must also be set" },
																																																			{ "statekeeper.error47", "Couldn''t parse browser proxy settings." },
																																																			{ "statekeeper.error45", "Another instance is already running!" }, //TRANSLATE
																																																			{ "main.info.firewall", "Firewall:" },
																																																			{ "statekeeper.error44", "Could not talk to Acme server" },
																																																			{ "kerberos.fixreg.password", "Has\u0142o" },
																																																			{ "statekeeper.error43", "User authentication failed" }, //TRANSLATE
																																																			{ "statekeeper.error42", "The information you entered is incorrect. Please reenter your\n"
																																																				+ "user name and password. User names and passwords are case\n"
																																																				+ "sensitive." },
																																																				{ "icmpproperty.direction", "Kierunek:" },
																																																				{ "statekeeper.error41", "Could not use {0} authentication." }, //TRANSLATE 
																																																				{ "statekeeper.error40", "Connection failed" }, //TRANSLATE
																																																				{ "main.prefs.tip.notconn", "To ustawienie nie mo\u017ce by\u0107 modyfikowane podczas trwaj\u0105cego po\u0142\u0105czenia" },
																																																				{ "ssh.hostcert.warning.text", "Serwer u\u017cywa certyfikatu jako klucza serwera.\n"
																																																					+ "Certyfikat zosta\u0142 wydany przez ''{0}''.\n"
																																																					+ "Twoja instalacja \u015brodowiska JAVA nie pozwala na weryfikacj\u0119 certyfikatu.\n"
																																																					+ "Czy chcesz u\u017cy\u0107 certyfikatu jako zwyk\u0142ego klucza serwera?" },
																																																					{ "serverprop.useproxy", "Proxy..." },
																																																					{ "netbios.diag.moreinfo", "Please run the full client for info on how to troubleshoot this." },
																																																					{ "generic.help", "Pomoc" },
																																																					{ "ca_securid.step2.random", "Random digits" },
																																																					{ "netbios.diag.err.native_load", "Acme client failed to load native library" },
																																																					{ "main.prefs.rdp.experience", "\u0141\u0105cze" },
																																																					{ "generic.server", "Serwer" },
																																																					{ "ca_securid.step3.err.wintitle", "Step 3 : Modifying the PIN Code" },
																																																					{ "statekeeper.error38", "Failed to connect to alternate host ''{0}:{1}'' for host ''{2}:{3}'' : {4}\n" }, //TRANSLATE
																																																					{ "statekeeper.error37", "Failed to connect to host {0}:{1} : {2}\n" },
																																																					{ "statekeeper.error36", "Unknown alternate host ''{0}'' for host ''{1}''\n" }, //TRANSLATE
																																																					{ "statekeeper.error35", "Unknown host ''{0}''\n" }, //TRANSLATE
																																																					{ "statekeeper.error34", "requestX11Forward failed" }, //TRANSLATE
																																																					{ "statekeeper.error33", "openStatus != STATUS_OPEN" }, //TRANSLATE
																																																					{ "netbios.error8", "Unknown error:\n{0}" },
																																																					{ "statekeeper.error31", "[start] ''{0}''" },
																																																					{ "auth.method.password", "Has\u0142o" },
																																																					{ "netbios.error7", "Native error:\n{0} " },
																																																					{ "statekeeper.error30", "Failed to stop component(s).\nReason:\n{0}\n{1}\nNOTE!\n"
																																																						+ "These component(s) were stopped:\n{2}" },
																																																						{ "netbios.error6", "The local unit {0} is busy." },
																																																						{ "serverprop.cancel", "Zako\u0144cz" },
																																																						{ "netbios.error5", "More than 99 concurrent server connections can not use "
																																																							+ "netbios shares." },
																																																							{ "netbios.error4", "Can not mount the share because the service name ''{0}''\n"
																																																								+ "is longer than 10 characters. Please notify your administrator!" },
																																																								{ "netbios.error3", "The share mounted on {0} can not be dismounted for an unknown reason:\n{1}" },
																																																								{ "netbios.error2", "The share mounted on {0} can not be dismounted.\nNative error:\n{1}" },
																																																								{ "serverprop.notification", "Informacja" },
																																																								{ "netbios.error1", "The share mounted on {0} is in use.\nNative error:\n{1}" },
																																																								{ "ca_securid.step1.prompt", "Card identifier" },
																																																								{ "servertab.run", "Start" }, //TRANSLATE
																																																								{ "proxy.proxy.border", "Proxy" },
																																																								{ "fdsh.ipaccess.applicationstate", "Configured by {0}; {1}{2}" },
																																																								{ "ripproperty.srchosts", "Adres \u017ar\u00f3d\u0142owy:" },
																																																								{ "main.prefs.rdp.devices.drives", "Dyski" },
																																																								{ "statekeeper.error29", "Invalid connID" },
																																																								{ "main.info.authmethod", "Metoda uwierzytelniania:" },
																																																								{ "statekeeper.error28", "Reason:\n{0}\n{1}" },
																																																								{ "statekeeper.error27", "no such service exists" },
																																																								{ "openconnection.connect.connect", "Po\u0142\u0105cz" },
																																																								{ "statekeeper.error26", "Failed to stop component" },
																																																								{ "statekeeper.error25", "Illegal user name" },
																																																								{ "ssh.connection.close.info5", "Odebrany identyfikator klucza serwera: {0}\n"
																																																									+ "Zapisany identyfikator klucza serwera: {1}\n"
																																																									+ "Przyczyn\u0105 problemu mo\u017ce by\u0107 instalacja "
																																																									+ "nowego serwera Acme bez zachowania starych kluczy\n"
																																																									+ "lub pr\u00f3ba w\u0142amania do systemu. Prosz\u0119 o "
																																																									+ "kontakt z administratorem." },
																																																									{ "statekeeper.error24", "No more authentication methods available" },
																																																									{ "main.portcheck.details", "Otwarte porty: {0}" },
																																																									{ "ssh.connection.close.info4", "B\u0142\u0105d po\u0142\u0105czenia.\nKlucz serwera {0} zosta\u0142 zmieniony.\n"
																																																										+ "Prosz\u0119 skontaktowa\u0107 si\u0119 z administratorem." },
																																																										{ "statekeeper.error23", "Too many connections" },
																																																										{ "ssh.connection.close.info3", "B\u0142\u0105d wewn\u0119trzny - nie znany tryb klucza {0}" },
																																																										{ "servertab.suspend", "Suspend" },
																																																										{ "statekeeper.error22", "Connection lost" },
																																																										{ "ssh.connection.close.info2", "Nie znaleziono klucza serwera {0}\n"
																																																											+ "Konfiguracja klienta zabrania pobierania nowych kluczy serwerow" },
																																																											{ "statekeeper.error21", "Host key not verifiable" },
																																																											{ "serviceproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																																											{ "ssh.connection.close.info1", "Klucz {0} nie zosta\u0142 zaakceptowany" },
																																																											{ "statekeeper.error20", "Protocol version not supported" },
																																																											{ "printpanel.size", "Rozmiar" },
																																																											{ "fdsh.rdpaccess.pfwfailed", "Could not start rdp proxy port forward" },
																																																											{ "proxy.ok", "OK" },
																																																											{ "generic.warning", "Uwaga" },
																																																											{ "ccmdproperty.default", "Ustawienia domy\u015blne" },
																																																											{ "statekeeper.error19", "Service not available" },
																																																											{ "statekeeper.error18", "Compression error" },
																																																											{ "statekeeper.error17", "MAC Error" },
																																																											{ "ipproperty.destports", "Port docelowy:" },
																																																											{ "statekeeper.error16", "Key exchange failed" },
																																																											{ "statekeeper.error15", "Protocol error" },
																																																											{ "statekeeper.error14", "Host not allowed to connect" },
																																																											{ "main.prefs.close", "Zamknij" },
																																																											{ "statekeeper.error13", "Reason: " },
																																																											{ "statekeeper.error12", "Failed to stop component(s).\nReason:\n{0}\n{1}" },
																																																											{ "statekeeper.error11", "Failed to start at least one stop component.\nReason:\n{0}\n{1}" },
																																																											{ "statekeeper.error10", "Failed to stop service" },
																																																											{ "servertab.select_role", "Select a role" },
																																																											{ "main.connect.services.ripaccess", "Reverse IP access: " },
																																																											{ "certificate.bad.source.details", "Dozwolone znaki to: ''{0}''" },
																																																											{ "adminproperty.title", "W\u0142a\u015bciwo\u015bci" },
																																																											{ "fdsh.ipaccess.hostsfile", "hosts file" },
																																																											{ "accesspanel.direction", "Kierunek" },
																																																											{ "proxy.auth.border", "Uwierzytelnianie na serwerze proxy" },
																																																											{ "ca_securid.step1.leadtext", "Please enter your: " },
																																																											{ "ssh.normaldisconnect.pfw.load", "Nie mo\u017cna uzyska\u0107 listy r\u00f3l: {0}" },
																																																											{ "webproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																																											{ "main.on", "on" },
																																																											{ "winsys.error9", "Native library not loaded" }, //TRANSLATE 
																																																											{ "winsys.error8", "fail Internal error: no local unit name" },
																																																											{ "winsys.error7", "fail No free local units available" },
																																																											{ "confirmdialog.cancel", "Zako\u0144cz" },
																																																											{ "winsys.error6", "fail Native Netbios JNI library not available" },
																																																											{ "winsys.error5", "No printer name given" },
																																																											{ "winsys.error4", "Failed to initialize MS Crypto API Invalid CSP given in configuration" },
																																																											{ "winsys.error3", "Print job failed " },
																																																											{ "winsys.error2", "Printer not available" },
																																																											{ "serverprop.options.compression", "Kompresja" },
																																																											{ "winsys.error1", "fail No native library" },
																																																											{ "certificate.bad.source.title", "Z\u0142e \u017ar\u00f3d\u0142o certyfikatu" },
																																																											{ "main.model.fatal.error4", "State req. exception: " },
																																																											{ "main.model.fatal.error3", "Please report the following to support:\n"
																																																												+ "{0} {1}.\n"
																																																												+ "{2}\n"
																																																												+ "{3} {4}" },
																																																												{ "main.model.fatal.error2", "All connections through {0} are going to be terminated!\nPress OK to terminate!" },
																																																												{ "main.filemenu.preferences", "Preferencje..." },
																																																												{ "localprint.stop.failed.text", "Failed to stop print job " },
																																																												{ "ca_securid.step3.ok.wintitle", "Step 3 : Modifying the PIN Code" },
																																																												{ "main.model.fatal.error1", "Main req. exception:" },
																																																												{ "generic.info", "Informacje..." },
																																																												{ "fdsh.binary.error", "Failed to download file: {0}" }, //TRANSLATE 
																																																												{ "accesspanel.menu.state", "State..." },
																																																												{ "ca_securid.step2.err.nowaittext", "Please, wait for the random digits to change, then connect again." },
																																																												{ "autoclosedialog.second", "second" }, 
																																																												{ "ripproperty.destports", "Port docelowy:" },
																																																												{ "generic.help.button", "Pomoc..." },
																																																												{ "auth.pubkey.error9", "Signing failed" },
																																																												{ "auth.pubkey.error8", "Error getting cert: {0}" },
																																																												{ "auth.pubkey.error7", "No certificate found" },
																																																												{ "auth.pubkey.error6", "Bad file source: ''{0}''" },
																																																												{ "auth.pubkey.error5", "Private key file was: {0}" },
																																																												{ "servertab.srverr_title", "Service Error" }, //TRANSLATE
																																																												{ "auth.pubkey.error4", "Authentication not possible with empty password!" },
																																																												{ "auth.pubkey.error3", "Exception was: {0}" },
																																																												{ "auth.pubkey.error2", "Could not read private key from file:  {0}\n"
																																																													+ "A correct key file must be pointed out in the Properties dialog" },
																																																													{ "webproperty.destports", "Port docelowy:" },
																																																													{ "fdsh.rdpproxyforward.stop", "Could not stop rdp proxy portforward ''{0}''" },
																																																													{ "auth.pubkey.error1", "No key file is defined\n"
																																																														+ "A correct key file must be pointed out in the Properties dialog" },
																																																														{ "generic.options", "Opcje" },
																																																														{ "auth.pubkey.passdialog.title", "Public Key Authentication" },
																																																														{ "accesspanel.agserver", "AG server" },
																																																														{ "statekeeper.warning", "There are two IP access components which uses the same\n"
																																																															+ "local port. However one is listening to ''localhost''\n"
																																																															+ "and the other on your external interface. So if you\n"
																																																															+ "connect to port {0} on ''localhost'' you will get\n"
																																																															+ "''{1}''\n"
																																																															+ "but if you connect to any other interface of this machine\n"
																																																															+ "you will get\n"
																																																															+ "''{2}''\n" },
																																																															{ "serviceproperty.icon.default", "Domy\u015blna ikona" },
																																																															{ "fdsh.ripaccess.error4", "Failed to stop component." },
																																																															{ "appgatefwd.install.bin.root", "Root password" },
																																																															{ "fdsh.ripaccess.error3", "Reverse IP access components are only usable together with the\n"
																																																																+ "IP tunneling functionality." },
																																																																{ "fdsh.ripaccess.error2", "Failed to start component." },
																																																																{ "fdsh.ripaccess.error1", "Failed to start reverse IP access component" }, //TRANSLATE
																																																																{ "ssh.internalforward.error1", "Nie mo\u017cna uruchomi\u0107 sk\u0142adnika IP access ''{0}'' " },
																																																																{ "auth.pubkey.error15", "Provider for KeyStore ''{0}'' not found" },
																																																																{ "auth.pubkey.error14", "Could not derive signature algorithm from certificate" },
																																																																{ "auth.pubkey.error13", "Error signing with cert id ''{0}'': {1}" },
																																																																{ "auth.pubkey.error12", "Error signing with cert id ''<unknown>'': {0}" },
																																																																{ "auth.pubkey.error11", "No private key found" },
																																																																{ "auth.pubkey.error10", "No signature implementation found" },
																																																																{ "ipproperty.ok", "OK" },
																																																																{ "netbios.password.prompt", "Has\u0142o" },
																																																																{ "auth.certificate.nskeystore.err", "Need a password" }, //TRANSLATE
																																																																{ "crypto.method.aes128", "AES-128" },
																																																																{ "serverprop.options.autosuspend", "Automatyczne zawieszanie" },
																																																																{ "serverprop.help", "Pomoc..." },
																																																																{ "systemverify.fixhosts.password", "Has\u0142o" },
																																																																{ "accesspanel.menu.default", "Default" }, //TRANSLATE 
																																																																{ "ripproperty.managedby", "Managed by Acme server:" },
																																																																{ "main.prefs.access", "Poka\u017c zak\u0142adk\u0119 szczeg\u00f3\u0142\u00f3w dost\u0119pu" },
																																																																{ "ripproperty.udp", "udp" },
																																																																{ "generic.select", "Wybierz" },
																																																																{ "appgatefwd.install.su_instructions", "<html><body>The automatic installation failed.\n"
																																																																	+ "This might be because you entered a bad root password \n"
																																																																	+ "or your system does not support the way the Acme client\n"
																																																																	+ "tries to install the acmefwd program.\n"
																																																																	+ "Depending on your Linux distribution, there are different\n"
																																																																	+ "ways to install the acmefwd program.\n\n"
																																																																	+ "<OL><LI>Using the su program to become root:\n"
																																																																	+ "<OL type=a><LI>Open a new terminal window.\n"
																																																																	+ "</LI><LI>Run the command \"su\", without the quotes and\n"
																																																																	+ "provide the root password.\n"
																																																																	+ "</LI><LI>Run these three commands:\n"
																																																																	+ "{0} \n"
																																																																	+ "{1} \n"
																																																																	+ "{2} \n"
																																																																	+ "</LI><LI>Close the terminal window.</LI>\n"
																																																																	+ "</OL></LI><LI>Using the sudo program to run the install commands\n"
																																																																	+ "<OL type=a><LI>Open a new terminal window.\n"
																																																																	+ "</LI><LI>Run these three commands (and provide your login\n"
																																																																	+ "password when asked to):\n"
																																																																	+ "sudo {0}\n"
																																																																	+ "sudo {1}\n"
																																																																	+ "sudo {2}\n"
																																																																	+ "</LI><LI>Close the terminal window.\n"
																																																																	+ "</LI></OL></LI>\n"
																																																																	+ "<LI>Using the sudo program to run the su program\n"
																																																																	+ "<OL type=a><LI>Open a new terminal window.\n"
																																																																	+ "</LI><LI>Run the command \"sudo su\", without the quotes and\n"
																																																																	+ "provide your login password.\n"
																																																																	+ "</LI><LI>Run these three commands (and provide your login\n"
																																																																	+ "password when asked to):\n"
																																																																	+ "sudo {0}\n"
																																																																	+ "sudo {1}\n"
																																																																	+ "sudo {2}\n"
																																																																	+ "</LI><LI>Close the terminal window.\n"
																																																																	+ "</LI></OL></LI></OL></body></html>" },
																																																																	{ "connection.status.ready", "Po\u0142\u0105czenie gotowe" },
																																																																	{ "certificate.ok", "OK" },
																																																																	{ "systemverify.fixhosts.info", "To be able to fix the hosts file permissions,\n"
																																																																		+ "you must log on to a local account with\n"
																																																																		+ "administrative rights." },
																																																																		{ "confirmdialog.yes", "Tak" },
																																																																		{ "serverprop.properties", "W\u0142a\u015bciwo\u015bci po\u0142\u0105czenia" },
																																																																		{ "main.openconnections.servers", "-- server: {0} --\n{1}\n" },
																																																																		{ "ftpproperty.ok", "OK" },
																																																																		{ "promptlinedialog.cancel", "Zako\u0144cz" },
																																																																		{ "servertab.srvwarn_title", "Service Warning" }, //TRANSLATE 
																																																																		{ "netbios.mount.title", "Netbios mount" }, //TRANSLATE
																																																																		{ "servertab.close", "Close" }, //TRANSLATE
																																																																		{ "ca_securid.step1.wintitle", "Step 1 : Authentication" },
																																																																		{ "auth.base.authfailed", "B\u0142\u0105d uwierzytelniania: {0}" },
																																																																		{ "main.connect.services.ftp", "FTP:" },
																																																																		{ "serviceproperty.choose.icon", "Wybierz plik z ikon\u0105" },
																																																																		{ "{0}", ""},
																																																																		{ "auth.certificate.noinfo", "<no information available>" },
																																																																		{ "printpanel.auto.printer", "Drukuj automatycznie na drukarce:" },
																																																																		{ "ssh.normaldisconnect4", "Nie mo\u017cna uzyska\u0107 konfiguracji z serwera Acme" },
																																																																		{ "ca_securid.step3.pinagain", "Confirm it" },
																																																																		{ "auth.pubkey.prompt.key", "Key file passphrase" },
																																																																		{ "ssh.normaldisconnect3", "Nie mo\u017cna uzyska\u0107 \u017c\u0105danej roli: {0}" },
																																																																		{ "ssh.normaldisconnect2", "Nie mo\u017cna uzyska\u0107 listy r\u00f3l z serwera Acme" },
																																																																		{ "icmpproperty.properties", "W\u0142a\u015bciwo\u015bci" },
																																																																		{ "ssh.normaldisconnect1", "Problem negocjacji sesji z serwerem Acme" },
																																																																		{ "main.prefs.tab.looks", "Og\u00f3lne" },
																																																																		{ "ident.error.noresponse", "IDENT-error, got no response" },
																																																																		{ "serverprop.delete.title", "Usun\u0105\u0107 serwer?" },
																																																																		{ "accesspanel.tip.icmp", "ICMP access component:" },
																																																																		{ "ssh.newhostkey.title", "Klucz serwera - informacje" },
																																																																		{ "ipproperty.compdesc", "Opis sk\u0142adnika:" },
																																																																		{ "serverprop.options.ident", "Kontrola dostepu aplikacji" },
																																																																		{ "client.title", "Acme Client"},
																																																																		{ "certificate.noinformation", "Brak informacji" },
																																																																		{ "main.prefs.unavail", "Poka\u017c niedost\u0119pne serwisy" },
																																																																		{ "auth.method.cryptocard", "CryptoCard" },
																																																																		{ "auth.pubkey.passwordprompt", "Has\u0142o" },
																																																																		{ "main.prefs.header", "Preferencje" },
																																																																		{ "accesspanel.tip.ftp", "Ftp component:" },
																																																																		{ "connection.status.exiting", "Ko\u0144czenie pracy programu..." },
																																																																		{ "openconnection.auth.certificate", "Certyfikat" },
																																																																		{ "kerberos.error.button", "Modify registry setting" },
																																																																		{ "ssh.newhostkey.text", "Akceptacja klucza serwera {0}.\nSygnatura klucza: {1}" },
																																																																		{ "serverprop.options.cert.syssrc", "Certifikat systemowy" },
																																																																		{ "main.prefs.reuse_password", "Zapami\u0119taj has\u0142o do udzia\u0142\u00f3w" },
																																																																		{ "main.prefs.tip.reuse_password", "Zaznacz to pole aby has\u0142o do udzia\u0142\u00f3w by\u0142o zapami\u0119tane. Has\u0142o nie b\u0119dzie pamietane "
																																																																			+ "pomi\u0119dzy kolejnymi uruchomieniami klienta" },
																																																																			{ "main.filemenu.resume", "Wzn\u00f3w po\u0142\u0105czenie" },
																																																																			{ "auth.certificate.pkcs11.error1", "Failed to get certificate description" }, //TRANSLATE 
																																																																			{ "ipt.protocol.error3", "Conflicting hosts entry found: {0} != {1}.\n"
																																																																				+ "Please contact your systems administrator." },
																																																																				{ "ipt.protocol.error2", "Could not write to hosts file" },
																																																																				{ "ipt.protocol.error1", "AG IPt Protocol not ready" }, //TRANSLATE
																																																																				{ "fdsh.webaccess.warning.title", "Uwaga" },
																																																																				{ "icmpproperty.ok", "OK" },
																																																																				{ "ssh.normaldisconnect.pfw", "Ustawienia Personal Firewall zosta\u0142y niespodziewanie zmienione" },
																																																																				{ "systemverify.error12", "Access to IP access components has to be done to localhost" }, //TRANSLATE 
																																																																				{ "systemverify.error11", "Your JVM is version: {0}" },
																																																																				{ "systemverify.error10", "You have a too old JVM, version 1.1.4 or later is required." }, //TRANSLATE
	};

  /**
   * Satisfies the one abstract method of ListResourceBundle; the base class calls it lazily, on
   * the first key lookup, and copies every pair into its own lookup map.
   */
  @Override
  public Object[][] getContents() {
    // Returns the shared static table itself rather than a new copy, so every call gets the same
    // array object, whose rows the base class reads in turn.
    return messages;
  }
}
