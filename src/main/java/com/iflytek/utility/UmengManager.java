/*
 * Defines string event ids as constants, plus static methods that report events to
 * FlowerCollector. Only two methods reach the collector: analyseEventCount with just an id, and
 * analyseEventCount with a HashMap of extra fields. Each passes the Context and id straight to
 * FlowerCollector.onEvent. The String and int label overloads, analyseEventAction,
 * setSessionContinueMillis, updateOnlineConfig, onResume and onPause have empty bodies, so their
 * arguments are dropped. The class keeps no state, so its methods may be called in any order.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;

/**
 * All members are static and nothing here holds state, so there is nothing to construct or
 * initialise before calling the methods.
 */
public class UmengManager {
	
	/**
	 * Each constant's string value, not its Java name, is what becomes the eventId when passed on.
	 * The values are lowercase words joined by underscores. Renaming a constant leaves the id
	 * unchanged, but editing its value turns it into a different event id.
	 */
	public static final String ENTER_SUIT_TAB = "enter_suit_tab";
	public static final String ENTER_DIY_TAB = "enter_diy_tab";
	public static final String ENTER_DIY_TALENTPAGE = "enter_diy_talentpage";
	public static final String ENTER_TALENTS_TAB = "enter_talents_tab";
	public static final String SELECT_DIY_WAY_CANCEL = "select_diy_way_cancel";
	public static final String ENTER_TAORING_TAB = "enter_taoring_tab";
	public static final String ENTER_KURING_TAB = "enter_kuring_tab";
	public static final String ENTER_EXCLUSIVE_TAB = "enter_exclusive_tab";
	public static final String SWITCH_TAB_IN_THEME = "switch_tab_in_theme";

	/**
	 * The value spells square correctly while the name reads SQAURE, as with CLICK_DAREN_ON_SQAURE
	 * below; searches over recorded ids must use the value.
	 */
	public static final String CLICK_SEEKRING_ON_SQAURE = "click_seekring_on_square";
	public static final String CLICK_SEEKRING_ATTITLE = "click_seekring_attitle";
	public static final String CLICK_DAREN_ON_SQAURE = "click_daren_on_square";
	
	public static final String CLICK_TAORING_CATEGORY = "click_taoring_category";
	public static final String CLICK_MORE_ON_CATEGORY_TAB = "click_more_on_category_tab";
	public static final String CLICK_TAORING_GETMORE = "click_taoring_getmore";
	public static final String CLICK_ENTER_THEME = "click_enter_theme";
	
	public static final String CLICK_CREATE_WORK_IN_SQUARE = "click_create_work_in_square"; // 根据神曲或者经典名句创建作品埋点到今天的神曲，节日，明星，游戏，经典名句，纯音乐的“+”按钮处

	// 发送声音
	public static final String CLICK_START_ASKRING = "click_start_askring";
	
	/**
	 * Name and value diverge here: the value is click_diy_on_tab, so the id cannot be inferred
	 * from the constant name.
	 */
	public static final String CLICK_DIY_ATTITLE = "click_diy_on_tab";
	/**
	 * The value ends in talenttab although the name ends in DIYTAB. It differs from
	 * ENJOY_DIY_TALENT_AT_TALENTPAGE only in its last word, so the two are easy to swap by
	 * mistake.
	 */
	public static final String ENJOY_DIY_TALENT_AT_DIYTAB = "enjoy_talent_at_talenttab";
	public static final String CLICK_SEND_ON_DIY = "click_send_on_diy";
	public static final String CLICK_DIY_SQUARE = "click_diy_square";
	
	public static final String ENJOY_DIY_TALENT_AT_TALENTPAGE = "enjoy_talent_at_talentpage";
	public static final String CLICK_PLAY_ON_TTS = "click_play_on_tts";
	public static final String CLICK_SET_ON_TTS = "click_set_on_tts";
	
	/**
	 * These eight ids share the recommend_colorring_ prefix, which keeps them together when
	 * recorded ids are filtered by prefix.
	 */
	public static final String RECOMMEND_COLORRING_LISTEN = "recommend_colorring_listen";
	public static final String RECOMMEND_COLORRING_STOP_LISTEN = "recommend_colorring_stop_listen";
	public static final String RECOMMEND_COLORRING_YAOYIYAO = "recommend_colorring_yaoyiyao";
	public static final String RECOMMEND_COLORRING_CLICK_CANCEL = "recommend_colorring_click_cancel";
	public static final String RECOMMEND_COLORRING_CLICK_STORE = "recommend_colorring_click_store";
	public static final String RECOMMEND_COLORRING_CLICK_SET_COLORRING = "recommend_colorring_click_set_colorring";
	public static final String RECOMMEND_COLORRING_SET_COLORRING_SUCCESS = "recommend_colorring_set_colorring_success";
	public static final String RECOMMEND_COLORRING_CLIP_SHOW_TIMES = "recommend_colorring_clip_show_times"; 
	
