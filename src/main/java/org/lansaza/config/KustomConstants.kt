/*
 * Holds the app's fixed values in one Kotlin object, grouped into nested objects: web addresses,
 * HTTP header names, provider authorities, broadcast and dialog intent strings with their extra
 * keys, folder and settings-file names, delays, cache sizes and a set of package names. Every
 * member is either a compile-time const or a read-only val set once when the object initializes,
 * so nothing changes afterward. No call order is needed. Callers reach a value through its nesting
 * path, such as KustomConstants.ActionNames.VarActions.actionSendVar. A string written by one side
 * and read by another only matches if both sides use the same constant.
 */
package org.lansaza.config

import kotlin.jvm.JvmStatic
import org.lansaza.lib.options.Theme

/**
 * Centralized constants
 */
object KustomConstants {

    /**
     * Base address with no trailing slash, so any path joined onto it must bring its own leading
     * slash. apiUrl below holds an equal string, but the two are separate constants, and editing
     * one leaves the other unchanged.
     */
    const val apiServerUrl = "https://api.widgetmaker.example"

    const val forumUrl = "https://forum.widgetmaker.example"

    const val redditUrl = "https://reddit.com/r/widgetmaker"

    /**
     * Each page address from here through remoteMsgUrl is written out in full rather than built
     * from homeUrl, so moving to another domain means editing every one of them.
     */
    const val homeUrl = "https://widgetmaker.example"

    const val appsUrl = "https://apps.widgetmaker.example"

    const val apiUrl = "https://api.widgetmaker.example"

    const val supportUrl = "https://widgetmaker.example/support"

    const val privacyUrl = "https://widgetmaker.example/privacy"

    const val fiveSecsUrl = "https://widgetmaker.example/5secs"

    const val debugUrl = "https://widgetmaker.example/debug"

    const val batteryUrl = "https://widgetmaker.example/battery"

    const val translateUrl = "https://widgetmaker.example/translate"

    const val remoteMsgUrl = "https://widgetmaker.example/remotemsg"

    const val appName = "WidgetMaker"

    /**
     * retryCount, threadCount and defaultPoolSize are bare Int counts, and nothing in this object
     * ties them to each other.
     */
    const val retryCount = 4

    const val threadCount = 5

    const val defaultPoolSize: Int = 8

    const val previewMaxSize = 720

    /**
     * A const may only hold a primitive or a String, so the Theme value is exposed as a
     * getter-only val. The getter has no backing field and reads defaultTheme on each access,
     * which is after the object has finished initializing.
     */
    val theme: Theme
        get() = defaultTheme

    /**
     * Declared after theme on purpose. If theme had an initializer instead of a getter, it would
     * read this field before it was assigned during object initialization and would see null.
     */
    private val defaultTheme = Theme.DARK

    /**
     * 5000L milliseconds is 5 seconds. The L suffix makes it a Long, so it can go straight to APIs
     * that take a Long without conversion.
     */
    const val shortDelayMs = 5000L

    /**
     * 30000L milliseconds is 30 seconds, six times shortDelayMs.
     */
    const val longDelayMs = 30000L

    /**
     * 120 * 1000L is worked out in Long because the 1000L operand promotes the multiplication. It
     * gives 120,000 ms, which is two minutes.
     */
    const val syncIntervalMs = 120 * 1000L

    const val contentUriFormat = "content://%s.content/%s/%d/%s/%d"

    const val infoFolder = "info"

    /**
     * Holds the extension without its leading dot, so a caller adds the "." when building a file
     * name.
     */
    const val pngExtension = "png"

    /**
     * Equal to "preview" + "." + pngExtension but written out as a literal, so changing
     * pngExtension does not change this name.
     */
    const val previewFileName = "preview.png"

    /**
     * A fixed string that does not depend on the running device. Any request that sends it
     * presents the same client identity on every device.
     */
    const val userAgent =
        "Mozilla/5.0 (Linux; Android 10; SM-A205U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.5304.141 Mobile Safari/537.36."

    /**
     * HTTP header names are case-insensitive under the HTTP standard, so these lowercase names
     * match the same header sent in any letter case.
     */
    object HttpHeaders {

        const val keyHeader = "x-kustom-key"

        const val versionCodeHeader = "x-kustom-version-code"

        const val versionNameHeader = "x-kustom-version-name"

    }

    /**
     * Authorities are matched as exact strings when a provider is resolved. None of these values
     * is the "<package>.content" authority that contentUriFormat builds.
     */
    object ProviderAuthorities {

