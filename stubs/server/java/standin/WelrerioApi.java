package standin;

/**
 * welrerio's API: service.do with the method in the field m (paths /app, /api, /campus).
 */
public class WelrerioApi {
	private final StandInServer server;

	WelrerioApi(StandInServer server) {
		this.server = server;
	}

	/** The JSON answer to one request, or null for an unknown method. */
	String handle(StandInServer.Request request) {
		switch (request.get("m")) {
		default:
			return null;
		}
	}
}
