/*
 * Defers an applyCertificate call on the owner, reading its selectedIndex when run, with the
 * stored certificate string.
 */
package unnamed;

final class CertApplier implements Runnable {

	private String value;
	private ServerSettingsController owner;
	
	
	CertApplier(ServerSettingsController owner, String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public final void run() {
		
		owner.applyCertificate(owner.selectedIndex, value);
	}

}