        const val providerAuthority = "org.lansaza.provider"

        const val sdcardAuthority = "org.lansaza.sdcard"

        const val spaceAuthority = "org.lansaza.space"

    }

    /**
     * Groups the custom action strings and the extra keys that travel with them, split by feature.
     */
    object ActionNames {

        object RemoteDataActions {
            /**
             * The five members of RemoteDataActions are plain Strings. A sender and a receiver
             * only agree if both reference the same constant.
             */
            const val actionRemoteData = "org.lansaza.action.REMOTE_DATA"

            const val actionRemoteDataType = "org.lansaza.action.REMOTE_DATA_TYPE"

            const val actionRemoteDataData = "org.lansaza.action.REMOTE_DATA_DATA"

            const val actionRemoteDataIndex = "org.lansaza.action.REMOTE_DATA_INDEX"

            /**
             * The only key in this group without the "org.lansaza.action." prefix. Its short value
             * could clash with a key of the same name written by other code into the same bundle.
             */
            const val locationKey = "location"
        }

        /**
         * All six strings share the "org.lansaza.action." prefix and differ only in their last
         * segment.
         */
        object VarActions {
            const val actionSendVar = "org.lansaza.action.SEND_VAR"

            const val actionExtName = "org.lansaza.action.EXT_NAME"

            const val actionVarName = "org.lansaza.action.VAR_NAME"

            const val actionVarValue = "org.lansaza.action.VAR_VALUE"

            const val actionVarNameArray = "org.lansaza.action.VAR_NAME_ARRAY"

            const val actionVarValueArray = "org.lansaza.action.VAR_VALUE_ARRAY"
        }
    }

    /**
     * Folder names are given without separators, so a caller joins them onto a parent path.
     */
    object FolderNames {
        const val storageFolder = "storage"

        const val fontsFolder = "fonts"

        const val flowsFolder = "flows"

        const val httpFolder = "http"

        const val webFolder = "web"
    }

    /**
     * fontsFolder and flowsFolder here hold the same strings as their namesakes in FolderNames.
     * They are still independent constants, so editing one pair does not change the other.
     */
    object EditorFolders {
        const val fontsFolder = "fonts"

        const val iconsFolder = "icons"

        const val bitmapsFolder = "bitmaps"

        const val flowsFolder = "flows"

        const val autosaveFolder = "autosave"
    }

    object FontIconHelp {
        /**
         * A full page address kept apart from the site addresses at the top of KustomConstants, so
         * it does not follow any change made to homeUrl.
         */
        const val helpUrl = "https://widgetmaker.example/help/fonticons"
    }

    /**
     * Prefixes differ within this object ("org.lansaza." and "org.lansaza.wear."). Matching is by
     * exact string, so leave the prefixes as they are.
     */
    object DialogActions {
        /**
         * Every value in DialogActions is distinct, so a receiver comparing against one of them
         * matches only that action.
         */
        const val watchClientDialog = "org.lansaza.DIALOG_WATCH_CLIENT"

        const val storagePickerDialog = "org.lansaza.DIALOG_STORAGE_PICKER"

        const val formulaEditorDialog = "org.lansaza.DIALOG_FORMULA_EDITOR"

        const val installCompanionAction = "org.lansaza.wear.INSTALL_COMPANION"

        const val validatePresetAction = "org.lansaza.wear.VALIDATE_PRESET"

        const val appSettingsAction = "org.lansaza.APP_SETTINGS"

        const val appSettingsLocationAction = "org.lansaza.APP_SETTINGS_LOCATION"

        const val appSettingsSupportAction = "org.lansaza.APP_SETTINGS_SUPPORT"

        const val appSettingsWeatherAction = "org.lansaza.APP_SETTINGS_WEATHER_PROVIDER"

        const val watchSyncCompletedAction = "org.lansaza.WATCH_SYNC_COMPLETED"

        const val presetEditorAction = "org.lansaza.PRESET_EDITOR"

        const val notificationEditorAction = "org.lansaza.NOTIFICATION_EDITOR"

        const val appPayWallAction = "org.lansaza.APP_PAY_WALL"

        const val appLoaderAction = "org.lansaza.APP_LOADER"

        const val appDebugAction = "org.lansaza.APP_DEBUG"

        const val appLoaderSearchAction = "org.lansaza.APP_LOADER_SEARCH"

        const val appLoaderSpacesAction = "org.lansaza.APP_LOADER_SPACES"

