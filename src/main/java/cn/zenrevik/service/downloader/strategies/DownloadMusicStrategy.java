/*
 * Finishes a song download the user asked for. The temp path is a readable "name-artist.ext" file
 * under directory 2. isDownloaded turns the temp file into the final one by decrypting, moving or
 * encrypting it, depending on the song's encryptType and whether the file is already encrypted. It
 * then drops the song's earlier download and bitrate records, records the new path, format, size
 * and bitrate on the song, and adds the file to the media store. A false return means decryption
 * or a move failed.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.DownCacheMgr.DownloadSongInfo;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
public class DownloadMusicStrategy extends MusicStrategyBase {
	
	/**
	 * Name and artist are each cut to 48 characters before invalid file-name characters are
	 * removed. For example, name "Song", artist "Singer", format "mp3" and encryptType 0 give
	 * directory 2 + "Song-Singer.mp3", and a nonzero encryptType gives "Song-Singer.kwm".
	 */
	public static String buildSongPath(FinalDownloadTask task) {
        String songPath;
        StringBuilder sb = new StringBuilder(DirUtils.getDirectory(2));
        String name = task.song.name.length() > 48 ?
                task.song.name.substring(0, 48) :
                task.song.name;
        String artist = task.song.artist.length() > 48 ?
                task.song.artist.substring(0, 48) :
                task.song.artist;
        sb.append(KwFileUtils.delInvalidFileNameStr(name)).append('-');
        sb.append(KwFileUtils.delInvalidFileNameStr(artist));
        if (task.song.encryptType == 0){
        	sb.append('.').append(task.format);
        }else{
            sb.append('.').append("kwm");
        }
        songPath = sb.toString();
        return songPath;
    }

    @Override
    public boolean isDownloaded(final FinalDownloadTask task) {
        if (!task.tempPath.equals(task.finalPath)) {
            /*
             * 1. 先验证下载的文件是否完好，若不完好，则返回失败；
             * 2. 更新歌曲的 id3v2 信息；
             * 3. 进行文件转移操作，即移动到指定目录下。
             */
            final String srcPath = task.tempPath;
            final String descPath = task.finalPath;
            // Read before deleteSongBitrates runs below, so the earlier file for this rid can
            // still be found and removed.
            DownloadSongInfo ds = DownCacheMgr.getDownloadSong(task.song.rid, 0);
            // p2p歌曲先验证
            if(task.song.encryptType == 0){
                if (FileServerJNI.isEncrypted(task.tempPath)) {
                    // Decrypting writes straight to the final path, so this branch does no
                    // separate move.
                    if (!FileServerJNI.Decrypt(task.tempPath, task.finalPath)) {
                        return false;
                    }
                }else{
					DownCacheMgr.updateMediaTags(task.tempPath, task.song);
					if (!DownCacheMgr.moveSongFile(task.tempPath, task.finalPath)) {
						return false;
					}
                }
                // OK, fire to media store
				KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
					@Override
					public void run() {
						addToMediaStore(task);
					}
				});
            } 
            else{
                // An already encrypted source is moved to the final path as is, and is also not added
                // to the media store.
                if(!FileServerJNI.isEncrypted(srcPath)){
                	DownCacheMgr.updateMediaTags(srcPath, task.song);
                	// The encryption key is the bitrate and format joined and lower-cased, e.g.
                	// 320 and "MP3" give "320mp3". The task's own sign is used when present, else
                	// a new Sign.
                	String key = (task.bitrate+task.format).toLowerCase();
					Sign sign = new Sign();
                	DownCacheMgr.encryptFile(srcPath, descPath, (task.talroTiaInfo != null && task.talroTiaInfo.getSign() != null) ? task.talroTiaInfo.getSign() : sign, key, task.song);
					DownCacheMgr.deleteInfoFile(srcPath);
                	// OK, fire to media store
                	addToMediaStore(task);
                } else {
                	if (!DownCacheMgr.moveSongFile(srcPath, descPath)) {
                		return false;
                	}
                }
            }
            DownCacheMgr.deleteSongBitrates(task.song.rid);
            // 删除该歌曲之前下载的其他文件
            if (ds != null && !ds.path.equals(task.finalPath)) {
                KwFileUtils.deleteFile(ds.path);
            }
        }
        // 更新歌曲的文件信息
        task.song.filePath = task.finalPath;
        task.song.fileFormat = KwFileUtils.getFileExtension(task.finalPath);
        task.song.fileSize = KwFileUtils.getFileSize(task.finalPath);
        if (task.bitrate > 0) {
            DownCacheMgr.saveDownloadSongBitrate(task.song.rid, task.bitrate, task.finalPath);
        }

        return true;
    }

    @Override
    public String getSavePath(FinalDownloadTask task) {
        return super.getSavePath(task);
    }

    @Override
    public String getTempPath(FinalDownloadTask task) {
        return buildSongPath(task);
    }


}
