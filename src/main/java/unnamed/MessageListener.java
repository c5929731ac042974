package unnamed;

public interface MessageListener {
	public void onDisconnect();
	public void onStatus(int i2);

	public void onBatch(int notificationCode, RoleInfo[] hashedValues2);
	public void onNotice(String string);
	public void onEvent(int errorCode, String serviceName, String countText, String rawValue);
	public void onMessage(int i, String string2);
	public void onCode(int notificationCode, int authResponse);
	public void onWarning(int eventCategory, String sessionCountText);
	public void onAlert(int status, String user, String group, String role);
	public void onInfo(int i4, String string);
	public void onDebugEvent(int errorCode, String sessionCountText);
	public void onDetailedEvent(int errorCode, String serviceName, String countText, String orgText, String rawValue);
	public void onLogEvent(int errorCode, String userHash, String groupHash, String source);
	public void onError(int i, String msg);
	public void onPair(String serviceName, String fullStatus);
	public void onObject(int slotNumber, String userName, DataBuffer statusBool);
	public void onValue(int i, String string, int i2);
	public void onTriple(int slotIndex, String sessionPrefix, String userName);
	public void onText(String string);
	public void onFailure(int notificationCode, String serverAccount);

	public void onReady();
	public void onState(int authorizationResult, String user);
	public void onFlag(int notificationCode, boolean statusBool, String userInfo2);
	public void onPrompt(int errorCode, String serviceName, String username, String rawMsg, String[] countText, boolean[] idx);
	public void onRecord(int i9, int serviceAlias, int countText, int orgText, int inFilter, String text);
	public void onException(Throwable t);
	public void onCounts(int notificationCode, int nonIpEntries, int hashedPairs);
	public void onDetailCounts(int errorCode, int userGroups, int groupRoles, String statusText);
	public void onTimes(int notificationCode, int startTime, int expTime);
	public void onName(String newServerName);
	public void onRange(int notificationCode, int low, int high);
	public void onSpan(int notificationCode, int start, int end);
	public void onAttribute(String string, Object object);
	public void onValueSet(String string, Object object);
	public void onLabel(String string, Object object);
	public void onTag(String string, Object object);
	public void onNote(String string, Object object);
	public void onIndex(int i);
	public void onKey(String string);
	public void onClose();
	public void onHint(String string);
	public void onProgress(int i12);
	public void onIdle();
	/** Closes every open connection (after new client software was installed). */
	public void closeAll();
}