	/**
	 * The minetab_click_ block holds eleven ids. CLICK_APPBAR_ATMYTAB at its end follows the
	 * click_..._atmytab pattern used by the block further down instead.
	 */
	public static final String MINETAB_CLICK_LOGOUT = "minetab_click_logout";
	public static final String MINETAB_CLICK_UPDATE = "minetab_click_update";
	public static final String MINETAB_CLICK_FEEDBACK = "minetab_click_feedback";
	public static final String MINETAB_CLICK_SETCOLORRING = "minetab_click_setcolorring";
	public static final String MINETAB_CLICK_SETPHONERING = "minetab_click_setphonering";
	public static final String MINETAB_CLICK_SETSMS = "minetab_click_setsms";	
	public static final String MINETAB_CLICK_SETALARM= "minetab_click_setalarm";
	public static final String MINETAB_CLICK_STORERING = "minetab_click_storering";
	public static final String MINETAB_CLICK_DOWNLOADRING= "minetab_click_downloadring";	
	public static final String MINETAB_CLICK_SETCONTACTSRING= "minetab_click_setcontactsring";
	public static final String MINETAB_CLICK_OPENVIP= "minetab_click_openvip";
	public static final String CLICK_APPBAR_ATMYTAB= "click_appbar_atmytab"; 
	
	public static final String ADD_BACKGROUND_MUSIC = "add_background_music"; 
	public static final String CHANGE_BGMUSIC_VOLUME = "change_bgmusic_volume"; 
	public static final String SELECT_MYWORK_AT_BGMUSIC = "select_mywork_at_bgmusic"; 
	public static final String SELECT_LOCALAUDIO_AT_BGMUSIC = "select_localaudio_at_bgmusic"; 
	public static final String SELECT_MYENJOY_AT_BGMUSIC = "select_myenjoy_at_bgmusic"; 
	public static final String ADD_ONLINEAUDIO_AT_CREATE = "add_onlineaudio_at_create";
	public static final String SELECT_MYWORK_AT_LINEAUDIO = "select_mywork_at_lineaudio";
	public static final String SELECT_MYENJOY_AT_LINEAUDIO = "select_myenjoy_at_lineaudio";
	public static final String ADD_LOCALAUDIO_AT_CREATE = "add_localaudio_at_create";
	public static final String AUTO_CUTAUDIO_AT_ADD_LOCALAUDIO = "auto_cutaudio_at_add_localaudio";
	public static final String ADD_RECORD_AT_CREATE = "add_record_at_create";
	public static final String ADD_WRITECLIP_AT_CREATE = "add_writeclip_at_create";
	public static final String SELECT_RECORD = "select_record"; 	
	public static final String SELECT_RECORD_VMC = "select_record_vmc";
	public static final String SELECT_RECORD_VC = "select_record_vc";
	public static final String SELECT_TEXT_EXPLES_AT_WRITE = "select_text_exples_at_write";
	public static final String SELECT_TTS_BG = "select_tts_bg";
	public static final String SELECT_TTS = "select_tts";
	public static final String SWITCH_TTS_MODULE = "switch_tts_module";
	public static final String CLICK_SET_LOCALRING= "click_set_localring";
	public static final String CLICK_SET_LOCALRING_CANCEL= "click_set_localring_cancel";
	public static final String MODIFY_CREATEWORK_NAME = "modify_creatework_name"; 
	public static final String EDIT_ADD_EQUALIZER = "edit_add_equalizer"; 
	public static final String EDIT_ADD_FADEIN = "edit_add_fadein"; 
	public static final String EDIT_ADD_FADEOUT = "edit_add_fadeout";
	public static final String SWITCH_VC_ON_RECORD = "switch_vc_on_record";
	public static final String SELECT_AUDIOCUT = "select_audiocut";
	public static final String SAVE_WORK_MODIFYNAME = "save_work_modifyname";
	public static final String SAVE_WORK_POST = "save_work_post";
	public static final String CLICK_SHARE_ON_TTS = "click_share_on_tts";
	/**
	 * Two save ids use the shorter save_wk_ prefix: this one, and SAVE_WORK_SHARE below, whose
	 * value is save_wk_share. SAVE_WORK_MODIFYNAME and SAVE_WORK_POST use save_work_, so match on
	 * the value, not the name.
	 */
	public static final String SAVE_WK_SETRINGTONE = "save_wk_setringtone";
	public static final String SAVE_WORK_SHARE = "save_wk_share";
	public static final String CLICK_CHANGE_AUDIO = "click_change_audio";
	public static final String CLICK_SELECT_AUDIO = "click_select_audio";
	
