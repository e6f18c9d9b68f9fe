/*
 * Finds the icon path for a soft name and version, takes the vehicle folder name from that path,
 * picks two server language codes from the device locale, and queries the soft's max version. The
 * response goes to the emitter's onNext. Nothing is emitted if the lookup returns null, the path
 * or the fragment's series is empty, or the path lacks exactly one VEHICLES/ segment. Nothing is
 * emitted either if the request throws RequestException, which is only printed.
 */
package app.diagnose.link;

import app.module.upgrade.action.SoftVersionAction;
import app.module.upgrade.model.SoftMaxVersionResponse;
import app.adas.diag.StringUtils;
import app.adas.diag.model.CarIcon;

import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;

import app.core.base.net.http.RequestException;
import app.core.common.util.locale.LocaleUtils;

import java.util.Locale;

public class SoftInfoSource implements io.reactivex.ObservableOnSubscribe<SoftMaxVersionResponse> {
    private final SelectSoftVersionFragment fragment;
    private final String softName;
    private final String softVersion;

    public SoftInfoSource(SelectSoftVersionFragment fragment, String softName, String softVersion) {
        this.fragment = fragment;
        this.softName = softName;
        this.softVersion = softVersion;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<SoftMaxVersionResponse> emitter) {
        CarIcon iconPath = fragment.softDao.query(softName, softVersion);
        if (iconPath != null) {
            String carSeries = fragment.carSeries;
            // Packages whose id starts with IMM_ use the series name IMMO instead of the
            // fragment's series when the path is stripped below.
            if (iconPath.softPackageId.startsWith("IMM_")) {
                carSeries = "IMMO";
            }
            String url = iconPath.softPath;
            if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(fragment.carSeries)) {
                // Only the slash-wrapped upper-case series is removed; for example, series ABC
                // turns a/ABC/VEHICLES/CAR1/v1 into a/VEHICLES/CAR1/v1.
                if (url.contains(carSeries.toUpperCase(Locale.ROOT))) {
                    url = url.replace("/" + carSeries.toUpperCase(Locale.ROOT) + "/", "/");
                }
                // the car folder name follows "VEHICLES/" in the soft path
                String[] split = (url + "/").replaceAll("//", "/").split("VEHICLES/");
                // The appended slash ensures one follows the car name even at the end of the path,
                // and collapsing // covers a path already ending in a slash. For example,
                // a/VEHICLES/CAR1 becomes a/VEHICLES/CAR1/, splits into a/ and CAR1/, and yields
                // CAR1. Zero or several VEHICLES/ segments give a length other than 2, and nothing
                // is emitted.
                if (split.length == 2) {
                    String carName = split[1].substring(0, split[1].indexOf("/"));
                    String firstLang;
                    String secondLang;
                    // Chinese locales are mapped by country: TW and HK or MO get their own code
                    // with EN second, and any other Chinese region uses the CN code for both.
                    // Every non-Chinese language puts its own code first and EN second.
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                        if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                            firstLang = LocaleUtils.toServerLanguage("TW");
                            secondLang = LocaleUtils.toServerLanguage("EN");
                        } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")
                            || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
                            firstLang = LocaleUtils.toServerLanguage("HK");
                            secondLang = LocaleUtils.toServerLanguage("EN");
                        } else {
                            firstLang = LocaleUtils.toServerLanguage("CN");
                            secondLang = firstLang;
                        }
                    } else {
                        firstLang = LocaleUtils.toServerLanguage(LocaleUtils.getLanguage());
                        secondLang = LocaleUtils.toServerLanguage("EN");
                    }
                    String[] langs = {firstLang, secondLang};
                    try {
                        // querySoftMaxVersion returns the response directly, so this call holds
                        // the thread running a until the request finishes.
                        SoftMaxVersionResponse result = new SoftVersionAction(fragment.mContext)
                            .querySoftMaxVersion(softName, carName, langs[0], langs[1]);
                        emitter.onNext(result);
                    } catch (RequestException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
