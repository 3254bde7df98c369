package com.iflytek.voiceshow;

public final class R {

	public static final class styleable {
		public static final int[] AbsListView = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };

		public static final int AbsListView_cacheColorHint = 6;

		public static final int AbsListView_choiceMode = 9;

		public static final int AbsListView_drawSelectorOnTop = 1;

		public static final int AbsListView_fastScrollAlwaysVisible = 10;

		public static final int AbsListView_fastScrollEnabled = 7;

		public static final int AbsListView_listSelector = 0;

		public static final int AbsListView_scrollingCache = 3;

		public static final int AbsListView_smoothScrollbar = 8;

		public static final int AbsListView_stackFromBottom = 2;

		public static final int AbsListView_textFilterEnabled = 4;

		public static final int AbsListView_transcriptMode = 5;

		/**
		 * Attributes that can be used with a CircleProgressBar. <br>
		 */
		public static final int[] CircleProgressBar = { 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };

		public static final int CircleProgressBar_Inside_Interval = 4;

		public static final int CircleProgressBar_Paint_Color = 3;

		public static final int CircleProgressBar_Paint_Width = 2;

		public static final int CircleProgressBar_fill = 1;

		public static final int CircleProgressBar_max = 0;

		public static final int[] ListView = { 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };

		public static final int ListView_dividerHeight = 0;

		public static final int ListView_footerDividersEnabled = 2;

		public static final int ListView_headerDividersEnabled = 1;

		public static final int ListView_overScrollFooter = 4;

		public static final int ListView_overScrollHeader = 3;

		public static final int[] MyAbsSpinner = { 0x7f01003d };

		public static final int MyAbsSpinner_entries = 0;

		public static final int[] MyGallery = { 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01003c };

		public static final int MyGallery_animationDuration = 0;

		public static final int MyGallery_spacing = 1;

		public static final int MyGallery_unselectedAlpha = 2;

		public static final int MyGallery_gravity = 3;

		/**
		 * Attributes that can be used with a PinterestLikeAdapterView. <br>
		 */
		public static final int[] PinterestLikeAdapterView = { 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d };

		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;

		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;

		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;

		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;

		public static final int[] ProgressView = { 0x7f01001e, 0x7f01001f };

		public static final int ProgressView_duration = 1;

		public static final int ProgressView_frameCount = 0;

		/**
		 * Attributes that can be used with a PullToRefresh. <br>
		 */
		public static final int[] PullToRefresh = { 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
				0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
				0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
				0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039 };

		public static final int PullToRefresh_ptrAdapterViewBackground = 23;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDirectRoot = 16;

		public static final int PullToRefresh_ptrDividerDrawable = 17;

		public static final int PullToRefresh_ptrDividerDrawableBottom = 21;

		public static final int PullToRefresh_ptrDividerDrawableTop = 19;

		public static final int PullToRefresh_ptrDividerSize = 18;

		public static final int PullToRefresh_ptrDividerSizeBottom = 22;

