package cn.zenrevik.mod.subscrible;

public interface VinylColllectRunner$OnCollectListener {
		public void onSuccess(int type);
		public void onFail();
}
