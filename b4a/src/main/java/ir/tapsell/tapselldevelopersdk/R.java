package ir.tapsell.tapselldevelopersdk;

import anywheresoftware.b4a.BA;

public class R {
	public static final class style {
		public static int CustomShowcaseTheme = BA.applicationContext
				.getResources().getIdentifier("CustomShowcaseTheme", "style",
						BA.packageName);
		public static int ShowcaseView = BA.applicationContext.getResources()
				.getIdentifier("ShowcaseView", "style", BA.packageName);
		public static int TextAppearance_ShowcaseView_Title = BA.applicationContext
				.getResources().getIdentifier(
						"TextAppearance_ShowcaseView_Title", "style",
						BA.packageName);
		public static int TextAppearance_ShowcaseView_Detail = BA.applicationContext
				.getResources().getIdentifier(
						"TextAppearance_ShowcaseView_Detail", "style",
						BA.packageName);
		public static int StyledDialogStyle = BA.applicationContext
				.getResources().getIdentifier("StyledDialogStyle", "style",
						BA.packageName);
	}

	public static final class layout {
		public static int ts_ctadescription = BA.applicationContext
				.getResources().getIdentifier("ts_ctadescription", "layout",
						BA.packageName);
		public static int direct_ad_middle = BA.applicationContext
				.getResources().getIdentifier("direct_ad_middle", "layout",
						BA.packageName);
		public static int activity_first_page = BA.applicationContext
				.getResources().getIdentifier("activity_first_page",
						"layout", BA.packageName);
		public static int ts_styleddialogwithonebutton = BA.applicationContext
				.getResources().getIdentifier(
						"ts_styleddialogwithonebutton", "layout",
						BA.packageName);
		public static int styled_dialog_with_edittext = BA.applicationContext
				.getResources().getIdentifier(
						"styled_dialog_with_edittext", "layout",
						BA.packageName);
		public static int styleddialogwithonebutton = BA.applicationContext
				.getResources().getIdentifier("styleddialogwithonebutton",
						"layout", BA.packageName);
		public static int message_list = BA.applicationContext
				.getResources().getIdentifier("message_list", "layout",
						BA.packageName);
		public static int reportpagelayout = BA.applicationContext
				.getResources().getIdentifier("reportpagelayout", "layout",
						BA.packageName);
		public static int spinner_item = BA.applicationContext.getResources()
				.getIdentifier("spinner_item", "layout", BA.packageName);
		public static int spinner_item_dropdown = BA.applicationContext
				.getResources().getIdentifier("spinner_item_dropdown",
						"layout", BA.packageName);
		public static int show_video_page = BA.applicationContext
				.getResources().getIdentifier("show_video_page", "layout",
						BA.packageName);
		public static int styled_dialog = BA.applicationContext
				.getResources().getIdentifier("styled_dialog", "layout",
						BA.packageName);
		public static int web_view_layout = BA.applicationContext
				.getResources().getIdentifier("web_view_layout", "layout",
						BA.packageName);
		public static int listitemlayout = BA.applicationContext
				.getResources().getIdentifier("listitemlayout", "layout",
						BA.packageName);
		public static int marketlistitemlayout = BA.applicationContext
				.getResources().getIdentifier("marketlistitemlayout",
						"layout", BA.packageName);
		public static int ts_messagelistitemlayout = BA.applicationContext
				.getResources().getIdentifier("ts_messagelistitemlayout",
						"layout", BA.packageName);
		public static int ts_showcase_button = BA.applicationContext
				.getResources().getIdentifier("ts_showcase_button", "layout",
						BA.packageName);
		public static int firstpagefragment = BA.applicationContext
				.getResources().getIdentifier("firstpagefragment", "layout",
						BA.packageName);
	}

