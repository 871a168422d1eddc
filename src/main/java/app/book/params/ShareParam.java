package app.book.params;

/**
 * Request data for liking or unliking an album: the action type, the album id (sid) and the
 * source digest.
 */
public class ShareParam extends BaseParam {
	private String type;
	private String sid;
	private String digest;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
}
