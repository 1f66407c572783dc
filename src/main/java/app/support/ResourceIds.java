package app.support;

/**
 * Attribute arrays and index constants for reading styled attributes.
 */
public final class ResourceIds 
{
	
	/**
	 * Each index constant is a position in its array, because a TypedArray returns values in array
	 * order. Arrays stay in ascending id order, and inserting an id shifts every later index.
	 */
	public static final class Styleable 
	{
		
		/**
		 * Five ids, matching indices 0..4 below.
		 */
		public static final int[] Atx_KeyboardView = { 0x7f010001,
		0x7f010002, 0x7f010003, 0x7f010004,
		0x7f010005 };
		
		/** keyTextColor2

		@attr name keyTextColor2
		*/
		public static final int Atx_KeyboardView_keyTextColor2 = 0;
		
		/** key text Size

		@attr name keyTextSize2
		*/
		public static final int Atx_KeyboardView_keyTextSize2 		= 1;
		
		/** key text Size

		@attr name keyTextSize4
		*/
		public static final int Atx_KeyboardView_keyTextSize4 		= 2;
		
		/** key text size3

		@attr name keyTextSize3
		*/
		public static final int Atx_KeyboardView_keyTextSize3 		= 3;
		
		/** key text color3

		@attr name keyTextColor3
		*/
		public static final int Atx_KeyboardView_keyTextColor3 		= 4;
		
		/**
		 * Empty, so reading with it yields no values.
		 */
		public static final int[] KeyboardViewPreviewState = {};
		
		
		/**
		 * One id. keyLabel2 is index 0.
		 */
		public static final int[] Atx_Keyboard_Key = {0x7f010000 };
		
		/** keyLabel2

		@attr name keyLabel2
		*/
		
		public static final int Atx_Keyboard_Key_keyLabel2 			= 0;
		
		/**
		 * One id. entryImages is index 0.
		 */
		public static final int[] ImageListPreference = {0x7f010036 };
		
		/** entries Images

		@attr name entryImages
		*/
		public static final int ImageListPreference_entryImages 	= 0;
		/**
		 * Fifteen ids, matching Keyboard_Key_ indices 0..14. Id 0x7f010025 also appears in
		 * Keyboard_Row, and both arrays name it keyboardMode.
		 */
		public static final int[] Keyboard_Key = {0x7f010025, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034 };
		
		/**
		 * One id, read through HardKeyboardMap_version = 0.
		 */
		public static final int[] HardKeyboardMap = {0x7f01004a };
		/**
		 * One id, read through Theme_backgroundDimAmount = 0.
		 */
		public static final int[] Theme = {0x7f010006 };
		public static final int Theme_backgroundDimAmount = 0;
		
		/**
		 * Thirteen ids, matching KeyboardView_ indices 0..12.
		 */
		public static final int[] KeyboardView = { 0x7f010007,
		0x7f010008, 0x7f010009, 0x7f01000a,
		0x7f01000b, 0x7f01000c, 0x7f01000d,
		0x7f01000e, 0x7f01000f, 0x7f010010,
		0x7f010011, 0x7f010012, 0x7f010013 };
		
		/** keyboard View Style


		@attr name keyboardViewStyle
		*/
		public static final int KeyboardView_keyboardViewStyle 		= 0;
		
