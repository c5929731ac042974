/*
 * Maps each protocol to the four-character code that BrowserKeychainEntry passes with -r to the
 * keychain tool. Shorter codes are padded with a trailing space, as in "ftp " and "ssh ".
 */
package unnamed;

public enum ProtocolType {
  FTP("ftp "),
  FTP_ACCOUNT("ftpa"),
  HTTP("http"),
  IRC("irc "),
  NNTP("nntp"),
  POP3("pop3"),
  SMTP("smtp"),
  SOCKS("sox "),
  IMAP("imap"),
  LDAP("ldap"),
  APPLE_TALK("atlk"),
  AFP("afp "),
  TELNET("teln"),
  SSH("ssh "),
  FTPS("ftps"),
  HTTPS("htps"),
  HTTP_PROXY("htpx"),
  HTTPS_PROXY("htsx"),
  FTP_PROXY("ftpx"),
  SMB("smb "),
  RTSP("rtsp"),
  RTSP_PROXY("rtsx"),
  DAAP("daap"),
  EPPC("eppc"),
  IPP("ipp "),
  NNTPS("ntps"),
  LDAPS("ldps"),
  TELNETS("tels"),
  IMAPS("imps"),
  IRCS("ircs"),
  POP3S("pops");
  
  String scheme;
  
  ProtocolType(String scheme) {
    this.scheme = scheme;
  }
}
