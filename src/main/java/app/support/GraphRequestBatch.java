/*
 * Holds requests and batch callbacks in insertion order; GraphRequest runs the requests and calls
 * these callbacks after every request's own callback.
 */
package app.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A batch of Graph requests sent together, with callbacks told once all have answered.
 */
public class GraphRequestBatch {

	public interface Callback {
		void onCompleted(GraphRequestBatch batch);
	}

	final List<GraphRequest> requests = new ArrayList<GraphRequest>();
	final List<Callback> callbacks = new ArrayList<Callback>();

	public GraphRequestBatch(GraphRequest... requests) {
		this.requests.addAll(Arrays.asList(requests));
	}

	public void addCallback(Callback callback) {
		// Callbacks are not deduplicated, so a callback added twice is called twice.
		callbacks.add(callback);
	}
}
