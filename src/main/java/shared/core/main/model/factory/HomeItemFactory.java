/*
 * Makes the home screen's function items from their item codes: title, icon and the click
 * listener of the function (app.home.listeners), or, for functions without a listener of their
 * own, the presenter's dispatch by title. Also records whether the home page is on screen
 * (setting is_home_showing).
 */
package shared.core.main.model.factory;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renvenix.x431.diag.R;

import app.home.listeners.BatteryClickListener;
import app.home.listeners.CalculatorClickListener;
import app.home.listeners.DiagnosticHistoryClickListener;
import app.home.listeners.DuRecorderClickListener;
import app.home.listeners.FaqClickListener;
import app.home.listeners.FilesClickListener;
import app.home.listeners.FlowInformationClickListener;
import app.home.listeners.GmailClickListener;
import app.home.listeners.HomeItemView;
import app.home.listeners.HomeToolClickListener;
import app.home.listeners.ProductIntroductionClickListener;
import app.home.listeners.ProductManualClickListener;
import app.home.listeners.SmallEcoCarClickListener;
import app.home.listeners.SmallEcoOrderClickListener;
import app.home.listeners.TestableModelsClickListener;
import app.home.listeners.TrainVideoClickListener;
import app.home.listeners.VideoPlayerClickListener;
import home.presenter.HomePagePresenter;
import shared.core.analytics.event.record.StatisticsManager;

public final class HomeItemFactory {
    /**
     * Name of the shared-preferences file that setHomeShowing writes; CarUpgradeHandler reads its
     * update counts from a file of the same name.
     */
    private static final String SETTINGS = "settings";

    /**
     * Only static members are used, so no instance is ever made.
     */
    private HomeItemFactory() {
    }

    /** Records whether the home page is on screen. */
    public static void setHomeShowing(Context context, boolean showing) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new flag.
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
                .putBoolean("is_home_showing", showing).apply();
    }

    /** The item of the given code; an unknown code gives an item without title or action. */
    public static HomeItemView createItem(Activity activity, int code) {
        // Every branch, default included, assigns title and icon, so the compiler accepts them as
        // set; a title of 0 later marks an unknown code.
        int title;
        int icon;
        // Stays null for codes 3, 4, 17, 18, 56 and 68, which have no listener of their own and
        // fall back to the presenter's dispatch.
        View.OnClickListener listener = null;
        // The codes are not contiguous; for example 5 gives the testable-models tile with its own
        // listener, while 6 falls to default.
        switch (code) {
            case 3:
                title = R.string.tool_item_name_browser;
                icon = R.drawable.tools_browser_normal;
                break;
            case 4:
                title = R.string.tool_item_name_photograph;
                icon = R.drawable.tools_photograph_normal;
                break;
            case 5:
                title = R.string.test_car_model;
                icon = R.drawable.home_page_car_model;
                listener = new TestableModelsClickListener(activity);
                break;
            case 7:
                title = R.string.tool_item_name_files;
                icon = R.drawable.tools_file_manager;
                listener = new FilesClickListener(activity);
                break;
            case 8:
                title = R.string.tool_item_name_du_recorder;
                icon = R.drawable.tools_screen_recording;
                listener = new DuRecorderClickListener(activity);
                break;
            case 17:
                title = R.string.tool_item_name_email;
                icon = R.drawable.tools_mail_normal;
                break;
            case 18:
                title = R.string.tool_item_name_album;
                icon = R.drawable.tools_album_normal;
                break;
            case 20:
                title = R.string.tool_item_name_video_player;
                icon = R.drawable.tools_video_player_normal;
                listener = new VideoPlayerClickListener(activity);
                break;
            case 23:
                title = R.string.tool_item_name_calculator;
                icon = R.drawable.tools_calculator_normal;
                listener = new CalculatorClickListener(activity);
                break;
            case 41:
                title = R.string.product_manual;
                icon = R.drawable.home_page_product_manual;
                listener = new ProductManualClickListener(activity);
                break;
            case 48:
                title = R.string.help_common_question_answer;
                icon = R.drawable.home_page_frequently_asked_questions;
                listener = new FaqClickListener(activity);
                break;
            case 49:
                title = R.string.train_video_product_introduction;
                icon = R.drawable.home_page_product_introduction;
                listener = new ProductIntroductionClickListener(activity);
                break;
            case 51:
                title = R.string.diagnostic_history;
                icon = R.drawable.home_page_diag_record;
                listener = new DiagnosticHistoryClickListener(activity);
                break;
            case 52:
                title = R.string.home_tool_text;
                icon = R.drawable.home_page_box;
                listener = new HomeToolClickListener(activity);
                break;
            case 53:
                title = R.string.homepage_smalleco_car;
                icon = R.drawable.home_page_smalleco_car;
                listener = new SmallEcoCarClickListener(activity);
                break;
            case 54:
                title = R.string.homepage_smalleco_order;
                icon = R.drawable.home_page_smalleco_order;
                listener = new SmallEcoOrderClickListener(activity);
                break;
            case 55:
                title = R.string.train_video;
                icon = R.drawable.home_page_training_video;
                listener = new TrainVideoClickListener(activity);
                break;
            case 56:
                title = R.string.product_consultation;
                icon = R.drawable.newui_product_consultation;
                break;
            case 66:
                title = R.string.battery_name3;
                icon = R.drawable.tools_battery_check_normal;
                listener = new BatteryClickListener(activity);
                break;
            case 67:
                title = R.string.tool_item_name_gmail;
                icon = R.drawable.tools_gmail_normal;
                listener = new GmailClickListener(activity);
                break;
            case 68:
                title = R.string.home_tablet_setting;
                icon = R.drawable.tools_system_setting_normal;
                break;
            case 69:
                title = R.string.flow_information;
                icon = R.drawable.newui_flow_information;
                listener = new FlowInformationClickListener(activity);
                break;
            // Generated resource ids are never 0, so 0 here stands for no title and no icon.
            default:
                title = 0;
                icon = 0;
                break;
        }
        // A view is made for any code, so callers always get a tile back, never null.
        HomeItemView item = new HomeItemView(activity);
        // With an unknown code the view keeps whatever title, icon and listener it starts with.
        if (title != 0) {
            item.setTitle(title);
            item.setIconRes(icon);
            // A function's own listener wins; otherwise the tap goes to the presenter by title.
            // For example, code 3 has no listener, so its tile gets dispatchListener with
            // R.string.tool_item_name_browser. Only this fallback records the click through
            // StatisticsManager.
            item.clickListener = listener != null ? listener : dispatchListener(activity, title);
        }
        return item;
    }

    /** Hands the tap to the presenter's dispatch by title and counts it. */
    private static View.OnClickListener dispatchListener(final Activity activity, final int title) {
        // Declaring activity and title final lets the anonymous listener capture them; each tap
        // uses the title it was created with.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's static instance can be null when no home page presenter is live;
                // the tap then does nothing except get counted.
                if (HomePagePresenter.instance != null) {
                    HomePagePresenter.dispatchAction(HomePagePresenter.instance, title);
                }
                // Runs after the dispatch and whether or not a presenter was found, so every tap
                // on a fallback tile is recorded.
                StatisticsManager.recordClick(activity, title);
            }
        };
    }
}
