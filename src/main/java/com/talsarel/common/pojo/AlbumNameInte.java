/*
 * Read view of an album entry plus a settable selection flag; AlbumInfo implements it.
 */
package com.talsarel.common.pojo;

public interface AlbumNameInte {
		String  getAlbum_id();
		String getUp_time();
		public int getNum();
		public String getDisplayName() ;
		public boolean isCheck();
		public void setCheck(boolean isCheck);
		public String getAlbum_thumb();
		public String getThumb();	
}
