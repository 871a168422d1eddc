package net.jalvovia;

import java.io.IOException;

public interface Call extends Cloneable {
	// get the call request
	Request request();

	// executes this request
	HttpResponse execute() throws IOException;

	void enqueue(Callback callback);

	// cancel this call
	void cancel();

	boolean isCanceled();

}
