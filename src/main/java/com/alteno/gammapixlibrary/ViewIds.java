/*
 * Declares int id constants as static final literals, which Java copies into each class that reads
 * them, so changed values reach those classes only after they are recompiled. The values lie
 * between 2131361792 (text) and 2131361947 (menu_item_share). Unlike the drawable and layout ids,
 * they do not follow name order, and the declaration order differs again. Related names often sit
 * together in value; for example, measureTitleTextView through measureThreeStageButton hold
 * 2131361864 to 2131361868.
 */
package com.alteno.gammapixlibrary;

/**
 * View ids.
 */
public final class ViewIds {

	public static final int text = 2131361792;

	/**
	 * none, normal, satellite and terrain take 2131361794 to 2131361797, and hybrid, declared
	 * further down, holds 2131361793 just below them.
	 */
	public static final int none = 2131361794;
	public static final int normal = 2131361795;
	public static final int satellite = 2131361796;

	public static final int terrain = 2131361797;
	public static final int holo_dark = 2131361798;
	public static final int holo_light = 2131361799;

	public static final int hybrid = 2131361793;
	/**
	 * production, sandbox and strict_sandbox take the consecutive values 2131361800 to 2131361802.
	 */
	public static final int production = 2131361800;
	public static final int sandbox = 2131361801;

	public static final int strict_sandbox = 2131361802;
	public static final int selectionDetails = 2131361804;
	/**
	 * match_parent (2131361805) and wrap_content (2131361806) are ids in this class, not the
	 * ViewGroup.LayoutParams size values -1 and -2.
	 */
	public static final int match_parent = 2131361805;

	public static final int wrap_content = 2131361806;
	/**
	 * book_now, buy_now and buy_with_google run from 2131361807 to 2131361809; buyButton
	 * (2131361803) lies outside that run.
	 */
	public static final int book_now = 2131361807;
	public static final int buy_now = 2131361808;
	public static final int buy_with_google = 2131361809;

	/**
	 * classic, grayscale and monochrome run from 2131361810 to 2131361812.
	 */
	public static final int classic = 2131361810;
	public static final int grayscale = 2131361811;

	public static final int monochrome = 2131361812;
	public static final int agreeButton = 2131361823;

	public static final int aboutScrollView = 2131361813;
	public static final int buyButton = 2131361803;

	public static final int disagreeButton = 2131361824;
	public static final int legalScrollView = 2131361820;

	public static final int backgroundEstablishedDoneButton = 2131361833;
	public static final int pager_title_strip = 2131361817;
	public static final int captionTextView = 2131361819;

	public static final int bottomTextView = 2131361821;
	public static final int cameraTextView = 2131361940;
	public static final int coverCameraTextView = 2131361860;

	public static final int uncoveredInstructionsTextView = 2131361838;
	public static final int uncoveredMoreButton = 2131361840;
	public static final int countdownlinearLayout = 2131361842;

	public static final int secondsTextView = 2131361844;
	public static final int timeRemainingTextView = 2131361843;
	public static final int cancelCountDownButton = 2131361845;

	public static final int detectRelativeLayout = 2131361846;
	public static final int errorFatalTitleTextView = 2131361847;
	public static final int errorFatalInstructionsTextView = 2131361848;

	/**
	 * action_settings, menu_item_delete and menu_item_share hold the three highest values,
	 * 2131361945 to 2131361947, with delete below share even though share is declared first.
	 */
	public static final int action_settings = 2131361945;
	public static final int menu_item_share = 2131361947;
	public static final int menu_item_delete = 2131361946;
	public static final int text_dialog_message = 2131361936;

	public static final int recordRelativeLayout = 2131361826;
	public static final int backgroundEstablishedTitleTextView = 2131361831;
	/**
	 * This name spells Countdown with a lower-case d, while initCountDownTitleTextView
	 * (2131361841) uses CountDown; Java names are case-sensitive, so these are two different
	 * constants.
	 */
	public static final int initCountdownInstructionsTextView = 2131361832;

