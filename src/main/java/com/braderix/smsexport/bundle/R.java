package com.braderix.smsexport.bundle;

public final class R {
    public static final class array {
        public static final int export_sms_type=0x7f040000;
    }
    public static final class attr {
        /**  set this to true for testing so Ads always return a test IP and	location 
         */
        public static final int testing=0x7f010000;
        /**  color of ad background 
         */
        public static final int backgroundColor=0x7f010001;
        /** color of Ad text 
         */
        public static final int textColor=0x7f010002;
        /**  comma separated list of keywords for targeting Ads
         */
        public static final int keywords=0x7f010003;
        /**  how often new Ads are polled by the client
         */
        public static final int refreshInterval=0x7f010004;
        /**  true means that the Ad container is hidden without Ad returned
         */
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int itemLayoutId=0x7f010006;
        public static final int hintDeleteId=0x7f010007;
        public static final int hintDeleteCopyMoveId=0x7f010008;
        public static final int hintDeleteMovePasteId=0x7f010009;
        public static final int rootId=0x7f01000a;
        public static final int textHintColor=0x7f01000b;
        public static final int textHintBgColor=0x7f01000c;
        public static final int extendDown=0x7f01000d;
    }
    public static final class color {
        public static final int notepad_paper=0x7f050000;
        public static final int notepad_lines=0x7f050001;
        public static final int notepad_text=0x7f050002;
        public static final int background1=0x7f050003;
        public static final int background2=0x7f050004;
        public static final int background3=0x7f050005;
        public static final int WHITE=0x7f050006;
        public static final int AntiqueWhite1=0x7f050007;
        public static final int bkGround=0x7f050008;
        public static final int red=0x7f050009;
    }
    public static final class drawable {
        public static final int all_mail_icon48=0x7f020000;
        public static final int cancel64=0x7f020001;
        public static final int configure64=0x7f020002;
        public static final int edit=0x7f020003;
        public static final int email_crytal_send_32=0x7f020004;
        public static final int email_crytal_send_48=0x7f020005;
        public static final int email_export32=0x7f020006;
        public static final int email_send_no_48=0x7f020007;
        public static final int email_send_no_64=0x7f020008;
        public static final int email_sendx48=0x7f020009;
        public static final int expander_ic_maximized=0x7f02000a;
        public static final int expander_ic_minimized=0x7f02000b;
        public static final int fileexport128=0x7f02000c;
        public static final int fileexport48=0x7f02000d;
        public static final int fileexport64=0x7f02000e;
        public static final int ic_launcher_settings=0x7f02000f;
        public static final int ic_menu_back=0x7f020010;
        public static final int ic_menu_star=0x7f020011;
        public static final int icon=0x7f020012;
        public static final int infor32=0x7f020013;
        public static final int information_32=0x7f020014;
        public static final int logo=0x7f020015;
        public static final int numberpicker_down_btn=0x7f020016;
        public static final int numberpicker_down_disabled=0x7f020017;
        public static final int numberpicker_down_disabled_focused=0x7f020018;
        public static final int numberpicker_down_normal=0x7f020019;
        public static final int numberpicker_down_pressed=0x7f02001a;
        public static final int numberpicker_down_selected=0x7f02001b;
        public static final int numberpicker_input=0x7f02001c;
        public static final int numberpicker_input_disabled=0x7f02001d;
        public static final int numberpicker_input_normal=0x7f02001e;
        public static final int numberpicker_input_pressed=0x7f02001f;
        public static final int numberpicker_input_selected=0x7f020020;
        public static final int numberpicker_up_btn=0x7f020021;
        public static final int numberpicker_up_disabled=0x7f020022;
        public static final int numberpicker_up_disabled_focused=0x7f020023;
        public static final int numberpicker_up_normal=0x7f020024;
        public static final int numberpicker_up_pressed=0x7f020025;
        public static final int numberpicker_up_selected=0x7f020026;
        public static final int receive_email_16x16=0x7f020027;
        public static final int recieve_email_16x16=0x7f020028;
        public static final int schedule=0x7f020029;
        public static final int search_sms64x64=0x7f02002a;
        public static final int search_sms72x72=0x7f02002b;
        public static final int sent_email16x16=0x7f02002c;
        public static final int sent_mail_icon48=0x7f02002d;
        public static final int settings64=0x7f02002e;
        public static final int smserver=0x7f02002f;
        public static final int smserver48=0x7f020030;
        public static final int titlebg=0x7f020031;
    }
    public static final class id {
        public static final int sec1=0x7f090000;
        public static final int TopTable=0x7f090001;
        public static final int TableRow01=0x7f090002;
        public static final int imgLogo=0x7f090003;
        public static final int TableLayout02=0x7f090004;
        public static final int strVersion=0x7f090006;
        public static final int TextView03=0x7f090005;
        public static final int TableLayout03=0x7f090018;
        public static final int Logo=0x7f090073;
        public static final int strLicense=0x7f090008;
        public static final int TableLayout01=0x7f090007;
        public static final int Button01=0x7f090009;
        public static final int TextView01=0x7f09000a;
        public static final int TextView02=0x7f09000b;
        public static final int ad=0x7f09000c;
        public static final int setting_text_SenderEmail=0x7f09000e;
        public static final int setting_lb_Email=0x7f09000d;
        public static final int setting_text_SenderPassword=0x7f090010;
        public static final int setting_lb_Password=0x7f09000f;
        public static final int setting_lb_Receiver=0x7f090011;
        public static final int setting_text_ReceiverEmail=0x7f090012;
        public static final int company_setting_layoutsubmit=0x7f090013;
        public static final int company_setting_btnSubmit=0x7f090014;
        public static final int company_setting_btnCancel=0x7f090015;
        public static final int header=0x7f090016;
        public static final int icon=0x7f090017;
        public static final int header_title=0x7f090019;
        public static final int desc=0x7f09001a;
        public static final int error_mess=0x7f090021;
        public static final int contacts_list=0x7f090022;
        public static final int cron_picker_basic=0x7f090023;
        public static final int cron_picker_repeat_ck=0x7f090024;
        public static final int cron_picker_detail_container=0x7f090025;
        public static final int cron_picker_daily_set_time_button=0x7f090026;
        public static final int cron_picker_daily_enable_button=0x7f090027;
        public static final int cron_picker_monthly_set_time_button=0x7f090029;
        public static final int cron_picker_monthly_enable_button=0x7f09002a;
        public static final int cron_picker_monthly_choose_day_button=0x7f090028;
        public static final int data_picker=0x7f09002b;
        public static final int cron_picker_monthly_day_of_month=0x7f09002c;
        public static final int cron_picker_on_time=0x7f09002d;
        public static final int cron_picker_weekly_days=0x7f09002e;
        public static final int cron_picker_weekly_set_time_button=0x7f09002f;
        public static final int cron_picker_weekly_enable_button=0x7f090030;
        public static final int data_picker_unit=0x7f090032;
        public static final int data_picker_amount=0x7f090031;
        public static final int data_picker_dialog_picker=0x7f090033;
        public static final int data_picker_dialog_info_text=0x7f090034;
        public static final int contact_name=0x7f090036;
        public static final int contact_phone=0x7f090038;
        public static final int lb_contact_name=0x7f090035;
        public static final int lb_contact_phone=0x7f090037;
        public static final int lb_contact_date=0x7f090039;
        public static final int contact_date=0x7f09003a;
        public static final int lb_contact_type=0x7f09003b;
        public static final int lb_sms=0x7f09003c;
        public static final int group_content=0x7f09003d;
        public static final int lb_content=0x7f09003e;
        public static final int sms_content=0x7f09003f;
        public static final int btn_detail_ok=0x7f090040;
        public static final int texteditCaption=0x7f090041;
        public static final int texteditErrorMsg=0x7f090042;
        public static final int texteditText=0x7f090043;
        public static final int texteditSubmit=0x7f090044;
        public static final int texteditCancel=0x7f090045;
        public static final int viewStartup=0x7f090046;
        public static final int errorClear=0x7f090047;
        public static final int errorItemExpanded=0x7f090048;
        public static final int errorItemMessage=0x7f090049;
        public static final int errorItemStacktrace=0x7f09004a;
        public static final int export_lout_email=0x7f09004b;
        public static final int export_lb_email=0x7f09004c;
        public static final int export_text_email=0x7f09004d;
        public static final int export_lb_location=0x7f09004e;
        public static final int export_text_location=0x7f09004f;
        public static final int export_text_filename=0x7f090050;
        public static final int chooseFile=0x7f090051;
        public static final int export_cvs=0x7f090052;
        public static final int export_pdf=0x7f090053;
        public static final int export_xml=0x7f090054;
        public static final int export_txt=0x7f090055;
        public static final int cron_sec=0x7f090056;
        public static final int editor_auto_reset_next=0x7f090057;
        public static final int editor_auto_reset_cron_picker=0x7f090058;
        public static final int export_lout_btn=0x7f090059;
        public static final int export_btn_export=0x7f09005a;
        public static final int controlls=0x7f09005b;
        public static final int exportsetting_lb_emailfrom=0x7f09005c;
        public static final int exportsetting_text_emailfrom=0x7f09005d;
        public static final int exportsetting_lb_emailfrom_password=0x7f09005e;
        public static final int exportsetting_text_emailfrom_password=0x7f09005f;
        public static final int retype=0x7f090060;
        public static final int exportsetting_lb_emailto=0x7f090061;
        public static final int exportsetting_text_emailto=0x7f090062;
        public static final int exportsetting_lb_location=0x7f090063;
        public static final int exportsetting_text_location=0x7f090064;
        public static final int exportsetting_btns=0x7f090065;
        public static final int exportsetting_btnSave=0x7f090066;
        public static final int exportsetting_btnCancel=0x7f090067;
        public static final int exportsetting_btnTest=0x7f090068;
        public static final int your_name=0x7f090069;
        public static final int your_email=0x7f09006a;
        public static final int your_message=0x7f09006b;
        public static final int aboutscrollview=0x7f09006c;
        public static final int t_mobile_icon=0x7f09006d;
        public static final int welcomeHeaderText=0x7f09006e;
        public static final int welcomeText=0x7f09006f;
        public static final int ok_id=0x7f090070;
        public static final int email_id=0x7f090071;
        public static final int gtalk_id=0x7f090072;
        public static final int list_main_export=0x7f090074;
        public static final int icon_img=0x7f090075;
        public static final int text1=0x7f090076;
        public static final int text2=0x7f090077;
        public static final int number_picker_input=0x7f090079;
        public static final int number_picker_button_increment=0x7f090078;
        public static final int number_picker_button_decrement=0x7f09007a;
        public static final int text_contact_name=0x7f09007b;
        public static final int text_phone_number=0x7f09007c;
        public static final int check_contacts=0x7f09007d;
        public static final int check_sms=0x7f090080;
        public static final int layout_1=0x7f090081;
        public static final int radioG=0x7f090082;
        public static final int checkAll=0x7f09001d;
        public static final int checkInbox=0x7f09001e;
        public static final int checkSent=0x7f09001f;
        public static final int text_smsContent=0x7f09007e;
        public static final int text_date_sms=0x7f09007f;
        public static final int checkName=0x7f090083;
        public static final int export=0x7f090087;
        public static final int menu_back=0x7f090086;
        public static final int list_sms_result=0x7f090085;
        public static final int text_searchSMS=0x7f090084;
        public static final int btnSearch=0x7f090020;
        public static final int main_option_help=0x7f090088;
        public static final int menu_feedback=0x7f090089;
        public static final int main_option_about=0x7f09008a;
        public static final int main_option_exit=0x7f09008b;
        public static final int schedule=0x7f09008c;
        public static final int search_back=0x7f09008d;
        public static final int search_export=0x7f09008e;
        public static final int View01=0x7f09001b;
        public static final int View02=0x7f09001c;
    }
    public static final class layout {
        public static final int main=0x7f030013;
        public static final int company_setting=0x7f030001;
        public static final int about=0x7f030000;
        public static final int cron_picker_daily=0x7f030004;
        public static final int cron_picker_monthly=0x7f030005;
        public static final int cron_picker_monthly_day_dialog=0x7f030006;
        public static final int data_picker_dialog=0x7f03000a;
        public static final int cron_picker_weekly=0x7f030008;
        public static final int data_picker=0x7f030009;
        public static final int cron_picker_time_dialog=0x7f030007;
        public static final int cron_picker=0x7f030003;
        public static final int one_sms_adapter=0x7f030017;
        public static final int one_contact_adapter=0x7f030016;
        public static final int detail_sms=0x7f03000b;
        public static final int texteditor=0x7f03001a;
        public static final int error_activity=0x7f03000d;
        public static final int error_activity_item=0x7f03000e;
        public static final int export=0x7f03000f;
        public static final int export_default_setting=0x7f030010;
        public static final int enter_emails=0x7f03000c;
        public static final int feedback=0x7f030011;
        public static final int menu_item=0x7f030014;
        public static final int number_picker=0x7f030015;
        public static final int contacts=0x7f030002;
        public static final int schecontacts=0x7f030018;
        public static final int search_sms=0x7f030019;
        public static final int firsttime=0x7f030012;
    }
    public static final class menu {
        public static final int export_menu_option=0x7f080000;
        public static final int main_menu_option=0x7f080001;
        public static final int schedule_menu_option=0x7f080002;
        public static final int search_menu_option=0x7f080003;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int back=0x7f060000;
        public static final int version=0x7f060002;
        public static final int smsexport_nofify=0x7f060003;
        public static final int smsexport_error=0x7f060004;
        public static final int license=0x7f060005;
        public static final int schedule_header=0x7f060006;
        public static final int schedule_fail_send=0x7f060007;
        public static final int schedule_no_sms=0x7f060008;
        public static final int schedule_run=0x7f060009;
        public static final int schedule_repeat=0x7f06000a;
        public static final int schedule_nrepeat=0x7f06000b;
        public static final int warning=0x7f06000c;
        public static final int error=0x7f06000d;
        public static final int error_adding_file=0x7f06000e;
        public static final int cause=0x7f06000f;
        public static final int clear=0x7f060010;
        public static final int keywords_str=0x7f060012;
        public static final int pw_match=0x7f060011;
        public static final int sms_exporting=0x7f060013;
        public static final int sms_exporting_des=0x7f060014;
        public static final int sms_exporting_sche=0x7f060015;
        public static final int sms_exporting_sche_des=0x7f060016;
        public static final int sms_setting=0x7f060017;
        public static final int sms_not_found=0x7f060019;
        public static final int search_contact=0x7f06001a;
        public static final int sms_search=0x7f060018;
        public static final int search_place=0x7f06001d;
        public static final int sms_detail=0x7f06001b;
        public static final int sms_search_des=0x7f06001c;
        public static final int sms_setting_des=0x7f06001e;
        public static final int main_menu_about=0x7f06001f;
        public static final int main_menu_help=0x7f060020;
        public static final int search=0x7f060021;
        public static final int settings_required=0x7f060022;
        public static final int gmail_ext=0x7f060023;
        public static final int main_menu_exit=0x7f060024;
        public static final int cancel=0x7f060025;
        public static final int ok=0x7f060026;
        public static final int export=0x7f06002a;
        public static final int schedule=0x7f060027;
        public static final int yes=0x7f060028;
        public static final int no=0x7f060029;
        public static final int help_content=0x7f06002b;
        public static final int setting_sender_email_lb=0x7f06002c;
        public static final int setting_sender_password_lb=0x7f06002d;
        public static final int setting_receiver_email_lb=0x7f06002e;
        public static final int setting_validate_senderAccount=0x7f06002f;
        public static final int from_req=0x7f060030;
        public static final int pw_req=0x7f060031;
        public static final int to_req=0x7f060032;
        public static final int loc_req=0x7f060033;
        public static final int save_conf_succ=0x7f060034;
        public static final int save_conf_fail=0x7f060035;
        public static final int ask_email_account=0x7f060036;
        public static final int export_title=0x7f060037;
        public static final int profile_setting=0x7f060038;
        public static final int export_desc=0x7f060039;
        public static final int contact_list=0x7f06003a;
        public static final int process_waiting=0x7f06003b;
        public static final int process_failed_title=0x7f06003c;
        public static final int process_failed_content=0x7f06003d;
        public static final int process_success_title=0x7f06003e;
        public static final int process_success_content=0x7f060040;
        public static final int process_completed=0x7f06003f;
        public static final int send_email_failed=0x7f060041;
        public static final int create_folder_failed=0x7f060043;
        public static final int export_file_failed=0x7f060042;
        public static final int export_setting=0x7f06004a;
        public static final int export_type_lb=0x7f06004b;
        public static final int email_subject=0x7f060044;
        public static final int email_content=0x7f060045;
        public static final int choose_file_type=0x7f060046;
        public static final int require_file_name=0x7f060047;
        public static final int inbox_empty=0x7f060048;
        public static final int gmail_required=0x7f060049;
        public static final int welcomeHeaderText=0x7f06004c;
        public static final int welcomeText=0x7f06004d;
        public static final int showstartup=0x7f06004e;
        public static final int exit_btn=0x7f060052;
        public static final int license_key=0x7f060053;
        public static final int invalid_license=0x7f060054;
        public static final int correct_account=0x7f060056;
        public static final int ask_incorrect_account=0x7f060057;
        public static final int incorrect_account=0x7f060055;
        public static final int check_email_setting=0x7f060059;
        public static final int del_success=0x7f06005b;
        public static final int save_success=0x7f06005a;
        public static final int editor_next_auto_reset_scheduled=0x7f06005c;
        public static final int editor_next_auto_reset_not_scheduled=0x7f06005d;
        public static final int editor_next_auto_not_enable=0x7f06005e;
        public static final int cron_picker_basic=0x7f060061;
        public static final int disable_btn_str=0x7f060060;
        public static final int enable_btn_str=0x7f06005f;
        public static final int cron_picker_daily=0x7f060063;
        public static final int cron_picker_weekly=0x7f060064;
        public static final int cron_picker_monthly=0x7f060067;
        public static final int cron_picker_not_scheduled=0x7f060062;
        public static final int cron_picker_daily_on_time=0x7f060068;
        public static final int cron_picker_weekly_on_day=0x7f060065;
        public static final int cron_picker_weekly_prompt=0x7f060066;
        public static final int cron_picker_monthly_on_day=0x7f060069;
        public static final int cron_picker_monthly_set_day=0x7f06006a;
        public static final int cron_picker_monthly_day_of_month_n=0x7f06006b;
        public static final int button_close=0x7f06006c;
        public static final int repeat_str=0x7f060058;
        public static final int ask_company_profile=0x7f06004f;
        public static final int no_sms_exported=0x7f060050;
        public static final int no_sms_exported_search=0x7f060051;
        public static final int export_complete=0x7f06006f;
        public static final int sdcard_phones_processing=0x7f06006d;
        public static final int sending_phones_processing=0x7f06006e;
        public static final int export_fail=0x7f060070;
        public static final int export_succ=0x7f060071;
        public static final int sdcard_sms_processing=0x7f060072;
        public static final int sending_sms_processing=0x7f060073;
        public static final int sending_fail=0x7f060074;
        public static final int un_want=0x7f060075;
        public static final int send=0x7f060076;
        public static final int ask_notset_account=0x7f060077;
        public static final int your_email=0x7f060079;
        public static final int your_name=0x7f06007a;
        public static final int your_msg=0x7f06007b;
        public static final int valid_name=0x7f06007c;
        public static final int valid_email=0x7f06007d;
        public static final int support_email=0x7f06007e;
        public static final int app_site=0x7f06007f;
        public static final int support_subject=0x7f060080;
        public static final int launch_email_error=0x7f060081;
        public static final int launch_gtalk_error=0x7f060082;
        public static final int leave_us=0x7f060078;
    }
    public static final class style {
        public static final int edit_text=0x7f070002;
        public static final int view_text=0x7f070003;
        public static final int spinner_item=0x7f070004;
        public static final int spinner_item_dropdown=0x7f070005;
        public static final int intro_blurb=0x7f070000;
        public static final int label=0x7f070001;
        public static final int contact_list=0x7f070006;
        public static final int phone_number=0x7f070008;
        public static final int contact_name=0x7f070007;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
        	0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        	0x7f010004, 0x7f010005
        };
        /**
           <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#testing}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
           @attr description
        */
        public static final int com_admob_android_ads_AdView_testing = 0;
        /**
           <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
           @attr description
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        /**
           <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#textColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
           @attr description
        */
        public static final int com_admob_android_ads_AdView_textColor = 2;
        /**
           <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
           @attr description
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
           <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
           @attr description
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
           <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#isGoneWithoutAd}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
           @attr description
        */
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
        public static final int[] GesturesListView = {
        	0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#itemLayoutId}
          attribute's value can be found in the {@link #GesturesListView} array.
           @attr description
        */
        public static final int GesturesListView_itemLayoutId = 0;
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#hintDeleteId}
          attribute's value can be found in the {@link #GesturesListView} array.
           @attr description
        */
        public static final int GesturesListView_hintDeleteId = 1;
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#hintDeleteCopyMoveId}
          attribute's value can be found in the {@link #GesturesListView} array.
           @attr description
        */
        public static final int GesturesListView_hintDeleteCopyMoveId = 2;
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#hintDeleteMovePasteId}
          attribute's value can be found in the {@link #GesturesListView} array.
           @attr description
        */
        public static final int GesturesListView_hintDeleteMovePasteId = 3;
        public static final int[] ButtonBar = {
        	0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#rootId}
          attribute's value can be found in the {@link #ButtonBar} array.
           @attr description
        */
        public static final int ButtonBar_rootId = 0;
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#textHintColor}
          attribute's value can be found in the {@link #ButtonBar} array.
           @attr description
        */
        public static final int ButtonBar_textHintColor = 1;
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#textHintBgColor}
          attribute's value can be found in the {@link #ButtonBar} array.
           @attr description
        */
        public static final int ButtonBar_textHintBgColor = 2;
        /**
           <p>This symbol is the offset where the {@link com.braderix.smsexport.bundle.R.attr#extendDown}
          attribute's value can be found in the {@link #ButtonBar} array.
           @attr description
        */
        public static final int ButtonBar_extendDown = 3;
    };
};
