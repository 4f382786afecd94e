package expo.modules.lifeanchorwidgets;

public final class R {
  private R() {}

  public static final class layout {
    private layout() {}
    public static int sw_td_classic  = 2131493002;
    public static int sw_td_split    = 2131493004;
    public static int sw_td_stage    = 2131493005;
    public static int sw_td_ribbon   = 2131493003;
    public static int sw_chip_ribbon       = 2131492988;
    public static int sw_chip_ribbon_fill  = 2131492989;
    public static int sw_nt_classic        = 2131492995;
    public static int sw_nt_split          = 2131492997;
    public static int sw_nt_stage          = 2131492998;
    public static int sw_nt_ribbon         = 2131492996;
    public static int sw_next_task_preview = 2131492994;
    public static int sw_item_check   = 2131492990;
    public static int sw_item_dot     = 2131492991;
    public static int sw_row_classic  = 2131492999;
    public static int sw_row_split    = 2131493000;
    public static int sw_row_stage    = 2131493001;
    public static int sw_later_line   = 2131492992;
    public static int sw_loading      = 2131492993;
    public static int sw_timeline_preview = 2131493006;
  }

  public static final class id {
    private id() {}
    public static int td_card = 2131296905;
    public static int td_head = 2131296925;
    public static int td_kicker = 2131296926;
    public static int td_date = 2131296910;
    public static int td_greet = 2131296924;
    public static int td_clock = 2131296908;
    public static int td_sec = 2131296931;
    public static int td_count = 2131296909;
    public static int td_sec_more = 2131296933;
    public static int td_empty = 2131296921;
    public static int td_untimed = 2131296935;
    public static int td_chips = 2131296907;
    public static int td_bar = 2131296904;
    public static int td_dayline = 2131296911;
    public static int td_empty_title = 2131296923;
    public static int td_empty_line = 2131296922;
    public static int td_main = 2131296927;
    public static int td_sec_label = 2131296932;
    public static int td_rows = 2131296930;
    public static int td_more = 2131296928;
    public static int td_earlier = 2131296912;
    public static int td_card_edge = 2131296906;
    public static int td_ribbon = 2131296929;
    public static int td_earlier_tick_icon = 2131296919;
    public static int td_earlier_tick_fill = 2131296918;
    public static int td_earlier_tick_edge = 2131296917;
    public static int td_earlier_bg = 2131296913;
    public static int td_sep = 2131296934;
    public static int td_earlier_label = 2131296914;
    public static int td_earlier_title = 2131296920;
    public static int td_earlier_text = 2131296915;
    public static int td_earlier_tick = 2131296916;
    public static int nt_card = 2131296685;
    public static int nt_card_edge = 2131296686;
    public static int nt_head = 2131296698;
    public static int nt_logo = 2131296702;
    public static int nt_sub = 2131296724;
    public static int nt_dot = 2131296697;
    public static int nt_mark = 2131296704;
    public static int nt_mark_icon = 2131296706;
    public static int nt_mark_bg = 2131296705;
    public static int nt_kicker = 2131296700;
    public static int nt_head_clock = 2131296699;
    public static int nt_title = 2131296725;
    public static int nt_ring = 2131296719;
    public static int nt_ring_img = 2131296721;
    public static int nt_ring_clock = 2131296720;
    public static int nt_ring_label = 2131296722;
    public static int nt_ring_static = 2131296723;
    public static int nt_right = 2131296718;
    public static int nt_panel = 2131296713;
    public static int nt_panel_edge = 2131296717;
    public static int nt_panel_body = 2131296715;
    public static int nt_panel_bg = 2131296714;
    public static int nt_panel_dash = 2131296716;
    public static int nt_clock = 2131296693;
    public static int nt_clock_col = 2131296694;
    public static int nt_clock_label = 2131296695;
    public static int nt_bar = 2131296684;
    public static int nt_main = 2131296703;
    public static int nt_ctx = 2131296696;
    public static int nt_actions = 2131296668;
    public static int nt_b1 = 2131296669;
    public static int nt_b1_edge = 2131296671;
    public static int nt_b1_bg = 2131296670;
    public static int nt_b1_icon = 2131296672;
    public static int nt_b1_text = 2131296673;
    public static int nt_b2 = 2131296674;
    public static int nt_b2_edge = 2131296676;
    public static int nt_b2_bg = 2131296675;
    public static int nt_b2_icon = 2131296677;
    public static int nt_b2_text = 2131296678;
    public static int nt_b3 = 2131296679;
    public static int nt_b3_edge = 2131296681;
    public static int nt_b3_bg = 2131296680;
    public static int nt_b3_icon = 2131296682;
    public static int nt_b3_text = 2131296683;
    public static int nt_nextrow = 2131296707;
    public static int nt_nextrow_edge = 2131296709;
    public static int nt_nextrow_bg = 2131296708;
    public static int nt_nextrow_label = 2131296710;
    public static int nt_nextrow_time = 2131296711;
    public static int nt_nextrow_title = 2131296712;
    public static int nt_later = 2131296701;
    public static int nt_chip1 = 2131296687;
    public static int nt_chip1_bg = 2131296688;
    public static int nt_chip1_text = 2131296689;
    public static int nt_chip2 = 2131296690;
    public static int nt_chip2_bg = 2131296691;
    public static int nt_chip2_text = 2131296692;
    public static int i_bg = 2131296531;
    public static int i_title = 2131296540;
    public static int r_root = 2131296775;
    public static int r_time = 2131296782;
    public static int r_bg = 2131296771;
    public static int r_edge = 2131296773;
    public static int r_tick = 2131296778;
    public static int r_tick_fill = 2131296780;
    public static int r_tick_edge = 2131296779;
    public static int r_dot = 2131296772;
    public static int r_tick_icon = 2131296781;
    public static int r_title = 2131296783;
    public static int r_label = 2131296774;
    public static int r_text = 2131296777;
    public static int r_sep = 2131296776;
    public static int l_root  = 2131296569;
    public static int l_title = 2131296571;
    public static int l_time  = 2131296570;
    public static int l_dot   = 2131296568;
    public static int i_root  = 2131296535;
    public static int i_right = 2131296534;
    public static int i_tick  = 2131296536;
    public static int i_dot   = 2131296532;
    public static int i_tick_edge = 2131296537;
    public static int i_tick_fill = 2131296538;
    public static int i_tick_icon = 2131296539;
    public static int i_edge = 2131296533;
  }

