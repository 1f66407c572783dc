package app.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A batch of Graph requests sent together, with callbacks told once all have answered.
 */
public class BaseAddon {

	public interface Callback {
		void onCompleted(BaseAddon batch);
	}

	final List<ParcelableData> requests = new ArrayList<ParcelableData>();
	final List<Callback> callbacks = new ArrayList<Callback>();

	public BaseAddon(ParcelableData... requests) {
		this.requests.addAll(Arrays.asList(requests));
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}
}
