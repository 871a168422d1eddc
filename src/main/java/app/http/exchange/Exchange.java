/*
 * Abstracts one HTTP request and response over an okhttp RealConnection: writing request headers
 * and body, flushing and finishing the request, then reading response headers, length and body, or
 * cancelling.
 */
package app.http.exchange;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import okio.Sink;
import okio.Source;

public abstract interface Exchange {
  RealConnection getConnection();

  long contentLength(Response response) throws IOException;

  void cancel();

  void finishRequest() throws IOException;

  void flushRequest() throws IOException;

  Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  void writeRequestHeaders(Request request) throws IOException;

  Sink createRequestBody(Request request, long contentLength) throws IOException;

  Source openResponseBody(Response response) throws IOException;
}
