package unnamed;

/**
 * This class starts or stops the component behind an access panel item.
 * This task runs on the event thread.
 *
 */

final class StateChangeTask implements Runnable {
	// The owning access panel controller.
	private AccessPanelController owner;
	/**
	 * Panel rule id, used as the key into itemsById.
	 */
	private int itemKey;
	// The new state for this item.
	private boolean newState;

	StateChangeTask(AccessPanelController owner, int itemKey, boolean newState) {
		this.owner = owner;
		this.itemKey = itemKey;
		this.newState = newState;
	}

	@Override
	public final void run() {
		SessionSettings item = (SessionSettings) owner.itemsById.get(new Integer(itemKey));
		if (item == null) {
			return;
		}
		// Clearing the last rejected port lets the same bad value raise its warning again.
		if (item instanceof IpRule) {
			IpRule ipr = (IpRule) item;
			ipr.label2 = null;
		}
		// Only a state different from item.required triggers a start or stop; the rule stays
		// disabled until setItemState reports the outcome.
		if (newState == true) {
			if (!item.required) {
				owner.panel.setRuleEnabled(itemKey, false);
				item.stateKeeper.startComponent(item.maxLength, item.label);
			}
		} else {
			if (item.required) {
				owner.panel.setRuleEnabled(itemKey, false);
				item.stateKeeper.stopComponent(item.maxLength, item.label);
			}
		}
	}
}
