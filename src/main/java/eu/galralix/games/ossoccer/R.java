package eu.galralix.games.ossoccer;

public final class R {
    public static final class array {
        public static final int countries_array=0x7f070000;
    }
    public static final class attr {
        public static final int centerX=0x7f010000;
        public static final int centerY=0x7f010001;
        public static final int gridSize=0x7f010002;
    }
    public static final class color {
        public static final int button_text=0x7f080000;
        public static final int button_text2=0x7f080001;
    }
    public static final class drawable {
        public static final int admob=0x7f020000;
        public static final int b1=0x7f020001;
        public static final int b2=0x7f020002;
        public static final int back=0x7f020003;
        public static final int ball=0x7f020004;
        public static final int ball_black=0x7f020005;
        public static final int ball_dude=0x7f020006;
        public static final int cbkg=0x7f020007;
        public static final int check=0x7f020008;
        public static final int croatia=0x7f020009;
        public static final int czech_republic=0x7f02000a;
        public static final int denmark=0x7f02000b;
        public static final int dot=0x7f02000c;
        public static final int empty=0x7f02000d;
        public static final int england=0x7f02000e;
        public static final int faggots=0x7f02000f;
        public static final int france=0x7f020010;
        public static final int germany=0x7f020011;
        public static final int greece=0x7f020012;
        public static final int htp1=0x7f020013;
        public static final int htp2=0x7f020014;
        public static final int htp3=0x7f020015;
        public static final int htp4=0x7f020016;
        public static final int htp5=0x7f020017;
        public static final int htp6=0x7f020018;
        public static final int htp7=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int ireland=0x7f02001b;
        public static final int italy=0x7f02001c;
        public static final int ln0=0x7f02001d;
        public static final int ln135=0x7f02001e;
        public static final int ln45=0x7f02001f;
        public static final int ln90=0x7f020020;
        public static final int mute_off=0x7f020021;
        public static final int mute_on=0x7f020022;
        public static final int netherlands=0x7f020023;
        public static final int poland=0x7f020024;
        public static final int portugal=0x7f020025;
        public static final int replay=0x7f020026;
        public static final int replay_n=0x7f020027;
        public static final int replay_s=0x7f020028;
        public static final int restart=0x7f020029;
        public static final int roger=0x7f02002a;
        public static final int russia=0x7f02002b;
        public static final int sb1=0x7f02002c;
        public static final int sb2=0x7f02002d;
        public static final int sb3=0x7f02002e;
        public static final int sb4=0x7f02002f;
        public static final int sheet=0x7f020030;
        public static final int spain=0x7f020031;
        public static final int splash_screen=0x7f020032;
        public static final int stickie_note=0x7f020033;
        public static final int sweden=0x7f020034;
        public static final int ukraine=0x7f020035;
    }
    public static final class id {
        public static final int FrameLayout1=0x7f090019;
        public static final int admobView=0x7f090000;
        public static final int ai_easy=0x7f090006;
        public static final int ai_hard=0x7f090008;
        public static final int ai_level=0x7f090025;
        public static final int ai_medium=0x7f090007;
        public static final int ai_setup=0x7f090001;
        public static final int ailevel=0x7f090005;
        public static final int aiperson=0x7f090002;
        public static final int back=0x7f090009;
        public static final int board=0x7f09002a;
        public static final int brute=0x7f090004;
        public static final int galralix_ad=0x7f09000b;
        public static final int exit=0x7f090012;
        public static final int field_cfg=0x7f090026;
        public static final int flags_container=0x7f090032;
        public static final int footer=0x7f09002f;
        public static final int game_screen=0x7f09000a;
        public static final int how_to=0x7f090011;
        public static final int how_to_img=0x7f09000c;
        public static final int how_to_play_window=0x7f09000d;
        public static final int imageView1=0x7f090029;
        public static final int linearLayout1=0x7f09001c;
        public static final int linearLayout2=0x7f09001a;
        public static final int main_menu=0x7f09000e;
        public static final int main_menu_window=0x7f090013;
        public static final int mute=0x7f09002c;
        public static final int naive=0x7f090003;
        public static final int network=0x7f090017;
        public static final int play=0x7f09000f;
        public static final int play_match=0x7f090034;
        public static final int play_menu=0x7f090014;
        public static final int play_menu_window=0x7f090018;
        public static final int quick_match=0x7f090015;
        public static final int quick_match_menu=0x7f09001f;
        public static final int quick_match_menu_window=0x7f090022;
        public static final int quick_match_vs_computer=0x7f090020;
        public static final int quick_match_vs_player=0x7f090021;
        public static final int restart=0x7f09002b;
        public static final int setup=0x7f090010;
        public static final int setup_menu=0x7f090023;
        public static final int setup_menu_window=0x7f090028;
        public static final int sound=0x7f090027;
        public static final int splash_screen=0x7f09002d;
        public static final int std_popup_no=0x7f09001e;
        public static final int std_popup_text=0x7f09001b;
        public static final int std_popup_yes=0x7f09001d;
        public static final int team_flag=0x7f090031;
        public static final int team_menu=0x7f09002e;
        public static final int team_menu_window=0x7f090035;
        public static final int team_name=0x7f090030;
        public static final int team_players=0x7f090033;
        public static final int torunament=0x7f090016;
        public static final int your_team=0x7f090024;
    }
    public static final class layout {
        public static final int admob=0x7f030000;
        public static final int ai_setup=0x7f030001;
        public static final int ai_setup_window=0x7f030002;
        public static final int galralix_ad=0x7f030003;
        public static final int how_to_play=0x7f030004;
        public static final int how_to_play_window=0x7f030005;
        public static final int list_item=0x7f030006;
        public static final int main_menu=0x7f030007;
        public static final int main_menu_window=0x7f030008;
        public static final int match=0x7f030009;
        public static final int play_menu=0x7f03000a;
        public static final int play_menu_window=0x7f03000b;
        public static final int popup=0x7f03000c;
        public static final int quick_match_menu=0x7f03000d;
        public static final int quick_match_menu_window=0x7f03000e;
        public static final int setup_menu=0x7f03000f;
        public static final int setup_menu_window=0x7f030010;
        public static final int soccer_field=0x7f030011;
        public static final int splash_screen=0x7f030012;
        public static final int team_menu=0x7f030013;
        public static final int team_menu_window=0x7f030014;
    }
    public static final class raw {
        public static final int boos=0x7f040000;
        public static final int cheers=0x7f040001;
        public static final int drumbeat=0x7f040002;
        public static final int fanfare_drums=0x7f040003;
        public static final int goal=0x7f040004;
        public static final int kick=0x7f040005;
        public static final int scores=0x7f040006;
        public static final int singing1=0x7f040007;
        public static final int stadium1=0x7f040008;
        public static final int whistle=0x7f040009;
    }
    public static final class string {
        public static final int ai=0x7f060010;
        public static final int ai_easy=0x7f060012;
        public static final int ai_hard=0x7f060014;
        public static final int ai_medium=0x7f060013;
        public static final int app_name=0x7f060001;
        public static final int back=0x7f060021;
        public static final int brute=0x7f06001f;
        public static final int change_me=0x7f060016;
        public static final int color=0x7f060018;
        public static final int exit=0x7f060004;
        public static final int field=0x7f060011;
        public static final int flag=0x7f060017;
        public static final int hello=0x7f060000;
        public static final int how_to_play_image=0x7f060026;
        public static final int howto=0x7f060008;
        public static final int invasion_ad=0x7f060027;
        public static final int level=0x7f060020;
        public static final int naive=0x7f06001e;
        public static final int network_match=0x7f060007;
        public static final int no=0x7f060024;
        public static final int personality=0x7f06001d;
        public static final int play=0x7f060002;
        public static final int play_match=0x7f06001c;
        public static final int players=0x7f060019;
        public static final int quick_match=0x7f060005;
        public static final int quit_match_q=0x7f060022;
        public static final int restart_macth_q=0x7f060025;
        public static final int setup=0x7f060003;
        public static final int sound=0x7f06000a;
        public static final int soundoff=0x7f06000c;
        public static final int soundon=0x7f06000b;
        public static final int team=0x7f060009;
        public static final int team_name=0x7f060015;
        public static final int torunament=0x7f060006;
        public static final int voice=0x7f06000d;
        public static final int voiceoff=0x7f06000f;
        public static final int voiceon=0x7f06000e;
        public static final int vs_computer=0x7f06001a;
        public static final int vs_player=0x7f06001b;
        public static final int yes=0x7f060023;
    }
    public static final class style {
        public static final int GameFont=0x7f050000;
        public static final int SoccerPopupTheme=0x7f050001;
    }
    public static final class styleable {
        public static final int[] GameBoard={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int GameBoard_centerX=0;
        public static final int GameBoard_centerY=1;
        public static final int GameBoard_gridSize=2;
    }
}
