/*
 * The Application class. It keeps the application context and the product and edition flags that the
 * screens read as static fields. Every flag comes from the app's settings source, the SharedPreferences
 * file "settings": a boolean flag X is the key "flag_X", a text flag X the key "text_X"; a missing key
 * is the standard edition (false, empty, 0), so a run or a test picks another edition by writing those
 * keys and calling loadFlags.
 */
package com.renvenix.x431pro.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import app.ad.AdManager;

/**
 * Stores this instance in two static fields when the process starts, then fills the public static
 * flag fields from the settings file and starts the image loader and the ad manager. loadFlags
 * fills fields by reflection, choosing each field's settings key and default from its type and
 * name. Fields of any other type, such as the fonts and the context, are left alone. Most boolean
 * accessors below skip the static fields and read the settings file on every call through flag().
 * Others return a loaded field, so they show the value as of the last loadFlags. The screen-size
 * helpers read the current configuration through appContext, which onCreate sets.
 */
public class GDApplication extends Application {
    /**
     * Set in onCreate. flag() answers false while it is null, and the screen-size helpers need it
     * set before they are called.
     */
    public static Context appContext;
    public static GDApplication application;
    /** Fonts the screens set up and share; null until a screen loads them. */
    public static Typeface appTypeface, customTypeface, iconTypeface, heavyTypeface, serifHeavyTypeface, titleTypeface;
    /** Texts: the search text in use, the serial prefixes of supported devices, icon filters. */
    public static String searchKeyword = "", lastSearchText = "", supportedDevices = "", iconFilter = "", defaultFilter = "", emptyFilter = "";
    /** Flags the readers parse with Boolean.parseBoolean; serialCheckEnabled keeps its check unless set off. */
    public static String extraLinkHb, heavyDutyEnabled, ilinkHb, ilinkHb1100, loginEnabled, loginFlag, openStoreEnabled, pre1100IlinkHb, pre1100TcdiHb, recordMode, recordModeFlag, remoteEnabledFlag, serial2103Exist, serialCheckEnabled, storeEnabled, storeMode;
    /**
     * loadFlags reads these ints from the "flag_" key, e.g. lastTab from "flag_lastTab", and uses
     * 0 when the key is missing. Each loadFlags call overwrites them, including any value a screen
     * stored here.
     */
    public static int lastTab, vehicleAreaType, iconOptions;
    /** Class name of the fragment shown last, set by the screens that swap fragments. */
    public static String currentFragmentName;
    /** Edition and behaviour flags, "flag_NAME" in the settings. */
    public static boolean B, G, J, adasMode, addOnEnabled, altListMode, analyticsEnabled, areaPackageMode,
            autoHideTabStrip, autoReleaseVehicleLoader, bmsOnlyMode, captchaActivation, classicOtherPage,
            compactMode, customDialogMode, darkTheme, deviceSerialSyncEnabled, diagLiteEnabled, disableIconSwitch,
            disableLocalCache, dismissDeviceDialogOnPause, dismissDialogOnPause, dismissTipOnPause,
            educationTheme, embeddedMode, euroDiagMode, externalManualMode, faultDiagMode, featureUnsupported,
            fiveButtonLandscape, fixedBottomHeight, fixedButtonWidth, focusableIcons, forceExitDialog,
            fourBottomButtons, grayIcons, grayIconsExceptBattery, grayIconsExceptTranslate, h2, hasImmoTab,
            hasLocalMode, hasMineTab, hdProMode, headImageEnabled, heavyDutyOnly, hideAccountMenu,
            hideActivateSkip, hideCarAreaTitle, hideCarSearch, hideImmobilizer, hideLoginMenu, hideNewSession,
            hideProgrammingTools, hideReportLine, hideReportSeals, hideSeals, hideSearch, hideSearchBar,
            hideSearchBox, hideSearchView, hideSessionIcons, hideTitleLeft, hideTitleViews, hideTopLeftMenu,
            hideUninstalledCars, highlightPinTarget, homeResumeRefresh, ignoreSerialChange, ignoreSerialSelect,
            immoSkillEnabled, infoCenterMode, infoRepairMode, isAdasMode, isAirModel, isAltSearchLayout,
            isAreaEnabled, isAreaPackageEnabled, isAutoCodeUploadDisabled, isBasicModel, isBlackStyle,
            isBottomMenuFixed, isCarEdition, isColorbagEnabled, isCommunicationSettingsEnabled, isCompactLayout,
            isConditionMode, isCustomBrand, isCustomHomeStyle, isCustomSkin, isDarkBackground, isDemoMode,
            isDiagServiceEnabled, isDirectDetailMode, isEdition4, isEliteModel, isEmailShare, isEmbedded,
            isEmbeddedMode, isEnergyEdition, isEnergyHome, isEsEdition, isEuroTpmsEdition, isExtendedRequest,
            isFixedResolution, isFixedTabSize, isFlatListStyle, isFlexEdition, isFocusHighlight,
            isGlobalSearchBuild, isGroupedSystemStatus, isHeavydutyEdition, isIconButtonStyle,
            isImmobilizerDisabled, isImmobilizerEdition, isInternationalBuild, isItemBackgroundStyle,
            isLandscapeLocked, isLanguageChinese, isLargeScreen, isLearnEdition, isLearnEnabled, isLenovoDevice,
            isLightTheme, isLiteEdition, isLiteMode, isLiteModel, isMainSoftLabel, isMatco, isMaxLiteLayout,
            isMaxModel, isMiniModel, isMultiArea, isMultiAreaEdition, isMultiWindowEnabled, isNarrowSearchLayout,
            isNarrowSpacing, isNeoModel, isNewBatteryStyle, isNightStyle, isOemSoftEnabled, isOpenDiagMode,
            isOrderHidden, isOverseasBuild, isPadEdition, isPadX, isPadXLayout, isPadXPro, isPadxStyle,
            isPadxUpgradeStyle, isPadxUpgradeUi, isPartnerEdition, isPersonalSettingsHidden, isPhoneLayout,
            isPlusModel, isProEdition, isProMode, isProModel, isQ2, isQuickTabEnabled, isRedirectUrlEnabled,
            isRegionCn, isRegionUrlEnabled, isRemoteDiag, isReportEnable, isReportHidden, isRestrictedEdition,
            isSearchBoxHidden, isSearchDisabled, isSeriesSoftMode, isServiceMode, isShareDevice, isShareEnabled,
            isSignCheckMode, isSimpleDetailMode, isSimpleMode, isSimpleUpgradeList, isSingleBrandMode,
            isSinglePane, isSingleTitleBuild, isSplitScreenEnabled, isSubSnDisabled, isSystemDevice,
            isSystemFixModel, isTabMode, isTablet, isTabletBuild, isTabletMode, isTabletSettingEnabled,
            isTabletUi, isTaskDialogDisabled, isTboxMode, isTestEnvironment, isTestServer, isThemeSkin,
            isThemeSwitchable, isThrottleApp, isThrottleEdition, isTitleSwitchMode, isTokenAllSerial,
            isTokenDevice, isTouchModel, isTpmsEnabled, isUltraModel, isVciDevice, isVciMode, isWhiteBackground,
            isWhiteReportBackground, isWideScreen, isWideSearchLayout, keepDefaultTabBackground, keepTabTextStyle,
            largeButtonLayout, largeIconMode, largeText, launchFlag, learnVersion, licenseRequired, lightTheme,
            liteMode, localEobd, localEobdCheck, loginByActivity, matcoMode, motorActivationEnabled,
            narrowReportLayout, needAccessCheck, newDiagServiceEnabled, newSessionMode, oldLinkDisabled,
            onlineMode, openToolsInActivity, opsEnabled, padProLayout, pageGuideEnabled, payPageEnabled,
            plateCheckEnabled, q2, r, resetGuardOnExit, resetImmoOnExit, restrictedMode, rightMenuHidden, s,
            sameWidthTabs, selectorButtonBackground, shareCarSerialNo, showAppNameTitle, showBottomBar,
            showCompactSearch, showEnergyTools, showFiatLogo, showNewSoftList, showQuickStart, showTopSearch,
            showVersionInFileSize, simpleMode, simpleTitleBar, singleRowHome, skipCacheSave, skipDiagnoseService,
            skipHomeReload, skipLogin, skipLoginMenu, skipPayment, skipSerialCheck, smartDiagEnabled, splitScreen,
            splitWindowMode, standaloneOtherPage, stayAfterActivate, stopDiagnoseOnDestroy, supportHighResolution,
            supportVelreVoOrder, supportsAreaPackage, supportsNewArea, testEntryEnabled, themeEnabled,
            themedHeader, themedHome, thirdTabEnabled, throttleMode, titleMenuHidden, twoPageMode,
            useAppNameTitle, useAppNameTitle2, useCustomDialogStyle, useDiagnoseService, useHomePay,
            useHttpSearchBox, useHttpSearchBox2, useLocalEobd, useMonochromeDivisionIcon, usePreferredTab,
            useSoftIdMapping, useStandardTitle, useStyledReport, useTabBackground, useTabTitleBackground,
            useThemeBackground, useTitleTabs, useTitleText, useTranslucentItemBackground, useWebShop,
            useWhiteBackground, w2, whiteBackground, whiteBottomText, wideBottomButtons, wideMargin, wideScreen,
            x, youtubeOpenInApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are assigned before anything else, so flag(), the screen-size helpers and
        // anything started below can reach the context.
        appContext = this;
        application = this;
        // Runs before the image loader and ad manager start, so every static flag already holds
        // its settings value when they run.
        loadFlags(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AdManager.getInstance().init(this);
    }