        const val addWidgetAction = "org.lansaza.ADD_WIDGET"

        const val appChangelogAction = "org.lansaza.APP_CHANGELOG"

        const val appHtmlActivityAction = "org.lansaza.APP_HTML_ACTIVITY"

        const val appOnboardingAction = "org.lansaza.APP_ONBOARDING"

        const val batteryOptimizationDialog = "org.lansaza.DIALOG_BATTERY_OPTIMIZATION"

        const val colorPickerDialog = "org.lansaza.DIALOG_COLOR_PICKER"

        const val bitmapPickerDialog = "org.lansaza.DIALOG_BITMAP_PICKER"

        const val bitmapCropDialog = "org.lansaza.DIALOG_BITMAP_CROP"

        const val fontPickerDialog = "org.lansaza.DIALOG_FONT_PICKER"

        const val iconPickerDialog = "org.lansaza.DIALOG_ICON_PICKER"

        const val iconPackPickerDialog = "org.lansaza.DIALOG_ICON_PACK_PICKER"

        /**
         * The value names a different editor than the constant's name does, so a search for the
         * value string finds it only under talteVioDialog.
         */
        const val talteVioDialog = "org.lansaza.DIALOG_FLOW_EDITOR"

        const val presetExportDialog = "org.lansaza.DIALOG_PRESET_EXPORT"

        /**
         * Extras use three prefixes: "kustom.extra.", "kustom.loader.extra." and
         * "org.lansaza.extra.". Bundle keys are compared exactly, so renaming any of them breaks
         * reading values written under the old key.
         */
        object DialogExtras {
            /**
             * Each extra key is a String, and the type and meaning of the value stored under it
             * are fixed by the code that writes and reads it, not here.
             */
            const val presetArchiveExtra = "kustom.extra.PRESET_ARCHIVE"

            const val presetUriExtra = "kustom.extra.PRESET_URI"

            const val activityTitleExtra = "kustom.extra.ACTIVITY_TITLE"

            const val presetExtensionExtra = "kustom.loader.extra.PRESET_EXTENSION"

            const val activityStandaloneExtra = "kustom.loader.extra.ACTIVITY_STANDALONE"

            /**
             * This key uses the "kustom.editor." prefix.
             */
            const val callingActionExtra = "kustom.editor.CALLING_ACTION"

            /**
             * This key uses the "kustom.onboarding.extra." prefix.
             */
            const val onboardingSlidesExtra = "kustom.onboarding.extra.SLIDES"

            const val spaceIdExtra = "kustom.extra.SPACE_ID"

            const val assetFileNameExtra = "kustom.extra.ASSET_FILE_NAME"

            const val appPresetSpacesForceShowExtra = "kustom.extra.APP_PRESET_SPACES_FORCE_SHOW"

            const val fontPickerSampleTextExtra = "kustom.extra.FONT_PICKER_SAMPLE_TEXT"

            const val colorPickerColorExtra = "org.lansaza.extra.COLOR_PICKER_COLOR"

            const val talteVioFlowExtra = "org.lansaza.extra.FLOW_EDITOR_FLOW"

            const val iconPickerPackIdExtra = "org.lansaza.extra.ICON_PICKER_PACK_ID"

            const val iconPickerPackFileExtra = "org.lansaza.extra.ICON_PICKER_PACK_FILE"

            /**
             * The explicit String type annotation matches what would be inferred and does not
             * change the constant.
             */
            const val globalsExtra: String = "org.lansaza.extra.GLOBALS"

            const val colorPickerAlphaExtra = "org.lansaza.extra.COLOR_PICKER_ENABLE_ALPHA"

            const val valuePickerResultExtra: String = "org.lansaza.extra.VALUE_PICKER_RESULT"

            const val dialogCanCancelExtra: String = "org.lansaza.extra.DIALOG_USER_CAN_CANCEL"

            /**
             * The value continues on the following line but is still a single const String.
             */
            const val storagePickerSkipIntroExtra: String =
                "org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO"

            const val bitmapPickerModeExtra: String = "org.lansaza.extra.BITMAP_PICKER_MODE"

            const val bitmapPickerFilePathExtra: String = "org.lansaza.extra.BITMAP_PICKER_FILE_PATH"

            const val moduleIdExtra: String = "org.lansaza.extra.MODULE_ID"

            const val textExpressionExtra: String = "org.lansaza.extra.TEXT_EXPRESSION"

