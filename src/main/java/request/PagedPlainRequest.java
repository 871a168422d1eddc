package request;

import app.cgi.PagedRequest;

/**
 * Paged request without parameters of its own (pn, rn only).
 */
public class PagedPlainRequest extends PagedRequest {
}