	/**
	 * These two send ids, together with CLICK_SEND_ON_DIY above, differ only in the part after
	 * click_send_on_, so each place a send starts gets its own count.
	 */
	public static final String CLICK_SEND_ON_RING_LIST = "click_send_on_ring_list";
	public static final String CLICK_SEND_ON_DETAIL = "click_send_on_detail";
	
	public static final String CLICK_FEEDBACK_ATMYTAB = "click_feedback_atmytab";
	public static final String CLICK_GOODAPP_ATMYTAB = "click_goodapp_atmytab";
	public static final String CLICK_USERINFO_ATMYTAB = "click_userinfo_atmytab";
	public static final String CLICK_CURRING_ATMYTAB = "click_curring_atmytab";
	public static final String CLICK_UNICOMFREEFEE_ATMYTAB = "click_unicomfreefee_atmytab";
	public static final String CLICK_LVZUAN_SET_OK = "click_lvzuan_set_ok";
	public static final String CLICK_LVZUAN_SET_CANCEL = "click_lvzuan_set_cancel";
	public static final String CLICK_LVZUAN_OPEN_LVZUAN_OK = "click_lvzuan_open_lvzuan_ok";
	public static final String CLICK_LVZUAN_OPEN_LVZUAN_CANCEL = "click_lvzuan_open_lvzuan_cancel";
	public static final String CLICK_INSTALL_GOODAPP_OK = "click_install_goodapp_ok";
	public static final String CLICK_MYGOLD_ATMYTAB = "click_mygold_atmytab";
	public static final String CLICK_SETSUIT_ATCURRING = "click_setsuit_atcurring";
	public static final String CLICK_LVZUAN_SETCOLORRING = "click_lvzuan_setcolorring";
	/**
	 * The value joins loginsuccess without an underscore, unlike the name's LOGIN_SUCCESS.
	 */
	public static final String CLICK_LVZUAN_LOGIN_SUCCESS = "click_lvzuan_loginsuccess";
	public static final String CLICK_SETTINGS_ATMYTAB = "click_settings_atmytab";
	public static final String CLICK_MSG_ATMYTAB= "click_msg_atmytab";
	/**
	 * The value is spelled shrotcut, so a lookup for the string shortcut will not find this id.
	 */
	public static final String CLICK_MYRING_SHORTCUT = "click_myring_shrotcut";
	public static final String CLICK_BACK_IN_BIZ_OPEN = "click_back_in_biz_open";
	/**
	 * The value reads open_al_biz, one letter shorter than the name's OPEN_ALL_BIZ.
	 */
	public static final String CLICK_OPEN_ALL_BIZ = "click_open_al_biz";
	public static final String CLICK_OPEN_DIY_BIZ = "click_open_diy_biz";
	
	/**
	 * These set_ ids are distinct from the click_set_ ids further down, for example set_phonering
	 * versus click_set_phonering, so the two groups are counted as separate events.
	 */
	public static final String SET_PHONERING = "set_phonering";
	public static final String SET_SMSRING = "set_smsring";
	public static final String SET_ALARMRING = "set_alarmring";
	public static final String SET_CONTACTSRING = "set_contactsring";
	
	public static final String CLOSE_UPDATE_DYM = "close_update_dym";
	public static final String OPEN_UPDATE_DYM = "open_update_dym";
	
	public static final String ENTER_RANKTOP_TAB = "enter_ranktop_tab";
	public static final String ENTER_MYPAGE_TAB = "enter_mypage_tab";
	public static final String ENTER_CATEGORY_TAB = "enter_category_tab";
	public static final String ENTER_SEARCH_TAB = "enter_search_tab";
	
	public static final String CLICK_MYRING_ATMYTAB = "click_myring_atmytab";
	public static final String CLICK_PRESENTRING_ATMYTAB = "click_presentring_atmytab";
	public static final String CLICK_OPENLVZUAN_ATMYTAB = "click_openlvzuan_atmytab";
	public static final String CLICK_FRIENDSDYM_ATMYTAB = "click_friendsdym_atmytab";
	
