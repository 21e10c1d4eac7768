package standin;

/**
 * zm's API: one endpoint per path under the severIP address.
 */
public class ZmApi {
	private final StandInServer server;

	ZmApi(StandInServer server) {
		this.server = server;
	}

	/** The JSON answer to one request, or null for an unknown endpoint. */
	String handle(StandInServer.Request request) {
		switch (request.path) {
		default:
			return null;
		}
	}
}
