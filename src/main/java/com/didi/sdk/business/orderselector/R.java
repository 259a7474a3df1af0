package com.didi.sdk.business.orderselector;

public final class R {

    public static final class anim {
        private anim() {
        }
    }

    public static final class animator {
        private animator() {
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

    public static final class interpolator {
        private interpolator() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class navigation {
        private navigation() {
        }
    }

    public static final class raw {
        private raw() {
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
        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActivityChooserView;
        public static final int[] ActivityNavigator;
        public static final int[] AlertDialog;
        public static final int[] AnimatedStateListDrawableCompat;
        public static final int[] AnimatedStateListDrawableItem;
        public static final int[] AnimatedStateListDrawableTransition;
        public static final int[] AppBarLayout;
        public static final int[] AppBarLayoutStates;
        public static final int[] AppBarLayout_Layout;
        public static final int[] AppCompatImageView;
        public static final int[] AppCompatSeekBar;
        public static final int[] AppCompatTextHelper;
        public static final int[] AppCompatTextView;
        public static final int[] AppCompatTheme;
        public static final int[] AutoFitNetImageView;
        public static final int[] Banner;
        public static final int[] BottomAppBar;
        public static final int[] BottomNavigationView;
        public static final int[] BottomSheetBehavior_Layout;
        public static final int[] BroadOrderButton;
        public static final int[] ButtonBarLayout;
        public static final int[] CardView;
        public static final int[] Chip;
        public static final int[] ChipGroup;
        public static final int[] ClassicsFooter;
        public static final int[] ClassicsHeader;
        public static final int[] CollapsingToolbarLayout;
        public static final int[] CollapsingToolbarLayout_Layout;
        public static final int[] ColorStateListItem;
        public static final int[] CompoundButton;
        public static final int[] ConstraintLayout_Layout;
        public static final int[] ConstraintLayout_placeholder;
        public static final int[] ConstraintSet;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] CountDown_Circle;
        public static final int[] DesignTheme;
        public static final int[] DialogFragmentNavigator;
        public static final int[] DrawableIndicator;
        public static final int[] DrawerArrowToggle;
        public static final int[] FlexboxLayout;
        public static final int[] FlexboxLayout_Layout;
        public static final int[] FloatingActionButton;
        public static final int[] FloatingActionButton_Behavior_Layout;
        public static final int[] FlowLayout;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] ForegroundLinearLayout;
        public static final int[] Fragment;
        public static final int[] FragmentContainerView;
        public static final int[] FragmentNavigator;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] KfTextView;
        public static final int[] KfToggleView;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] LottieAnimationView;
        public static final int[] MaterialButton;
        public static final int[] MaterialCardView;
        public static final int[] MaterialComponentsTheme;
        public static final int[] MaxHeightRecyclerView;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] NavAction;
        public static final int[] NavArgument;
        public static final int[] NavDeepLink;
        public static final int[] NavGraphNavigator;
        public static final int[] NavHost;
        public static final int[] NavHostFragment;
        public static final int[] NavInclude;
        public static final int[] NavigationView;
        public static final int[] Navigator;
        public static final int[] NetImageView;
        public static final int[] NumberPickerView;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] RecycleListView;
        public static final int[] RecyclerView;
        public static final int[] RingProgressBar;
        public static final int[] ScrimInsetsFrameLayout;
        public static final int[] ScrollingViewBehavior_Layout;
        public static final int[] SearchView;
        public static final int[] SliderBottom;
        public static final int[] SmartRefreshLayout;
        public static final int[] SmartRefreshLayout_Layout;
        public static final int[] Snackbar;
        public static final int[] SnackbarLayout;
        public static final int[] Spinner;
        public static final int[] StateListDrawable;
        public static final int[] StateListDrawableItem;
        public static final int[] SuperscriptView;
        public static final int[] SwitchCompat;
        public static final int[] TabItem;
        public static final int[] TabLayout;
        public static final int[] TagFlowLayout;
        public static final int[] TextAppearance;
        public static final int[] TextInputLayout;
        public static final int[] TextViewWithClearBtn;
        public static final int[] ThemeEnforcement;
        public static final int[] Toolbar;
        public static final int[] VideoAnimView;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewPager2;
        public static final int[] ViewStubCompat;
        public static final int[] drop_down_list_attr;
        public static final int[] stroke_text_view;
        public static final int[] wheel;

        private styleable() {
        }

        static {
            TextViewWithClearBtn = new int[]{2130968765, 2130968906, 2130968915};

            ActionBar = new int[]{2130968646, 2130968647, 2130968648, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968840, 2130968893, 2130968894, 2130968914, 2130969016, 2130969021, 2130969026, 2130969027, 2130969029, 2130969051, 2130969075, 2130969202, 2130969280, 2130969354, 2130969359, 2130969360, 2130969561, 2130969564, 2130969648, 2130969658};

            ActionBarLayout = new int[]{16842931};
            ActionMenuItemView = new int[]{16843071};
            ActionMenuView = new int[0];
            ActionMode = new int[]{2130968646, 2130968647, 2130968774, 2130969016, 2130969564, 2130969658};
            ActivityChooserView = new int[]{2130968922, 2130969052};
            ActivityNavigator = new int[]{16842755, 2130968579, 2130968843, 2130968844, 2130969597};
            AlertDialog = new int[]{16842994, 2130968710, 2130968711, 2130969180, 2130969181, 2130969265, 2130969463, 2130969465};
            AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
            AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
            AppBarLayout = new int[]{16842964, 16843919, 16844096, 2130968914, 2130968923, 2130969174};
            AppBarLayoutStates = new int[]{2130969551, 2130969552, 2130969553, 2130969554};
            AppBarLayout_Layout = new int[]{2130969167, 2130969168};
            AppCompatImageView = new int[]{16843033, 2130969487, 2130969646, 2130969647};
            AppCompatSeekBar = new int[]{16843074, 2130969641, 2130969642, 2130969643};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968945, 2130968972, 2130969085, 2130969176, 2130969602};
            AppCompatTheme = new int[]{16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968638, 2130968688, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968712, 2130968713, 2130968737, 2130968742, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968790, 2130968815, 2130968890, 2130968891, 2130968892, 2130968898, 2130968900, 2130968908, 2130968909, 2130968911, 2130968912, 2130968913, 2130969026, 2130969050, 2130969178, 2130969179, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969332, 2130969333, 2130969334, 2130969353, 2130969355, 2130969386, 2130969387, 2130969388, 2130969389, 2130969439, 2130969440, 2130969443, 2130969444, 2130969483, 2130969484, 2130969568, 2130969613, 2130969614, 2130969615, 2130969616, 2130969618, 2130969619, 2130969620, 2130969621, 2130969625, 2130969626, 2130969666, 2130969667, 2130969668, 2130969669, 2130969697, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718};
            AutoFitNetImageView = new int[]{2130968946};
            Banner = new int[]{2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672};
            BottomAppBar = new int[]{2130968649, 2130968931, 2130968932, 2130968933, 2130968934, 2130969022};
            BottomNavigationView = new int[]{2130968914, 2130969068, 2130969071, 2130969073, 2130969074, 2130969078, 2130969079, 2130969080, 2130969084, 2130969247};
            BottomSheetBehavior_Layout = new int[]{2130968678, 2130968679, 2130968681, 2130968682};
            BroadOrderButton = new int[]{2130969549};
            ButtonBarLayout = new int[]{2130968622};
            CardView = new int[]{16843071, 16843072, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812};
            Chip = new int[]{16842804, 16842923, 16843039, 16843087, 16843237, 2130968739, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968757, 2130968758, 2130968759, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130969020, 2130969030, 2130969034, 2130969425, 2130969457, 2130969627, 2130969630};
            ChipGroup = new int[]{2130968738, 2130968753, 2130968754, 2130968755, 2130969466, 2130969467};
            ClassicsFooter = new int[]{2130969488, 2130969489, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969518, 2130969531, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969543};
            ClassicsHeader = new int[]{2130969488, 2130969489, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969507, 2130969518, 2130969531, 2130969534, 2130969535, 2130969536, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545};
            CollapsingToolbarLayout = new int[]{2130968777, 2130968778, 2130968813, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130969434, 2130969436, 2130969556, 2130969648, 2130969649, 2130969665};
            CollapsingToolbarLayout_Layout = new int[]{2130969096, 2130969097};
            ColorStateListItem = new int[]{16843173, 16843551, 2130968624};
            CompoundButton = new int[]{16843015, 2130968714, 2130968715};
            ConstraintLayout_Layout = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968674, 2130968675, 2130968676, 2130968736, 2130968794, 2130968797, 2130968798, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130969089, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969162};
            ConstraintLayout_placeholder = new int[]{2130968800, 2130969348};
            ConstraintSet = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968674, 2130968675, 2130968676, 2130968736, 2130968797, 2130968798, 2130968863, 2130968904, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969259, 2130969260, 2130969340, 2130969347, 2130969682, 2130969684};
            CoordinatorLayout = new int[]{2130969083, 2130969555};
            CoordinatorLayout_Layout = new int[]{16842931, 2130969093, 2130969094, 2130969095, 2130969143, 2130969156, 2130969157};
            CountDown_Circle = new int[]{2130968763, 2130968764};
            DesignTheme = new int[]{2130968691, 2130968692};
            DialogFragmentNavigator = new int[]{16842755};
            DrawableIndicator = new int[]{2130969285, 2130969445};
            DrawerArrowToggle = new int[]{2130968634, 2130968635, 2130968673, 2130968779, 2130968905, 2130968987, 2130969482, 2130969637};
            FlexboxLayout = new int[]{2130968618, 2130968619, 2130968895, 2130968896, 2130968897, 2130968947, 2130968948, 2130969081, 2130969242, 2130969451, 2130969452, 2130969453};
            FlexboxLayout_Layout = new int[]{2130969092, 2130969146, 2130969147, 2130969148, 2130969158, 2130969159, 2130969160, 2130969161, 2130969163, 2130969171};
            FloatingActionButton = new int[]{2130968649, 2130968650, 2130968687, 2130968914, 2130968935, 2130968936, 2130969020, 2130969028, 2130969241, 2130969358, 2130969425, 2130969457, 2130969694};
            FloatingActionButton_Behavior_Layout = new int[]{2130968677};
            FlowLayout = new int[]{2130969076, 2130969177};
            FontFamily = new int[]{2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968970, 2130968980, 2130968981, 2130968982, 2130969688};
            ForegroundLinearLayout = new int[]{16843017, 16843264, 2130968983};
            Fragment = new int[]{16842755, 16842960, 16842961};
            FragmentContainerView = new int[]{16842755, 16842961};
            FragmentNavigator = new int[]{16842755};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            KfTextView = new int[]{2130969315};
            KfToggleView = new int[]{2130968628, 2130968629, 2130968684, 2130968685, 2130969464, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968894, 2130968899, 2130969246, 2130969454};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            LottieAnimationView = new int[]{2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222};
            MaterialButton = new int[]{16843191, 16843192, 16843193, 16843194, 2130968649, 2130968650, 2130968817, 2130969029, 2130969031, 2130969032, 2130969033, 2130969035, 2130969036, 2130969425, 2130969557, 2130969558};
            MaterialCardView = new int[]{2130969557, 2130969558};
            MaterialComponentsTheme = new int[]{2130968691, 2130968692, 2130968746, 2130968756, 2130968760, 2130968780, 2130968781, 2130968787, 2130968788, 2130968789, 2130968913, 2130968949, 2130969235, 2130969236, 2130969281, 2130969435, 2130969477, 2130969592, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969617, 2130969622, 2130969623, 2130969628};
            MaxHeightRecyclerView = new int[]{2130969240};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968611, 2130968612, 2130968625, 2130968801, 2130969035, 2130969036, 2130969317, 2130969450, 2130969670};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969357, 2130969559};
            NavAction = new int[]{16842960, 2130968867, 2130968918, 2130968921, 2130969086, 2130969349, 2130969350, 2130969351, 2130969352};
            NavArgument = new int[]{16842755, 16843245, 2130968633, 2130969314};
            NavDeepLink = new int[]{16844014, 2130969693};
            NavGraphNavigator = new int[]{2130969548};
            NavHost = new int[]{2130969277};
            NavHostFragment = new int[]{2130968857};
            NavInclude = new int[]{2130969002};
            NavigationView = new int[]{16842964, 16842973, 16843039, 2130968914, 2130969006, 2130969068, 2130969070, 2130969072, 2130969074, 2130969077, 2130969080, 2130969247};
            Navigator = new int[]{16842753, 16842960};
            NetImageView = new int[]{2130969469};
            NumberPickerView = new int[]{2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313};
            PopupWindow = new int[]{16843126, 16843465, 2130969325};
            PopupWindowBackgroundState = new int[]{2130969550};
            RecycleListView = new int[]{2130969327, 2130969330};
            RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130969091, 2130969411, 2130969480, 2130969546};
            RingProgressBar = new int[]{2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424};
            ScrimInsetsFrameLayout = new int[]{2130969053};
            ScrollingViewBehavior_Layout = new int[]{2130968680};
            SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968767, 2130968793, 2130968858, 2130968993, 2130969037, 2130969088, 2130969383, 2130969384, 2130969437, 2130969438, 2130969560, 2130969565, 2130969702};
            SliderBottom = new int[]{2130968942, 2130968943, 2130968944, 2130969470, 2130969471, 2130969472, 2130969473};
            SmartRefreshLayout = new int[]{16842986, 16842987, 2130969488, 2130969490, 2130969491, 2130969492, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532};
            SmartRefreshLayout_Layout = new int[]{2130969169, 2130969170};
            Snackbar = new int[]{2130969477, 2130969478};
            SnackbarLayout = new int[]{16843039, 2130968914, 2130969238};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969354};
            StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            StateListDrawableItem = new int[]{16843161};
            SuperscriptView = new int[]{2130969003, 2130969172, 2130969415, 2130969474, 2130969475, 2130969476, 2130969671};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969462, 2130969485, 2130969566, 2130969567, 2130969569, 2130969638, 2130969639, 2130969640, 2130969678, 2130969679, 2130969680};
            TabItem = new int[]{16842754, 16842994, 16843087};
            TabLayout = new int[]{2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969593, 2130969594, 2130969595};
            TagFlowLayout = new int[]{2130969412, 2130969413, 2130969414, 2130969631, 2130969632, 2130969633, 2130969634};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 2130968972, 2130969602};
            TextInputLayout = new int[]{16842906, 16843088, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968818, 2130968819, 2130968820, 2130968821, 2130968919, 2130968920, 2130969017, 2130969018, 2130969019, 2130969023, 2130969024, 2130969025, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339};
            ThemeEnforcement = new int[]{16842804, 2130968916, 2130968917};
            Toolbar = new int[]{16842927, 16843072, 2130968709, 2130968775, 2130968776, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130969202, 2130969203, 2130969239, 2130969278, 2130969279, 2130969354, 2130969561, 2130969562, 2130969563, 2130969648, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657};
            VideoAnimView = new int[]{2130969433};
            View = new int[]{16842752, 16842970, 2130969328, 2130969329, 2130969635};
            ViewBackgroundHelper = new int[]{16842964, 2130968649, 2130968650};
            ViewPager2 = new int[]{16842948};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
            drop_down_list_attr = new int[]{2130969060, 2130969061, 2130969065};
            stroke_text_view = new int[]{2130968577, 2130968578};
            wheel = new int[]{2130969069, 2130969224, 2130969225, 2130969624, 2130969629, 2130969701};
        }
    }
}