		/** key background


		@attr name keyBackground
		*/
		public static final int KeyboardView_keyBackground 			= 1;
		
		
		/** key text size


		@attr name keyTextSize
		*/
		public static final int KeyboardView_keyTextSize 			= 2;
		
		
		/** labelTextSize


		@attr name labelTextSize
		*/
		public static final int KeyboardView_labelTextSize 			= 3;
		
		
		/** key text color


		@attr name keyTextColor
		*/
		public static final int KeyboardView_keyTextColor 			= 4;
		
		
		/** keyTextColor1


		@attr name keyTextColor1
		*/
		public static final int KeyboardView_keyTextColor1 			= 5;
		
		
		/** key preview Layout


		@attr name keyPreviewLayout
		*/
		public static final int KeyboardView_keyPreviewLayout 		= 6;
		
		
		/** key preview offset

		@attr name keyPreviewOffset
		*/
		public static final int KeyboardView_keyPreviewOffset 		= 7;
		
		
		/** key preview height

		@attr name keyPreviewHeight
		*/
		public static final int KeyboardView_keyPreviewHeight 		= 8;
		
		
		/** vertical correction

		@attr name verticalCorrection
		*/
		public static final int KeyboardView_verticalCorrection 	= 9;
		
		
		/** popup layout

		@attr name popupLayout
		*/
		public static final int KeyboardView_popupLayout 			= 10;
		
		
		/** shadow color


		@attr name shadowColor
		*/
		public static final int KeyboardView_shadowColor 			= 11;
		
		
		/** shadow radius

		@attr name shadowRadius
		*/
		public static final int KeyboardView_shadowRadius 			= 12;
		/**
		 * One id, read through IconPreferenceScreen_icon = 0.
		 */
		public static final int[] IconPreferenceScreen = {0x7f010037 };
		/**
		 * Sixteen ids, matching Keyboard_ indices 0..15, which are declared further down and not
		 * in order.
		 */
		public static final int[] Keyboard = {0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023 };
		/**
		 * Three ids, matching Keyboard_Row_ indices 0..2.
		 */
		public static final int[] Keyboard_Row = {0x7f010024, 0x7f010025, 0x7f010026 };
		
		/**
		 * One id. multi_select is index 0.
		 */
		public static final int[] com_facebook_friend_picker_fragment = {0x7f01003f };
		
		/** allow multiple selection in the friend picker

		@attr name multi_select
		*/
		public static final int com_facebook_friend_picker_fragment_multi_select = 0;
		
		/**
		 * Four ids, matching login_view indices 0..3.
		 */
		public static final int[] com_facebook_login_view = {0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047 };
		
		/** confirm logout property

		@attr name confirm_logout
		*/
		public static final int com_facebook_login_view_confirm_logout = 0;
		
		/** fetch user info in login

		@attr name fetch_user_info
		*/
		public static final int com_facebook_login_view_fetch_user_info = 1;
		
		/** login button text

		@attr name login_text
		*/
		public static final int com_facebook_login_view_login_text 	= 2;
		
		/** logout text

		@attr name logout_text
		*/
		public static final int com_facebook_login_view_logout_text = 3;
		
		/**
		 * Seven ids, matching picker_fragment indices 0..6.
		 */
		public static final int[] com_facebook_picker_fragment = {0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e };
		
		/** enables pictures to be displayed in the picker

		@attr name show_pictures
		*/
		public static final int com_facebook_picker_fragment_show_pictures = 0;
		
		/** a comma separated list of extra fields to fetch

		@attr name extra_fields
		*/
		public static final int com_facebook_picker_fragment_extra_fields = 1;
		
		/** show action label view on title bar

		@attr name show_title_bar
		*/
		public static final int com_facebook_picker_fragment_show_title_bar = 2;
		
		/** title text

		@attr name title_text
		*/
		public static final int com_facebook_picker_fragment_title_text = 3;
		
		/** done button text

		@attr name done_button_text
		*/
		public static final int com_facebook_picker_fragment_done_button_text = 4;
		
		/** title bar background

		@attr name title_bar_background
		*/
		public static final int com_facebook_picker_fragment_title_bar_background = 5;
		
		/** done button background

		@attr name done_button_background
		*/
		public static final int com_facebook_picker_fragment_done_button_background = 6;
		
		/**
		 * Four ids, matching place_picker_fragment indices 0..3.
		 */
		public static final int[] com_facebook_place_picker_fragment = {0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };
		
		/** radius in meters

		@attr name radius_in_meters
		*/
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
		
