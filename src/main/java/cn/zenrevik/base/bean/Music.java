package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.crypt.HashUtil;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.startup.data.OverseasCopyrightChecker;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * 一首歌
 */
public class Music implements Cloneable, Serializable, Parcelable
{
	private static final Log	LOG					= LogFactory.getLog( Music.class );

	private static Collator	COLLATOR			= Collator.getInstance( Locale.CHINA );
	/**
	 * Orders by Chinese-locale collation of name. Names must be non-null.
	 */
	public static Comparator<Music> NAME_COMPARATOR	= new Comparator<Music>()
	{
		@Override
		public int compare(Music lhs, Music rhs)
		{
			return COLLATOR.compare(lhs.name, rhs.name);
		}
	};
	public static Comparator<Music> ORIGINAL_ORDER_COMPARATOR	= new Comparator<Music>()
	{
		@Override
		public int compare(Music lhs, Music rhs)
		{
			return 0;
		}
	};
	/**
	 * The larger createTimeStr string sorts first, so newer entries come first when the strings
	 * sort chronologically. A null on either side counts as equal.
	 */
	public static Comparator<Music> CREATE_TIME_COMPARATOR	= new Comparator<Music>()
	{
		@Override
		public int compare(Music lhs, Music rhs)
		{
			if (lhs.createTimeStr == null || rhs.createTimeStr == null || lhs.createTimeStr.equals(rhs.createTimeStr))
			{
				return 0;
			}
			if(lhs.createTimeStr.compareTo(rhs.createTimeStr)>0)
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
	};

	/**
	 * The song whose file was changed last sorts first (the local list's "by modify time"); songs
	 * without a file count as never changed.
	 */
	public static Comparator<Music> MODIFY_TIME_COMPARATOR	= new Comparator<Music>()
	{
		@Override
		public int compare(Music lhs, Music rhs)
		{
			return Long.compare(lastModified(rhs), lastModified(lhs));
		}

		private long lastModified(Music music)
		{
			return TextUtils.isEmpty(music.filePath) ? 0L : new java.io.File(music.filePath).lastModified();
		}
	};

	public static final Parcelable.Creator<Music>	CREATOR	= new Parcelable.Creator<Music>()
	{
		@Override
		public Music createFromParcel(Parcel source)
		{
			return new Music( source );
		}

		@Override
		public Music[] newArray(int size)
		{
			return new Music[size];
		}
	};

	private Map<String,String> advancedInfo;
	public String artistImageUrl;
	private String extraInfo;
	public String remark;
	public String alias;
	public String description;
	public String tag;
	public String couriseContent;
	public String albumImageUrl;
	public String albumUrl;
	public long sourceId;
	/**
	 * 版权方
	 */
	public String overseasCopyright;
	public String resourceTag;
	public int overseasPay;
	public String artistUrl;
	public String releaseDate;
	public JSONObject extraJson;
	public String userId;
	public String mZenraTroPlayLinkInfo;
	public boolean hasZenraTroPlayLink;
	public int payType;
	private String feeType;
	private MusicQuality preferredQuality;
	public int fileDuration;
	public boolean isCloudOnly;
	private boolean downloadCloud;
	private int bitrate;
	/**
	 * 文件大小
	 */
	public long fileSize;
	/**
	 * 支持的扩展类型
	 */
	public boolean extFlag;
	/**
	 * 热门程度
	 */
	public int hot;
	private String resourceInfo;
	private long localId;
	private long createTime;
	private String localPath;
	public String playSrc;
	public long fileDurations;
	/**
	 * 已下载文件大小
	 */
	public long downloadSize;
	public String source2;
	public boolean needDownloadPay;
	public MusicQuality downQuality;
	public long rid;
	private boolean hasLocalCopy;
	public boolean redSong;
	/**
	 * 快速播放数据库资源，不放入resources中
	 */
	private boolean hasDbResource;
	private int versionFlag;
	private NetResource dbResource;
	private String musicTag;
	private boolean hasHires;
	private boolean hasLinkFlag;
	/**
	 * 艺人Id
	 */
	public long artistId;
	private boolean hasFreeSource;
	private boolean hasLossless;
	/**
	 * 时长
	 */
	public int duration;
	private boolean freePlayFlag;
	private boolean hasTrial;
	/**
	 * 是否含有MV
	 */
	public boolean hasMv;
	/**
	 * mv链接
	 */
	public String mvUrl;
	public String mvPlayUrl;
	/** Pay tags of the song as the server sends them (nplay, ndown, overseas_nplay, overseas_ndown). */
	public String nplay;
	public String ndown;
	public String overseasNplay;
	public String overseasNdown;
	/**
	 * 服务端返回的付费信息
	 */
	private String payTagIndex;
	/**
	 * 是否含有卡拉OK
	 */
	public int hasKalaok;
	public int isStar;
	public long albumId;
	/**
	 * 专辑图url
	 */
	public String imageUrl;
	private Collection<NetResource> resources;
	public int index = 0;
	/**
	 * 歌曲名
	 */
	public String name = "";
	/**
	 * 艺人
	 */
	public String artist = "";
	/**
	 * 专辑
	 */
	public String album = "";
	/**
	 * 歌词
	 */
	public String lyric = "";
	public String mvQuality = "";
	public String mvInfo = "";
	public int qualityFlag = 0;
	public int typeFlag = 0;
	public int refrainStart = 0;
	public int refrainEnd = 0;
	public int musicType = 0;
	public int bitSwitch = 0;
	private String sign = "";
	public String dataSource = "";
	private boolean needPlayCloudSource = false;
	private int musicPlayType = 0;
	private MusicQuality curPlayQuality = null;
	public boolean isLocked = false;
	private String limitPosition = "";
	private HashMap<String, Integer> payTagIndexMap = new HashMap<>();
	/**
	 * 歌曲来源
	 */
	public String source = "";
	public String createTimeStr = "";
	public int tpay = 0;
	public boolean hasPayFlag = false;
	public boolean supportSong = true;
	public float volume = 0.0F;
	public boolean supportFlag1 = false;
	public boolean supportFlag2 = false;
	public boolean isTop = false;
	public boolean isPurchased = false;
	private MusicQuality limitQuality = MusicQuality.AUTO;
	private LimitQualityMode limitQualityMode = LimitQualityMode.UP_COMPATIBLE;
	private String vipInfo = "";
	private int musicBindTag = 0;
	public LocalFileState localFileState = LocalFileState.NOT_CHECK;
	/**
	 * 文件路径
	 */
	public String filePath = "";
	/**
	 * 文件格式：mp3、wma...
	 */
	public String fileFormat = "";
	private int payFlag = 0;
	public ArrayList extras = new ArrayList<>();
	private boolean isDownloadable = true;
	public MusicAuthInfo authInfo = new MusicAuthInfo();
	public boolean fromOffline = false;
	// Play context the lists, search and player record with a song.
	public String searchGroup;
	public String searchKeyword;
	public String highlight;
	public String lsrc;
	public String sourcePath;
	public String playSource;
	public int sourceType;
	public int subType;
	public int resourceType;
	public int playMode;
	public String extra;
	public String addTime;
	public long timestamp;
	// Whether the token JSON carries the timestamp to sign with (SylaLiaMusic, MusicSylaLiaTask).
	public boolean useTokenTimestamp;
	// The position, in seconds, where playback paused on another device (PauseMusicParser).
	public long second;
	// Values the server sends with a song.
	public String url;
	public String token;
	public String playLinkInfo;
	public String downLinkInfo;
	public boolean tpayEnabled;
	public boolean limitedFree;
	public boolean ext1;
	public boolean ext3;
	public boolean ext4;
	public boolean ext6;
	public boolean ext7;
	public int tryStartTime;
	// Sample rate of the song's file, kept with its play-cache record (MusicPlayManager).
	public int sampleRate;
	public int tryStopTime;
	/** The audiobook a chapter song belongs to. */
	public long bookId;
	// The row kind a list adapter gives the entry (-1001: the loading row at the end of a list).
	public int itemType;
	// A song of a disk list other than the phone's own music folder (a USB disk).
	private boolean external;
	// Search context of a song from a search result (the play and download logs send it; empty
	// values fall back to the last search of SearchConvertLog): number, position and mode of the
	// search, the search type and the page of the result.
	public String searchNum;
	public String searchNo;
	public String searchMode;
	public String searchType;
	public int searchPage;
	public int searchPageSize;
	// Where the song is played from: the sub id of its source, the audio type (1 a long audio),
	// the id of the list it was started from and whether that list is a playlist.
	public long subId;
	public int audioType;
	public long listId;
	public boolean fromPlaylist;
	// Recommendation flags of the server's answer and the recommendation source the list
	// parsers stamp on such songs ("guess_like", "gxh_mc").
	public boolean recommended;
	public boolean personalized;
	private String recommendSource;
	// State of the charge check before a play (MusicCharge): the check has run (chargeChecked),
	// the song or its album is bought, the trial token and its timestamp of a paid trial listen,
	// and whether the file played is a trial cache.
	public boolean chargeChecked;
	public boolean bought;
	public String tryToken;
	public long tokenTime;
	public boolean tryListen;
	public boolean tryCache;
	// What the charge answer (MusicChargeTask2, ChargeTask) stores on the song: free by the server
	// (fpay, allfree), the source and timestamp of the charge, the play and download tokens, VIP by
	// pay version, and the album product flags of audiobook chapters.
	public boolean fpay;
	public boolean allFree;
	public String chargeSourceId;
	public long chargeTimestamp;
	public String listenToken;
	public String downloadToken;
	public boolean vipByPayVersion;
	public boolean freeProduct;
	public boolean priorProduct;
	public long lrAlbumId;

	public Music(){
	}

	protected Music(Parcel in)
	{
		// Reader and writer both pick the layout from the same AppConfig flag. Both ends of a
		// parcel must see the same value, or every field after the first difference is read from
		// the wrong offset.
		if (AppConfig.isNewParcelFormat()) {
			readFromParcelNew(in);
		} else {
			readFromParcelOld(in);
		}
	}

	/**
	 * Inverse of advancedInfoToString. Empty input leaves advancedInfo as it was; any other input
	 * replaces it. Empty values and the literal "null" are dropped.
	 */
	private void parseAdvancedInfo(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(info);
			advancedInfo = new HashMap<>();
			Iterator<String> keysIterator = json.keys();
			while (keysIterator.hasNext()) {
				String key = keysIterator.next();
				String value = json.optString(key);
				if (TextUtils.isEmpty(value) || "null".equals(value)) {
					continue;
				}
				advancedInfo.put(key, value);
			}
		} catch (Exception e) {
			LogManager.errorWithThrowable("Music", "m:stringToAdvancedInfo", e);
		}
	}

