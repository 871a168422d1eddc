package app.cgi;

/**
 * Adds no fields. Its log properties are null, inherited from BaseRequest.
 */
public class PlainRequest extends BaseRequest {
}
