package standin;

/**
 * zm's content endpoints: partner cards and "I think" posts, the activity feed, groups, activities
 * with votes and comments, new-student photos and private messages. Users and the envelope are
 * ZmApi's.
 */
public class ZmContentApi {
	private final StandInServer server;
	private final ZmApi zm;

	ZmContentApi(StandInServer server, ZmApi zm) {
		this.server = server;
		this.zm = zm;
	}

	/** The JSON answer to one request, or null for an unknown endpoint. */
	String handle(StandInServer.Request request) {
		switch (request.path) {
		default:
			return null;
		}
	}
}
