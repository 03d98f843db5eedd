package com.bridevex.shan.cloud.crm.phone;

/**
 * Class containing all resource ID definitions for the application.
 *
 * Provides access to all resources (layouts, strings, drawables, etc.) defined in the project.
 */
public final class R {
    private R() {
        // Prevent instantiation of this class
    }

    /**
     * Resource IDs for color resources.
     */
    public static final class color {
        private color() {}

        public static int black =
                0x7f050021;
        public static int white =
                0x7f0502f3;
    }

    /**
     * Resource IDs for dimension resources.
     */
    public static final class dimen {
        private dimen() {}

        public static int fab_margin =
                0x7f060090;
    }

    /**
     * Resource IDs for drawable resources.
     */
    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background =
                0x7f0700a6;
        public static int ic_launcher_foreground =
                0x7f0700a7;
        public static int logo =
                0x7f0700b9;
    }

    /**
     * Resource IDs for view and navigation IDs.
     */
    public static final class id {
        private id() {}

        public static int FirstFragment =
                0x7f080005;
        public static int SecondFragment =
                0x7f08000d;
        /**
         * Summary: Transition to the SecondFragment
         * From: FirstFragment
         */
        public static int action_FirstFragment_to_SecondFragment =
                0x7f080035;
        /**
         * Summary: Transition to the FirstFragment
         * From: SecondFragment
         */
        public static int action_SecondFragment_to_FirstFragment =
                0x7f080036;
        public static int action_settings =
                0x7f080047;
        public static int btn_scan_login =
                0x7f080071;
        public static int nav_graph =
                0x7f080152;
        public static int tv_welcome =
                0x7f08020b;
    }

    /**
     * Resource IDs for layout files.
     */
    public static final class layout {
        private layout() {}

        public static int activity_login_success =
                0x7f0b001c;
        public static int activity_main =
                0x7f0b001d;
    }

    /**
     * Resource IDs for menu files.
     */
    public static final class menu {
        private menu() {}

        public static int menu_main =
                0x7f0d0000;
    }

    /**
     * Resource IDs for mipmap files.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher =
                0x7f0e0000;
        public static int ic_launcher_round =
                0x7f0e0001;
    }

    /**
     * Resource IDs for navigation graph files.
     */
    public static final class navigation {
        private navigation() {}

        public static int nav_graph =
                0x7f0f0000;
    }

    /**
     * Resource IDs for string resources.
     */
    public static final class string {
        private string() {}

        public static int action_settings =
                0x7f12001b;
        public static int app_name =
                0x7f12001d;
        public static int first_fragment_label =
                0x7f12004a;
        public static int lorem_ipsum =
                0x7f12005b;
        public static int next =
                0x7f1200c2;
        public static int previous =
                0x7f1200c8;
        public static int second_fragment_label =
                0x7f1200cd;
    }

    /**
     * Resource IDs for style resources.
     */
    public static final class style {
        private style() {}

        public static int Base_Theme_Phone =
                0x7f130078;
        public static int Theme_Phone =
                0x7f130274;
        public static int Theme_Transparent =
                0x7f130275;
    }

    /**
     * Resource IDs for XML files.
     */
    public static final class xml {
        private xml() {}

        public static int backup_rules =
                0x7f150000;
        public static int data_extraction_rules =
                0x7f150001;
    }
}
