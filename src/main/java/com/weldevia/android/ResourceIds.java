package com.weldevia.android;

public final class ResourceIds {

    /**
     * Indexes here are only valid against the array of the same view prefix.
     * WheelHorizontalView_selectionDividerWidth and WheelVerticalView_selectionDividerHeight are
     * both 0, yet they point into different arrays.
     */
    public static final class Styleable {
        /**
         * Attributes for {@code AbstractWheelView} custom view
         */
        public static final int[] AbstractWheelView =
                new int[]{0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                        0x7f010008, 0x7f010009, 0x7f01000a};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <visibleItems>} tag.
         */
        public static final int AbstractWheelView_visibleItems = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <isAllVisible>} tag.
         */
        public static final int AbstractWheelView_isAllVisible = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <itemOffsetPercent>} tag.
         */
        public static final int AbstractWheelView_itemOffsetPercent = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <itemsPadding>} tag.
         */
        public static final int AbstractWheelView_itemsPadding = 3;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <selectionDividerDimmedAlpha>} tag.
         */
        public static final int AbstractWheelView_selectionDividerDimmedAlpha =
                4;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <selectionDividerActiveAlpha>} tag.
         */
        public static final int AbstractWheelView_selectionDividerActiveAlpha =
                5;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <selectionDivider>} tag.
         */
        public static final int AbstractWheelView_selectionDivider = 6;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <itemsDimmedAlpha>} tag.
         */
        public static final int AbstractWheelView_itemsDimmedAlpha = 7;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <isCyclic>} tag.
         */
        public static final int AbstractWheelView_isCyclic = 8;

        /**
         * Attributes for {@code AsyncImageView} custom view
         */
        public static final int[] AsyncImageView =
                new int[]{0x7f01000b, 0x7f01000c, 0x7f01000d};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <minShortSideSize>} tag.
         */
        public static final int AsyncImageView_minShortSideSize = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <shape>} tag.
         */
        public static final int AsyncImageView_shape = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <defDrawable>} tag.
         */
        public static final int AsyncImageView_defDrawable = 2;

        /**
         * Attributes for {@code BothTextView} custom view
         */
        public static final int[] BothTextView =
                new int[]{0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <both_text>} tag.
         */
        public static final int BothTextView_both_text = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <both_default>} tag.
         */
        public static final int BothTextView_both_default = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <both_text_size>} tag.
         */
        public static final int BothTextView_both_text_size = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <both_text_color>} tag.
         */
        public static final int BothTextView_both_text_color = 3;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <both_padding_right>} tag.
         */
        public static final int BothTextView_both_padding_right = 4;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <both_divier_height>} tag.
         */
        public static final int BothTextView_both_divier_height = 5;

        /**
         * Attributes for {@code CarouselImageViewPager} custom view
         */
        public static final int[] CarouselImageViewPager =
                new int[]{0x010100af, 0x0101011d, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
                        0x7f01001a, 0x7f01001b};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <android_gravity>} tag.
         */
        public static final int CarouselImageViewPager_android_gravity = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <android_scaleType>} tag.
         */
        public static final int CarouselImageViewPager_android_scaleType = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dotsViewHeight>} tag.
         */
        public static final int CarouselImageViewPager_dotsViewHeight = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dotsSpacing>} tag.
         */
        public static final int CarouselImageViewPager_dotsSpacing = 3;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dotsFocusImage>} tag.
         */
        public static final int CarouselImageViewPager_dotsFocusImage = 4;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dotsBlurImage>} tag.
         */
        public static final int CarouselImageViewPager_dotsBlurImage = 5;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dotsBackground>} tag.
         */
        public static final int CarouselImageViewPager_dotsBackground = 6;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dotsBgAlpha>} tag.
         */
        public static final int CarouselImageViewPager_dotsBgAlpha = 7;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <changeInterval>} tag.
         */
        public static final int CarouselImageViewPager_changeInterval = 8;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <isAutoChange>} tag.
         */
        public static final int CarouselImageViewPager_isAutoChange = 9;

        /**
         * Attributes for {@code ComboSeekBar} custom view
         */
        public static final int[] ComboSeekBar =
                new int[]{0x7f01001c, 0x7f01001d, 0x7f01001e};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <multiline>} tag.
         */
        public static final int ComboSeekBar_multiline = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <myColor>} tag.
         */
        public static final int ComboSeekBar_myColor = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <textSize>} tag.
         */
        public static final int ComboSeekBar_textSize = 2;

        /**
         * Attributes for {@code HorizontalListView} custom view
         */
        public static final int[] HorizontalListView =
                new int[]{0x010100e0, 0x01010129, 0x010103a5, 0x7f01001f};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <android_fadingEdgeLength>} tag.
         */
        public static final int HorizontalListView_android_fadingEdgeLength = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <android_divider>} tag.
         */
        public static final int HorizontalListView_android_divider = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <android_requiresFadingEdge>} tag.
         */
        public static final int HorizontalListView_android_requiresFadingEdge = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <dividerWidth>} tag.
         */
        public static final int HorizontalListView_dividerWidth = 3;

        /**
         * Attributes for {@code InputView} custom view
         */
        public static final int[] InputView =
                new int[]{0x7f010020};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <style>} tag.
         */
        public static final int InputView_style = 0;

        /**
         * Attributes for {@code LineTextView} custom view
         */
        public static final int[] LineTextView =
                new int[]{0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <linetext_divier_color>} tag.
         */
        public static final int LineTextView_linetext_divier_color = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <linetext_divier_width>} tag.
         */
        public static final int LineTextView_linetext_divier_width = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <linetext_show_divier>} tag.
         */
        public static final int LineTextView_linetext_show_divier = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <linetext_direction>} tag.
         */
        public static final int LineTextView_linetext_direction = 3;

        /**
         * Attributes for {@code PagerSlidingTabStrip} custom view
         */
        public static final int[] PagerSlidingTabStrip =
                new int[]{0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
                        0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                        0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
                        0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsIndicatorColor>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsUnderlineColor>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsDividerColor>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsIndicatorHeight>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsUnderlineHeight>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsDividerPadding>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsTabPaddingLeftRight>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight =
                6;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsScrollOffset>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsTabBackground>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsShouldExpand>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsTextAllCaps>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsDrog>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsDrog = 11;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsDrogup>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsDrogup = 12;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsShowDrog>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsShowDrog = 13;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsTabWith>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsTabWith = 14;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsTextSize>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsTextSize = 15;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsTextColor>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsTextColor = 16;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <pstsUnderlinePadding>} tag.
         */
        public static final int PagerSlidingTabStrip_pstsUnderlinePadding = 17;

        /**
         * Attributes for {@code RCCircleFlowIndicator} custom view
         */
        public static final int[] RCCircleFlowIndicator =
                new int[]{0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                        0x7f01003d, 0x7f01003e, 0x7f01003f};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCActiveColor>} tag.
         */
        public static final int RCCircleFlowIndicator_RCActiveColor = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCInactiveColor>} tag.
         */
        public static final int RCCircleFlowIndicator_RCInactiveColor = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCRadius>} tag.
         */
        public static final int RCCircleFlowIndicator_RCRadius = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCSpacing>} tag.
         */
        public static final int RCCircleFlowIndicator_RCSpacing = 3;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCCentered>} tag.
         */
        public static final int RCCircleFlowIndicator_RCCentered = 4;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCFadeOut>} tag.
         */
        public static final int RCCircleFlowIndicator_RCFadeOut = 5;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCInactiveType>} tag.
         */
        public static final int RCCircleFlowIndicator_RCInactiveType = 6;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCActiveType>} tag.
         */
        public static final int RCCircleFlowIndicator_RCActiveType = 7;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCSnap>} tag.
         */
        public static final int RCCircleFlowIndicator_RCSnap = 8;

        /**
         * Attributes for {@code RCViewFlow} custom view
         */
        public static final int[] RCViewFlow =
                new int[]{0x7f010040};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <RCSideBuffer>} tag.
         */
        public static final int RCViewFlow_RCSideBuffer = 0;

        /**
         * Attributes for {@code SwipeBackLayout} custom view
         */
        public static final int[] SwipeBackLayout =
                new int[]{0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <edge_size>} tag.
         */
        public static final int SwipeBackLayout_edge_size = 0;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <edge_flag>} tag.
         */
        public static final int SwipeBackLayout_edge_flag = 1;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <shadow_left>} tag.
         */
        public static final int SwipeBackLayout_shadow_left = 2;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <shadow_right>} tag.
         */
        public static final int SwipeBackLayout_shadow_right = 3;

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <shadow_bottom>} tag.
         */
        public static final int SwipeBackLayout_shadow_bottom = 4;

        /**
         * Attributes for {@code WheelHorizontalView} custom view
         */
        public static final int[] WheelHorizontalView =
                new int[]{0x7f010046};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <selectionDividerWidth>} tag.
         */
        public static final int WheelHorizontalView_selectionDividerWidth = 0;

        /**
         * Attributes for {@code WheelVerticalView} custom view
         */
        public static final int[] WheelVerticalView =
                new int[]{0x7f010047};

        /**
         * <p>
         * <p>Attributes that can be associated with an {@code <selectionDividerHeight>} tag.
         */
        public static final int WheelVerticalView_selectionDividerHeight = 0;

    }
}
