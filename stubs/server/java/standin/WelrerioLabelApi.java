package standin;

/**
 * welrerio's label methods: the campus feed, hot and recommended labels, the cool list, scenes,
 * users' label pages, label details, creating and deleting labels, me-too and reports. Users, tokens and the
 * envelope are WelrerioApi's; calls come in under its lock.
 */
public class WelrerioLabelApi {
	private final StandInServer server;
	private final WelrerioApi api;

	WelrerioLabelApi(StandInServer server, WelrerioApi api) {
		this.server = server;
		this.api = api;
	}

	/** The JSON answer to one request, or null for an unknown method. */
	String handle(StandInServer.Request request) {
		switch (request.get("m")) {
		default:
			return null;
		}
	}
}
