/*
 * Value holder that VipConfigMgr.parseConfig fills on every successful parse with the
 * "albumSaleText" and "loadFailPic" strings from the config data.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class AlbumSaleInfo {
		String albumSaleText;
		String loadFailPic;
		
		public void setAlbumSaleText(String albumSaleText) {
			this.albumSaleText = albumSaleText;
		}

		public void setLoadFailPic(String loadFailPic) {
			this.loadFailPic = loadFailPic;
		}
		
	
}