		public static final int PullToRefresh_ptrDividerSizeTop = 20;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableBottom = 25;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 24;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] Theme = { 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d };

		public static final int Theme_entries = 3;

		public static final int Theme_galleryStyle = 0;

		public static final int Theme_gravity = 2;

		public static final int Theme_spinnerStyle = 1;

		public static final int[] ViewGroup = { 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085,
				0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a };

		public static final int ViewGroup_addStatesFromChildren = 7;

		public static final int ViewGroup_alwaysDrawnWithCache = 6;

		public static final int ViewGroup_animateLayoutChanges = 0;

		public static final int ViewGroup_animationCache = 4;

		public static final int ViewGroup_clipChildren = 1;

		public static final int ViewGroup_clipToPadding = 2;

		public static final int ViewGroup_descendantFocusability = 8;

		public static final int ViewGroup_layoutAnimation = 3;

		public static final int ViewGroup_persistentDrawingCache = 5;

		public static final int ViewGroup_splitMotionEvents = 9;

		public static final int[] View = { 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
				0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
				0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
				0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b,
				0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
				0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
				0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073,
				0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
				0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080 };

		public static final int View_id = 0;

		public static final int View_accessibilityFocusable = 66;

		public static final int View_alpha = 50;

		public static final int View_clickable = 36;

		public static final int View_contentDescription = 47;

		public static final int View_drawingCacheQuality = 40;

		public static final int View_duplicateParentState = 42;

		public static final int View_fadeScrollbars = 18;

		public static final int View_fadingEdge = 28;

		public static final int View_fadingEdgeLength = 30;

		public static final int View_filterTouchesWhenObscured = 39;

		public static final int View_fitsSystemWindows = 14;

		public static final int View_focusable = 11;

		public static final int View_focusableInTouchMode = 12;

		public static final int View_hapticFeedbackEnabled = 46;

		public static final int View_importantForAccessibility = 65;

		public static final int View_isScrollContainer = 17;

		public static final int View_keepScreenOn = 41;

		public static final int View_layerType = 61;

		public static final int View_layoutDirection = 62;

		public static final int View_longClickable = 37;

		public static final int View_minHeight = 43;

		public static final int View_minWidth = 44;

		public static final int View_nextFocusDown = 34;

		public static final int View_nextFocusForward = 35;

		public static final int View_nextFocusLeft = 31;

		public static final int View_nextFocusRight = 32;

		public static final int View_nextFocusUp = 33;

		public static final int View_onClick = 48;

		public static final int View_overScrollMode = 49;

		public static final int View_padding = 4;

		public static final int View_paddingBottom = 8;

		public static final int View_paddingEnd = 10;

		public static final int View_paddingLeft = 5;

		public static final int View_paddingRight = 7;

		public static final int View_paddingStart = 9;

		public static final int View_paddingTop = 6;

		public static final int View_requiresFadingEdge = 29;

		public static final int View_rotation = 55;

		public static final int View_rotationX = 56;

		public static final int View_rotationY = 57;

		public static final int View_saveEnabled = 38;

		public static final int View_scaleX = 58;

		public static final int View_scaleY = 59;

		public static final int View_scrollX = 2;

		public static final int View_scrollY = 3;

		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;

		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;

		public static final int View_scrollbarDefaultDelayBeforeFade = 20;

		public static final int View_scrollbarFadeDuration = 19;

		public static final int View_scrollbarSize = 21;

		public static final int View_scrollbarStyle = 16;

		public static final int View_scrollbarThumbHorizontal = 22;

		public static final int View_scrollbarThumbVertical = 23;

		public static final int View_scrollbarTrackHorizontal = 24;

		public static final int View_scrollbarTrackVertical = 25;

		public static final int View_scrollbars = 15;

		public static final int View_soundEffectsEnabled = 45;

		public static final int View_tag = 1;

		public static final int View_textAlignment = 64;

		public static final int View_textDirection = 63;

		public static final int View_transformPivotX = 53;

		public static final int View_transformPivotY = 54;

		public static final int View_translationX = 51;

		public static final int View_translationY = 52;

		public static final int View_verticalScrollbarPosition = 60;

		public static final int View_visibility = 13;

		public static final int roundedimageview_border_inside_color = 1;

		public static final int roundedimageview_border_outside_color = 2;

		public static final int roundedimageview_border_thickness = 0;

		public static final int[] roundedimageview = { 0x7f01008b, 0x7f01008c, 0x7f01008d };
	}

	public static final class xml {
		public static final int apn = 0x7f050000;

		public static final int client_config = 0x7f050001;

		public static final int create_guide_sound = 0x7f050002;

		public static final int default_config = 0x7f050003;

		public static final int equalizer_list = 0x7f050004;

		public static final int freeflow_list = 0x7f050005;

		public static final int my_share_account_list = 0x7f050006;

		public static final int select_pic_ring_items = 0x7f050007;

		public static final int share_list = 0x7f050008;

		public static final int tab_config = 0x7f050009;

		public static final int voice_change = 0x7f05000a;

		public static final int voice_clip_add_del_menu = 0x7f05000b;

		public static final int voice_clip_del_menu = 0x7f05000c;
	}

	public static final class style {
		public static final int AboutContentTS = 0x7f090006;

		public static final int AboutVerionTS = 0x7f090007;

		public static final int CheckTipsTS = 0x7f090008;

		public static final int ContentOverlay = 0x7f090009;

		public static final int CurAnchorTextStyle = 0x7f09000a;

		public static final int CurRingTextStyle = 0x7f09000b;

		public static final int CustomActionBarStyle = 0x7f090000;

		public static final int custom_actiontab_mode = 0x7f090001;

		public static final int custom_device_default_holo2 = 0x7f090002;

		public static final int custom_smartbar_style = 0x7f090003;

		public static final int NotificationText = 0x7f090004;

		public static final int NotificationTitle = 0x7f090005;

		public static final int DownloadDlgDtatText = 0x7f09000c;

		public static final int ExampleGridTextStyle = 0x7f09000d;

		public static final int ExampleTextStyle = 0x7f09000e;

		public static final int FeedbackContnetTS = 0x7f09000f;

		public static final int FeedbackEditBoxTS = 0x7f090010;

		public static final int FeedbackTipTS = 0x7f090011;

		public static final int FeedbackTitleTs = 0x7f090012;

		public static final int ForgetCodeTS = 0x7f090013;

		public static final int HelpContentTS = 0x7f090014;

		public static final int Kuyin_theme = 0x7f090015;

		public static final int ListDialog_Theme = 0x7f090016;

		public static final int ListDlgTitleTextStyle = 0x7f090017;

		public static final int ListIndexTextStyle = 0x7f090018;

		public static final int ListNormalTextStyle = 0x7f090019;

		public static final int LoginAutoCompleteStyle = 0x7f09001a;

		public static final int LoginBtnTS = 0x7f09001b;

		public static final int LoginEditerTipsTS = 0x7f09001c;

		public static final int LoginOpenRingBliTS = 0x7f09001d;

		public static final int MyDialogStyle = 0x7f09001e;

		public static final int MyDialog_Theme = 0x7f09001f;

		public static final int MyYaoyiyaoStyle = 0x7f090020;

		public static final int NormalEditTextStyle = 0x7f090021;

		public static final int PlayerDialogTitleTextStyle = 0x7f090022;

		public static final int RecodrBgmTextStyle = 0x7f090023;

		public static final int RecordInputDescDialogTitleText = 0x7f090024;

		public static final int RecordInputDescEditText = 0x7f090025;

		public static final int RecordTimeTextStyle = 0x7f090026;

		public static final int RecordTipTextStyle = 0x7f090027;

		public static final int RegisterDiyRingConfirmTS = 0x7f090028;

		public static final int RegisterDiyRingFeeTS = 0x7f090029;

		public static final int RegisterDiyRingIntro = 0x7f09002a;

		public static final int RegisterDiyRingProtocal = 0x7f09002b;

		public static final int RegisterDiyRingTS = 0x7f09002c;

		public static final int RingItemAuthTimeTs = 0x7f09002d;

		public static final int RingItemAutherNameTs = 0x7f09002e;

		public static final int RingItemContentTs = 0x7f09002f;

		public static final int RingItemEvalTs = 0x7f090030;

		public static final int SaveDlgBtnText = 0x7f090031;

		public static final int SaveDlgTipText = 0x7f090032;

		public static final int SaveDlgTitleText = 0x7f090033;

		public static final int TabNavTextStyle = 0x7f090034;

		public static final int TaoRingShowMore = 0x7f090035;

		public static final int Theme_FloatActivity = 0x7f090036;

		public static final int ThemeAppStartLoadTranslucent = 0x7f090037;

		public static final int TitleTextStyle = 0x7f090038;

		public static final int TitleUserCenterTextStyle = 0x7f090039;

		public static final int VariableColorTextStyle = 0x7f09003a;

		public static final int YouTuEditorCountTs = 0x7f09003b;

		public static final int anchorDialogTheme = 0x7f09003c;

		public static final int anchor_dlg_text_ts = 0x7f09003d;

		public static final int anchor_dlg_title_ts = 0x7f09003e;

		public static final int audio_cut_dialog_anim = 0x7f09003f;

		public static final int callout_detail_big = 0x7f090040;

		public static final int checkbox = 0x7f090041;

		public static final int current_login_info = 0x7f090042;

		public static final int dialog_alpha_anim = 0x7f090043;

		public static final int dialog_anim = 0x7f090044;

		public static final int dialog_pop_anim = 0x7f090045;

		public static final int dialog_trans_alpha_anim = 0x7f090046;

		public static final int homepage_popup_newring_text_color = 0x7f090047;

		public static final int homepage_popup_text_color = 0x7f090048;

		public static final int image_expand_dialog_anim = 0x7f090049;

		public static final int modify_user_nickname_edit = 0x7f09004a;

		public static final int modify_user_nickname_textview = 0x7f09004b;

		public static final int my_edittext_style = 0x7f09004c;

		public static final int popup_anim = 0x7f09004d;

		public static final int ptrHeaderTextAppearance = 0x7f09004e;

		public static final int ptrSubHeaderTextAppearance = 0x7f09004f;

		public static final int ptr_arrow = 0x7f090050;

		public static final int ptr_header = 0x7f090051;

		public static final int ptr_headerContainer = 0x7f090052;

		public static final int ptr_last_updated = 0x7f090053;

		public static final int ptr_spinner = 0x7f090054;

		public static final int ptr_text = 0x7f090055;

		public static final int ptr_textwrapper = 0x7f090056;

		public static final int record_progress_ts = 0x7f090057;

		public static final int referece_example_text_style = 0x7f090058;

		public static final int ring_taobao_title_ts = 0x7f090059;

		public static final int shareResultDialogTheme = 0x7f09005a;

		public static final int textcagtory_content_Ts = 0x7f09005b;

		public static final int textcagtory_normal_Ts = 0x7f09005c;

		public static final int textcagtory_select_Ts = 0x7f09005d;

		public static final int tipShowDialog = 0x7f09005e;

		public static final int tts_edit_popupwindow_style = 0x7f09005f;

		public static final int voice_normal_ts = 0x7f090060;

		public static final int voice_select_ts = 0x7f090061;

		public static final int voice_skin_item_res_name_ts = 0x7f090062;

		public static final int voice_skin_item_ts = 0x7f090063;

		public static final int voice_skin_item_type_ts = 0x7f090064;

		public static final int voice_skin_title_ts = 0x7f090065;

		public static final int voiceskin_select_checkbox = 0x7f090066;
	}

	public static final class string {

		public static final int QQ = 0x7f0c0000;

		public static final int START_CLIENT_AUDIO = 0x7f0c0001;

		public static final int about = 0x7f0c0002;

		public static final int accept_askring_answer2 = 0x7f0c0003;

		public static final int accept_askring_answer_success = 0x7f0c0004;

		public static final int account_manager = 0x7f0c0005;

		public static final int add = 0x7f0c0006;

		public static final int add_bgmusic_tip = 0x7f0c0007;

		public static final int add_love = 0x7f0c0008;

		public static final int alarm_success_tip = 0x7f0c0009;

		public static final int alarmaudio = 0x7f0c000a;

		public static final int anchorage = 0x7f0c000b;

		public static final int anchorname = 0x7f0c000c;

		public static final int anchorunique = 0x7f0c000d;

		public static final int apk_download_url = 0x7f0c000e;

		public static final int apk_name = 0x7f0c000f;

		public static final int app_download_fail_tips = 0x7f0c0010;

		public static final int app_id = 0x7f0c0011;

		public static final int app_name = 0x7f0c0012;

		public static final int app_recommend_tip = 0x7f0c0013;

		public static final int app_recommend_with_freeflow_tip = 0x7f0c0014;

		public static final int appcode = 0x7f0c0015;

		public static final int ask_confirm_open_both_ring_message = 0x7f0c0016;

		public static final int ask_confirm_opendiyring_message = 0x7f0c0017;

		public static final int ask_confirm_openring_message = 0x7f0c0018;

		public static final int askring_about_me = 0x7f0c0019;

		public static final int askring_squre = 0x7f0c001a;

		public static final int askring_tab_title = 0x7f0c001b;

		public static final int audio_process_err = 0x7f0c001c;

		public static final int authorize_failed = 0x7f0c001d;

		public static final int auto_play_vedio_tip = 0x7f0c001e;

		public static final int avoid_disturb_model = 0x7f0c001f;

		public static final int avoid_disturb_model_subtext = 0x7f0c0020;

		public static final int baidu_push_apikey = 0x7f0c0021;

		public static final int bind_failed = 0x7f0c0022;

		public static final int bind_success = 0x7f0c0023;

		public static final int bind_weibo_dynamic_tip = 0x7f0c0024;

		public static final int bind_weibo_fdslist_tip = 0x7f0c0025;

		public static final int biz_id = 0x7f0c0026;

		public static final int btn_comment = 0x7f0c0027;

		public static final int btn_delete = 0x7f0c0028;

		public static final int btn_share = 0x7f0c0029;

		public static final int business_name = 0x7f0c002a;

		public static final int caller = 0x7f0c002b;

		public static final int callout_acc_not_support_tip = 0x7f0c002c;

		public static final int callout_appid = 0x7f0c002d;

		public static final int callout_present_failed = 0x7f0c002e;

		public static final int callout_select_fee_tip = 0x7f0c002f;

		public static final int callout_select_fee_tip2 = 0x7f0c0030;

		public static final int callout_select_fee_tip3 = 0x7f0c0031;

		public static final int callout_select_fee_tip4 = 0x7f0c0032;

		public static final int callout_send_success_tip = 0x7f0c0033;

		public static final int callout_sendsms = 0x7f0c0034;

		public static final int callout_sendsms_tip = 0x7f0c0035;

		public static final int callout_share_event_header = 0x7f0c0036;

		public static final int callout_share_event_name = 0x7f0c0037;

		public static final int callout_share_renren = 0x7f0c0038;

		public static final int callout_share_sms = 0x7f0c0039;

		public static final int callout_share_wb = 0x7f0c003a;

		public static final int callout_support_limit_tip = 0x7f0c003b;

		public static final int callout_times_out_tip = 0x7f0c003c;

		public static final int callout_tts = 0x7f0c003d;

		public static final int calloutkey = 0x7f0c003e;

		public static final int cancel = 0x7f0c003f;

		public static final int cancel_and_delete_tip = 0x7f0c0040;

		public static final int canel_like_ring_sucess_tip = 0x7f0c0041;

		public static final int cannot_ordercolorring_pleasecall_12530 = 0x7f0c0042;

		public static final int cannot_set_colorring_tip = 0x7f0c0043;

		public static final int cant_open_DCIM = 0x7f0c0044;

		public static final int cant_open_camera = 0x7f0c0045;

		public static final int category = 0x7f0c0046;

		public static final int category_more = 0x7f0c0047;

		public static final int change_theme = 0x7f0c0048;

		public static final int channel_id = 0x7f0c0049;

		public static final int choose_contact = 0x7f0c004a;

		public static final int clear_cache_complete = 0x7f0c004b;

		public static final int clear_cache_empty_format = 0x7f0c004c;

		public static final int clear_cache_in_k_format = 0x7f0c004d;

		public static final int clear_cache_in_m_format = 0x7f0c004e;

		public static final int click_wx_tip = 0x7f0c004f;

		public static final int clientkey = 0x7f0c0050;

		public static final int color_ring_remind = 0x7f0c0051;

		public static final int colorring_status_tip = 0x7f0c0052;

		public static final int commit = 0x7f0c0053;

		public static final int commitsuccess = 0x7f0c0054;

		public static final int confirm_open_both_ring_title = 0x7f0c0055;

		public static final int confirm_opendiyring_title = 0x7f0c0056;

		public static final int confirm_openring_title = 0x7f0c0057;

		public static final int contack = 0x7f0c0058;

		public static final int contactways = 0x7f0c0059;

		public static final int copy_right_cn = 0x7f0c005a;

		public static final int copy_right_en = 0x7f0c005b;

	}

}