    /** Reads every flag field from the settings; a missing key is the standard edition. */
    public static void loadFlags(Context context) {
        // The same file and mode that flag() opens, so the loaded fields and the live accessors
        // read one source.
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // getFields yields only public fields, so a private or package-private static is never
        // loaded.
        for (Field field : GDApplication.class.getFields()) {
            int modifiers = field.getModifiers();
            // Instance fields are skipped. So are static final ones, since the reflective setters
            // below would refuse to write them.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                // A boolean field X reads "flag_X" with default false. For example, darkTheme
                // comes from "flag_darkTheme" and stays false when the file lacks it.
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, settings.getBoolean("flag_" + field.getName(), false));
                } else if (field.getType() == int.class) {
                    field.setInt(null, settings.getInt("flag_" + field.getName(), 0));
                } else if (field.getType() == String.class && !"currentFragmentName".equals(field.getName())) {
                    // serialCheckEnabled is tested first because it is also on the parsed list;
                    // otherwise it would default to "false". Example: with no "text_storeMode"
                    // key, storeMode becomes "false", and Boolean.parseBoolean then gives false.
                    // With no "text_searchKeyword" key, searchKeyword becomes "".
                    String standard = "serialCheckEnabled".equals(field.getName()) ? "true"
                            : isParsedFlag(field.getName()) ? "false" : "";
                    // Text fields use the "text_" prefix, unlike the boolean and int fields, which
                    // use "flag_".
                    field.set(null, settings.getString("text_" + field.getName(), standard));
                }
            } catch (IllegalAccessException e) {
                // Ends the loop with an unchecked exception, so loadFlags stops at the first field
                // it cannot set. The fields already read keep their new values.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Wraps the name in commas before searching, so only a whole entry matches. ",ilinkHb," is
     * found, but it is not inside ",ilinkHb1100,", and a fragment such as "Hb" matches nothing.
     */
    private static boolean isParsedFlag(String name) {
        return ",extraLinkHb,heavyDutyEnabled,ilinkHb,ilinkHb1100,loginEnabled,loginFlag,openStoreEnabled,pre1100IlinkHb,pre1100TcdiHb,recordMode,recordModeFlag,remoteEnabledFlag,serial2103Exist,serialCheckEnabled,storeEnabled,storeMode,".contains("," + name + ",");
    }

    /**
     * Reads the "flag_" key at every call, so a change written to the settings shows at once
     * without loadFlags. Before onCreate has set appContext the answer is false.
     */
    private static boolean flag(String name) {
        return appContext != null
                && appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("flag_" + name, false);
    }

    /**
     * The product whose tablet settings are its own tool (the home screen keeps the app open and
     * offers the tablet settings): a product flag, not the tablet's network (NetworkUtils.isWifi).
     */
    public static boolean isWifi() {
        return flag("isWifi");
    }

    /**
     * loadFlags never writes this field, so it holds whatever a screen set last, or null if none
     * has.
     */
    public static String getCurrentFragmentName() {
        return currentFragmentName;
    }

    /**
     * smallestScreenWidthDp is the smaller of the screen's width and height in dp, so it does not
     * change when the device rotates.
     */
    private static int smallestWidthDp() {
        return appContext.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * Example: a 411 dp screen counts as a phone. A 600 dp screen is neither a phone nor big, and
     * 720 dp or more counts as big.
     */
    public static boolean isPhoneDevice() {
        return smallestWidthDp() < 600;
    }

    public static boolean isBigScreen() {
        return smallestWidthDp() >= 720;
    }

    /**
     * Narrow means portrait orientation and ignores size, so a tablet held upright counts too. A
     * landscape or undefined orientation counts as not narrow.
     */
    public static boolean isNarrowScreen() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads "flag_N" live through flag().
     */
    public static boolean N() {
        return flag("N");
    }

    /**
     * Reads "flag_exitOnHomeKey", a key separate from isExitOnHomeKey's "flag_isExitOnHomeKey".
     * Setting one leaves the other false.
     */
    public static boolean exitOnHomeKey() {
        return flag("exitOnHomeKey");
    }

    public static boolean hasExtraSoftList() {
        return flag("hasExtraSoftList");
    }

    public static boolean hasParticleTab() {
        return flag("hasParticleTab");
    }

    public static boolean hasResetIcon() {
        return flag("hasResetIcon");
    }

    public static boolean hasThemeBackground() {
        return flag("hasThemeBackground");
    }

    public static boolean hasToolsTab() {
        return flag("hasToolsTab");
    }

    /**
     * hidesMulodo, isMulodoEnabled and isMulodoHidden read three separate keys, so the settings
     * can set them independently, even in contradiction.
     */
    public static boolean hidesMulodo() {
        return flag("hidesMulodo");
    }

    public static boolean isBottomTipEnabled() {
        return flag("isBottomTipEnabled");
    }

    public static boolean isBrandLabelHidden() {
        return flag("isBrandLabelHidden");
    }

    public static boolean isCompactDevice() {
        return flag("isCompactDevice");
    }

    public static boolean isCompactEdition() {
        return flag("isCompactEdition");
    }

    public static boolean isCompactName() {
        return flag("isCompactName");
    }

    public static boolean isDomesticEdition() {
        return flag("isDomesticEdition");
    }

    public static boolean isDownloadIconShown() {
        return flag("isDownloadIconShown");
    }

    public static boolean isDualPageEdition() {
        return flag("isDualPageEdition");
    }

    public static boolean isEvMode() {
        return flag("isEvMode");
    }

    public static boolean isEviEnabled() {
        return flag("isEviEnabled");
    }

    /**
     * A key of its own, "flag_isExitOnHomeKey", not the one exitOnHomeKey reads.
     */
    public static boolean isExitOnHomeKey() {
        return flag("isExitOnHomeKey");
    }

    public static boolean isGoloMode() {
        return flag("isGoloMode");
    }

    public static boolean isGranularEnabled() {
        return flag("isGranularEnabled");
    }

    public static boolean isGuidedVersion() {
        return flag("isGuidedVersion");
    }

    /** The heavy-duty-only edition (flag heavyDutyOnly, the one the icon lists read too). */
    public static boolean isHeavydutyOnly() {
        // Returns the loaded field, so a change in the settings shows here only after the next
        // loadFlags. The flag() accessors see it at once.
        return heavyDutyOnly;
    }

    public static boolean isHkSmallText() {
        return flag("isHkSmallText");
    }

    public static boolean isImmoEnabled() {
        return flag("isImmoEnabled");
    }

    public static boolean isKioskInstallDevice() {
        return flag("isKioskInstallDevice");
    }

    public static boolean isLargeIconEdition() {
        return flag("isLargeIconEdition");
    }

    public static boolean isLargeText() {
        return flag("isLargeText");
    }

    public static boolean isLearnStateEnabled() {
        return flag("isLearnStateEnabled");
    }

    /** No edition installs diagnostic software without its licence: no setting turns this on. */
    public static boolean isLicenseFree() {
        return false;
    }

    public static boolean isLink1200() {
        return flag("isLink1200");
    }

    public static boolean isLink1501() {
        return flag("isLink1501");
    }

    /**
     * Like isHeavydutyOnly, returns the field loadFlags filled from "flag_isLiteEdition" rather
     * than reading the file now.
     */
    public static boolean isLiteEdition() {
        return isLiteEdition;
    }

    public static boolean isMStation() {
        return flag("isMStation");
    }

    public static boolean isManageMode() {
        return flag("isManageMode");
    }

    public static boolean isManagedInstallDevice() {
        return flag("isManagedInstallDevice");
    }

    /**
     * Returns the loaded field isMatco. isMatcoCompact and isMatcoLite read their own keys live.
     */
    public static boolean isMatco() {
        return isMatco;
    }

    public static boolean isMatcoCompact() {
        return flag("isMatcoCompact");
    }

    public static boolean isMatcoLite() {
        return flag("isMatcoLite");
    }

    public static boolean isMaxLiteSeries() {
        return flag("isMaxLiteSeries");
    }

    public static boolean isMiniDevice() {
        return flag("isMiniDevice");
    }

    public static boolean isMiniEdition() {
        return flag("isMiniEdition");
    }

    public static boolean isMiniVersion() {
        return flag("isMiniVersion");
    }

    /**
     * Reads "flag_isMulodoEnabled". isMulodoHidden and hidesMulodo do not depend on it.
     */
    public static boolean isMulodoEnabled() {
        return flag("isMulodoEnabled");
    }

    public static boolean isMulodoHidden() {
        return flag("isMulodoHidden");
    }

    public static boolean isNarrowIconEdition() {
        return flag("isNarrowIconEdition");
    }

    public static boolean isOtaVersion() {
        return flag("isOtaVersion");
    }

    public static boolean isOurAuto() {
        return flag("isOurAuto");
    }

    public static boolean isOverseasVersion() {
        return flag("isOverseasVersion");
    }

    public static boolean isPadSoftEnabled() {
        return flag("isPadSoftEnabled");
    }

    public static boolean isPadV() {
        return flag("isPadV");
    }

    public static boolean isPadVOtaExcluded() {
        return flag("isPadVOtaExcluded");
    }

    public static boolean isPadVersion() {
        return flag("isPadVersion");
    }

    public static boolean isPadX23() {
        return flag("isPadX23");
    }

    public static boolean isPadXTheme() {
        return flag("isPadXTheme");
    }

    public static boolean isPartnerVersion() {
        return flag("isPartnerVersion");
    }

    public static boolean isPublicSoftMode() {
        return flag("isPublicSoftMode");
    }

    public static boolean isRemoteMode() {
        return flag("isRemoteMode");
    }

    public static boolean isResetIconLayout() {
        return flag("isResetIconLayout");
    }

    public static boolean isSectionedReportEdition() {
        return flag("isSectionedReportEdition");
    }

    public static boolean isSectionedReportVariant() {
        return flag("isSectionedReportVariant");
    }

    public static boolean isSimplifiedBuild() {
        return flag("isSimplifiedBuild");
    }

    public static boolean isSmallResetText() {
        return flag("isSmallResetText");
    }

    public static boolean isSmallScreenVersion() {
        return flag("isSmallScreenVersion");
    }

    public static boolean isSoftInfoEnabled() {
        return flag("isSoftInfoEnabled");
    }

    public static boolean isSortedSoftMode() {
        return flag("isSortedSoftMode");
    }

    public static boolean isSpanishIcons() {
        return flag("isSpanishIcons");
    }

    public static boolean isSpecialEdition() {
        return flag("isSpecialEdition");
    }

    public static boolean isSpecialSoftEnabled() {
        return flag("isSpecialSoftEnabled");
    }

    public static boolean isStationMode() {
        return flag("isStationMode");
    }

    /**
     * Reads "flag_isThrottle" live. isThrottleEdition returns the loaded field from
     * "flag_isThrottleEdition", and isThrottleVersion has a third key.
     */
    public static boolean isThrottle() {
        return flag("isThrottle");
    }

    /**
     * Field value as of the last loadFlags, unlike the two throttle accessors beside it.
     */
    public static boolean isThrottleEdition() {
        return isThrottleEdition;
    }

    public static boolean isThrottleVersion() {
        return flag("isThrottleVersion");
    }

    public static boolean isTokenSerialMode() {
        return flag("isTokenSerialMode");
    }

    /**
     * isTpmsEdition, isTpmsGun and isTpmsGunDevice each read their own key. None of them consults
     * the loaded isTpmsEnabled field.
     */
    public static boolean isTpmsEdition() {
        return flag("isTpmsEdition");
    }

    public static boolean isTpmsGun() {
        return flag("isTpmsGun");
    }

    public static boolean isTpmsGunDevice() {
        return flag("isTpmsGunDevice");
    }

    public static boolean isZeroTheme() {
        return flag("isZeroTheme");
    }

    /**
     * Reads "flag_k" live through flag().
     */
    public static boolean k() {
        return flag("k");
    }

    /**
     * Reads "flag_q", a key apart from the loaded fields q2 and isQ2.
     */
    public static boolean q() {
        return flag("q");
    }

    /**
     * Reads "flag_usesZeroBackground", separate from isZeroTheme's "flag_isZeroTheme".
     */
    public static boolean usesZeroBackground() {
        return flag("usesZeroBackground");
    }

    /**
     * Reads "flag_z" live through flag(). Like the other flag() accessors, it is false before
     * onCreate or when the key is absent.
     */
    public static boolean z() {
        return flag("z");
    }
}