	public static final class string {
		public static int loading_title = BA.applicationContext.getResources()
				.getIdentifier("loading_title", "string", BA.packageName);
		public static int loading_mes = BA.applicationContext.getResources()
				.getIdentifier("loading_mes", "string", BA.packageName);
		public static int cannot_be_shown = BA.applicationContext
				.getResources().getIdentifier("cannot_be_shown", "string",
						BA.packageName);
		public static int tapcoindialogtitle = BA.applicationContext
				.getResources().getIdentifier("tapcoindialogtitle", "string",
						BA.packageName);
		public static int tapcoindialogbody_1 = BA.applicationContext
				.getResources().getIdentifier("tapcoindialogbody_1", "string",
						BA.packageName);
		public static int tapcoindialogbody_2 = BA.applicationContext
				.getResources().getIdentifier("tapcoindialogbody_2", "string",
						BA.packageName);
		public static int ok = BA.applicationContext.getResources()
				.getIdentifier("ok", "string", BA.packageName);
		public static int invalid_code = BA.applicationContext.getResources()
				.getIdentifier("invalid_code", "string", BA.packageName);
		public static int awarded = BA.applicationContext.getResources()
				.getIdentifier("awarded", "string", BA.packageName);
		public static int get_award_title = BA.applicationContext
				.getResources().getIdentifier("get_award_title", "string",
						BA.packageName);
		public static int get_award_body = BA.applicationContext.getResources()
				.getIdentifier("get_award_body", "string", BA.packageName);
		public static int cancel = BA.applicationContext.getResources()
				.getIdentifier("cancel", "string", BA.packageName);
		public static int get_award = BA.applicationContext.getResources()
				.getIdentifier("get_award", "string", BA.packageName);
		public static int could_not_purchase_title = BA.applicationContext
				.getResources().getIdentifier("could_not_purchase_title",
						"string", BA.packageName);
		public static int could_not_purchase_message = BA.applicationContext
				.getResources().getIdentifier(
						"could_not_purchase_message", "string",
						BA.packageName);
		public static int tapcoin_firsttime_help_title = BA.applicationContext
				.getResources().getIdentifier("tapcoin_firsttime_help_title",
						"string", BA.packageName);
		public static int tapcoin_firsttime_help = BA.applicationContext
				.getResources().getIdentifier("tapcoin_firsttime_help",
						"string", BA.packageName);
		public static int ctalist_title = BA.applicationContext.getResources()
				.getIdentifier("ctalist_title", "string", BA.packageName);
		public static int market_title = BA.applicationContext.getResources()
				.getIdentifier("market_title", "string", BA.packageName);
		public static int sc_offers = BA.applicationContext.getResources()
				.getIdentifier("sc_offers", "string", BA.packageName);
		public static int next_tutorial = BA.applicationContext.getResources()
				.getIdentifier("next_tutorial", "string", BA.packageName);
		public static int sc_tapcoin_count = BA.applicationContext
				.getResources().getIdentifier("sc_tapcoin_count", "string",
						BA.packageName);
		public static int sc_offer_item = BA.applicationContext.getResources()
				.getIdentifier("sc_offer_item", "string", BA.packageName);
		public static int sc_products_1 = BA.applicationContext.getResources()
				.getIdentifier("sc_products_1", "string", BA.packageName);
		public static int sc_products_2 = BA.applicationContext.getResources()
				.getIdentifier("sc_products_2", "string", BA.packageName);
		public static int sc_product_item = BA.applicationContext
				.getResources().getIdentifier("sc_product_item", "string",
						BA.packageName);
		public static int sc_product_item_name = BA.applicationContext
				.getResources().getIdentifier("sc_product_item_name", "string",
						BA.packageName);
		public static int sc_product_item_price = BA.applicationContext
				.getResources().getIdentifier("sc_product_item_price",
						"string", BA.packageName);
		public static int selectdonecta = BA.applicationContext.getResources()
				.getIdentifier("selectdonecta", "string", BA.packageName);
		public static int reported_titel = BA.applicationContext.getResources()
				.getIdentifier("reported_titel", "string", BA.packageName);
		public static int reported_text = BA.applicationContext.getResources()
				.getIdentifier("reported_text", "string", BA.packageName);
		public static int ignore_reward_title = BA.applicationContext
				.getResources().getIdentifier("ignore_reward_title", "string",
						BA.packageName);
		public static int ignore_reward_content = BA.applicationContext
				.getResources().getIdentifier("ignore_reward_content",
						"string", BA.packageName);
		public static int ignore_reward_ok = BA.applicationContext
				.getResources().getIdentifier("ignore_reward_ok", "string",
						BA.packageName);
		public static int ignore_reward_cancel = BA.applicationContext
				.getResources().getIdentifier("ignore_reward_cancel",
						"string", BA.packageName);
		public static int get_data_failed_title = BA.applicationContext
				.getResources().getIdentifier("get_data_failed_title",
						"string", BA.packageName);
		public static int get_data_failed_body = BA.applicationContext
				.getResources().getIdentifier("get_data_failed_body", "string",
						BA.packageName);
		public static int check_internet = BA.applicationContext
				.getResources().getIdentifier("check_internet", "string",
						BA.packageName);
		public static int loading_web_view = BA.applicationContext
				.getResources().getIdentifier("loading_web_view", "string",
						BA.packageName);
		public static int purchased = BA.applicationContext.getResources()
				.getIdentifier("purchased", "string", BA.packageName);
		public static int purchase_title = BA.applicationContext.getResources()
				.getIdentifier("purchase_title", "string", BA.packageName);
		public static int purchase_no_enough_money1 = BA.applicationContext
				.getResources().getIdentifier(
						"purchase_no_enough_money1", "string",
						BA.packageName);
		public static int purchase_no_enough_money2 = BA.applicationContext
				.getResources().getIdentifier(
						"purchase_no_enough_money2", "string",
						BA.packageName);
		public static int purchase_body = BA.applicationContext.getResources()
				.getIdentifier("purchase_body", "string", BA.packageName);
		public static int yes = BA.applicationContext.getResources()
				.getIdentifier("yes", "string", BA.packageName);
		public static int sent_from = BA.applicationContext.getResources()
				.getIdentifier("sent_from", "string", BA.packageName);
		public static int messages = BA.applicationContext.getResources()
				.getIdentifier("messages", "string", BA.packageName);
		public static int others = BA.applicationContext.getResources()
				.getIdentifier("others", "string", BA.packageName);
		public static int newmessagestitle = BA.applicationContext
				.getResources().getIdentifier("newmessagestitle", "string",
						BA.packageName);
		public static int new_messages_body = BA.applicationContext
				.getResources().getIdentifier("new_messages_body", "string",
						BA.packageName);
		public static int newmessagesview = BA.applicationContext
				.getResources().getIdentifier("newmessagesview", "string",
						BA.packageName);
		public static int mes_not_available = BA.applicationContext
				.getResources().getIdentifier("mes_not_available", "string",
						BA.packageName);
	}

