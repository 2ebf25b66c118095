/*
 * Holds process-wide static settings: the server base address, the low-memory mode and the ad
 * placement rules. The URL builders read the current values on each call, so setServerAddress and
 * setIsLowMemory change every URL built afterwards. setServerConfig copies the ad settings and the
 * more-apps address from a ServerResponse. Until it is called, the ad getters return their initial
 * defaults.
 */
package com.fenneza.core;

import com.fenneza.core.models.enums.EAdsActivities;
import com.fenneza.core.models.enums.EAdsOrientation;
import com.fenneza.core.models.enums.EAdsState;
import com.fenneza.core.models.enums.EDevice;
import com.fenneza.core.models.response.EAdsHelperWhenShow;
import com.fenneza.core.models.response.EAdsHelperWhereShow;
import com.fenneza.core.models.response.ServerResponse;

import java.util.HashMap;
import java.util.Map;

public class StaticValues {

	public static final String ServerVoteAddress = "http://primary.example/android";

	public static final String WallpapersNews = "new";
	public static final String WallpapersTop = "top";
	public static final String WallpapersLike = "like";

	public static final String WallpapersDownload = "download";

	public static final int CategoryFavorite = -2000;
	public static int AppCategoryId = -1;
	public static String Language = "PL";

	private static String moreAppAddress;
	public static String getMoreAppAddress() {
		return moreAppAddress;
	}

	private static boolean isLowMemory = false;

	/**
	 * Stays the mirror address until setServerAddress replaces it.
	 */
	private static String ServerAddress = "http://mirror.example";
	public static void setServerAddress(String valueServerAddress)
	{
		ServerAddress = valueServerAddress;
	}


	private static int adsPreviewScreenInterval = 30;
	private static EAdsHelperWhenShow adsDownloadState = EAdsHelperWhenShow.BEFORE;

	public static String getServerRequestAddress(){
		String address = ServerAddress + "/android";

		if (isLowMemory) {
			address += "/maloram";
		}

		return address;
	}

	public static String getServerZdjeciaAddress(){
		return ServerAddress + "/zdjecia";
	}

	public static String getWallpaperThumb(int wallpaperId){
		return getServerZdjeciaAddress() + "/prop_300x300/" + wallpaperId + ".jpg";
	}

	public static String getWallpaperUrlInch(int wallpaperId, int inch){
		// With id 5 and inch 1080, the path "/img_big_5,1080.jpg" is appended to the request
		// address.
		return getServerRequestAddress() + WallpaperAddress
				.replace("[ID]", String.valueOf(wallpaperId))
				.replace("[WIDTH]", String.valueOf(inch));
	}

	private static String WallpapersZdjeciaMax0AngleAddress = "/4k/[ID].jpg";
	private static String WallpapersZdjeciaMAXAngleAddress = "/obrot_[ANGLE]/[ID].jpg";

	public static String getWallpaperMAX(int wallpaperId, int angle){
		String url;

		if(isLowMemory){
			url = getServerRequestAddress() + WallpaperMaxAddress;
			url = url.replace("[ID]", String.valueOf(wallpaperId));

			// In low-memory mode, angle 0 gives "/img_max_5.jpg" and angle 90 gives
			// "/img_max_5,r90.jpg" under the request address.
			if(angle == 0)
				url = url.replace("[ANGLE]", "");
			else
				url = url.replace("[ANGLE]", ",r"+String.valueOf(angle));
		}
		else{
			url = getServerZdjeciaAddress();
			// Otherwise, angle 0 gives "/zdjecia/4k/5.jpg" and angle 90 gives
			// "/zdjecia/obrot_90/5.jpg".
			url += (angle == 0)?WallpapersZdjeciaMax0AngleAddress:WallpapersZdjeciaMAXAngleAddress;
			url = url.replace("[ID]", String.valueOf(wallpaperId));
			url = url.replace("[ANGLE]", String.valueOf(angle));
		}

		return url;
	}

	public static String getWallpaperShare(int wallpaperId){
		// Built on the request address, so in low-memory mode it also includes "/maloram".
		return getServerRequestAddress() + WallpaperShareAddress.replace("[ID]", String.valueOf(wallpaperId));
	}

	public static final String WallpaperAddress = "/img_big_[ID],[WIDTH].jpg";
	public static final String WallpaperMaxAddress = "/img_max_[ID][ANGLE].jpg";
	public static final String WallpaperShareAddress = "/img_share_[ID].jpg";
	private static final String CategoryItemThumb = "/img_mini_[ID].jpg";
	
	
	/**
	 * The folder that FileManager creates on external storage.
	 */
	public static final String BASE_DIRECTORY = ".4KWallpapers";

	public static void setIsLowMemory(boolean value){
		isLowMemory = value;
	}

	public static Boolean isLowMemory() {
		return isLowMemory;
	}

	/**
	 * Filled only by setServerConfig; a state with no entry falls back to BOTTOM in getWhereShow.
	 */
	private static Map<EAdsState, EAdsHelperWhereShow> adsActivityStates = new HashMap<>(8);

	public static void setServerConfig(ServerResponse param) {
		// param must not be null, and each call overwrites all eight states.
		adsPreviewScreenInterval = param.getFullAdsInterval();
		adsActivityStates.put(EAdsState.MAIN_PHONE_PORTRAIT, param.getReklama_tel_glowna_pion());
		adsActivityStates.put(EAdsState.MAIN_PHONE_LANDSCAPE, param.getReklama_tel_glowna_poziom());
		adsActivityStates.put(EAdsState.MAIN_TABLET_PORTRAIT, param.getReklama_tab_glowna_pion());
		adsActivityStates.put(EAdsState.MAIN_TABLET_LANDSCAPE, param.getReklama_tab_glowna_poziom());
		adsActivityStates.put(EAdsState.PREVIEW_PHONE_PORTRAIT, param.getReklama_tel_podlgad_pion());
		adsActivityStates.put(EAdsState.PREVIEW_PHONE_LANDSCAPE, param.getReklama_tel_podlgad_poziom());
		adsActivityStates.put(EAdsState.PREVIEW_TABLET_PORTRAIT, param.getReklama_tab_podlgad_pion());
		adsActivityStates.put(EAdsState.PREVIEW_TABLET_LANDSCAPE, param.getReklama_tab_podlgad_poziom());
		adsDownloadState = param.getReklama_full_pobierz();

		moreAppAddress = param.getMoreAppAddress();
	}

	public static EAdsHelperWhereShow getWhereShow(EAdsActivities activity, EDevice device,
	EAdsOrientation orientation)
	{
		EAdsState state = EAdsState.getValue(activity, device, orientation);

		// A combination that EAdsState does not map shows no ad, while a mapped state with no
		// stored entry shows BOTTOM.
		if(state == null)
			return EAdsHelperWhereShow.NONE;

		EAdsHelperWhereShow result = adsActivityStates.get(state);

		return (result != null) ? result : EAdsHelperWhereShow.BOTTOM;
	}

	public static int getFullAdsInterval() {
		return adsPreviewScreenInterval;
	}

	public static EAdsHelperWhenShow getDownloadAdsState(){
		return adsDownloadState;
	}
}