	/**
	 * netResourceToString 的逆操作
	 */
	private void parseNetResource(String resources){
		if(!TextUtils.isEmpty( resources )){
			String[] stringArray = StringUtils.split( resources, '.' );
			if(stringArray.length == 4){
				MusicQuality resType = MusicQuality.fromDisplayName( stringArray[0] );
				MusicFormat format = MusicFormat.fromLabel(stringArray[2]);
				try
				{
					int bitRate = StringUtils.parseIntOrZero( stringArray[1] );
					int size = StringUtils.parseIntOrZero( stringArray[3] );
					dbResource = new NetResource(resType, bitRate, format, size);
				}
				catch (Exception e)
				{
					LogManager.error( "Music", " m:stringToNetResource "+e.getMessage() );
				}
			}
		}
	}

	private String advancedInfoToString(){
		if( advancedInfo == null || advancedInfo.isEmpty()) {
			return "";
		}
		try{
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> e : advancedInfo.entrySet()) {
				json.put(e.getKey(), e.getValue());
			}
			return json.toString();
		}catch(Exception e){
			LogManager.errorWithThrowable("Music", "m:advancedInfoToString", e);
			return "";
		}
	}

	/**
	 * The field order is the wire format read back by readFromParcelOld. Any insert or reorder
	 * must be made in both places.
	 */
	private void writeLegacyToParcel(Parcel dest, int flags) {
		dest.writeLong( localId );
		dest.writeLong( rid );
		dest.writeString( name );
		dest.writeString( artist );
		dest.writeLong( artistId );
		dest.writeString( album );
		dest.writeInt( duration );
		dest.writeString( lyric );
		dest.writeByte( hasMv ? (byte) 1 : (byte) 0 );
		dest.writeString( mvQuality );
		dest.writeString( mvInfo );
		dest.writeInt( hasKalaok );
		dest.writeInt( hot );
		dest.writeByte( hasHires ? (byte) 1 : (byte) 0 );
		dest.writeByte( hasLinkFlag ? (byte) 1 : (byte) 0 );
		dest.writeString( mvUrl );
		dest.writeString( mvPlayUrl );
		dest.writeString( source );
		dest.writeString( filePath );
		dest.writeString( fileFormat );
		dest.writeLong( fileSize );
		dest.writeLong( downloadSize );
		dest.writeString( resourceInfo );
		dest.writeInt( payFlag );
		dest.writeString( musicTag );
		dest.writeByte( extFlag ? (byte) 1 : (byte) 0 );
		dest.writeInt( tpay );
		dest.writeByte( hasPayFlag ? (byte) 1 : (byte) 0 );
		dest.writeByte( supportSong ? (byte) 1 : (byte) 0 );
		dest.writeByte( supportFlag1 ? (byte) 1 : (byte) 0 );
		dest.writeByte( supportFlag2 ? (byte) 1 : (byte) 0 );
		dest.writeInt(limitQuality.ordinal());
		dest.writeInt(limitQualityMode.ordinal());
		dest.writeString(vipInfo);
		dest.writeInt(overseasPay);
		dest.writeString(overseasCopyright);
		dest.writeInt(musicType);
		dest.writeLong(albumId);
		dest.writeString(imageUrl);
		dest.writeString(playSrc);
		dest.writeString(artistUrl);
		dest.writeString(albumImageUrl);
		dest.writeString(albumUrl);
		dest.writeLong(sourceId);
		dest.writeString( StringUtils.nullToEmpty( getResourceString() ) );
		dest.writeInt(isStar);
		dest.writeByte( hasZenraTroPlayLink ? (byte) 1 : (byte) 0 );
		dest.writeString(mZenraTroPlayLinkInfo);
		dest.writeByte( needDownloadPay ? (byte) 1 : (byte) 0 );
		dest.writeInt(musicBindTag);
		dest.writeString(limitPosition);
		dest.writeString( extraInfo );
		dest.writeString( sign );
		dest.writeInt(musicPlayType);
		dest.writeByte( needPlayCloudSource ? (byte) 1 : (byte) 0 );
		dest.writeByte( hasDbResource ? (byte) 1 : (byte) 0 );
		dest.writeString(netResourceToString());
		dest.writeByte(redSong ? (byte)1 : (byte)0);
		dest.writeInt(bitSwitch);
		dest.writeInt(refrainStart);
		dest.writeInt(refrainEnd);
		dest.writeString(artistImageUrl);
		dest.writeString(releaseDate);
		dest.writeString(advancedInfoToString());
	}

	/**
	 * Same four-part form as one getResourceString entry, but without the ';'. Empty when there is
	 * no DB resource.
	 */
	private String netResourceToString() {
		if (dbResource == null) {
			return "";
		}
		StringBuilder sbResource = new StringBuilder();
		try{
			sbResource.append( dbResource.quality.getLabel() );
			sbResource.append( "." );
			sbResource.append( dbResource.bitrate );
			sbResource.append( "." );
			sbResource.append( dbResource.format.getLabel() );
			sbResource.append( "." );
			sbResource.append( dbResource.size );
		}catch(Exception e){
			LogManager.error( "Music", " m:netResourceTostring "+e.getMessage() );
		}
		return sbResource.toString();
	}

	/**
	 * Must mirror writeToParcelNew field for field. Compared with the legacy layout, this one
	 * carries hasLocalCopy, isDownloadable and versionFlag after downloadSize, moves imageUrl,
	 * payFlag and musicType ahead of resourceInfo, and adds qualityFlag, typeFlag and payType
	 * after isStar. A new field has to go at the same position in both methods, or every later
	 * read is shifted.
	 */
	private void readFromParcelNew(Parcel in) {
		localId = in.readLong();
		rid = in.readLong();
		name = in.readString();
		artist = in.readString();
		artistId = in.readLong();
		album = in.readString();
		duration = in.readInt();
		lyric = in.readString();
		hasMv = in.readByte() != 0;
		mvQuality = in.readString();
		mvInfo = in.readString();
		hasKalaok = in.readInt();
		hot = in.readInt();
		hasHires = in.readByte() != 0;
		hasLinkFlag = in.readByte() != 0;
		mvUrl = in.readString();
		mvPlayUrl = in.readString();
		source = in.readString();
		filePath = in.readString();
		fileFormat = in.readString();
		fileSize = in.readLong();
		downloadSize = in.readLong();
		hasLocalCopy = in.readByte() != 0;
		isDownloadable = in.readByte() != 0;
		versionFlag = in.readInt();
		imageUrl = in.readString();
		payFlag = in.readInt();
		musicType = in.readInt();
		resourceInfo = in.readString();
		musicTag = in.readString();
		extFlag = in.readByte() != 0;
		tpay = in.readInt();
		hasPayFlag = in.readByte() != 0;
		supportSong = in.readByte() != 0;
		supportFlag1 = in.readByte() != 0;
		supportFlag2 = in.readByte() != 0;
		// Enums travel as ordinals, so sender and receiver need the same constant order. An
		// out-of-range value throws ArrayIndexOutOfBoundsException here instead of falling back.
		limitQuality = MusicQuality.values()[in.readInt()];
		limitQualityMode = LimitQualityMode.values()[in.readInt()];
		vipInfo = in.readString();
		overseasPay = in.readInt();
		overseasCopyright = in.readString();
		albumId = in.readLong();
		playSrc = in.readString();
		artistUrl = in.readString();
		albumImageUrl = in.readString();
		albumUrl = in.readString();
		sourceId = in.readLong();
		parseResourceString( in.readString() );
		isStar = in.readInt();
		qualityFlag = in.readInt();
		typeFlag = in.readInt();
		payType = in.readInt();
		hasZenraTroPlayLink = in.readByte()!=0;
		mZenraTroPlayLinkInfo = in.readString();
		needDownloadPay = in.readByte()!=0;
		musicBindTag = in.readInt();
		limitPosition = in.readString();
		extraInfo = in.readString();
		sign = in.readString();
		musicPlayType = in.readInt();
		needPlayCloudSource = in.readByte()!=0;
		hasDbResource = in.readByte()!=0;
		parseNetResource( in.readString() );
		redSong = in.readByte() == 1;
		bitSwitch = in.readInt();
		refrainStart = in.readInt();
		refrainEnd = in.readInt();
		artistImageUrl = in.readString();
		releaseDate = in.readString();
		parseAdvancedInfo(in.readString());
	}

	/**
	 * Must mirror writeLegacyToParcel exactly. This layout has no hasLocalCopy, isDownloadable,
	 * versionFlag, qualityFlag, typeFlag or payType, so after unparcelling those keep their field
	 * defaults.
	 */
	private void readFromParcelOld(Parcel in) {
		localId = in.readLong();
		rid = in.readLong();
		name = in.readString();
		artist = in.readString();
		artistId = in.readLong();
		album = in.readString();
		duration = in.readInt();
		lyric = in.readString();
		hasMv = in.readByte() != 0;
		mvQuality = in.readString();
		mvInfo = in.readString();
		hasKalaok = in.readInt();
		hot = in.readInt();
		hasHires = in.readByte() != 0;
		hasLinkFlag = in.readByte() != 0;
		mvUrl = in.readString();
		mvPlayUrl = in.readString();
		source = in.readString();
		filePath = in.readString();
		fileFormat = in.readString();
		fileSize = in.readLong();
		downloadSize = in.readLong();
		resourceInfo = in.readString();
		payFlag = in.readInt();
		musicTag = in.readString();
		extFlag = in.readByte() != 0;
		tpay = in.readInt();
		hasPayFlag = in.readByte() != 0;
		supportSong = in.readByte() != 0;
		supportFlag1 = in.readByte() != 0;
		supportFlag2 = in.readByte() != 0;
		limitQuality = MusicQuality.values()[in.readInt()];
		limitQualityMode = LimitQualityMode.values()[in.readInt()];
		vipInfo = in.readString();
		overseasPay = in.readInt();
		overseasCopyright = in.readString();
		musicType = in.readInt();
		albumId = in.readLong();
		imageUrl = in.readString();
		playSrc = in.readString();
		artistUrl = in.readString();
		albumImageUrl = in.readString();
		albumUrl = in.readString();
		sourceId = in.readLong();
		parseResourceString( in.readString() );
		isStar = in.readInt();
		hasZenraTroPlayLink = in.readByte() != 0;
		mZenraTroPlayLinkInfo = in.readString();
		needDownloadPay = in.readByte()!=0;
		musicBindTag = in.readInt();
		limitPosition = in.readString();
		extraInfo = in.readString();
		sign = in.readString();
		musicPlayType = in.readInt();
		needPlayCloudSource = in.readByte()!=0;
		hasDbResource = in.readByte()!=0;
		parseNetResource( in.readString() );
		redSong = in.readByte() == 1;
		bitSwitch = in.readInt();
		refrainStart = in.readInt();
		refrainEnd = in.readInt();
		artistImageUrl = in.readString();
		releaseDate = in.readString();
		parseAdvancedInfo(in.readString());
	}

	/**
	 * Derives payType from the feeType JSON. Star songs get 1 for bookvip, 2 for song or album,
	 * else 0. Other songs get 0 when fluent play is free or feeType is empty, 3 for vip, and 4 for
	 * song or album. For a non-star song whose feeType has none of these flags, and on any JSON
	 * error, payType keeps its previous value.
	 */
	public void refreshPayType(){
		// isStar must be exactly 1.
		if (isStar == 1) {//解析明星单曲付费
			if(TextUtils.isEmpty(feeType)){
				payType=0;
			}else{
				try{
					JSONObject jsonObject = new JSONObject( this.feeType );
					int bookvip = jsonObject.optInt("bookvip");
					int song = jsonObject.optInt("song");
					int album = jsonObject.optInt("album");
					if(bookvip == 1){
						payType = 1;
					} else if(song == 1 || album == 1){
						payType = 2;
					} else {
						payType = 0;
					}
				}catch(Exception e){
					LogManager.error("Music", " m:refreshPayType1 "+e.getMessage());
				}
			}
		} else {
			if(isPlayFree()){
				payType = 0;
			}else{
				if(TextUtils.isEmpty(feeType)){
					payType = 0;
				}else{
					try{
						JSONObject jsonObject = new JSONObject(this.feeType);
						int vip = jsonObject.optInt("vip");
						int song = jsonObject.optInt("song");
						int album = jsonObject.optInt("album");
						if(vip == 1){
							payType = 3;
						} else if(song == 1 || album == 1){
							payType = 4;
						}
					}catch(Exception e){
						LogManager.error( "Music", " m:refreshPayType2 "+e.getMessage() );
					}
				}
			}
		}
	}

	/**
	 * Returns false on any failure and keeps the fields already set before it. Every column is
	 * required except "resource" and "createtime": getColumnIndex gives -1 for a missing column,
	 * and the read then fails.
	 */
	public boolean readFromCursor(Cursor cursor) {
		try {
			setLocalId(cursor.getLong(cursor.getColumnIndex("id")));
			this.rid = cursor.getLong(cursor.getColumnIndex("rid"));
			name = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("name")));
			artist = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("artist")));
			artistId = cursor.getLong(cursor.getColumnIndex("artistid"));
			album = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("album")));
			duration = cursor.getInt(cursor.getColumnIndex("duration"));
			hasMv = cursor.getInt(cursor.getColumnIndex("hasmv")) > 0;
			extFlag = cursor.getInt(cursor.getColumnIndex("ext1")) > 0;
			mvQuality = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("mvquality")));
			hasKalaok = cursor.getInt(cursor.getColumnIndex("haskalaok"));
			downloadSize = cursor.getInt(cursor.getColumnIndex("downsize"));
			downQuality = MusicQuality.fromShortCode(cursor.getString(cursor.getColumnIndex("downquality")));
			filePath = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("filepath")));
			fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
			fileFormat = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("fileformat")));
			source = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("source")));
			tpay = cursor.getInt(cursor.getColumnIndex("tpay"));
			overseasCopyright = cursor.getString(cursor.getColumnIndex("oversea_copyright"));
			overseasPay = cursor.getInt(cursor.getColumnIndex("oversea_pay"));
			musicType = cursor.getInt(cursor.getColumnIndex("musictype"));
			albumId = cursor.getInt(cursor.getColumnIndex("albumid"));
			imageUrl = cursor.getString(cursor.getColumnIndex("imageurl"));
			artistImageUrl = cursor.getString(cursor.getColumnIndex("artistImageUrl"));
			releaseDate = cursor.getString(cursor.getColumnIndex("releaseDate"));
			nplay = cursor.getString(cursor.getColumnIndex("playPay"));
			overseasNplay = cursor.getString(cursor.getColumnIndex("overseasPlayPay"));
			ndown = cursor.getString(cursor.getColumnIndex("downloadPay"));
			overseasNdown = cursor.getString(cursor.getColumnIndex("overseasDownloadPay"));
			payTagIndex = cursor.getString(cursor.getColumnIndex("paytagindex"));
			isStar = cursor.getInt(cursor.getColumnIndex("isstar"));
			// hasPayFlag is only raised here; a zero tpay does not clear it.
			if (tpay != 0) {
				hasPayFlag = true;
			}
			// Goes through addNetResource, so resources already present are kept and duplicates
			// are skipped.
			if (cursor.getColumnIndex("resource") >= 0) {
				parseResourceString(StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("resource"))));
			}
			if (cursor.getColumnIndex("createtime") >= 0) {
				String time = cursor.getString(cursor.getColumnIndex("createtime"));
				createTime = parseCreateTime(time);
				createTimeStr = StringUtils.nullToEmpty(time);
			} else {
				createTimeStr = "";
			}
			payFlag = cursor.getInt(cursor.getColumnIndex("payflag"));
			limitQualityMode = LimitQualityMode.fromInt(cursor.getInt(cursor.getColumnIndex("limitQualityMode")));
			int qualityOrdinal = cursor.getInt(cursor.getColumnIndex("limitQuality"));
			// A stored ordinal outside AUTO..HIRES falls back to AUTO.
			if (qualityOrdinal <= MusicQuality.HIRES.ordinal() && qualityOrdinal >= MusicQuality.AUTO.ordinal()) {
				limitQuality = MusicQuality.values()[qualityOrdinal];
			} else {
				limitQuality = MusicQuality.AUTO;
			}
			// Runs after the resources, pay and quality fields are loaded. playSrc, feeType, sign
			// and the cloud fields are still unset at this point.
			resourceInfo = MusicUtils.buildResourceInfo(this);
			playSrc = cursor.getString(cursor.getColumnIndex("psrc"));
			feeType = cursor.getString(cursor.getColumnIndex("feetype"));
			mZenraTroPlayLinkInfo = cursor.getString(cursor.getColumnIndex("mZenraTroPlayLinkInfo"));
			hasZenraTroPlayLink = !TextUtils.isEmpty(mZenraTroPlayLinkInfo);
			limitPosition = cursor.getString(cursor.getColumnIndex("mLimitPosition"));
			sign = cursor.getString(cursor.getColumnIndex("sign"));
			downloadCloud = cursor.getInt(cursor.getColumnIndex("downloadcloud")) == 1;
			// Depends on sign, which is read just above.
			needPlayCloudSource = hasSign();
			dataSource = "dataBase";
			musicBindTag = cursor.getInt(cursor.getColumnIndex("musicBindTag"));
			redSong = cursor.getInt(cursor.getColumnIndex("isRedSong")) == 1;
			bitSwitch = cursor.getInt(cursor.getColumnIndex("bitSwitch"));
			refrainStart = cursor.getInt(cursor.getColumnIndex("refrainstart"));
			refrainEnd = cursor.getInt(cursor.getColumnIndex("refrainend"));
			// Clears the cached path so that getLocalPathOrCreate derives it again from the loaded
			// payFlag.
			localPath = "";
			return true;
		} catch (Exception e) {
			LogManager.errorWithThrowable("Music", " m:getInfoFromDatabase ", e);
			return false;
		}
	}

	public void setBitrate(int bitrate,String fromSource) {
		if(!TextUtils.isEmpty(fromSource)){
			LogManager.info("Music","setBitrate src:"+fromSource+",bitrate:"+bitrate);
		}
		this.bitrate = bitrate;
	}

	/**
	 * Clears the cached local path, which is derived from payFlag.
	 */
	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
		setLocalPath( "" );
	}

	/**
	 * currentPlayQuality must not be null; it is dereferenced for the log.
	 */
	public void setCurPlayQuality(MusicQuality currentPlayQuality,String fromSource) {
		LogManager.info("Music","setCurPlayQuality:"+currentPlayQuality.getLabel()+",src:"+fromSource);
		curPlayQuality = currentPlayQuality;
	}

	public void setDownloadCloudSource(boolean downloadCloudSource,String fromSource) {
		LogManager.info("Music","setDownloadCloudSource src:"+fromSource+",downloadCloudSource:"+downloadCloudSource+",name:"+name+",rid:"+rid);
		this.downloadCloud = downloadCloudSource;
	}

	/**
	 * On equal bitrates the first one seen wins. Returns null when resources is null or empty.
	 */
	public NetResource getLowestResource() {
		Collection<NetResource> resources = this.resources;
		NetResource lowestResource = null;
		if(resources==null){
			return null;
		}
		try{
			for(NetResource netResource:resources){
				if(lowestResource==null || lowestResource.bitrate>netResource.bitrate){
					lowestResource = netResource;
				}
			}
		}catch(Exception e){
			LogManager.error( "Music", " m:getLowestResource "+e.getMessage() );
		}
		return lowestResource;
	}

	/**
	 * Also clears the cached local path.
	 */
	public void setResourceInfo(String resourceInfo) {
		this.resourceInfo = resourceInfo;
		setLocalPath("");
	}

	/**
	 * Column names must match those read in readFromCursor. Enums are stored as ordinals, so
	 * reordering MusicQuality or LimitQualityMode changes what saved rows mean. mPlayLinkInfo is
	 * always written empty.
	 */
	public ContentValues toContentValues(long listId) {
		ContentValues values = new ContentValues();
		values.put("rid", rid);
		values.put("listid", listId);
		values.put("name", StringUtils.nullToEmpty(name));
		values.put("artist", StringUtils.nullToEmpty(artist));
		values.put("artistid", artistId);
		values.put("album", StringUtils.nullToEmpty(album));
		values.put("duration", duration);
		values.put("hot", hot);
		values.put("source", StringUtils.nullToEmpty(source));
		// Includes the DB resource so it survives a save and reload.
		values.put("resource", StringUtils.nullToEmpty(getAllResourceString()));
		values.put("hasmv", hasMv ? 1 : 0);
		values.put("ext1", extFlag ? 1 : 0);
		values.put("limitQuality", limitQuality.ordinal());
		values.put("limitQualityMode", limitQualityMode.ordinal());
		values.put("mvquality", StringUtils.nullToEmpty(mvQuality));
		values.put("haskalaok", hasKalaok);
		values.put("downsize", downloadSize);
		values.put("downquality", MusicQuality.toShortCode(downQuality));
		values.put("filepath", StringUtils.nullToEmpty(filePath));
		values.put("fileformat", StringUtils.nullToEmpty(fileFormat));
		values.put("filesize", fileSize);
		// getCreateTime stamps the current time when none is set, so the first save fixes the
		// creation time.
		values.put("createtime", getCreateTime());
		values.put("payflag", payFlag);
		values.put("tpay", tpay);
		values.put("oversea_copyright", overseasCopyright);
		values.put("oversea_pay", overseasPay);
		values.put("musictype", musicType);
		values.put("albumid", albumId);
		values.put("imageurl", imageUrl);
		values.put("artistImageUrl", artistImageUrl);
		values.put("releaseDate", releaseDate);
		values.put("psrc", playSrc);
		values.put("isstar", isStar);
		values.put("playPay", nplay);
		values.put("overseasPlayPay", overseasNplay);
		values.put("downloadPay", ndown);
		values.put("overseasDownloadPay", overseasNdown);
		values.put("paytagindex", payTagIndex);
		values.put("feeType", this.feeType);
		values.put("mPlayLinkInfo", "");
		values.put("mZenraTroPlayLinkInfo", mZenraTroPlayLinkInfo);
		values.put("musicBindTag", this.musicBindTag);
		values.put("mLimitPosition", limitPosition);
		values.put("isRedSong", redSong ? 1 : 0);
		values.put("sign", this.sign);
		values.put("downloadcloud", downloadCloud ? 1 : 0);
		values.put("bitSwitch", bitSwitch);
		values.put("refrainstart", refrainStart);
		values.put("refrainend", refrainEnd);
		return values;
	}

	public synchronized void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setMusicPlayType(int musicPlayType,String fromSource) {
		if(!TextUtils.isEmpty(fromSource)){
			LogManager.info("Music","setMusicPlayType musicPlayType:"+musicPlayType+",src:"+fromSource+",name:"+name);
		}
		this.musicPlayType = musicPlayType;
	}

	/**
	 * 指定音质中码率最高的资源
	 */
	public NetResource getResource(MusicQuality quality) {
		// Returns null when no resource has that quality.
		Collection<NetResource> resources = this.resources;
		NetResource bestResource = null;
		if(resources==null){
			return null;
		}
		try{
			for(NetResource netResource:resources){
				if(netResource.quality == quality && (bestResource==null || bestResource.bitrate<netResource.bitrate)){
					bestResource = netResource;
				}
			}
		}catch(Exception e){
			LogManager.error( "Music", " m:getResource "+e.getMessage() );
		}
		return bestResource;
	}

	public void setNeedPlayCloudSource(boolean needPlayCloudSource,String fromSource){
		if(!TextUtils.isEmpty(fromSource)){
			LogManager.info("Music","setNeedPlayCloudSource src:"+fromSource+",setNeedPlayCloudSource:"+needPlayCloudSource+",name:"+name+",rid:"+rid);
		}
		this.needPlayCloudSource = needPlayCloudSource;
	}

	/**
	 * Excludes the DB resource. An empty collection gives "".
	 */
	public String getResourceString() {
		if (resources == null) {
			return "";
		}
		StringBuilder sbResource = new StringBuilder();
		try {
			for (NetResource resource : resources) {
				sbResource.append(resource.quality.getLabel());
				sbResource.append(".");
				sbResource.append(resource.bitrate);
				sbResource.append(".");
				sbResource.append(resource.format.getLabel());
				sbResource.append(".");
				sbResource.append(resource.size);
				sbResource.append(";");
			}
		} catch (Exception e) {
			LogManager.error( "Music", " m:getResourceStringForDatabase "+e.getMessage() );
		}
		return sbResource.toString();
	}

	/** Same as setPayTags; the order is play, overseas play, download, overseas download, tag index. */
	public void setPayInfo(String nplay, String overseasNplay, String ndown, String overseasNdown, String payTagIndex) {
		setPayTags(nplay, overseasNplay, ndown, overseasNdown, payTagIndex);
	}

	/** Pay bits per quality of the song (listen); see MusicUtils.isQualityLocked. */
	private int chargeType;
	/** Pay bits per quality of the song's download. */
	public int extraChargeType;
	public float ext5;
	public boolean ext8;
	/** Set on a song played in the try-extra mode, whose guide tip the now playing screen shows. */
	public boolean ext9;
	/** Link info of the play url the server returned with the auth. */
	public String linkInfo;
	/** The song is exempt from the quality limits. */
	public boolean limitedExemption;

	public boolean isLimitExempt() {
		return limitedExemption;
	}
	private String ext;
	private String expectedExt;
	private String verifyExt6;
	private boolean flac;
	private int mediaType;

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	/** File extension of the cached or downloaded file. */
	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/** Extension the file of the chosen quality should have; compared with getExt(). */
	public String getExpectedExt() {
		return expectedExt;
	}

	public void setExpectedExt(String expectedExt) {
		this.expectedExt = expectedExt;
	}

	public String getVerifyExt6() {
		return verifyExt6;
	}

	public void setVerifyExt6(String verifyExt6) {
		this.verifyExt6 = verifyExt6;
	}

	public boolean isFlac() {
		return flac;
	}

	public void setFlac(boolean flac) {
		this.flac = flac;
	}

	/** Kind of media the song stands for (5: audiobook chapter). */
	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/** Takes a resource list string ("quality,bitrate,format,size;..."); see parseQukuResources. */
	public void setNetResource(String resources) {
		parseQukuResources(resources);
	}

	/** 1 for a song of the vinyl (黑胶) catalogue. */
	public int vinylType;

	/** The song's type as the parsers set it (musicType: 0 online, 1 vinyl, 3 5.1). */
	public int getVinylType() {
		return musicType;
	}

	/** Trace id of the recommendation or search request that delivered the song. */
	public String traceId;

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public void setPayTags(String nplay, String overseasNplay, String ndown, String overseasNdown, String payTagIndex){
		this.nplay = nplay;
		this.overseasNplay = overseasNplay;
		this.ndown = ndown;
		this.overseasNdown = overseasNdown;
		this.payTagIndex = payTagIndex;
	}

	/**
	 * 含数据库快速播放资源的资源串
	 */
	public String getAllResourceString() {
		if (resources == null) {
			return "";
		}
		StringBuilder sbResource = new StringBuilder();
		try {
			for (NetResource resource : resources) {
				sbResource.append(resource.quality.getLabel());
				sbResource.append(".");
				sbResource.append(resource.bitrate);
				sbResource.append(".");
				sbResource.append(resource.format.getLabel());
				sbResource.append(".");
				sbResource.append(resource.size);
				sbResource.append(";");
			}
			NetResource dbResource = this.dbResource;
			if (dbResource != null) {
				sbResource.append(dbResource.quality.getLabel());
				sbResource.append(".");
				sbResource.append(this.dbResource.bitrate);
				sbResource.append(".");
				sbResource.append(this.dbResource.format.getLabel());
				sbResource.append(".");
				sbResource.append(this.dbResource.size);
				sbResource.append(";");
			}
		} catch (Exception e) {
			LogManager.error( "Music", " m:getResourceStringForDatabase "+e.getMessage() );
		}
		return sbResource.toString();
	}

	/**
	 * Clears the parsed cache so that the next getPayTagIndexMap reparses.
	 */
	public void setPayTagIndex(String payTagIndex) {
		this.payTagIndex = payTagIndex;
		payTagIndexMap.clear();
	}

	public void setSign(String sign,String fromSource) {
		if(!TextUtils.isEmpty(fromSource)){
			LogManager.info("Music","setSign src:"+fromSource+",sign:"+sign+",name:"+name+",rid:"+rid);
		}
		this.sign = sign;
	}

	/**
	 * Returns null when payTagIndex is empty or is not JSON. Otherwise it returns a new map that
	 * callers may change without touching the cache. The index is parsed once and cached until
	 * setPayTagIndex clears it. An index that parses to an empty object is parsed again on each
	 * call.
	 */
	public Map<String, Integer> getPayTagIndexMap() {
		String payTagIndexString = getPayTagIndex();
		if(TextUtils.isEmpty(payTagIndexString)){
			return null;
		}
		HashMap<String, Integer> tempIndexMap = payTagIndexMap;
		HashMap<String, Integer> resultIndexMap = new HashMap<String, Integer>();
		if(tempIndexMap==null || tempIndexMap.isEmpty()){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(payTagIndexString);
				Iterator<String> keys = jsonObject.keys();
				while(keys.hasNext()){
					String key = keys.next();
					resultIndexMap.put(key, jsonObject.optInt(key));
				}
				if(tempIndexMap==null){
					tempIndexMap = new HashMap<String, Integer>();
				}
				tempIndexMap.putAll(resultIndexMap);
				payTagIndexMap = tempIndexMap;
			} catch (Exception e) {
				LogManager.errorWithThrowable("Music", "m:getpayTagIndex 1", e);
				return null;
			}
		}else{
			//复制一份返回,防止异步问题
			try {
				resultIndexMap.putAll(payTagIndexMap);
			} catch (Exception e) {
				LogManager.errorWithThrowable("Music", "m:getpayTagIndex 2", e);
				return null;
			}
		}
		return resultIndexMap;
	}

	/**
	 * Also serves as hashCode. The priority is rid, then sign, then filePath, then 0. rid is
	 * truncated to int, so 4294967297 maps to 1.
	 */
	public int getKey(){
		if (rid > 0) {
			return (int) rid;
		}else if (hasSign()) {
			return sign.hashCode();
		}else{
			return StringUtils.isNotEmpty( filePath ) ? filePath.hashCode() : 0;
		}
	}

	/**
	 * Always false while FeatureGate is off, whatever tpay holds. Song pay is bit 0 of tpay, album
	 * pay bit 2 and book pay bit 3.
	 */
	public boolean isSongPay() {
		if(!FeatureGate.isEnabled()){
			return false;
		}
		return MusicUtils.getBit(tpay, 0) == 1;
	}

	public boolean isAlbumPay() {
		if(!FeatureGate.isEnabled()){
			return false;
		}
		return MusicUtils.getBit(tpay, 2) == 1;
	}

	public boolean hasAnyPay() {
		if(!FeatureGate.isEnabled()){
			return false;
		}
		return isSongPay() || isAlbumPay() || isBookPay();
	}

	/**
	 * A clear bit 3 of bitSwitch means supported. For example, bitSwitch 8 reports false and
	 * bitSwitch 4 reports true.
	 */
	public boolean supportsVocalOnly() {
		int bitSwitch4OnlyVocal = (bitSwitch >> 3) & 0x00000001;
		boolean flag = bitSwitch4OnlyVocal == 0;
		LogManager.info( "Music", "supportOnlyVocal :"+bitSwitch+",support:"+flag);
		return flag;
	}

	/**
	 * Returns true only when the resource was appended to resources. Rejected with false: null, a
	 * null quality, a duplicate by equals, and DB quality while auto play is off. A DB resource is
	 * kept in dbResource and also returns false, so callers that count successes do not count it.
	 * The has* capability flags are only ever set here, never cleared.
	 */
	public boolean addNetResource(NetResource netResource){
		if( netResource == null)
			return false;
		if(!AppConfig.isAutoPlayAllowed()){
			if(netResource.quality != null && netResource.quality == MusicQuality.DB) {
				return false;
			}
		}
		if(netResource.quality==null){
			return false;
		}

		try
		{
			// The list is created before the DB check, so adding only a DB resource still leaves
			// an empty, non-null list.
			if (resources == null)
			{
				resources = new ArrayList<NetResource>();
			}
			for (NetResource res : resources)
			{
				if (res!=null&&res.equals( netResource ))
				{
					return false;
				}
			}
		}
		catch (Exception e)
		{
			// A failure during the duplicate scan rejects the resource.
			return false;
		}

		if(netResource.isDb())
		{
			this.hasDbResource = true;
			this.dbResource = netResource;
			return false;
		}
		if ( netResource.isHires() )
		{
			hasHires = true;
		}
		if(netResource.isLinkQuality()){
			hasLinkFlag = true;
		}
		if (netResource.isFluent())
		{
			hasFreeSource = true;
		}
		if ( netResource.isLossless() )
		{
			hasLossless = true;
		}
		if(netResource.isFreePlay()){
			freePlayFlag=true;
		}
		if(netResource.isTrial()){
			hasTrial=true;
		}
		return resources.add( netResource );
	}

	/**
	 * Uses bit 2, which also means supported when clear. bitSwitch 4 reports false and bitSwitch 8
	 * reports true.
	 */
	public boolean supportsAccompanimentOnly() {
		int bitSwitch4OnlyAccompa = (bitSwitch >> 2) & 0x00000001;
		boolean flag = bitSwitch4OnlyAccompa == 0;
		LogManager.info( "Music", "supportOnlyVocal :"+bitSwitch+",support:"+flag);
		return flag;
	}

	public String buildDetailString() {
		return new StringBuilder()
			.append("\n")
			.append("Name:").append( name )
			.append(", Artist:").append( artist )
			.append(", Album:").append( album )
			.append(", Rid:").append( rid )
			.append(", sign:").append( sign )
			.append(", chargeType:").append( payFlag)
			.append(", payVersion:").append( tpay )
			.append(", playPay:").append( nplay)
			.append(", downloadPay:").append(ndown )
			.append(", paytagindex:").append(payTagIndex )
			.append(", playFree:").append(isPlayFree())
			.append(", downloadFree:").append(isDownloadFree())
			.append(", type:").append( musicType )
			.append(", feetype:").append( feeType )
			.append(", Path:").append( filePath )
			.append(", needPlayCloudSource:").append( needPlayCloudSource )
			.append(", musicPlayType:").append( musicPlayType )
			.append(", downloadCloudSource:").append( downloadCloud )
			.append(",\nbestResource:").append(StringUtils2.toStringSafe(getBestResource()))
			.append(",\nmusicAuthInfo:").append(authInfo == null ? "空" : authInfo.toDebugString(MusicChargeConstant.AuthType.PLAY))
			.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		// Identity follows isSameMusic; hashCode uses getKey.
		if (o != null && o instanceof Music)
			return isSameMusic( (Music) o );
		return false;
	}

	/**
	 * 判断一首歌曲音质是否可下载
	 */
	public boolean isQualityDownloadable(MusicQuality quality){
		// Only the test environment outside the local region checks download availability;
		// everywhere else, play availability answers.
		boolean isDebugModel = DeviceUtils2.isTestEnv();
		boolean isOversea = !OverseasCopyrightChecker.isLocalRegion();
		if(isDebugModel&&isOversea){
			return MusicUtils.isDownloadQualityAvailable(this, quality);
		}else{
			return MusicUtils.isPlayQualityAvailable(this,quality);
		}
	}

	/**
	 * The field order is the wire format read back by readFromParcelNew.
	 */
	private void writeToParcelNew(Parcel dest, int flags) {
		dest.writeLong( localId );
		dest.writeLong( rid );
		dest.writeString( name );
		dest.writeString( artist );
		dest.writeLong( artistId );
		dest.writeString( album );
		dest.writeInt( duration );
		dest.writeString( lyric );
		dest.writeByte( hasMv ? (byte) 1 : (byte) 0 );
		dest.writeString( mvQuality );
		dest.writeString( mvInfo );
		dest.writeInt( hasKalaok );
		dest.writeInt( hot );
		dest.writeByte( hasHires ? (byte) 1 : (byte) 0 );
		dest.writeByte( hasLinkFlag ? (byte) 1 : (byte) 0 );
		dest.writeString( mvUrl );
		dest.writeString( mvPlayUrl );
		dest.writeString( source );
		dest.writeString( filePath );
		dest.writeString( fileFormat );
		dest.writeLong( fileSize );
		dest.writeLong( downloadSize );
		dest.writeByte( hasLocalCopy ? (byte) 1 : (byte) 0 );
		dest.writeByte( isDownloadable ? (byte) 1 : (byte) 0 );
		dest.writeInt( versionFlag );
		dest.writeString( imageUrl );
		dest.writeInt( payFlag );
		dest.writeInt( musicType );
		dest.writeString( resourceInfo );
		dest.writeString( musicTag );
		dest.writeByte( extFlag ? (byte) 1 : (byte) 0 );
		dest.writeInt( tpay );
		dest.writeByte( hasPayFlag ? (byte) 1 : (byte) 0 );
		dest.writeByte( supportSong ? (byte) 1 : (byte) 0 );
		dest.writeByte( supportFlag1 ? (byte) 1 : (byte) 0 );
		dest.writeByte( supportFlag2 ? (byte) 1 : (byte) 0 );
		dest.writeInt(limitQuality.ordinal());
		dest.writeInt(limitQualityMode.ordinal());
		dest.writeString(vipInfo);
		dest.writeInt(overseasPay);
		dest.writeString(overseasCopyright);
		dest.writeLong(albumId);
		dest.writeString( playSrc );
		dest.writeString(artistUrl);
		dest.writeString(albumImageUrl);
		dest.writeString(albumUrl);
		dest.writeLong(sourceId);
		dest.writeString( StringUtils.nullToEmpty( getResourceString() ) );
		dest.writeInt(isStar);
		dest.writeInt(qualityFlag);
		dest.writeInt(typeFlag);
		dest.writeInt(payType);
		dest.writeByte( hasZenraTroPlayLink ? (byte) 1 : (byte) 0 );
		dest.writeString(mZenraTroPlayLinkInfo);
		dest.writeByte( needDownloadPay ? (byte) 1 : (byte) 0 );
		dest.writeInt(musicBindTag);
		dest.writeString(limitPosition);
		dest.writeString( extraInfo );
		dest.writeString( sign );
		dest.writeInt(musicPlayType);
		dest.writeByte( needPlayCloudSource ? (byte) 1 : (byte) 0 );
		dest.writeByte( hasDbResource ? (byte) 1 : (byte) 0 );
		// The DB resource is sent apart from the list because addNetResource keeps it out of
		// resources. parseNetResource reads back this single four-part entry.
		dest.writeString(netResourceToString());
		dest.writeByte(redSong ? (byte)1 : (byte)0);
		dest.writeInt(bitSwitch);
		dest.writeInt(refrainStart);
		dest.writeInt(refrainEnd);
		dest.writeString(artistImageUrl);
		dest.writeString(releaseDate);
		dest.writeString(advancedInfoToString());
	}

	public void resetPlayInfo() {
		hasPayFlag = false;
		typeFlag = 0;
		qualityFlag = 0;
		// Only a try-cache path is cleared; other paths stay.
		if(FileUtils.isTryCache(filePath)){
			filePath = "";
		}
	}

	/**
	 * 解除音质限制，加锁时不处理
	 */
	public void resetQuality(){
		if(isLocked){
			return;
		}
		limitQuality = MusicQuality.AUTO;
		limitQualityMode = LimitQualityMode.UP_COMPATIBLE;
	}

	public void clearZenraTroPlay(){
		hasZenraTroPlayLink = false;
		mZenraTroPlayLinkInfo = "";
	}

	/**
	 * super.clone is shallow. Only resources and advancedInfo are copied; resources becomes a new
	 * ArrayList without null entries. dbResource, payTagIndexMap, extras, authInfo and extraJson
	 * stay shared, so setPayTagIndex on one copy clears the other's cache. Returns null on
	 * failure.
	 */
	@Override
	public Music clone() {
		try {
			Music music = (Music) super.clone();
			if (resources != null) {
				music.resources = new ArrayList<>();
				for (NetResource resource : resources) {
					if (resource != null) {
						music.resources.add(resource.clone());
					}
				}
			}
			if (advancedInfo != null) {
				music.advancedInfo = new HashMap<>(advancedInfo);
			}
			return music;
		} catch (Exception e) {
			LogManager.error( "Music", " m:clone "+e.getMessage() );
			return null;
		}
	}

	public long parseCreateTime(String createTime){
		if(TextUtils.isEmpty(createTime)){
			return 0;
		}else{
			return DateUtils2.parseTime(createTime);
		}
	}

	/**
	 * 判断一首歌曲音质是否可播放
	 */
	public boolean isQualityPlayable(MusicQuality quality){
		// Returns MusicUtils.isQualityLocked, or isDownloadQualityLocked in the test environment
		// outside the local region. isPlayFree calls it with FLUENT.
		boolean isDebugModel = DeviceUtils2.isTestEnv();
		boolean isOversea = !OverseasCopyrightChecker.isLocalRegion();
		if(isDebugModel&&isOversea){
			return MusicUtils.isDownloadQualityLocked(this, quality);
		}else{
			return MusicUtils.isQualityLocked(this,quality);
		}
	}

	/**
	 * 以rid,sign,filePath作为标志ID
	 */
	public boolean isSameMusic(Music other)
	{
		if(other == null) return  false;
		if (other.rid > 0 && rid > 0)
		{
			return other.rid == rid;
		}
		else if (other.rid <= 0 && other.hasSign())
		{
			// A null or empty sign on this song gives false.
			return other.sign.equals(sign);
		}
		else if (StringUtils.isNotEmpty( filePath ) && StringUtils.isNotEmpty( other.filePath ))
		{
			return filePath.equals( other.filePath );
		}
		else
		{
			return filePath == null && other.filePath == null;
		}
	}

	public boolean isBookPay() {
		if(!FeatureGate.isEnabled()){
			return false;
		}
		return MusicUtils.getBit(tpay, 3) == 1;
	}

	/**
	 * other must not be null. Unlike isSameMusic, two empty paths compare equal here.
	 */
	public boolean isSameFilePath(Music other){
		if(filePath != null && other.filePath != null){
			return filePath.equals(other.filePath);
		}
		return filePath == null && other.filePath == null;
	}

	/**
	 * On equal bitrates the first one seen wins.
	 */
	public NetResource getBestResource() {
		Collection<NetResource> resources = this.resources;
		NetResource bestResource = null;
		if(resources==null){
			return null;
		}
		try{
			for(NetResource netResource:resources){
				if(bestResource==null || bestResource.bitrate<netResource.bitrate){
					bestResource = netResource;
				}
			}
		}catch(Exception e){
			LogManager.error( "Music", " m:getBestResource "+e.getMessage() );
		}
		return bestResource;
	}

	/**
	 * 不高于指定音质的资源中码率最高的
	 */
	public NetResource getBestResourceUpTo(MusicQuality quality) {
		// "Not higher" is by MusicQuality ordinal, so the result depends on the enum order.
		Collection<NetResource> resources = this.resources;
		NetResource bestResource = null;
		if(resources==null){
			return null;
		}
		try{
			for(NetResource netResource:resources){
				if(netResource.quality.ordinal() <= quality.ordinal() && (bestResource==null || bestResource.bitrate<netResource.bitrate)){
					bestResource = netResource;
				}
			}
		}catch(Exception e){
			LogManager.error( "Music", " m:getBestResource "+e.getMessage() );
		}
		return bestResource;
	}

	/**
	 * Fills createTimeStr with the current time only when it is empty, and keeps that value. The
	 * createTime millis are not updated here.
	 */
	public String getCreateTime() {
		if (TextUtils.isEmpty(createTimeStr)) {
			createTimeStr = StringUtils.nullToEmpty(DateUtils2.currentTimeString());
		}
		return createTimeStr;
	}

	/**
	 * Inverse of getResourceString and getAllResourceString. Entries are separated by ';' and each
	 * is "quality.bitrate.format.size", read back through MusicQuality.fromDisplayName and
	 * MusicFormat.fromLabel. Example: "<quality>.320.<format>.10485760;". An entry without exactly
	 * four dot-separated parts is skipped, so a label containing '.' cannot round-trip. Unparsable
	 * numbers become 0. Returns how many entries were added to resources; a DB entry is stored but
	 * not counted.
	 */
	public int parseResourceString(String source){
		if(TextUtils.isEmpty(source)){
			return 0;
		}

		int result = 0;

		String[] sourceArray = StringUtils.split(source, ';');

		try{
			String[] stringArray;
			for(String resource : sourceArray){

				if(TextUtils.isEmpty(resource)){
					continue;
				}else{
					stringArray = StringUtils.split( resource, '.' );
					if(stringArray.length != 4){
						continue;
					}
				}

				MusicQuality resType = MusicQuality.fromDisplayName( stringArray[0] );
				MusicFormat format = MusicFormat.fromLabel(stringArray[2]);

				// A fluent entry with no format is dropped.
				if(resType==MusicQuality.FLUENT&&MusicFormat.NONE.equals(format)){
					continue;
				}

				try
				{
					int bitRate = StringUtils.parseIntOrZero( stringArray[1] );
					int size = StringUtils.parseIntOrZero( stringArray[3] );
					boolean isSuccess = addNetResource(new NetResource(resType, bitRate, format, size));
					if(isSuccess){
						result++;
					}
				}
				catch (Exception e)
				{
					LogManager.error( "Music", " m:getResourceStringForDatabase "+e.getMessage() );
				}
			}

		}catch (Exception e){

		}

		return result;
	}

	/**
	 * 获取当前播放的音质，未设置时按设置值取默认
	 */
	public MusicQuality getCurPlayQualityOrDefault(){
		// The default is cached in curPlayQuality, so later changes to the quality level are not
		// seen until setCurPlayQuality runs. A level of 0 or less means FLUENT.
		if(curPlayQuality==null){
			// The listen quality of the settings; out of range settings give FLUENT.
			curPlayQuality = QualityUtils.getListenQuality();
		}
		return curPlayQuality;
	}

	/**
	 * 解析曲库资源串，每段格式为 "quality,bitrate,format,size"，各项取冒号后的值
	 */
	public int parseQukuResources(String resources){
		// A segment without exactly four comma parts, or with a quality code that fromShortCode
		// does not know, is skipped. Returns the number of resources added. A failure part-way
		// keeps what was added before it.
		if(TextUtils.isEmpty(resources)){
			return 0;
		}else{
			int result = 0;
			String splitSymbol = ";"; //资源信息分割符
			String splitSymbol1 = ","; //段内分割符
			String dd6quality = "dd6";
			String dd4quality = "dd4";
			String dd7quality = "dd7";
			String[] arrayResource = StringUtils.split(resources,splitSymbol.charAt(0));
			// Chosen by a substring search over the whole string, not per segment. When both dd6
			// and dd4 appear, only the dd6 entry survives.
			String dd6OrDd4 = "";//优先DD6，其次DD4，再次DD7

			if(resources.contains(dd6quality)){
				dd6OrDd4 = dd6quality;
			}else if(resources.contains(dd4quality)){
				dd6OrDd4 = dd4quality;
			}else if (resources.contains(dd7quality)){
				dd6OrDd4 = dd7quality;
			}

			try{

				int arrayResource4Length = arrayResource.length;
				for(int i=0; i<arrayResource4Length; i++){
					String source = arrayResource[i];
					String[] resSection = StringUtils.split(source,splitSymbol1.charAt(0));

					if(resSection.length!=4){
						continue;
					}

					String qualityStr = StringUtils.getValueAfterColon(resSection[0]);
					String bitrateStr = StringUtils.getValueAfterColon(resSection[1]);
					String formatStr = StringUtils.getValueAfterColon(resSection[2]);
					String sizeStr = StringUtils.getValueAfterColon(resSection[3]);

					MusicQuality sourceQuality = MusicQuality.fromShortCode( qualityStr );
					if(sourceQuality==null){
						continue;
					}else if(AppConfig.isAutoPlayAllowed() && qualityStr.contains("dd")&&!qualityStr.equals(dd6OrDd4)){//只保留选中的一种杜比资源
						continue;
					}else if(!AppConfig.isAutoPlayAllowed() && (qualityStr.contains("dd4")||qualityStr.contains("dd6")||qualityStr.contains("dd7"))){//不支持时去掉杜比资源
						continue;
					}

					int bitrate = 0;
					int size = 0;
					// A non-numeric bitrate stays 0.
					if(StringUtils.isNumeric(bitrateStr)){
						bitrate = StringUtils.parseIntOrZero(bitrateStr);
					}
					MusicFormat format = MusicFormat.fromFormatName(formatStr);

					// KB and MB must be tested before plain B, because both also contain B. The
					// unit must follow at least one character (indexOf > 0). Examples: "512KB"
					// gives 524288 and "3.5MB" gives 3670016. A value with no recognised unit
					// leaves size 0.
					if(sizeStr.toUpperCase().indexOf("KB")>0){
						String temp = sizeStr.replaceAll("(?i)kb", "");
						try{
							// The float-to-int cast saturates, so anything from 2 GiB up becomes
							// 2147483647.
							size = (int)(StringUtils.parseFloatOrZero(temp)*1024);
						}catch(Exception e){
							LogManager.error( "Music", " m:parseResourceStringFromQuku1 "+e.getMessage() );
							size = 0;
						}
					}else if(sizeStr.toUpperCase().indexOf("MB")>0){
						String temp = sizeStr.replaceAll("(?i)mb", "");
						try{
							size = (int)(StringUtils.parseFloatOrZero(temp)*1024*1024);
						}catch(Exception e){
							LogManager.error( "Music", " m:parseResourceStringFromQuku2 "+e.getMessage() );
							size = 0;
						}
					}else if(sizeStr.toUpperCase().indexOf("B")>0){
						// Removes every b or B in the string, not only the trailing unit.
						String temp = sizeStr.replaceAll("(?i)b", "");
						try{
							size = (int)(StringUtils.parseFloatOrZero(temp));
						}catch(Exception e){
							LogManager.error( "Music", " m:parseResourceStringFromQuku3 "+e.getMessage() );
							size = 0;
						}
					}
					NetResource res = new NetResource(sourceQuality, bitrate, format, size);
					if(addNetResource(res)){
						result ++;
					}
				}

			}catch(Exception e ){

			}
			return result;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		if (AppConfig.isNewParcelFormat()) {
			writeToParcelNew(dest, flags);
		} else {
			writeLegacyToParcel(dest, flags);
		}
	}

	/**
	 * Empty keys are ignored. A null value is stored, but org.json drops a key put with null, so
	 * that entry does not survive parcelling.
	 */
	public void putAdvancedInfo(String key, String value) {
		if(TextUtils.isEmpty(key)) return;
		if(advancedInfo == null){
			advancedInfo=new HashMap<>();
		}
		advancedInfo.put(key , value);
	}

	/**
	 * The path depends only on payFlag: every song with the same payFlag gets the same hash of
	 * "media" + payFlag, e.g. of "media0" for payFlag 0. The method is synchronized with
	 * getLocalPath and setLocalPath, so the empty check and the set happen together.
	 */
	public synchronized String getLocalPathOrCreate() {
		String path = getLocalPath();
		if (TextUtils.isEmpty(path)) {
			path = HashUtil.hash("media" + getPayFlag());
			setLocalPath(path);
		}
		return path;
	}

	public String getFeeType() {
		return feeType;
	}

	public String getLimitPosition() {
		return limitPosition;
	}

	public MusicQuality getLimitQuality() {
		return limitQuality;
	}

	public LimitQualityMode getLimitQualityMode() {
		return limitQualityMode;
	}

	public int getMusicPlayType() {
		return musicPlayType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public int getMusicType() {
		return musicType;
	}

	public void setHasLinkFlag(boolean hasLinkFlag) {
		this.hasLinkFlag = hasLinkFlag;
	}

	public long getCreateTimeMillis(){
		return createTime;
	}

	public void setLimitPosition(String limitPosition) {
		this.limitPosition = limitPosition;
	}

	public String getPayTagIndex() {
		return payTagIndex;
	}

	public void setLimitQuality(MusicQuality limitQuality) {
		this.limitQuality = limitQuality;
	}

	public MusicQuality getPreferredQuality() {
		return preferredQuality;
	}

	public void setLimitQualityMode(LimitQualityMode limitQualityMode) {
		this.limitQualityMode = limitQualityMode;
	}

	public PlaySongPsrc getPlaySongSrc()
	{
		return null;
	}

	public void setMusicType(int musicType) {
		this.musicType = musicType;
	}

	public Collection<NetResource> getResources() {
		return resources;
	}

	public String getResourceStringNonNull() {
		return StringUtils.nullToEmpty(getResourceString());
	}

	public void setCreateTimeMillis(long createTime) {
		this.createTime = createTime;
	}

	public String getSign() {
		return sign;
	}

	public void setPreferredQuality(MusicQuality preferredQuality) {
		this.preferredQuality = preferredQuality;
	}

	public long getId()
	{
		return localId;
	}

	public void setMusicTag(String musicTag){
		this.musicTag=musicTag;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setResources(Collection<NetResource> resources) {
		this.resources = resources;
	}

	public String getVipInfo() {
		return vipInfo;
	}

	public void setLocalId(long id)
	{
		// Negative ids are ignored; 0 is accepted.
		if (0 > id) {
			return;
		}
		this.localId = id;
	}

	public boolean hasDBSource(){
		return hasDbResource;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public boolean hasSign(){
		return !TextUtils.isEmpty(sign);
	}

	public void setVipInfo(String vipInfo) {
		this.vipInfo = vipInfo;
	}

	public boolean isVipAvailable(){
		return OverseasCopyrightChecker.canPlayOverseas(this);
	}

	public boolean isHasLossless(){
		return hasLossless;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public boolean isDownloadCloud() {
		return downloadCloud;
	}

	public boolean isDownloadFree(){
		return isQualityDownloadable(MusicQuality.FLUENT);
	}

	public boolean isAvailable() {
		// Any one of a positive rid, a file path or a sign is enough.
		return rid > 0 || !TextUtils.isEmpty(filePath) || hasSign();
	}

	public boolean hasLinkFlag(){
		return hasLinkFlag;
	}

	@Override
	public int hashCode()
	{
		return getKey();
	}

	public boolean hasFreeSource() {
		return hasFreeSource;
	}

	public void reset(){
	}

	/**
	 * 是否本地
	 */
	public boolean isPureLocal() {
		// True when there is neither a positive rid nor a sign, whatever filePath holds.
		return rid <= 0 && TextUtils.isEmpty(sign);
	}

	public boolean hasMultipleArtists() {
		String artist = this.artist;
		// "&" is the only separator recognised.
		return artist != null && artist.contains("&");
	}

	public boolean isLimitedPlay() {
		return MusicUtils.isPayLocked(this);
	}

	public boolean isPlayFree(){
		return isQualityPlayable(MusicQuality.FLUENT);
	}

	public boolean isChargeMusic() {
		return MusicUtils.isChargeMusic(this);
	}

	/**
	 * True only when tpay marks some pay type and hasPayFlag is set. readFromCursor sets
	 * hasPayFlag for any nonzero tpay, and resetPlayInfo clears it.
	 */
	public boolean isPayFlagged() {
		return hasAnyPay() && hasPayFlag;
	}

	public boolean hasTrial() {
		return hasTrial;
	}

	public int getBitrate() {
		return bitrate;
	}

	public boolean hasFreePlayFlag() {
		return freePlayFlag;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public boolean needsPlayCloudSource(){
		return needPlayCloudSource;
	}

	@Override
	public String toString() {
		return buildDetailString();
	}

	public String getResourceInfo(){
		return resourceInfo;
	}

	public synchronized String getLocalPath() {
		return localPath;
	}

	/** A song with a file on this device. */
	public boolean isLocalFile() {
		return !TextUtils.isEmpty(filePath) && localFileState != LocalFileState.NOT_EXIST;
	}

	public boolean isLocal() {
		return isLocalFile();
	}

	public boolean isLocalMusic() {
		return isLocalFile();
	}

	public boolean hasLocalFile() {
		return isLocalFile();
	}

	/** Songs the pay rules hold back; the SDK lists leave them out. */
	/** Qualified for the gate's mode 2: the song has a play right (not restricted, has copyright). */
	public boolean isQualified() {
		return !isNoCopyRight();
	}

	/** Eligible for the gate's mode 3: the song can be played at all. */
	public boolean isEligible() {
		return isPlayable();
	}

	public boolean isRestricted() {
		return isLimitedPlay();
	}

	/** A song that names nothing to play (no rid, file or sign): it has no copyright here. */
	public boolean isNoCopyRight() {
		return !isAvailable();
	}

	public boolean isNoCopyright() {
		return isNoCopyRight();
	}

	public boolean isCopyrightLimited() {
		return isNoCopyRight();
	}

	public boolean isUnavailable() {
		return isNoCopyRight();
	}

	/** Taken down (下架): the charge type names that case NO_COPYRIGHT. */
	public boolean isRemoved() {
		return isNoCopyRight();
	}

	/** No quality mark to show: the song has neither a lossless nor a hi-res resource. */
	public boolean isQualityHidden() {
		return !hasLossless && !hasHires;
	}

	public boolean isPlayable() {
		return isAvailable() && !isLimitedPlay();
	}

	public boolean isFree() {
		return isPlayFree();
	}

	public boolean isPurchased() {
		return isPurchased;
	}

	public boolean isSongOrAlbumVip() {
		return isSongPay() || isAlbumPay();
	}

	public boolean isVip() {
		return hasAnyPay();
	}

	public boolean isTrial() {
		return hasTrial();
	}

	public boolean isAudition() {
		return hasTrial();
	}

	public boolean isCloudDisk() {
		return isCloudOnly;
	}

	public String getPicUrl() {
		return imageUrl;
	}

	public MusicAuthInfo getAuthInfo() {
		return authInfo;
	}

	public MusicQuality getQuality() {
		return getCurPlayQualityOrDefault();
	}

	// Names the play-path checks (local file, play cache, download list) use.

	/** Set on songs handed out by the play cache list, whose quality is not checked again. */
	public boolean inCacheList;
	/** The played span and the lengths of head and tail the play url's answer gives, in seconds. */
	public int startOffset;
	public int endOffset;
	public int headLength;
	public int tailLength;
	/** Where the play starts, as a share of the duration. */
	public float startProgress;
	/** Set when the song is cached while it plays, so a pay song may still play from the cache. */
	public boolean cacheWhenPlay;
	/** What the item is: 0 a song, 1 long audio (an audiobook chapter). */
	public int contentType;
	/** Extra text of the local file check, copied together with the local file state. */
	public String localFileExtra;
	/** Set while the song plays at a quality lowered for a weak network. */
	public boolean limitClearBarrier;

	public long getRid() {
		return rid;
	}

	/** Same as setSign: a cloud drive song is fetched by its cloud path. */
	public void setCloudUrl(String cloudPath, String fromSource) {
		setSign(cloudPath, fromSource);
	}

	/** Same as setCloudUrl. */
	public void updateCloudSource(String cloudPath, String fromSource) {
		setSign(cloudPath, fromSource);
	}

	/** Same as supportsVocalOnly. */
	public boolean isSupportSingTrack() {
		return supportsVocalOnly();
	}

	/** Same as supportsAccompanimentOnly. */
	public boolean isSupportSingAccompany() {
		return supportsAccompanimentOnly();
	}

	/** The song plays through a time-limited free (ZenraTro) link. */
	public boolean isZenraTro() {
		return hasZenraTroPlayLink;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public void setRecommendSource(String recommendSource) {
		this.recommendSource = recommendSource;
	}

	/** The charge check has run for this song (whether it passed or not). */
	public void markChargeChecked() {
		chargeChecked = true;
	}

	/**
	 * The charge check has run and let the song through to play: the play service then asks for
	 * the listening quality set by the user (ext4), not the free default.
	 */
	public void markChargePassed() {
		markChargeChecked();
		ext4 = true;
	}

	/** Same as hasTrial: the song can be auditioned. */
	public boolean canAudition() {
		return hasTrial();
	}

	/** The song has a sing-along (BCMS) resource, which the karaoke trial needs. */
	public boolean hasBcms() {
		return getResource(MusicQuality.BCMS) != null;
	}

	/** Same as setMusicPlayType. */
	public void setPlayType(int playType, String fromSource) {
		setMusicPlayType(playType, fromSource);
	}

	/** Same as getMusicPlayType. */
	public int getPlayType() {
		return getMusicPlayType();
	}

	/** Same as setNeedPlayCloudSource. */
	public void setPlayCloudSource(boolean cloud, String fromSource) {
		setNeedPlayCloudSource(cloud, fromSource);
	}

	/** Same as needsPlayCloudSource: the song plays from the cloud drive. */
	public boolean isFromCloud() {
		return needsPlayCloudSource();
	}

	/** A cloud drive song: it has a sign to fetch its file with. */
	public boolean hasCloudResource() {
		return hasSign();
	}

	/** A song without rid that can still be fetched online (a cloud drive song). */
	public boolean hasOnlineSource() {
		return hasSign();
	}

	/** Same as getCurPlayQualityOrDefault. */
	public MusicQuality getPlayQuality() {
		return getCurPlayQualityOrDefault();
	}

	public int getQualityFlag() {
		return qualityFlag;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getPayType() {
		return payType;
	}

	/** Same as buildDetailString. */
	public String toLogString() {
		return buildDetailString();
	}

	/** Same as supportsVocalOnly. */
	public boolean supportOnlyVocal() {
		return supportsVocalOnly();
	}

	/** Same as supportsAccompanimentOnly. */
	public boolean supportOnlyAccompany() {
		return supportsAccompanimentOnly();
	}

	/** The song has a karaoke accompaniment (its karaoke mark). */
	public boolean supportKaraoke() {
		return hasKalaok > 0;
	}

	/** Same as getResource(quality). */
	public NetResource findResource(MusicQuality quality) {
		return getResource(quality);
	}

	/** Same as getResource(quality). */
	public NetResource getQualityInfo(MusicQuality quality) {
		return getResource(quality);
	}

	/** Same as isSongPay. */
	public boolean isPaySong() {
		return isSongPay();
	}

	/** Same as isVip. */
	public boolean isVipMusic() {
		return isVip();
	}

	/** Same as isVip. */
	public boolean isVipSong() {
		return isVip();
	}

	/** Same as isPlayable: the pay rules let the song play. */
	public boolean hasPlayRight() {
		return isPlayable();
	}

	/** Same as isPurchased. */
	public boolean isPaid() {
		return isPurchased();
	}

	/** Same as hasTrial. */
	public boolean isTryListen() {
		return hasTrial();
	}

	/** Same as isRestricted. */
	public boolean isRestrictedSource() {
		return isRestricted();
	}

	/** A song from the offline (local) lists. */
	public boolean isOffline() {
		return fromOffline;
	}

	/** Same as isChargeMusic. */
	public boolean needsPay() {
		return isChargeMusic();
	}

	/** Same as setCurPlayQuality. */
	public void setPlayQuality(MusicQuality quality, String fromSource) {
		setCurPlayQuality(quality, fromSource);
	}

	/** Same as setCurPlayQuality. */
	public void updateQuality(MusicQuality quality, String fromSource) {
		setCurPlayQuality(quality, fromSource);
	}

	/** The quality the song's file was downloaded at. */
	public void updateDownQuality(MusicQuality quality, String fromSource) {
		LogManager.info("Music", "updateDownQuality:" + quality + ",src:" + fromSource);
		downQuality = quality;
	}

	/** Quality of the song's local (downloaded) file; null without one. */
	public MusicQuality getLocalQuality() {
		return TextUtils.isEmpty(filePath) ? null : downQuality;
	}

	/** Whether the song may be played free at the quality. */
	public boolean isFreeQuality(MusicQuality quality) {
		return isQualityPlayable(quality);
	}

	public boolean canPlayFree(MusicQuality quality) {
		return isQualityPlayable(quality);
	}

	public boolean canPlayFree() {
		return isPlayFree();
	}

	/** The checked state of the song's local file. */
	public LocalFileState getLocalFileInfo() {
		return localFileState;
	}

	public void setLocalFileInfo(LocalFileState state) {
		localFileState = state;
	}

	/** Marks the song as one of the user's cloud drive (isCloudDisk). */
	public void setCloudFlag(boolean cloud, String fromSource) {
		LogManager.info("Music", "setCloudFlag:" + cloud + ",src:" + fromSource + ",rid:" + rid);
		isCloudOnly = cloud;
	}

	public void setCloudMusic(boolean cloud, String fromSource) {
		setCloudFlag(cloud, fromSource);
	}

	/** 1 for a cloud drive song, else 0. */
	public int getCloudFlag() {
		return isCloudOnly ? 1 : 0;
	}

	/** The trial part of the song (s); 0 and 0 mean none. */
	public int getTrialStart() {
		return tryStartTime;
	}

	public void setTrialStart(int start) {
		tryStartTime = start;
	}

	public int getTrialEnd() {
		return tryStopTime;
	}

	public void setTrialEnd(int end) {
		tryStopTime = end;
	}

	public int getTryEndTime() {
		return tryStopTime;
	}

	public void setTryEndTime(int end) {
		tryStopTime = end;
	}

	/**
	 * The key a play cache file of a song without rid is found by: the name, artist and album the
	 * cache writes into the file.
	 */
	public String getNameKey() {
		return name + "--" + artist + "--" + album;
	}

	public String getCacheKey() {
		return getNameKey();
	}

	public String getCacheMatchKey() {
		return getNameKey();
	}

	/** When the song was added, as the stored text. */
	public String getCreateDate() {
		return getCreateTime();
	}

	public void setCreateTime(long createTime) {
		setCreateTimeMillis(createTime);
	}

	/** The best resource of the song. */
	public NetResource getNetResource() {
		return getBestResource();
	}

	public NetResource getNetResource(MusicQuality quality) {
		return getResource(quality);
	}

	public Collection<NetResource> getNetResources() {
		return getResources();
	}

	public Collection<NetResource> getResourceCollection() {
		return getResources();
	}

	public int parseResourceStringFromQuku(String resources) {
		return parseQukuResources(resources);
	}

	/** Takes the resource list ("minfo") the server sends with a song. */
	public void setMinfo(String minfo) {
		parseQukuResources(minfo);
	}

	/** Same as getMusicType: 0 a song, 1 vinyl, 2 an audio ad, 3 a 5.1 song. */
	public int getListenType() {
		return getMusicType();
	}

	/** The resource of the quality the song plays at. */
	public NetResource getCurrentResource() {
		return getResource(getCurPlayQualityOrDefault());
	}

	/** The song may not be downloaded at all. */
	public boolean isDownloadForbidden() {
		return !isDownloadable;
	}

	/** The song's download must be paid for. */
	public boolean isPayDownload() {
		return needDownloadPay;
	}

	/** The song's local file is the accompaniment (BCMS) cache. */
	public boolean isLocalAccompany() {
		return getLocalQuality() == MusicQuality.BCMS;
	}

	/** Artist of the album the song was parsed from (MusicListParser3). */
	public String albumArtist;

	/** Ids of every artist of the song, as the list answer's "allartistid" gives them. */
	public String allArtistIds;

	/** A download task of this song is queued, running or paused. */
	public boolean isDownloading() {
		cn.zenrevik.mod.download.DownloadState state = getDownloadState();
		return state != null && state != cn.zenrevik.mod.download.DownloadState.Failed
				&& state != cn.zenrevik.mod.download.DownloadState.Finished;
	}

	/** The download task of this song has failed. */
	public boolean isDownloadFailed() {
		return getDownloadState() == cn.zenrevik.mod.download.DownloadState.Failed;
	}

	/** State of the download manager's task for this song; null when there is none. */
	private cn.zenrevik.mod.download.DownloadState getDownloadState() {
		for (cn.zenrevik.mod.download.bean.DownloadTask task : ServiceHub.getDownloadMgr().getItems()) {
			if (task != null && equals(task.music)) {
				return task.state;
			}
		}
		return null;
	}

	/** The song is played from the radio list ("电台") that the play control holds. */
	public boolean isRadio() {
		MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
		return list != null && list.getType() == ListType.LIST_RADIO && list.contains(this);
	}

	/** The item is a program of a long audio (an audiobook chapter), not a song. */
	public boolean isProgram() {
		return contentType == 1;
	}

	/** Set once the play control has started the song. */
	public boolean played;

	public void markPlayed() {
		played = true;
	}

	// Rank tags of a list row (new, needs mine, needs image, rising), as a list answer marks them.
	private boolean newTag;
	private boolean mineTag;
	private boolean imageTag;
	private boolean riseTag;

	public boolean hasNewTag() {
		return newTag;
	}

	public boolean hasMineTag() {
		return mineTag;
	}

	public boolean hasImageTag() {
		return imageTag;
	}

	public boolean hasRiseTag() {
		return riseTag;
	}

	// Free play of a single-song or album charge song, as the charge answer grants it; not free
	// until it says so.
	private boolean songFreePlay;
	private boolean albumFreePlay;

	public boolean isSongFreePlay() {
		return songFreePlay;
	}

	public boolean isAlbumFreePlay() {
		return albumFreePlay;
	}

	// Quality key kept with the song's local file; empty (matching no quality) until one is set.
	private String localQualityKey = "";

	public String getLocalQualityKey() {
		return localQualityKey;
	}

	/** Brings the derived pay type up to date before a charge check (see refreshPayType). */
	public void checkValid() {
		refreshPayType();
	}

	// Hash key and policy of the song's charge answer (MusicChargeTask2).
	private String hashKey;
	private String policy;

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	/** Class id of a vinyl song, which the vinyl charge query sends. */
	public long classId;

	// The play flag the player is started with (AbsPlayController.setPlayFlag); off by default.
	private boolean playFlag;

	public boolean getPlayFlag() {
		return playFlag;
	}

	public enum LocalFileState {
		NOT_CHECK,
		EXIST,
		NOT_EXIST
	}

	public enum LimitQualityMode{
		UP_COMPATIBLE,EXACT,DOWN_COMPATIBLE;

		public static LimitQualityMode fromInt(int value){
			// Values outside the three ordinals fall back to UP_COMPATIBLE. The ordinals are
			// stored in the database, so the constant order must not change.
			if(value>DOWN_COMPATIBLE.ordinal()||value<UP_COMPATIBLE.ordinal()){
				return UP_COMPATIBLE;
			}
			return values()[value];
		}
	}
}