	public static final class color {
		public static int tapsell_pen_color2 = BA.applicationContext
				.getResources().getIdentifier("tapsell_pen_color2", "color",
						BA.packageName);
	}

	public static final class dimen {
		public static int showcase_radius_outer = BA.applicationContext
				.getResources().getIdentifier("showcase_radius_outer", "dimen",
						BA.packageName);
		public static int showcase_radius_inner = BA.applicationContext
				.getResources().getIdentifier("showcase_radius_inner", "dimen",
						BA.packageName);
		public static int button_margin = BA.applicationContext.getResources()
				.getIdentifier("button_margin", "dimen", BA.packageName);
		public static int action_bar_height = BA.applicationContext
				.getResources().getIdentifier("action_bar_height", "dimen",
						BA.packageName);
		public static int showcase_radius = BA.applicationContext
				.getResources().getIdentifier("showcase_radius", "dimen",
						BA.packageName);
		public static int text_padding = BA.applicationContext.getResources()
				.getIdentifier("text_padding", "dimen", BA.packageName);
		public static int action_bar_offset = BA.applicationContext
				.getResources().getIdentifier("action_bar_offset", "dimen",
						BA.packageName);
	}

	public static final class styleable {
		public static int CustomTheme_showcaseViewStyle = BA.applicationContext
				.getResources().getIdentifier("CustomTheme_showcaseViewStyle",
						"styleable", BA.packageName);
		public final static int[] ShowcaseView = { 0x7f01002e, 0x7f01002f,
				0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
				0x7f010035, 0x7f010036, 0x7f010037 };
		public static final int ShowcaseView_sv_backgroundColor = 0;
		public static final int ShowcaseView_sv_showcaseColor = 8;
		public static final int ShowcaseView_sv_buttonText = 5;
		public static final int ShowcaseView_sv_tintButtonColor = 9;
		public static final int ShowcaseView_sv_titleTextAppearance = 7;
		public static final int ShowcaseView_sv_detailTextAppearance = 6;
		public final static int[] DonutProgress = { 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d };
		public static final int DonutProgress_donut_background_color = 10;
		public static final int DonutProgress_donut_finished_color = 3;
		public static final int DonutProgress_donut_finished_stroke_width = 4;
		public static final int DonutProgress_donut_max = 1;
		public static final int DonutProgress_donut_prefix_text = 8;
		public static final int DonutProgress_donut_progress = 0;
		public static final int DonutProgress_donut_suffix_text = 9;
		public static final int DonutProgress_donut_text_color = 7;
		public static final int DonutProgress_donut_text_size = 6;
		public static final int DonutProgress_donut_unfinished_color = 2;
		public static final int DonutProgress_donut_unfinished_stroke_width = 5;
		public final static int[] PagerSlidingTabStrip = { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
	}