	/**
	 * Declared as title, instructions text, scroll view, continue button, but valued 2131361834,
	 * 2131361837, 2131361835 and 2131361836 respectively.
	 */
	public static final int calibrationInfoTitleTextView = 2131361834;
	public static final int calibrationInstructionsTextView = 2131361837;
	public static final int calibrationInstructionsScrollView = 2131361835;
	public static final int calibContinueButton = 2131361836;

	public static final int badImageView = 2131361839;
	public static final int buttonBackRelativeLayout = 2131361855;

	public static final int initCountDownTitleTextView = 2131361841;
	public static final int dismissButton = 2131361849;

	public static final int doneAloneButton = 2131361854;
	public static final int moreScrollView = 2131361852;
	public static final int moreErrorTitleTextView = 2131361851;

	public static final int moreErrorSummaryTextView = 2131361853;
	public static final int resultMoreRelativeLayout = 2131361850;
	public static final int moreResultsTitleTextView = 2131361903;
	public static final int moreResultsSummaryTextView = 2131361904;
	public static final int resultsMoreLocationTextView = 2131361905;
	public static final int initProgressBar = 2131361857;

	public static final int initStatusTextView = 2131361858;
	public static final int initInstructionsTextView = 2131361859;

	public static final int startButton = 2131361861;
	public static final int selectionLinearLayout = 2131361863;
	public static final int measureTitleTextView = 2131361864;

	public static final int measureDescriptionTextView = 2131361865;
	public static final int measureInstructionsTextView = 2131361866;
	public static final int measureSingleStageButton = 2131361867;

	/**
	 * realTimeButton (2131361869) comes right after measureThreeStageButton (2131361868) in value,
	 * although it is declared just before it.
	 */
	public static final int realTimeButton = 2131361869;
	public static final int measureThreeStageButton = 2131361868;
	public static final int buttonMoreRelativeLayout = 2131361911;

	public static final int buttonDoneRelativeLayout = 2131361907;
	public static final int clearDoneButton = 2131361906;
	public static final int measureProgressBar = 2131361862;
	public static final int circleProgressBar = 2131361870;

	public static final int progressLinearLayout = 2131361877;
	public static final int percentageTextView = 2131361876;
	public static final int stageTextView = 2131361875;

	/**
	 * upgradeSummaryTextView (2131361872) falls inside the progress run, between
	 * progressTitleTextView (2131361871) and progressBarLinearLayout (2131361873).
	 */
	public static final int upgradeSummaryTextView = 2131361872;
	public static final int progressBarLinearLayout = 2131361873;
	/**
	 * progressBar here is 2131361874, a different constant from DrawableIds.progress_bar
	 * (2130837571).
	 */
	public static final int progressBar = 2131361874;

	public static final int progressCoverCameraTextView = 2131361878;
	public static final int progressCancelButton = 2131361879;
	public static final int progressTitleTextView = 2131361871;

	public static final int interuptLinearLayout = 2131361880;
	/**
	 * Each CenterPoint name has its own value: interuptCenterPoint 2131361883,
	 * interuptRealTimeCenterPoint 2131361897, doneCenterPoint 2131361909, moreCenterPoint
	 * 2131361913, repeatCenterPoint 2131361918, realtimeCenterPoint 2131361931 and centerPoint
	 * 2131361856.
	 */
	public static final int interuptCenterPoint = 2131361883;
	public static final int interuptInstructionsTextView = 2131361881;

	public static final int interuptResumeButton = 2131361882;
	public static final int interuptDoneButton = 2131361884;
	public static final int realTimeRelativeLayout = 2131361885;

	public static final int realtimeCircleProgressBar = 2131361886;
	public static final int realTimeTitleTextView = 2131361887;
	public static final int realTimeGraph = 2131361888;

	public static final int realTimeProgressBar = 2131361889;
	public static final int realTimeLinearLayout = 2131361891;
	public static final int realTimeCancelButton = 2131361893;

	public static final int realTimeInstructionsTextView = 2131361892;
	public static final int realTimeButtonsLinearLayout = 2131361890;
	/**
	 * realTimeMoreButton (2131361902) and realtimeMoreButton (2131361932) differ only in case and
	 * are separate ids.
	 */
	public static final int realTimeMoreButton = 2131361902;