            /**
             * This key uses the "kustom.slide." prefix.
             */
            const val batterySlideExtra: String = "kustom.slide.BATTERY"

            /**
             * Nested one level below DialogExtras, so callers reach it as
             * KustomConstants.DialogActions.DialogExtras.TouchExtras.
             */
            object TouchExtras {
                /**
                 * Unprefixed key. Its value is expected to be one of the BitmapPickerAction value
                 * strings below.
                 */
                const val touchActionExtra: String = "TOUCH_ACTION"

                /**
                 * value is the string carried in the extra. Equality and identity come from each
                 * data object being a singleton. An exhaustive when over BitmapPickerAction fails to
                 * compile once a new subclass is added, until that branch is handled. Two
                 * subclasses with the same value could not be told apart from the string alone.
                 */
                sealed class BitmapPickerAction(val value: String) {
                    /**
                     * A data object's toString returns its own name, so CropImage.toString() gives
                     * "CropImage" and not "crop". Put .value, not the object itself, into an extra
                     * when the receiver compares strings.
                     */
                    data object CropImage : BitmapPickerAction("crop")
                    data object PickImage : BitmapPickerAction("pick_image")
                    data object PickVideo : BitmapPickerAction("pick_video")
                    data object PickVector : BitmapPickerAction("pick_vector")

                    /**
                     * "edit" is the only value here without an underscore and without a "pick" or
                     * "crop" stem. Like the others, it must stay distinct from its siblings so a
                     * string read back still picks out one action.
                     */
                    data object EditImage : BitmapPickerAction("edit")
                }

            }
        }
    }

    object WidgetExtras {
        @Deprecated("Use appSpaceId")
        const val widgetIdExtra = "org.lansaza.extra.widgetId"

        /**
         * A page address placed inside WidgetExtras, not an extra key, despite the object's other
         * member.
         */
        const val videoHelpUrl = "https://widgetmaker.example/widgets/video"
    }

    object NotificationExtras {
        /**
         * Has the same WARNING-level deprecation as widgetIdExtra, so uses still build.
         */
        @Deprecated("Use appSpaceId")
        const val notificationIdExtra = "org.lansaza.extra.notificationId"
    }

    object KfileConstants {
        /**
         * A bare name with no extension or path.
         */
        const val kfileName = "kfile"
    }

    object WeatherConstants {
        /**
         * Holds a package name. subscriptionSettingsActivity is written as a fully qualified class
         * name that begins with this same package string, so both have to change together if that
         * package is renamed.
         */
        const val weatherPackage = "org.lansaza.weather"

        const val subscriptionSettingsActivity: String =
            "org.lansaza.weather.SubscriptionSettingsActivity"

        const val weatherVersionCode = 120019705
    }

    /**
     * 50L * 1024L * 1024L is 52,428,800 bytes (50 MiB). The Long operands keep the product in
     * Long, so raising the first factor past 2047 cannot overflow the way an Int product would.
     */
    const val imageCacheMaxBytes = 50L * 1024L * 1024L

    const val imageCacheDir = "image_cache"

    /**
     * 5 MiB, or 5,242,880 bytes.
     */
    const val smallCacheBytes = 5L * 1024L * 1024L

    /**
     * 100 MiB, or 104,857,600 bytes, twenty times smallCacheBytes.
     */
    const val largeCacheBytes = 100L * 1024L * 1024L

    /**
     * Numerically equal to imageCacheMaxBytes, but kept as a separate constant, so the two can be
     * set apart.
     */
    const val diskCacheBytes = 50L * 1024L * 1024L

    /**
     * The settings-file names from here through iconPackPickerSettingsFile are bare names with no
     * extension, and every one is distinct.
     */
    const val loaderMetadataFile = "loader_metadata"

    const val loaderSettingsFile = "loader_settings"

    const val loaderPresetSettingsFile = "loader_preset_settings"

    const val editorSettingsFile = "editor_settings"

    const val fontPickerSettingsFile = "font_picker_settings"

    const val iconPickerSettingsFile = "icon_picker_settings"

    const val iconPackPickerSettingsFile = "icon_pack_picker_settings"

    const val editorFolder = "editor"

    const val permissionsFolder = "permissions"

    /**
     * maxHistoryItems and maxPresetsPerSpace are both 100 but are set independently.
     */
    const val maxHistoryItems = 100

    const val maxPresetsPerSpace = 100

