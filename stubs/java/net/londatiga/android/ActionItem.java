package net.londatiga.android;

/**
 * Stand-in for the QuickAction library's action item (net.londatiga.android): an id and the title
 * that its QuickAction shows.
 */
public class ActionItem {
	private final int actionId;
	private final String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