	public static final class drawable {
		public static int tapsell_coin = BA.applicationContext
				.getResources().getIdentifier("tapsell_coin", "drawable",
						BA.packageName);
		public static int changedtapcin = BA.applicationContext
				.getResources().getIdentifier("changedtapcin", "drawable",
						BA.packageName);
		public static int sound_on = BA.applicationContext.getResources()
				.getIdentifier("sound_on", "drawable", BA.packageName);
		public static int sound_off = BA.applicationContext.getResources()
				.getIdentifier("sound_off", "drawable", BA.packageName);
		public static int ts_fake_view = BA.applicationContext.getResources()
				.getIdentifier("ts_fake_view", "drawable", BA.packageName);
		public static int ts_cling_bleached = BA.applicationContext
				.getResources().getIdentifier("ts_cling_bleached", "drawable",
						BA.packageName);
		public static int logo_offerwall = BA.applicationContext
				.getResources().getIdentifier("logo_offerwall", "drawable",
						BA.packageName);
		public static int galaxy = BA.applicationContext.getResources()
				.getIdentifier("galaxy", "drawable", BA.packageName);
		public static int ts_background_tab = BA.applicationContext
				.getResources().getIdentifier("ts_background_tab", "drawable",
						BA.packageName);
	}

	public static final class id {
		public static int webview = BA.applicationContext.getResources()
				.getIdentifier("webview", "id", BA.packageName);
		public static int title = BA.applicationContext.getResources()
				.getIdentifier("title", "id", BA.packageName);
		public static int award = BA.applicationContext.getResources()
				.getIdentifier("award", "id", BA.packageName);
		public static int doit = BA.applicationContext.getResources()
				.getIdentifier("doit", "id", BA.packageName);
		public static int waiting = BA.applicationContext.getResources()
				.getIdentifier("waiting", "id", BA.packageName);
		public static int description_layout = BA.applicationContext
				.getResources().getIdentifier("description_layout", "id",
						BA.packageName);
		public static int background_image = BA.applicationContext
				.getResources().getIdentifier("background_image", "id",
						BA.packageName);
		public static int icon = BA.applicationContext.getResources()
				.getIdentifier("icon", "id", BA.packageName);
		public static int btn_cafe_bazaar = BA.applicationContext
				.getResources().getIdentifier("btn_cafe_bazaar", "id",
						BA.packageName);
		public static int close_btn = BA.applicationContext.getResources()
				.getIdentifier("close_btn", "id", BA.packageName);
		public static int description = BA.applicationContext.getResources()
				.getIdentifier("description", "id", BA.packageName);
		public static int contactus = BA.applicationContext.getResources()
				.getIdentifier("contactus", "id", BA.packageName);
		public static int refresh = BA.applicationContext.getResources()
				.getIdentifier("refresh", "id", BA.packageName);
		public static int showtapcoin = BA.applicationContext.getResources()
				.getIdentifier("showtapcoin", "id", BA.packageName);
		public static int gift = BA.applicationContext.getResources()
				.getIdentifier("gift", "id", BA.packageName);
		public static int more = BA.applicationContext.getResources()
				.getIdentifier("more", "id", BA.packageName);
		public static int report = BA.applicationContext.getResources()
				.getIdentifier("report", "id", BA.packageName);
		public static int txt_title = BA.applicationContext.getResources()
				.getIdentifier("txt_title", "id", BA.packageName);
		public static int txt_reader_description = BA.applicationContext
				.getResources().getIdentifier("txt_reader_description", "id",
						BA.packageName);
		public static int btn_cancel = BA.applicationContext.getResources()
				.getIdentifier("btn_cancel", "id", BA.packageName);
		public static int award_code = BA.applicationContext.getResources()
				.getIdentifier("award_code", "id", BA.packageName);
		public static int btn_ok = BA.applicationContext.getResources()
				.getIdentifier("btn_ok", "id", BA.packageName);
		public static int tab_strip = BA.applicationContext.getResources()
				.getIdentifier("tab_strip", "id", BA.packageName);
		public static int viewpager = BA.applicationContext.getResources()
				.getIdentifier("viewpager", "id", BA.packageName);
		public static int donut_progress = BA.applicationContext.getResources()
				.getIdentifier("donut_progress", "id", BA.packageName);
		public static int list = BA.applicationContext.getResources()
				.getIdentifier("list", "id", BA.packageName);
		public static int dropdown = BA.applicationContext.getResources()
				.getIdentifier("dropdown", "id", BA.packageName);
		public static int send = BA.applicationContext.getResources()
				.getIdentifier("send", "id", BA.packageName);
		public static int goto_url_layout = BA.applicationContext
				.getResources().getIdentifier("goto_url_layout", "id",
						BA.packageName);
		public static int video_layout = BA.applicationContext.getResources()
				.getIdentifier("video_layout", "id", BA.packageName);
		public static int sound_btn = BA.applicationContext.getResources()
				.getIdentifier("sound_btn", "id", BA.packageName);
		public static int instant_done_btn = BA.applicationContext
				.getResources().getIdentifier("instant_done_btn", "id",
						BA.packageName);
		public static int restart_video = BA.applicationContext.getResources()
				.getIdentifier("restart_video", "id", BA.packageName);
		public static int player_layout = BA.applicationContext.getResources()
				.getIdentifier("player_layout", "id", BA.packageName);
		public static int player_background_layout = BA.applicationContext
				.getResources().getIdentifier("player_background_layout", "id",
						BA.packageName);
		public static int cta_icon = BA.applicationContext.getResources()
				.getIdentifier("cta_icon", "id", BA.packageName);
		public static int video = BA.applicationContext.getResources()
				.getIdentifier("video", "id", BA.packageName);
		public static int extra_image_layout = BA.applicationContext
				.getResources().getIdentifier("extra_image_layout", "id",
						BA.packageName);
		public static int web_view = BA.applicationContext.getResources()
				.getIdentifier("web_view", "id", BA.packageName);
		public static int image = BA.applicationContext.getResources()
				.getIdentifier("image", "id", BA.packageName);
		public static int close = BA.applicationContext.getResources()
				.getIdentifier("close", "id", BA.packageName);
		public static int logo = BA.applicationContext.getResources()
				.getIdentifier("logo", "id", BA.packageName);
		public static int coin = BA.applicationContext.getResources()
				.getIdentifier("coin", "id", BA.packageName);
		public static int ts_coin = BA.applicationContext.getResources()
				.getIdentifier("ts_coin", "id", BA.packageName);
		public static int coins = BA.applicationContext.getResources()
				.getIdentifier("coins", "id", BA.packageName);
		public static int messagetitle = BA.applicationContext.getResources()
				.getIdentifier("messagetitle", "id", BA.packageName);
		public static int first_layout = BA.applicationContext.getResources()
				.getIdentifier("first_layout", "id", BA.packageName);
		public static int cta_disabled_txt = BA.applicationContext
				.getResources().getIdentifier("cta_disabled_txt", "id",
						BA.packageName);
		public static int cta_disabled_btn = BA.applicationContext
				.getResources().getIdentifier("cta_disabled_btn", "id",
						BA.packageName);
		public static int cta_disabled_layout = BA.applicationContext
				.getResources().getIdentifier("cta_disabled_layout", "id",
						BA.packageName);
		public static int noitem = BA.applicationContext.getResources()
				.getIdentifier("noitem", "id", BA.packageName);
	}

	public static final class attr {
		public static int showcaseViewStyle = BA.applicationContext
				.getResources().getIdentifier("showcaseViewStyle", "attr",
						BA.packageName);
	}

}
