/*
 * Receives the outcome of an enqueued Call: a response, or an IOException on failure.
 */
package net.jalvovia;

import java.io.IOException;

public interface Callback {

	void onResponse(Call call, HttpResponse response) throws IOException;

	void onFailure(Call call, IOException e);

}