		/** results limit

		@attr name results_limit
		*/
		public static final int com_facebook_place_picker_fragment_results_limit = 1;
		
		/** search text

		@attr name search_text
		*/
		public static final int com_facebook_place_picker_fragment_search_text 		= 2;
		
		/** show search box

		@attr name show_search_box
		*/
		public static final int com_facebook_place_picker_fragment_show_search_box 	= 3;
		/** Attributes that can be used with a ProfilePictureView. */
		public static final int[] com_facebook_profile_picture_view = {0x7f010048, 0x7f010049 };
		
		/** preset size

		@attr name preset_size
		*/
		public static final int com_facebook_profile_picture_view_preset_size = 0;
		
		/** is cropped

		@attr name is_cropped
		*/
		public static final int com_facebook_profile_picture_view_is_cropped = 1;
		/**
		 * Three ids, matching HardKeyboardMap_Key_ indices 0..2.
		 */
		public static final int[] HardKeyboardMap_Key = {0x7f01004c, 0x7f01004d, 0x7f01004e };
		/**
		 * One id. locale is index 0.
		 */
		public static final int[] HardKeyboardMap_Keymap = {0x7f01004b };
		
		/** key map locale name

		@attr name locale
		*/
		public static final int HardKeyboardMap_Keymap_locale = 0;
		
		/** key code value

		@attr name code
		*/
		public static final int HardKeyboardMap_Key_code = 0;
		
		/** key label

		@attr name label
		*/
		public static final int HardKeyboardMap_Key_label = 1;
		
		/** key values

		@attr name values
		*/
		public static final int HardKeyboardMap_Key_values = 2;
		/**
		 * The value of each remaining index constant, not its declaration order, picks the slot in
		 * its array.
		 */
		public static final int HardKeyboardMap_version = 0;
		public static final int IconPreferenceScreen_icon = 0;
		public static final int Keyboard_fontStyleApplicable = 12;
		public static final int Keyboard_horizontalGap = 2;
		public static final int Keyboard_verticalGap = 3;
		public static final int Keyboard_Key_keyboardMode = 0;
		public static final int Keyboard_Key_codes = 1;
		public static final int Keyboard_Key_popupKeyboard = 2;
		public static final int Keyboard_Key_popupCharacters = 3;
		public static final int Keyboard_Key_keyEdgeFlags = 4;
		public static final int Keyboard_Key_isModifier = 5;
		public static final int Keyboard_Key_isSticky = 6;
		public static final int Keyboard_Key_isRepeatable = 7;
		public static final int Keyboard_Key_iconPreview = 8;
		public static final int Keyboard_Key_keyOutputText = 9;
		public static final int Keyboard_Key_keyLabel = 10;
		public static final int Keyboard_Key_keyIcon = 11;
		public static final int Keyboard_Key_useExternalFont = 12;
		public static final int Keyboard_Key_iconText = 13;
		public static final int Keyboard_Key_keySpecialOper = 14;
		public static final int Keyboard_keyWidth = 0;
		public static final int Keyboard_keyHeight = 1;
		public static final int Keyboard_keyLabelXPos = 4;
		public static final int Keyboard_keyLabelYPos = 5;
		public static final int Keyboard_keyLabel2XPos = 6;
		public static final int Keyboard_keyLabel2YPos = 7;
		public static final int Keyboard_keyLabelTextSize = 8;
		public static final int Keyboard_keyLabel2TextSize = 9;
		public static final int Keyboard_languageType = 10;
		public static final int Keyboard_isRTL = 11;
		public static final int Keyboard_fontSizeApplicable = 13;
		public static final int Keyboard_keyType = 14;
		public static final int Keyboard_isGlideSupported = 15;
		/**
		 * These must stay within Keyboard_Row's three ids.
		 */
		public static final int Keyboard_Row_rowEdgeFlags = 0;
		public static final int Keyboard_Row_keyboardMode = 1;
		public static final int Keyboard_Row_isNumberRow = 2;
	}
	
		
}
