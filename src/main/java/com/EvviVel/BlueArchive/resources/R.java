package com.EvviVel.BlueArchive.resources;

public final class R {
	
    private R() {}
	
	
    public static final class style {
		
		public static final int NorraViaTheme = 0x7f0d0001;
		public static final int NorraViaThemeTranslucent = 0x7f0d0002;
		
		
		
		private style() {}
    }
	
	
	
    public static final class string {
		
		public static final int app_id = 0x7f0c003f;
		public static final int default_web_client_id = 0x7f0c006e;
		public static final int fcm_fallback_notification_channel_label = 0x7f0c0072;
		public static final int firebase_database_url = 0x7f0c0073;
		public static final int gcm_defaultSenderId = 0x7f0c0075;
		public static final int google_api_key = 0x7f0c0076;
		public static final int google_app_id = 0x7f0c0077;
		public static final int google_crash_reporting_api_key = 0x7f0c0078;
		public static final int google_storage_bucket = 0x7f0c0079;
		public static final int project_id = 0x7f0c0099;
		public static final int server_client_id = 0x7f0c009d;
		
		
		
		private string() {}
    }
	
	
    public static final class drawable {
		
		public static final int icon_0 = 0x7f0700b3;
		public static final int icon_1 = 0x7f0700b4;
		
		
		
		private drawable() {}
    }
	
	
    public static final class color {
		
		public static final int black_text_color = 0x7f05001f;
		public static final int content_grey = 0x7f050044;
		public static final int content_pint = 0x7f050045;
		public static final int list_diveder_grey = 0x7f05005f;
		public static final int time_grey = 0x7f050084;
		
		
		
		private color() {}
    }
	
	
}
