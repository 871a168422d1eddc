/*
 * Contract for code that handles each request through a Chain, which exposes the request and call,
 * forwards a request with proceed, and yields Chains with changed timeouts.
 */
package net.jalvovia;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public interface Interceptor {
	HttpResponse intercept(Chain chain) throws IOException;

	interface Chain {
		Request request();

		HttpResponse proceed(Request request) throws IOException;

		Call call();

		Chain withConnectTimeout(int timeout, TimeUnit unit);

		Chain withReadTimeout(int timeout, TimeUnit unit);

		Chain withWriteTimeout(int timeout, TimeUnit unit);
	}

}
