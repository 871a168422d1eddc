package app.book.params;

/**
 * Request data for asking whether an album is collected: the source type and the album id.
 */
public class CollectStatusParam extends BaseParam {
	private String source;
	private String sourceId;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