  public static final class drawable {
    private drawable() {}
    public static int sw_s_r2 = 2131231019;
    public static int sw_s_r4 = 2131231022;
    public static int sw_s_r5 = 2131231023;
    public static int sw_s_r6 = 2131231024;
    public static int sw_s_r9 = 2131231025;
    public static int sw_s_r10 = 2131231014;
    public static int sw_t_r4 = 2131231026;
    public static int sw_t_r5 = 2131231027;
    public static int sw_t_r6 = 2131231028;
    public static int sw_t_r9 = 2131231029;
    public static int sw_e_r10 = 2131231001;
    public static int sw_e_r12 = 2131231002;
    public static int sw_s_r12 = 2131231015;
    public static int sw_e_r14 = 2131231003;
    public static int sw_s_r14 = 2131231016;
    public static int sw_e_r16 = 2131231004;
    public static int sw_e_r19 = 2131231005;
    public static int sw_s_r16 = 2131231017;
    public static int sw_d_r14 = 2131231000;
    public static int sw_e_r22 = 2131231006;
    public static int sw_s_r19 = 2131231018;
    public static int sw_e_r24 = 2131231007;
    public static int sw_s_r22 = 2131231020;
    public static int sw_s_r24 = 2131231021;
    public static int sw_s_oval = 2131231013;
    public static int sw_ic_check = 2131231008;
    public static int sw_ic_play    = 2131231010;
    public static int sw_ic_pause   = 2131231009;
    public static int sw_ic_stop    = 2131231011;
    public static int sw_preview_bar = 2131231012;
  }

  public static final class color {
    private color() {}
    public static int sw_ink  = 2131100609;
    public static int sw_card = 2131100608;
  }

  public static final class string {
    private string() {}
    public static int sw_timeline_description = 2131886487;
    public static int sw_timeline_label       = 2131886488;
    public static int sw_next_task_description = 2131886457;
    public static int sw_next_task_label       = 2131886458;
    public static int sw_open_app = 2131886459;
    public static int sw_pv_count = 2131886460;
    public static int sw_pv_date = 2131886461;
    public static int sw_pv_date2 = 2131886462;
    public static int sw_pv_done = 2131886463;
    public static int sw_pv_facts = 2131886464;
    public static int sw_pv_focus = 2131886465;
    public static int sw_pv_item1 = 2131886466;
    public static int sw_pv_item2 = 2131886467;
    public static int sw_pv_later = 2131886468;
    public static int sw_pv_more = 2131886469;
    public static int sw_pv_more16 = 2131886470;
    public static int sw_pv_next_steps = 2131886471;
    public static int sw_pv_no_time = 2131886472;
    public static int sw_pv_overdue = 2131886473;
    public static int sw_pv_overdue_upper = 2131886474;
    public static int sw_pv_row1 = 2131886475;
    public static int sw_pv_row2 = 2131886476;
    public static int sw_pv_row3 = 2131886477;
    public static int sw_pv_since = 2131886478;
    public static int sw_pv_task = 2131886479;
    public static int sw_pv_time1 = 2131886480;
    public static int sw_pv_time2 = 2131886481;
    public static int sw_pv_time3 = 2131886482;
    public static int sw_pv_today = 2131886483;
    public static int sw_signin_line = 2131886484;
    public static int sw_signin_title = 2131886485;
    public static int sw_signin_today = 2131886486;
  }

  public static final class xml {
    private xml() {}
    public static int sw_timeline_info   = 2132082700;
    public static int sw_next_task_info  = 2132082699;
  }
}
