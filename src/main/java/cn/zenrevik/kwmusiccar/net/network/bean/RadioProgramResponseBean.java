/*
 * Response holding a program list, paging numbers and an optional basic-info block. The cover,
 * title, tag, source and subscriber getters read from that block and fall back to an empty string
 * or zero when it is absent.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class RadioProgramResponseBean extends BaseResponseBean {

	List<AlbumProgramBean> show_list;
	BasicInfoBean basic_info;

	int total;
	int offset;

	public BasicInfoBean getBasic_info() {
		return basic_info;
	}

	public String getCover() {
		return basic_info != null ? basic_info.getCover() : "";
	}

	public String getFrom() {
		return basic_info != null ? basic_info.getFrom() : "";
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public int getServiceId() {
		// Without a basic-info block the parent's service id is returned instead.
		return basic_info != null ? basic_info.getService_id() : super.getServiceId();
	}

	public List<AlbumProgramBean> getShowList() {
		return show_list;
	}

	public int getSubscribe_count() {
		return basic_info != null ? basic_info.getSubscribe_count() : 0;
	}

	public String getTags() {
		return basic_info != null ? basic_info.getTags() : "";
	}

	public String getTitle() {
		return basic_info != null ? basic_info.getTitle() : "";
	}

	public int getTotal() {
		return total;
	}


}