	public static final int interuptRealTimeLinearLayout = 2131361894;
	public static final int interuptRealTimeInstructionsTextView = 2131361895;
	public static final int interuptRealTimeCenterPoint = 2131361897;

	public static final int interuptRealTimeResumeButton = 2131361896;
	public static final int interuptRealTimeDoneButton = 2131361898;
	public static final int realTimeDoneLinearLayout = 2131361899;

	public static final int recordLocationTextView = 2131361900;
	public static final int realTimeDoneTextView = 2131361901;
	public static final int upgradeRelativeLayout = 2131361933;

	public static final int upgradeTitleTextView = 2131361934;
	public static final int upgradeDescriptionTextView = 2131361935;
	public static final int doneBackButton = 2131361908;

	public static final int doneCenterPoint = 2131361909;
	public static final int doneDoneButton = 2131361910;
	public static final int resultsDetectButtonLinearLayout = 2131361924;

	public static final int spectrumBarRelativeLayout = 2131361919;
	public static final int spectrumBarTitleTextView = 2131361920;
	public static final int resultRepeatRelativeLayout = 2131361915;

	public static final int resultRepeatButtonRelativeLayout = 2131361916;
	public static final int repeatScrollView = 2131361917;
	public static final int repeatCenterPoint = 2131361918;

	public static final int moreMoreBackButton = 2131361912;
	public static final int moreCenterPoint = 2131361913;
	public static final int moreMoreButton = 2131361914;
	public static final int buttonLinearLayout = 2131361822;
	public static final int resultsButtonLinearLayout = 2131361922;

	public static final int resultsHorizontalScrollView = 2131361921;
	/**
	 * spectrumBarGraph (2131361923) sits apart from spectrumBarRelativeLayout and
	 * spectrumBarTitleTextView (2131361919, 2131361920), with resultsHorizontalScrollView and
	 * resultsButtonLinearLayout between them.
	 */
	public static final int spectrumBarGraph = 2131361923;
	public static final int resultsLocationTextView = 2131361925;

	public static final int resultsSummaryTextView = 2131361926;
	/**
	 * moreButton (2131361927), moreMoreButton (2131361914) and uncoveredMoreButton (2131361840)
	 * are distinct ids.
	 */
	public static final int moreButton = 2131361927;
	public static final int realtimeResultsLinearLayout = 2131361928;

	public static final int realtimeResultsTextView = 2131361929;
	public static final int realtimeBackButton = 2131361930;
	public static final int realtimeCenterPoint = 2131361931;

	public static final int realtimeMoreButton = 2131361932;
	public static final int number_picker = 2131361937;
	public static final int recordResultImageView = 2131361938;

	public static final int recordTimestampTextView = 2131361939;
	/**
	 * recordResultImageView, recordTimestampTextView, cameraTextView and recordResultTextView take
	 * 2131361938 to 2131361941 in that order.
	 */
	public static final int recordResultTextView = 2131361941;

	/**
	 * pager_title_strip (2131361817) falls between pager (2131361816) and mainLinearLayout
	 * (2131361818), and fragment_container is 2131361815.
	 */
	public static final int fragment_container = 2131361815;
	public static final int pager = 2131361816;
	public static final int mainLinearLayout = 2131361818;

	/**
	 * imageView1 (2131361944) has the higher value and imageView2 (2131361943) the lower, the
	 * reverse of their suffixes; splashScreenLayout (2131361942) sits just below both.
	 */
	public static final int imageView1 = 2131361944;
	public static final int imageView2 = 2131361943;
	public static final int splashScreenLayout = 2131361942;

	public static final int centerPoint = 2131361856;
	public static final int readingHorizontalScrollView = 2131361827;
	public static final int readingView = 2131361828;

	/**
	 * contentTextView (2131361814) comes right after aboutScrollView (2131361813) in value.
	 */
	public static final int contentTextView = 2131361814;

}
