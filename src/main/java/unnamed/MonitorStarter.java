/*
 * Builds a CertificateController from the owner's factory, view, executor, state keeper, working
 * config and entry, and stores it as the owner's monitor.
 */
package unnamed;

final class MonitorStarter implements Runnable {

	private ServerSettingsController owner;
	
	MonitorStarter(ServerSettingsController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		CertificateController monitor = new CertificateController(owner.factory, owner.self, owner.settingsView, owner.executor, owner.stateKeeper, owner.config, owner.entry);
		owner.monitor = monitor;
	}

}
