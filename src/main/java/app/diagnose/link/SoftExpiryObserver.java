/*
 * Shows or hides the fragment's expiry tip from a soft max version response. The tip is shown only
 * when the free-use end date, parsed as yyyy-MM-dd, falls before the server's current date. Every
 * other outcome hides it: an error, a non-zero code, a detached fragment, a missing field or an
 * unparseable date. Subscription and completion do nothing.
 */
package app.diagnose.link;

import android.view.View;

import app.module.upgrade.model.SoftMaxVersionResponse;
import app.adas.diag.StringUtils;

import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RxJava observer for SelectSoftVersionFragment showing software expiry hint
 */
public class SoftExpiryObserver implements Observer {
    private final SelectSoftVersionFragment fragment;

    public SoftExpiryObserver(SelectSoftVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) { }

    @Override
    public void onNext(Object o) {
        // The cast assumes the stream emits only SoftMaxVersionResponse; any other type throws
        // ClassCastException here.
        SoftMaxVersionResponse response = (SoftMaxVersionResponse) o;
        // Every condition must hold; if any one fails, control drops to the else branch, which
        // hides the tip.
        if (response != null && response.getCode() == 0 && fragment.isAdded()
            && response.getSoftMaxVersionByName() != null
            && !StringUtils.isEmpty(response.getSoftMaxVersionByName().getFreeUseEndTime())
            && !StringUtils.isEmpty(response.getSoftMaxVersionByName().getServerCurrentTime())) {
            // Only the date part is read: DateFormat.parse(String) parses from the start and
            // ignores trailing text, so a time after the date is dropped.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date endDate = dateFormat.parse(response.getSoftMaxVersionByName().getFreeUseEndTime());
                Date currentDate = dateFormat.parse(response.getSoftMaxVersionByName().getServerCurrentTime());
                // A negative difference means the end day is strictly before the current day;
                // equal days give zero and keep the tip hidden.
                if (endDate.getTime() - currentDate.getTime() < 0) {
                    fragment.expiryTipView.setVisibility(View.VISIBLE);
                } else {
                    fragment.expiryTipView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                fragment.expiryTipView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            fragment.expiryTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed request hides the tip, so an earlier visible state does not survive an error.
        fragment.expiryTipView.setVisibility(View.GONE);
        throwable.printStackTrace();
    }

    @Override
    public void onComplete() { }
}
