package model2;

/**
 * One ad entry as the ad server lists it (melrero.AdJsonUtil fills it): its id, the picture,
 * where a click leads and where it shows.
 */
public class AdItem {

	public long id;
	public String skipUrl;
	public String pic;
	public String adid;
	public int position;
	public String showPosition;
	public int order;
	public String clickNum;
	public String isJsonType;
}