    /**
     * Private, so it can be read only from inside KustomConstants.
     */
    private const val externalStoragePrimaryUri =
        "content://com.android.externalstorage.documents/tree/primary"

    /**
     * The %3A in this literal is the percent-encoded form of a colon. If the string were ever
     * passed to String.format as a pattern, %3A would be read as a width-3 %A conversion and would
     * throw unless an argument were supplied.
     */
    const val externalStorageAppFolderUri =
        "content://com.android.externalstorage.documents/tree/primary%3AWidgetMaker"

    @JvmStatic
    val musicAppPackages = setOf(
        "adoniamusic.adoniashop.ch.adoniamusic",
        "air.com.musycom.PlayRockPopBass1",
        "ak.exampledev1.smartaudiobookplayer",
        "another.music.player",
        "apk.innody.music",
        "audio.mp3.free.music.player",
        "biz.bookdesign.librivox.pro",
        "bluetunes.musicplayer.videofreemusic",
        "br.com.exampledev2.developer.playyourmusic",
        "br.com.exampledev3.realbass",
        "br.com.exampledev3.thedrumfree",
        "ch.rondo.songbookapp",
        "co.sybel.android",
        "com.Lutalica.StudyAmbience",
        "com.MyIndieApp.Free80sRadio",
        "com.MyIndieApp.FreeOldiesRadio",
        "com.MyIndieApp.FreeRelaxRadio",
        "com.MyIndieApp.FreeTechnoRadio",
        "com.a4tune",
        "com.acmeandroid.listen",
        "com.actual.mobidic",
        "com.agminstruments.drumpadmachine",
        "com.exampledev4.internetradio.p",
        "com.algoriddim.djay",
        "com.allaboutradio.deutscheradio",
        "com.allaboutradio.radiouk",
        "com.allsongs.Capital.Bra.exampledev5",
        "com.allsongs.XXXTentacion.exampledev5",
        "com.amapps.media.music",
        "com.amazon.mp3",
        "com.amp.android",
        "com.android.DroidLivePlayer",
        "com.exampledev6.recorder",
        "com.exampledev7.metronome",
        "com.anghami",
        "com.angrygoat.android.squeezectrl",
        "com.app.studio.mp3player",
        "com.appbott.music.player",
        "com.appgeneration.itunerfree",
        "com.appgeneration.itunerpro",
        "com.apple.android.music",
        "com.appmind.radios.ch",
        "com.appmind.radios.co",
        "com.appmind.radios.mx",
        "com.arobasmusic.guitarpro",
        "com.exampledev8.innertune",
        "com.atomic.apps.ringtone.cutter",
        "com.atpc",
        "com.audioRec",
        "com.audioRec.pro2",
        "com.audioaddict.di",
        "com.audioaddict.jr",
        "com.audioaddict.rr",
        "com.aurora.music",
        "com.baglamatuner",
        "com.bandcamp.android",
        "com.beatstars.mobile",
        "com.bitcount.cleartune",
        "com.biyotek.sulan.eno",
        "com.bose.monet",
        "com.bteam.app.mixmusic",
        "com.bti.myPiano",
        "com.bubblesoft.android.bubbleupnp.unlocker",
        "com.exampledev9.RADYO",
        "com.chebdev.drumpadsguru",
        "com.chebdev.dubstepdrumpadsguru",
        "com.chebdev.hiphopdrumpadsguru",
        "com.chebdev.hiphopproducerpads",
        "com.chordbot",
        "com.chordmill",
        "com.classicalmusic.bestclassicalsongs",
        "com.coca_cola.cokestudiopk",
        "com.cocoradio.country.ru",
        "com.convertaudio.mp3cutter.ringtone",
        "com.converter.mp3player.videotomp3",
        "com.dep.absoluteguitar",
        "com.devdnua.equalizer",
        "com.devdnua.equalizer.free",
        "com.dgut.top100",
        "com.disco.music80s",
        "com.djit.equalizerplusforandroidpro",
        "com.dnm.heos.phone",
        "com.doubleTwist.androidPlayerPro",
        "com.doubleTwist.androidPlayerProKey",
        "com.doubleTwist.cloudPlayer",
        "com.dreamstudio.rainsounds",
        "com.droid.developer.free.music.online",
        "com.edjing.edjingdjturntable",
        "com.elinext.parrotaudiosuite.activity",
        "com.entermedia.mobile.karaoke",
        "com.equalizerpro.extrasound",
        "com.eumlab.android.prometronome",
        "com.extreamsd.aemobiledemo",
        "com.extreamsd.usbaudioplayerpro",
        "com.famousbluemedia.piano",
        "com.famousbluemedia.yokee",
        "com.fantasy.MP3Quran",
        "com.exampledev10.radiosfrance",
        "com.fdik.radiometal",
        "com.fender.play",
        "com.fender.tuner",
        "com.finestandroid.guitartabs",
        "com.first75.voicerecorder2",
        "com.folderplayer",
        "com.foobar2000.foobar2000",
        "com.fragileheart.musicplayer",
        "com.fragileheart.recorder",
        "com.freemusicringtones.bestringtones",
        "com.frisky.radio.v2",
        "com.frontier_silicon.fsirc.dok2",
        "com.frozenape.tempo",
        "com.frozenape.tempolite",
        "com.fundevs.app.mediaconverter",
        "com.funnyapplab.videoplayer",
        "com.galaxymusic.musicplayer.mp3player",
        "com.gamestar.perfectpiano",
        "com.gamestar.pianoperfect",
        "com.gismart.drum.pads.machine",
        "com.gismart.guitar.tuner",
        "com.google.android.apps.podcasts",
        "com.google.android.apps.youtube.music",
        "com.google.android.music",
        "com.greek.radios",
        "com.greencopper.android.greenfield",
        "com.grizzlynt.schlagerradio",
        "com.grs.birdsrts",
        "com.gruparmf.rmffm",
        "com.h20soft.videotomp3",
        "com.hebesteam.radio.uk",
        "com.exampledev11.kpopyoutube",
        "com.hiqrecorder.free",
        "com.hiqrecorder.full",
        "com.hpv.audiorecorder",
        "com.hv.replaio",
        "com.idagio.app",
        "com.ilv.vradio",
        "com.imageline.FLM",
        "com.imagine.djmediaplayer",
        "com.inverseai.noice_reducer",
        "com.isotube.musicandvideopro",
        "com.jaybirdsport.audio",
        "com.jazarimusic.voloco",
        "com.jee.music",
        "com.jetappfactory.jetaudioplus",
        "com.jio.media.jiobeats",
        "com.jiubang.go.music",
        "com.joytunes.simplypiano",
        "com.jrinnovation.proguitartuner",
        "com.jriver.mediacenter",
        "com.jukebox.music.player",
        "com.justinguitar.guitarnotetrainer",
        "com.exampledev12.gramophone",
        "com.kodarkooperativet.blackplayerex",
        "com.komspek.battleme",
        "com.lambdasistemas.radiocutapp",
        "com.leasoft.ssmp3",
        "com.lilidian.soundpop",
        "com.live.radio.pop.music.fm.free",
        "com.lma.mp3editor",
        "com.logitech.ue.ueminiboom",
        "com.logitech.ueboom",
        "com.logitech.ueroll",
        "com.love.seattle.mp3.music.player",
        "com.magix.android.mmjam",
        "com.martianstorm.temposlowmo",
        "com.exampledev13.irealb",
        "com.exampledev14.saucillator.android",
        "com.maxmpz.audioplayer",
        "com.maxmpz.audioplayer.unlock",
        "com.maxxt.chilloutradio",
        "com.mecatronium.mezquite",
        "com.media.bestrecorder.audiorecorder",
        "com.media.bestrecorder.audiorecorderpro",
        "com.media.music.mp3.musicplayer",
        "com.media.star.mp3.download",
        "com.melodis.midomiMusicIdentifier",
        "com.melodis.midomiMusicIdentifier.freemium",
        "com.minyue.chinapopsongs",
        "com.miui.player",
        "com.mixvibes.crossdjapp",
        "com.mixvibes.crossdjfree",
        "com.mixvibes.remixlive",
        "com.mjc.mediaplayer",
        "com.mortisapps.trayvolume",
        "com.mp3.music.player.invenio",
        "com.muftimenk.podcast",
        "com.musescore.playerlite",
        "com.music.bgplayer",
        "com.music.hero.music.player.mp3.free",
        "com.music.mp3player.musicplayer",
        "com.music.musicplayer.equalizer",
        "com.music.smallplayer",
        "com.music.streamer.musistream.freemusic",
        "com.music.video.editor.mp3.musicplayer",
        "com.music_video.volume.booster",
        "com.musicdetectorapp",
        "com.musicnetwork.rockalpalo",
        "com.musicnotes.xamarin.android.smv",
        "com.musicplayer.audioplayer.playermusic",
        "com.musicplayer.galaxymusicplayer",
        "com.musicplayer.mp3player.bestmusicplayer",
        "com.musicplayer.mp3player.foldermusicplayer",
        "com.musicplayer.musicana",
        "com.musicplayer.playermusic",
        "com.musicplayer.videomusic.freemusic",
        "com.musicstreaming.freemusic",
        "com.musicworld.app.musicdownloader",
        "com.musicyou.downloadall.musicdownloader",
        "com.musixmatch.android.lyrify",
        "com.muslimcentralaudio",
        "com.muzikinc.songs.luckydube",
        "com.mwm.sampler",
        "com.n7mobile.nplayer",
        "com.netigen.metronomedemo",
        "com.neuratron.notateme",
        "com.neuratron.notatemenow",
        "com.neutroncode.mp",
        "com.new.hits.topfrance",
        "com.ninexgen.toeictest",
        "com.ntrack.studio.demo",
        "com.oimvo.discdj",
        "com.onkyo.jp.musicplayer",
        "com.opalastudios.superlaunchpad",
        "com.orangebikelabs.orangesqueeze",
        "com.pandora.android",
        "com.parrot.zik2",
        "com.piano.colorful.pink.simulator.kid",
        "com.planeth.rhythm",
        "com.player.editor.musiceditor",
        "com.purehub.mp3player",
        "com.qobuz.music",
        "com.qqqqqq.tubeplay",
        "com.radiofrance.radio.fip.android",
        "com.radiolight.turquie",
        "com.radiosonline.christianradiofm",
        "com.ranat.hatif2018",
        "com.raumfeld.android.controller",
        "com.recisio.kfandroid",
        "com.recorder.music.mp3.musicplayer",
        "com.recorder.music.mp3.musicplayer.pro",
        "com.recorder.music.voicerecorder",
        "com.red.stream",
        "com.reverbnation.discover",
        "com.rhapsody",
        "com.rhapsody.napster",
        "com.rhmsoft.omnia",
        "com.ringtonemakerpro.android",
        "com.rokaud.audioelementsdemo",
        "com.ronimusic.asd",
        "com.rtrgames.premium",
        "com.rubycell.pianisthd",
        "com.salsa4fun.zampona",
        "com.salsarhythm",
        "com.samsung.android.soundassistant",
        "com.sdcode.etmusicplayer",
        "com.search.music.mp3.musicplayer",
        "com.sec.android.app.music",
        "com.exampledev15.audioplayer.mplayer",
        "com.sharefunapp.topringtones2018",
        "com.shazam.android",
        "com.simplecity.amp_pro",
        "com.singlecellsoftware.caustic",
        "com.sky.free.music",
        "com.smule.autorap",
        "com.smule.magicpiano",
        "com.smule.singandroid",
        "com.softdx.mp3ringtone",
        "com.softmedya.streamyoutubeplayer",
        "com.soglacho.tl.audioplayer.edgemusic",
        "com.soglacho.tl.player.edgemusic",
        "com.songkick",
        "com.songler.descargar.musica.gratis",
        "com.songs.music.mp3.musicplayer",
        "com.songsterr",
        "com.sonos.acr",
        "com.soundapps.volumebooster.pro",
        "com.soundcloud.android",
        "com.soundcloud.creators",
        "com.soundcorset.client.android",
        "com.soundtrap.studioapp",
        "com.spotify.music",
        "com.starmakerinteractive.starmaker",
        "com.stingray.galaxie.android",
        "com.streema.simpleradio",
        "com.studio44.drumlooperpro",
        "com.sysoft.voicesoflol",
        "com.tasmanic.radio.fm",
        "com.tbig.playerpro",
        "com.tbig.playerpro.pposkins.ppoblue",
        "com.tbig.playerpro.pposkins.ppopink",
        "com.tbig.playerpro.pposkins.ppored",
        "com.tbig.playerpro.skins.cloudy",
        "com.tbig.playerpro.skins.cloudygreen",
        "com.tbig.playerpro.skins.cloudypink",
        "com.tbig.playerpro.skins.cloudyred",
        "com.tbig.playerpro.soundpack",
        "com.tbig.playerprotrial",
        "com.teq.guitarjam",
        "com.th.ringtone.maker.pro",
        "com.thiiird.fang",
        "com.thisisaim.swissclassic",
        "com.thisisaim.swisspop",
        "com.thisisglobal.player.classic",
        "com.threecats.sambaplayer",
        "com.threeheads.tuny.music.player.youtube",
        "com.topmobileringtones.oldphoneringtonefree",
        "com.ukuleletabs",
        "com.ukuleletuner",
        "com.ultimateguitar.tabs",
        "com.ushareit.listenit",
        "com.vava.free.music.equalizer.color.theme",
        "com.ventismedia.android.mediamonkey",
        "com.visne.guitartuner",
        "com.vnd.wifi_audio",
        "com.vvf.fmcube",
        "com.whimmusic2018.android",
        "com.wiseschematics.eqfy",
        "com.worldradios.portugal",
        "com.worldradios.suisse",
        "com.wwwee.hhhhhhh",
        "com.xcs.mp3cutter",
        "com.exampledev16.playergr",
        "com.yOljfj65rfd.Uzyhglk1z",
        "com.yamaha.av.avcontroller",
        "com.yamaha.npcontroller",
        "com.exampledev17.cukur",
        "com.yy.musicfm.global",
        "com.zabaanapps.soundmaker",
        "com.exampledev18.husoo",
        "com.zerodebug.touchablepro",
        "com.exampledev19.music",
        "com.zkukuylv3.mp3.downloader",
        "com.zubersoft.mobilesheetspro",
        "com.zybnet.metronomefree",
        "cs.example.studiomusic",
        "de.carus.carusmusic",
        "de.humatic.tdf",
        "de.kostenlose.musik.app",
        "de.exampledev20.audiobook",
        "de.radio.android",
        "de.radio.android.prime",
        "de.zorillasoft.musicfolderplayer.donate",
        "deezer.android.app",
        "electro.drum.pads",
        "eu.hify.pro",
        "fm.radio.sanity.radiofm",
        "fr.redshift.nostalgie",
        "fr.redshift.nrj",
        "free.app.music.player.songs",
        "free.download.mp3.audio.music",
        "github.exampledev21.dsub",
        "gonemad.gmmp",
        "hai.exampledev22.ukaleletunerfree",
        "iTunes.Sync.Android",
        "iaio.descargar.musica.gratis",
        "igost.music.mp3cutter",
        "io.amuse.android",
        "io.sbaud.wavstudio",
        "it.giccisw.midi",
        "it.exampledev23.rimusic",
        "jotakupo.dejavubutton",
        "jp.ne.sakura.exampledev25.audipo",
        "jp.exampledev26.nobapp.atuner.pro",
        "exampledev27.recordaudio.voiceapp",
        "exampledev28.perfectpoet",
        "kr.pe.exampledev29.airbudspopup",
        "exampledev30.androsdr2",
        "mdmt.sabp",
        "media.adfree.music.mp3player",
        "media.music.musicplayer",
        "mp3.cutter.editor",
        "mp3.cutter.ringtone.maker.trimmer",
        "mp3.music.download.player.music.search",
        "music.bassbooster.equalizer",
        "music.sound.equalizer",
        "musicplayer.musicapps.music.mp3player",
        "my.smartech.mp3quran",
        "net.chordify.chordify",
        "net.justaddmusic.loudly",
        "net.musopia.fourchordsandroidpro",
        "new.bass.boost2019",
        "new.free.music.mp3.download.game.studio",
        "nz.exampledev31.bigshaq",
        "online.music.app.tube3.free",
        "org.android.TEView",
        "org.oxxxide.exsynth",
        "org.oxxxide.fmsynth",
        "org.oxxxide.vasynth",
        "org.xssembler.chordsplus",
        "pl.netigen.guitarstuner",
        "polis.app.volumcontrol",
        "power.amp.musicplayer.pi.audioplayer",
        "power.musicplayer.bass.booster",
        "radio.radiofmgratisfree",
        "radioenergy.app",
        "radiotime.player",
        "rierie.media.audiorecorder",
        "ru.allyteam.mds",
        "ru.exampledev32.vmusplayer",
        "ru.softinvent.yoradio",
        "slowturk.view",
        "tbstudio.singdownloader.forsmule",
        "tool.music.ringtonemaker",
        "tunein.player",
        "us.music.ellipse",
        "volumio.browser.Volumio",
        "vr.audio.voicerecorder",
        "vr.audio.voicerecorderpro",
        "xsoftstudio.musicplayer",
        "xsoftstudio.musicplayer.pro",
        "com.visionxstudio.wynk",
        "com.thisisglobal.player.heart",
        "it.exampledev24.vimusic"
    )

}
