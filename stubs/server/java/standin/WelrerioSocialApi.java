package standin;

/**
 * welrerio's comments, private chat, contacts, Q&A, profile edits and upgrade. Users, tokens and the
 * envelope are WelrerioApi's; calls come in under its lock.
 */
public class WelrerioSocialApi {
	private final StandInServer server;
	private final WelrerioApi api;

	WelrerioSocialApi(StandInServer server, WelrerioApi api) {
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