	/**
	 * The name lacks the E in PHONE, but the value is click_set_phonering.
	 */
	public static final String CLICK_SET_PHONRING = "click_set_phonering";	
	public static final String CLICK_SET_SMS = "click_set_sms";
	public static final String CLICK_SET_ALARM = "click_set_alarm";
	public static final String CLICK_SET_CONTACTS = "click_set_contacts";
	public static final String CLICK_SET_CONTACTS_SUCCESS = "click_set_contacts_success";
	
	public static final String PRESENT_SONG_SUCCESS = "present_song_success";
	public static final String CANCEL_PRESENT_SONG_SENDSMS = "cancel_present_song_sendsms";
	/*	赠送铃音*/
	public static final String CLICK_START_PRESENT_SONG = "click_start_present_song";
	public static final String CLICK_PRESENT_SONG = "click_present_song";
	public static final String CLICK_SELECT_CONTACTS_PRESENT_SONG = "click_select_contacts_present_song"; 
	public static final String CLICK_OPTRING_SETCOLORRING = "click_optring_setcolorring";

	/*给好友发消息*/
	public static final String SEND_INPUT_WORD = "send_input_word";
	/**
	 * Each share target has its own click_send_ value, so per-target counts come from the id
	 * alone, with no map entry needed.
	 */
	public static final String CLICK_SEND_QQ = "click_send_qq";
	public static final String CLICK_SEND_QQZONE = "click_send_qqzone";
	public static final String CLICK_SEND_WX_FRIEND = "click_send_wx_friend";
	public static final String CLICK_SEND_WX_CIRCLE = "click_send_wx_circle";
	public static final String CLICK_SEND_SEND = "click_send_send";
	public static final String CLICK_SEND_CHANGE_PIC = "click_send_change_pic";
	public static final String CLICK_SEND_CHANGE_THEME = "click_send_change_theme";
	
	public static final String MSG_OPEN = "msg_open";
	public static final String OPEN_PUSHINFO = "open_pushinfo";
	public static final String CLOSE_PUSHINFO = "close_pushinfo";
	public static final String CLICK_RECORD_RESTART = "click_record_restart";
	public static final String STARTCUT_FROM_MENU = "startcut_from_menu";

	public static final String MSG_SHOW = "msg_show";
	public static final String MSG_RECEIVE = "msg_receive";
	
	public static final String CLICK_OPTRING_SET_OK = "click_optring_set_ok";
	public static final String CLICK_OPTRING_SET_CANCEL = "click_optring_set_cancel";
	
	public static final String CLICK_LOCAL_PUSH = "click_local_push";
	public static final String PLAY_RECORD_EXPLES_CLICK = "play_record_exples_click";
	
	public static final String PLAYNOTIFICATION_CLICK_PLAY = "playnotification_click_play";
	public static final String PLAYNOTIFICATION_CLICK_CLOSE= "playnotification_click_close";
	
	/**
	 * 统计基础接口，当前为空实现
	 * @param context
	 */
	public static void updateOnlineConfig(Context context) {

	}

	/**
	 * This method has no body, so calling it from lifecycle code records nothing and has no side
	 * effects; the same holds for onPause below.
	 */
	public static void onResume(Context context) {

	}
	
	public static void onPause(Context context) {

	}

	/**
	 * 埋点统计用户行为的总次数
	 * @param context
	 * @param eventId
	 */
	public static void analyseEventCount(Context context,String eventId) {

		// This path carries no extra data: the id goes to FlowerCollector.onEvent unchanged. The
		// String and int label overloads below ignore their label and record nothing.
		FlowerCollector.onEvent(context, eventId);  
	}
	
	
	/**
	 * 带label的埋点，当前为空实现
	 * @param context
	 * @param eventId
	 * @param lable
	 */
	public static void analyseEventCount(Context context,String eventId,String lable) {
	}
	/**
	 * 带label的埋点，当前为空实现
	 * @param context
	 * @param eventId
	 * @param lable
	 */
	public static void analyseEventCount(Context context,String eventId, int lable) {
	}
	/**
	 * 埋点扩展
	 * @param context
	 * @param eventId
	 * @param map
	 */
	public static void analyseEventCount(Context context,String eventId,HashMap<String, String> map) {
		// The map is passed through as given, so its keys and values reach FlowerCollector.onEvent
		// unchanged. Because the label overloads are empty, a label has to be put into this map to
		// be recorded.
		FlowerCollector.onEvent(context, eventId, map);
	}

	/**
	 * 计算即时性事件，当前为空实现
	 * @param context
	 * @param eventId 事件的Id
	 * @param value 事件所用时间
	 */
	public static void analyseEventAction(Context context,String eventId,String value) {
	}
	
	/***
	 * 设置间隔时间，当前为空实现
	 */
	public static void setSessionContinueMillis(long milli) {
	}
}
