package zenbevio.roby.luciano.laptrackerlibrary;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131099834;
        public static final int display = 2131099803;
        public static final int button_0 = 2131099745;
        public static final int button_1 = 2131099747;
        public static final int button_2 = 2131099749;
        public static final int button_3 = 2131099751;
        public static final int button_4 = 2131099753;
        public static final int button_5 = 2131099754;
        public static final int button_6 = 2131099755;
        public static final int button_7 = 2131099756;
        public static final int button_8 = 2131099757;
        public static final int button_9 = 2131099758;
        public static final int button_bs = 2131099760;
        public static final int button_cancel = 2131099761;
        public static final int button_ok = 2131099768;
        public static final int button_plus = 2131099769;
        public static final int button_minus = 2131099766;
        public static final int button_sign = 2131099774;
        public static final int exit = 2131099810;
        public static final int analog_bar_background = 2131099731;
        public static final int compass = 2131099788;
        public static final int lap_times = 2131099837;
    }

    public static final class id {
        private id() {}

        public static final int buttonPlus = 2131165255;
        public static final int buttonSign = 2131165265;
        public static final int buttonMinus = 2131165250;
        public static final int buttonOK = 2131165252;
        public static final int layoutRanges = 2131165345;
        public static final int textViewMinValue = 2131165453;
        public static final int textViewMaxValue = 2131165450;
        public static final int layoutDisplay = 2131165339;
        public static final int textViewUnits = 2131165479;
        public static final int textViewEditingValue = 2131165445;
        public static final int linearLayout1 = 2131165358;
        public static final int layoutTop = 2131165351;
        public static final int buttonCancel = 2131165243;
        public static final int buttonBS = 2131165242;
        public static final int button7 = 2131165237;
        public static final int button8 = 2131165238;
        public static final int button9 = 2131165239;
        public static final int button4 = 2131165234;
        public static final int button5 = 2131165235;
        public static final int button6 = 2131165236;
        public static final int button1 = 2131165230;
        public static final int button2 = 2131165231;
        public static final int button3 = 2131165233;
        public static final int button0 = 2131165229;
        public static final int layoutCustomToast = 2131165337;
        public static final int imageViewIcon = 2131165322;
        public static final int textViewMessage = 2131165451;
        public static final int Top = 2131165199;
        public static final int Bottom = 2131165185;
        public static final int MiddleTop = 2131165192;
        public static final int MiddleBottom = 2131165191;
        public static final int Close = 2131165188;
    }

    public static final class layout {
        private layout() {}

        public static final int main = 2131296319;
        public static final int layout_dialog_edit_number = 2131296292;
        public static final int layout_custom_toast = 2131296286;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131427361;
        public static final int lib_name = 2131427575;
        public static final int id_nnessuna_pista = 2131427506;
        public static final int id_Check_internet_connection = 2131427371;
        public static final int id_Non_registered_account = 2131427389;
        public static final int id_ggiro_di_uscita = 2131427473;
        public static final int id_ggiro_d_ingresso = 2131427472;
        public static final int id_pproblemi_di_creazione_dell_archivio_piste = 2131427530;
        public static final int id_Internal_error = 2131427381;
        public static final int id_No_answer_from_server = 2131427387;
        public static final int id_Session_already_stored = 2131427394;
        public static final int id_Username_already_used = 2131427397;
        public static final int id_ = 2131427367;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131492871;
        public static final int AppTheme = 2131492872;
    }
}
