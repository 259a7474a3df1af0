package com.didichuxing.saimageloader.glidev3adapter;

public final class R {

    public static final class anim {
        private anim() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }

    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }

    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }

    }

    public static final class string {
        private string() {
        }

    }

    public static final class style {
        private style() {
        }

    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActivityChooserView;
        public static final int[] AlertDialog;
        public static final int[] AnimatedStateListDrawableCompat;
        public static final int[] AnimatedStateListDrawableItem;
        public static final int[] AnimatedStateListDrawableTransition;
        public static final int[] AppCompatImageView;
        public static final int[] AppCompatSeekBar;
        public static final int[] AppCompatTextHelper;
        public static final int[] AppCompatTextView;
        public static final int[] AppCompatTheme;
        public static final int[] ButtonBarLayout;
        public static final int[] ColorStateListItem;
        public static final int[] CompoundButton;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] DrawerArrowToggle;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] RecycleListView;
        public static final int[] SearchView;
        public static final int[] Spinner;
        public static final int[] StateListDrawable;
        public static final int[] StateListDrawableItem;
        public static final int[] SwitchCompat;
        public static final int[] TextAppearance;
        public static final int[] Toolbar;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewStubCompat;

        static {
            ActionBar = new int[] {
                    2130968646, 2130968647, 2130968648, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806,
                    2130968807, 2130968840, 2130968893, 2130968894, 2130968914, 2130969016, 2130969021, 2130969026,
                    2130969027, 2130969029, 2130969051, 2130969075, 2130969202, 2130969280, 2130969354, 2130969359,
                    2130969360, 2130969561, 2130969564, 2130969648, 2130969658
            };
            ActionBarLayout = new int[] {
                    16842931
            };
            ActionMenuItemView = new int[] {
                    16843071
            };
            ActionMenuView = new int[0];
            ActionMode = new int[] {
                    2130968646, 2130968647, 2130968774, 2130969016, 2130969564, 2130969658
            };
            ActivityChooserView = new int[] {
                    2130968922, 2130969052
            };
            AlertDialog = new int[] {
                    16842994, 2130968710, 2130968711, 2130969180, 2130969181, 2130969265, 2130969463, 2130969465
            };
            AnimatedStateListDrawableCompat = new int[] {
                    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
            AnimatedStateListDrawableItem = new int[] {
                    16842960, 16843161
            };
            AnimatedStateListDrawableTransition = new int[] {
                    16843161, 16843849, 16843850, 16843851
            };
            AppCompatImageView = new int[] {
                    16843033, 2130969487, 2130969646, 2130969647
            };
            AppCompatSeekBar = new int[] {
                    16843074, 2130969641, 2130969642, 2130969643
            };
            AppCompatTextHelper = new int[] {
                    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
            };
            AppCompatTextView = new int[] {
                    16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968945, 2130968972,
                    2130969085, 2130969176, 2130969602
            };
            AppCompatTheme = new int[] {
                    16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
                    2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594,
                    2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
                    2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
                    2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968638, 2130968688, 2130968704,
                    2130968705, 2130968706, 2130968707, 2130968708, 2130968712, 2130968713, 2130968737, 2130968742,
                    2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787,
                    2130968788, 2130968790, 2130968815, 2130968890, 2130968891, 2130968892, 2130968898, 2130968900,
                    2130968908, 2130968909, 2130968911, 2130968912, 2130968913, 2130969026, 2130969050, 2130969178,
                    2130969179, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
                    2130969332, 2130969333, 2130969334, 2130969353, 2130969355, 2130969386, 2130969387, 2130969388,
                    2130969389, 2130969439, 2130969440, 2130969443, 2130969444, 2130969483, 2130969484, 2130969568,
                    2130969613, 2130969614, 2130969615, 2130969616, 2130969618, 2130969619, 2130969620, 2130969621,
                    2130969625, 2130969626, 2130969666, 2130969667, 2130969668, 2130969669, 2130969697, 2130969709,
                    2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717,
                    2130969718
            };
            ButtonBarLayout = new int[] {
                    2130968622
            };
            ColorStateListItem = new int[] {
                    16843173, 16843551, 2130968624
            };
            CompoundButton = new int[] {
                    16843015, 2130968714, 2130968715
            };
            CoordinatorLayout = new int[] {
                    2130969083, 2130969555
            };
            CoordinatorLayout_Layout = new int[] {
                    16842931, 2130969093, 2130969094, 2130969095, 2130969143, 2130969156, 2130969157
            };
            DrawerArrowToggle = new int[] {
                    2130968634, 2130968635, 2130968673, 2130968779, 2130968905, 2130968987, 2130969482, 2130969637
            };
            FontFamily = new int[] {
                    2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978
            };
            FontFamilyFont = new int[] {
                    16844082, 16844083, 16844095, 16844143, 16844144, 2130968970, 2130968980, 2130968981, 2130968982,
                    2130969688
            };
            GradientColor = new int[] {
                    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                    16844049, 16844050, 16844051
            };
            GradientColorItem = new int[] {
                    16843173, 16844052
            };
            LinearLayoutCompat = new int[] {
                    16842927, 16842948, 16843046, 16843047, 16843048, 2130968894, 2130968899, 2130969246, 2130969454
            };
            LinearLayoutCompat_Layout = new int[] {
                    16842931, 16842996, 16842997, 16843137
            };
            ListPopupWindow = new int[] {
                    16843436, 16843437
            };
            MenuGroup = new int[] {
                    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
            };
            MenuItem = new int[] {
                    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235,
                    16843236, 16843237, 16843375, 2130968593, 2130968611, 2130968612, 2130968625, 2130968801, 2130969035,
                    2130969036, 2130969317, 2130969450, 2130969670
            };
            MenuView = new int[] {
                    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969357, 2130969559
            };
            PopupWindow = new int[] {
                    16843126, 16843465, 2130969325
            };
            PopupWindowBackgroundState = new int[] {
                    2130969550
            };
            RecycleListView = new int[] {
                    2130969327, 2130969330
            };
            SearchView = new int[] {
                    16842970, 16843039, 16843296, 16843364, 2130968767, 2130968793, 2130968858, 2130968993, 2130969037,
                    2130969088, 2130969383, 2130969384, 2130969437, 2130969438, 2130969560, 2130969565, 2130969702
            };
            Spinner = new int[] {
                    16842930, 16843126, 16843131, 16843362, 2130969354
            };
            StateListDrawable = new int[] {
                    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
            StateListDrawableItem = new int[] {
                    16843161
            };
            SwitchCompat = new int[] {
                    16843044, 16843045, 16843074, 2130969462, 2130969485, 2130969566, 2130969567, 2130969569,
                    2130969638, 2130969639, 2130969640, 2130969678, 2130969679, 2130969680
            };
            TextAppearance = new int[] {
                    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108,
                    16843692, 2130968972, 2130969602
            };
            Toolbar = new int[] {
                    16842927, 16843072, 2130968709, 2130968775, 2130968776, 2130968802, 2130968803, 2130968804,
                    2130968805, 2130968806, 2130968807, 2130969202, 2130969203, 2130969239, 2130969278, 2130969279,
                    2130969354, 2130969561, 2130969562, 2130969563, 2130969648, 2130969650, 2130969651, 2130969652,
                    2130969653, 2130969654, 2130969655, 2130969656, 2130969657
            };
            View = new int[] {
                    16842752, 16842970, 2130969328, 2130969329, 2130969635
            };
            ViewBackgroundHelper = new int[] {
                    16842964, 2130968649, 2130968650
            };
            ViewStubCompat = new int[] {
                    16842960, 16842994, 16842995
            };
        }
    }
}
